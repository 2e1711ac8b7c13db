/*
 * Data access for ExportableType records plus a set of PostgreSQL-specific bulk operations that
 * copy rows between schemas, renumber id columns, switch the session search path, stream mapping
 * files in and out with COPY, and register casts between same-named custom types in two schemas.
 * Most statements run through the inherited JPA entity manager and so share its connection and
 * transaction. The mapping-file methods instead take a separate JDBC connection from the workgroup
 * data source, build their working tables there, and close that connection when done. Identifiers
 * are passed through validateAndQuote before being formatted into SQL, while data values are bound
 * as query parameters.
 */
package com.elverel.model.workgroup.jpa;

import static com.elverel.model.workgroup.export.util.SQLIdentifierValidator.validate;
import static com.elverel.model.workgroup.export.util.SQLIdentifierValidator.validateAndQuote;

import com.google.common.base.Joiner;
import com.google.common.collect.Sets;
import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.core.util.Pair;
import com.elverel.model.workgroup.ExportableColumnTransformation;
import com.elverel.model.workgroup.ExportableRepositoryIdColumn;
import com.elverel.model.workgroup.ExportableType;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.dao.IExportableTypeDao;
import com.elverel.model.workgroup.export.IImportBuiltInsTable;
import com.elverel.model.workgroup.export.IImportMapper;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.sql.DataSource;

import org.apache.commons.dbcp2.DelegatingConnection;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.postgresql.copy.CopyManager;
import org.postgresql.core.BaseConnection;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.support.JdbcUtils;
import org.springframework.stereotype.Repository;

/**
 * Spring repository for ExportableType. Statements issued through m_entityManager see the current
 * search_path and any temp tables of the entity manager's session. Statements issued on
 * connections from m_workgroupDataSource run in a session of their own.
 */
@Repository
public class ExportableTypeDaoJpa extends BaseDaoJpa<ExportableType> implements IExportableTypeDao {

    /**
     * Logger used for debug output of the statements that are run and of search path changes.
     */
    private final Log m_logger = LogFactory.getLog(getClass());

    /**
     * Column that updateIndexColumn stamps with the current time, if the table has a column by
     * that name.
     */
    private static final String SOLR_INDEX_COLUMN = "updated_at";

    /**
     * Source of the raw JDBC connections that the COPY-based methods unwrap to reach PostgreSQL's
     * CopyManager.
     */
    private final DataSource m_workgroupDataSource;

    /**
     * The data source is chosen by the qualifier workgroupDataSource, and the entity class is
     * passed to BaseDaoJpa so its inherited helpers work on ExportableType.
     */
    @Autowired
    public ExportableTypeDaoJpa(@Qualifier("workgroupDataSource") DataSource workgroupDataSource) {
        super(ExportableType.class);
        m_workgroupDataSource = workgroupDataSource;
    }

    /**
     * Matches the entity's nameString column against the string that the enum value's getName
     * returns, using the inherited single-result helper.
     */
    @Override
    public ExportableType findByName(ExportableType.ExportableTypeName name) {
        return queryForSingleResult("SELECT t FROM ExportableType t WHERE t.nameString = ?1",
                new Object[]{name.getName()});
    }

    /**
     * Reads every (primary key, repository id) pair from schema.table, skipping rows whose
     * repository id column is null. The native query is bound to the result set mapping
     * PKAndRepoIdsResultSetMapping. Each row arrives as an Object array with the key as Integer
     * and the repository id as BigInteger. Pairs are collected in a HashSet, so a duplicate pair
     * appears once.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Set<Pair<Integer, Long>> getRecordAndRepositoryIds(String schema,
            ExportableRepositoryIdColumn repositoryIdColumn) {
        String tableName = repositoryIdColumn.getExportableTable().getName();
        String pkColumnName = repositoryIdColumn.getExportableTable().getPrimaryKeyColumnName();
        String repoColName = repositoryIdColumn.getName();

        Query query = m_entityManager
                .createNativeQuery(
                        String.format(
                                "select %s as %s, %s as %s from %s.%s where %s is not null",
                                validateAndQuote(pkColumnName),
                                "pk",
                                validateAndQuote(repoColName),
                                "repo_id",
                                validateAndQuote(schema),
                                validateAndQuote(tableName),
                                validateAndQuote(repoColName)),
                                "PKAndRepoIdsResultSetMapping");

        List<Object> resultList = query.getResultList();
        Set<Pair<Integer, Long>> pairs = Sets.newHashSet();
        for (Object row : resultList) {
            Object[] vals = (Object[]) row;
            Integer recordId = (Integer) vals[0];
            BigInteger repoIdBigInt = (BigInteger) vals[1];
            // The repository id is narrowed to long with BigInteger.longValue, which keeps only
            // the low 64 bits when the value does not fit.
            Long repoId = repoIdBigInt.longValue();
            pairs.add(Pair.getPair(recordId, repoId));
        }
        return pairs;
    }

    /**
     * Negates every value in the column, so 42 becomes -42. In SQL, -1 * NULL is NULL, so null ids
     * stay null. Running the method twice restores the original values.
     */
    @Override
    public void multiplyIdsByNegativeOne(String schema, String tableName, String columnName) {
        String sql =
            String.format(
                "UPDATE %s.%s SET %s = (-1 * %s)",
                validateAndQuote(schema),
                validateAndQuote(tableName),
                validateAndQuote(columnName),
                validateAndQuote(columnName));
        Query query = m_entityManager.createNativeQuery(sql);
        query.executeUpdate();
    }

    /**
     * Negates the column only in rows whose discriminator column equals the given value, which is
     * bound as a parameter. A blank discriminator column name falls back to negating every row of
     * the table.
     */
    @Override
    public void multiplyIdsByNegativeOne(String schema, String tableName, String columnName,
            String discriminatorColumnName, String discriminatorColumnValue) {
        if (StringUtils.isBlank(discriminatorColumnName)) {
            multiplyIdsByNegativeOne(schema, tableName, columnName);
            return;
        }
        String sql =
            String.format(
                "UPDATE %s.%s SET %s = (-1 * %s) WHERE %s = ?1",
                validateAndQuote(schema),
                validateAndQuote(tableName),
                validateAndQuote(columnName),
                validateAndQuote(columnName),
                validateAndQuote(discriminatorColumnName));
        Query query = m_entityManager.createNativeQuery(sql);
        query.setParameter(1, discriminatorColumnValue);
        query.executeUpdate();
    }

    /**
     * Rewrites every row whose column equals oldId. With oldId 5 and newId 12, each 5 becomes 12.
     * With a null newId, the column is set to SQL null in those rows. Returns without error when
     * no row matches.
     */
    @Override
    public void updateId(String schema, String tableName, String columnName, long oldId, Long newId) {
        Query query;
        if (newId != null) {
            String sql = String.format(
                    "UPDATE %s.%s SET %s = ?1 WHERE %s = ?2",
                    validateAndQuote(schema),
                    validateAndQuote(tableName),
                    validateAndQuote(columnName),
                    validateAndQuote(columnName));
            query = m_entityManager.createNativeQuery(sql);
            query.setParameter(1, newId);
            query.setParameter(2, oldId);
        } else {
            String sql = String.format(
                    "UPDATE %s.%s SET %s = null WHERE %s = ?1",
                    validateAndQuote(schema),
                    validateAndQuote(tableName),
                    validateAndQuote(columnName),
                    validateAndQuote(columnName));
            query = m_entityManager.createNativeQuery(sql);
            query.setParameter(1, oldId);
        }
        query.executeUpdate();
    }

    /**
     * Each row of importSchema.tableName gets one mapping row that pairs its current id with the
     * next value of the serial sequence owned by productionSchema.tableName's column. New ids
     * therefore come from the production sequence. The returned name is meant for
     * updateIdsUsingIdMappingTable, which must run in the same database session because a temp
     * table is visible only there.
     */
    @Override
    public String createIdMappingTable(String productionSchema, String importSchema, String tableName, String columnName) {
        // Builds a temp table that maps each imported id to a fresh value drawn
        // from the production table's serial sequence.
        List<String> sql = new ArrayList<String>();
        // Dropping any earlier copy lets the method be called again in the same session. Without
        // the drop, the create statement would fail because the table already exists.
        sql.add(String.format("drop table if exists %s;", validateAndQuote("id_mappings_temp")));
        // The unique constraints make the insert below fail if the import table holds the same id
        // twice.
        sql.add(String.format("create temp table %s (\n" +
                "old_id bigint not null,\n" +
                "new_id bigint not null,\n" +
                "unique(old_id),\n" +
                "unique(new_id)\n" +
                ");", validateAndQuote("id_mappings_temp")));

        // The column name is passed through validate rather than validateAndQuote because it is
        // embedded in a single-quoted text argument to pg_get_serial_sequence. The table name
        // inside that literal is the quoted form.
        sql.add(String.format(
            "insert into %s (old_id, new_id)\n" +
            "(select %s, nextval(pg_get_serial_sequence('%s.%s', '%s')) from %s.%s);",
            validateAndQuote("id_mappings_temp"),
            validateAndQuote(columnName),
            validateAndQuote(productionSchema),
            validateAndQuote(tableName),
            validate(columnName),
            validateAndQuote(importSchema),
            validateAndQuote(tableName)));

        // The statements run in list order: drop, create, then fill.
        for (String s : sql) {
            m_entityManager.createNativeQuery(s).executeUpdate();
        }

        return "id_mappings_temp";
    }

    /**
     * Uses PostgreSQL's UPDATE ... FROM join. A row whose id is 7, with a mapping (7, 1003), gets
     * 1003. Rows with no mapping keep their id.
     */
    @Override
    public void updateIdsUsingIdMappingTable(String schema, String table, String idColumn, String mappingTable) {
        String sql = String.format(
                "update %s.%s t set %s = m.new_id from %s m where t.%s = m.old_id",
                validateAndQuote(schema),
                validateAndQuote(table),
                validateAndQuote(idColumn),
                validateAndQuote(mappingTable),
                validateAndQuote(idColumn));

        m_entityManager.createNativeQuery(sql).executeUpdate();
    }

    /**
     * Same join as the four-argument form, restricted to rows whose discriminator column equals
     * the bound value. The debug message lists every argument, including the blank ones.
     */
    @Override
    public void updateIdsUsingIdMappingTable(String schema, String table, String idColumn,
            String discriminatorColumnName, String discriminatorColumnValue, String mappingTable) {
        if (m_logger.isDebugEnabled()) {
            m_logger.debug(String.format("updateIdsUsingIdMappingTable %s: [%s] %s: [%s] %s: [%s] %s: [%s] %s: [%s] %s: [%s]",
                    "schema",
                    schema,
                    "table",
                    table,
                    "idColumn",
                    idColumn,
                    "discriminatorColumnName",
                    discriminatorColumnName,
                    "discriminatorColumnValue",
                    discriminatorColumnValue,
                    "mappingTable",
                    mappingTable));
        }
        // A blank discriminator column name falls back to remapping every row of the table.
        if (StringUtils.isBlank(discriminatorColumnName)) {
            updateIdsUsingIdMappingTable(schema, table, idColumn, mappingTable);
            return;
        }
        Query query =
                m_entityManager
                        .createNativeQuery(String
                                .format(
                                        "UPDATE %s.%s t SET %s = m.new_id FROM %s m WHERE t.%s = m.old_id AND t.%s = ?1",
                                        validateAndQuote(schema),
                                        validateAndQuote(table),
                                        validateAndQuote(idColumn),
                                        validateAndQuote(mappingTable),
                                        validateAndQuote(idColumn),
                                        validateAndQuote(discriminatorColumnName)));
        query.setParameter(1, discriminatorColumnValue);
        query.executeUpdate();
    }

    /**
     * PostgreSQL defers only constraints declared DEFERRABLE. The setting lasts until the current
     * transaction ends, so it must be issued inside the transaction that does the renumbering.
     */
    @Override
    public void deferConstraintChecking() {
        m_entityManager.createNativeQuery("set constraints all deferred").executeUpdate();
    }

    /**
     * Appends every row of sourceSchema.tableName to targetSchema.tableName. Both tables must have
     * exactly the same set of column names, or a RuntimeException is thrown before anything is
     * written. Because both lists come back sorted alphabetically, columns are matched by name
     * even when their physical order differs.
     */
    @Override
    public void copyAllRows(String sourceSchema, String targetSchema, String tableName) {
        String targetColumns = getOrderedColumnNames(targetSchema, tableName);
        String sourceColumns = getOrderedColumnNames(sourceSchema, tableName);
        if (!targetColumns.equals(sourceColumns)) {
            throw new RuntimeException(String.format("columns for target table %s.%s and source table %s.%s do not match", targetSchema, tableName, sourceSchema, tableName));
        }

        // The alphabetical column list is used on both sides of the insert, so each value lands in
        // the column of the same name.
        String sql =
            String.format(
                "insert into %s.%s (%s) (select %s from %s.%s)",
                validateAndQuote(targetSchema),
                validateAndQuote(tableName),
                targetColumns,
                targetColumns,
                validateAndQuote(sourceSchema),
                validateAndQuote(tableName));

        m_entityManager.createNativeQuery(sql).executeUpdate();
    }

    /**
     * Rows matching the discriminator are saved to a temp table, deleted, and inserted again with
     * the same content. The statements are only queued here and run in order in the loop at the
     * end. The temp table must be filled before the delete, or the rows would be lost.
     */
    @Override
    public void dropAndReplaceRow(String schema, String tableName, String discriminatorColumn, String discriminatorValue) {
        List<Query> queries = new ArrayList<Query>();
        queries.add(m_entityManager.createNativeQuery("drop table if exists temp_row_holder"));

        Query query =
            m_entityManager.createNativeQuery(
                String.format(
                    "create temp table temp_row_holder as (select * from %s.%s where %s = ?1)",
                    validateAndQuote(schema),
                    validateAndQuote(tableName),
                    validateAndQuote(discriminatorColumn)));
        query.setParameter(1, discriminatorValue);
        queries.add(query);

        // Flushes pending entity changes before any of the queued native statements execute, since
        // none of them has run yet at this point.
        m_entityManager.flush();

        query =
            m_entityManager.createNativeQuery(
                String.format(
                    "delete from %s.%s where %s = ?1",
                    validateAndQuote(schema),
                    validateAndQuote(tableName),
                    validateAndQuote(discriminatorColumn)));
        query.setParameter(1, discriminatorValue);
        queries.add(query);

        // select * from the temp table yields the columns in the same order as the source table,
        // because the temp table was created from select * on it.
        queries.add(m_entityManager.createNativeQuery(
                String.format(
                    "insert into %s.%s (select * from temp_row_holder)",
                    validateAndQuote(schema),
                    validateAndQuote(tableName))));

        queries.add(m_entityManager.createNativeQuery("drop table temp_row_holder"));

        // execute queries
        for (Query q : queries) {
            q.executeUpdate();
        }
    }

    /**
     * Reads column names from information_schema.columns in ascending alphabetical order. The
     * result is empty when the schema or table does not exist.
     */
    @SuppressWarnings("unchecked")
    private List<String> getOrderedColumnNamesList(String schemaName, String tableName) {
        Query query = m_entityManager.createNativeQuery(
                "select column_name from information_schema.columns where table_schema = ?1 and table_name = ?2 order by column_name ASC");
        query.setParameter(1, schemaName);
        query.setParameter(2, tableName);
        return query.getResultList();
    }

    /**
     * Joins the sorted names with a comma and a space, so [created_at, id, name] becomes
     * "created_at, id, name". Nulls are skipped.
     */
    private String getOrderedColumnNames(String schemaName, String tableName) {
        List<String> columns = getOrderedColumnNamesList(schemaName, tableName);
        Joiner joiner = Joiner.on(", ").skipNulls();
        return joiner.join(columns);
    }

    /**
     * Works on its own connection from the workgroup data source. It recreates the mapper's
     * mapping table, loads sourceData into the mapper's source columns with COPY FROM STDIN, runs
     * the mapper's SQL against targetSchema, and writes the mapper's output columns to out as CSV
     * with a header row. Both SQLException and IOException are rethrown as RuntimeException, and
     * the connection is closed in every case.
     */
    @Override
    public void createEntityMappingFile(IImportMapper importMapper, Reader sourceData, Writer out, String targetSchema) {
        Connection connection = null;
        try {
            connection = m_workgroupDataSource.getConnection();

            // Create temp table.
            executeUpdate(String.format("drop table if exists %s cascade", validateAndQuote(importMapper.getMappingTableName())), connection);
            executeUpdate(importMapper.getMappingTableCreationSql(), connection);

            // Copy in source table.
            CopyManager copyManager = getCopyManager(connection);
            String sourceColumnsString = quotedAndCommaSeparated(importMapper.getMappingTableSourceColumns());
            String copyInSql = String.format("COPY %s (%s) FROM STDIN", validateAndQuote(importMapper.getMappingTableName()), sourceColumnsString);
            copyManager.copyIn(copyInSql, sourceData);

            // Run mapping queries.
            for (String sql : importMapper.getMappingSql(targetSchema)) {
                executeUpdate(sql, connection);
            }

            // Copy out mapping table.
            String outputColumnsString = quotedAndCommaSeparated(importMapper.getMappingTableColumns());
            String copyOutSql = String.format("COPY %s (%s) TO STDOUT WITH CSV HEADER", validateAndQuote(importMapper.getMappingTableName()), outputColumnsString);
            // This happens before the drop below, because the rows exist only in that table.
            copyManager.copyOut(copyOutSql, out);

            // Drop all tables.
            executeUpdate(String.format("drop table %s cascade", validateAndQuote(importMapper.getMappingTableName())), connection);
        }
        catch (SQLException e) {
            throw new RuntimeException(e);
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
        finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    /**
     * Streams the result of the query that builtIns builds for the two schemas to out as CSV
     * without a header. The query is wrapped in parentheses so COPY accepts it. Nothing is created
     * or dropped.
     */
    @Override
    public void createBuiltinEntityMappingFile(IImportBuiltInsTable builtIns, Writer out, String importSchema, String prodSchema) {
        Connection connection = null;

        try {
            connection = m_workgroupDataSource.getConnection();
            CopyManager copyManager = getCopyManager(connection);

            String copyOutSql = String.format("COPY (%s) TO STDOUT WITH CSV",
                    builtIns.getBuiltInQueryForMappingFile(importSchema, prodSchema));

            copyManager.copyOut(copyOutSql, out);
        }
        catch (SQLException e) {
            throw new RuntimeException(e);
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
        finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    /**
     * Loads the source data and the mapping CSV into freshly created working tables, runs the
     * mapper's validation SQL, and counts the rows in the errors table. A count of 0 returns true.
     * Otherwise the errors table is copied to errors in COPY's default text format, not CSV, and
     * false is returned. A database or I/O failure is thrown as RuntimeException rather than
     * reported as false.
     */
    @Override
    public boolean validateEntityMappings(IImportMapper importMapper, Reader sourceData, Reader mappingData, Writer errors, String targetSchema) {
        boolean success = false;
        Connection connection = null;
        try {
            connection = m_workgroupDataSource.getConnection();
            createMappingTempTables(importMapper, connection);

            // Copy in source table.
            CopyManager copyManager = getCopyManager(connection);

            String sourceColumnsString = quotedAndCommaSeparated(importMapper.getSourceDataTableColumns());
            String sourceCopyInSql = String.format("COPY %s (%s) FROM STDIN", validateAndQuote(importMapper.getSourceDataTableName()), sourceColumnsString);
            copyManager.copyIn(sourceCopyInSql, sourceData);

            // Copy in mapping file.
            String mappingColumnsString = quotedAndCommaSeparated(importMapper.getMappingTableColumns());
            String mappingCopyInSql = String.format("COPY %s (%s) FROM STDIN WITH CSV HEADER", validateAndQuote(importMapper.getMappingTableName()), mappingColumnsString);
            // The mapping data must carry a header line, since WITH CSV HEADER skips the first
            // line.
            copyManager.copyIn(mappingCopyInSql, mappingData);

            // Run validation queries
            for (String sql : importMapper.getValidationSql(targetSchema)) {
                executeUpdate(sql, connection);
            }

            // count(*) always yields exactly one row, so the single next() call positions on it.
            ResultSet errorCountResult = connection.prepareStatement(String.format("select count(*) from %s", validateAndQuote(importMapper.getErrorsTableName()))).executeQuery();
            errorCountResult.next();
            int errorCount = errorCountResult.getInt(1);
            success = errorCount == 0;

            if (!success) {
                // Copy out errors table.
                String copyOutSql = String.format("COPY %s TO STDOUT", validateAndQuote(importMapper.getErrorsTableName()));
                copyManager.copyOut(copyOutSql, errors);
            }

            // Drop all tables.
            executeUpdate(String.format("drop table %s cascade", validateAndQuote(importMapper.getSourceDataTableName())), connection);
            executeUpdate(String.format("drop table %s cascade", validateAndQuote(importMapper.getMappingTableName())), connection);
            executeUpdate(String.format("drop table %s cascade", validateAndQuote(importMapper.getErrorsTableName())), connection);
        }
        catch (SQLException e) {
            throw new RuntimeException(e);
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
        finally {
            JdbcUtils.closeConnection(connection);
        }
        return success;
    }

    /**
     * Drops the mapper's source, mapping, and errors tables if they exist, then recreates them
     * with the mapper's creation SQL. All drops run before any create, so leftovers from an
     * earlier run cannot make a create fail.
     */
    private void createMappingTempTables(IImportMapper importMapper, Connection connection) {
        executeUpdate(String.format("drop table if exists %s cascade", validateAndQuote(importMapper.getSourceDataTableName())), connection);
        executeUpdate(String.format("drop table if exists %s cascade", validateAndQuote(importMapper.getMappingTableName())), connection);
        executeUpdate(String.format("drop table if exists %s cascade", validateAndQuote(importMapper.getErrorsTableName())), connection);

        executeUpdate(importMapper.getSourceDataTableCreationSql(), connection);
        executeUpdate(importMapper.getMappingTableCreationSql(), connection);
        executeUpdate(importMapper.getErrorsTableCreationSql(), connection);
    }

    /**
     * Recreates the working tables, loads the mapping CSV (header line skipped) on a dedicated
     * connection, and runs the mapper's apply statements with both schema names, in list order.
     * The working tables are not dropped here.
     */
    @Override
    public void applyEntityMappings(IImportMapper mapper, Reader mappings, String importSchema, String productionSchema) {
        Connection connection = null;
        try {
            connection = m_workgroupDataSource.getConnection();
            createMappingTempTables(mapper, connection);

            // Copy in mapping file.
            CopyManager copyManager = getCopyManager(connection);
            String mappingColumnsString = quotedAndCommaSeparated(mapper.getMappingTableColumns());
            String mappingCopyInSql = String.format("COPY %s (%s) FROM STDIN WITH CSV HEADER", validateAndQuote(mapper.getMappingTableName()), mappingColumnsString);
            copyManager.copyIn(mappingCopyInSql, mappings);

            List<String> mappingSql = mapper.getApplyMappingSql(importSchema, productionSchema);
            for (String sql : mappingSql) {
                executeUpdate(sql, connection);
            }
        }
        catch (SQLException e) {
            throw new RuntimeException(e);
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
        finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    /**
     * CopyManager needs PostgreSQL's own BaseConnection. The pooled connection is therefore
     * unwrapped to its innermost delegate. This throws ClassCastException when the connection is
     * not a dbcp2 DelegatingConnection or the driver is not PostgreSQL.
     */
    private CopyManager getCopyManager(Connection connection) throws SQLException {
        Connection delegatingConn = ((DelegatingConnection) connection).getInnermostDelegate();
        return new CopyManager((BaseConnection) delegatingConn);
    }

    /**
     * Returns the previous search path, so a caller can restore it by passing the returned string
     * back in.
     */
    @Override
    public String changeSchemaSearchPath(String newSchemaSearchPath) {
        // Flush pending changes and clear the persistence context so that
        // entities are read again under the new search path.
        m_entityManager.flush();
        m_entityManager.clear();

        // show search_path returns the current setting as one text value.
        String old = (String) m_entityManager.createNativeQuery("show search_path").getSingleResult();
        m_entityManager.createNativeQuery(String.format("set search_path to %s", newSchemaSearchPath)).executeUpdate();

        if (m_logger.isDebugEnabled()) {
            m_logger.debug(String.format("Changed schema from [%s] to [%s].", old, newSchemaSearchPath));
        }

        return old;
    }

    /**
     * The table name is not schema-qualified, so the table is resolved through the current
     * search_path, for example after changeSchemaSearchPath. Returns (primary key, column value)
     * pairs, with each key read as Integer and each value as String.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Set<Pair<Integer, String>> getTransformableColumnValues(ExportableColumnTransformation column) {
        String sqlQuery =
            String.format(
                "SELECT %s, %s FROM %s",
                validateAndQuote(column.getExportableTable().getPrimaryKeyColumnName()),
                validateAndQuote(column.getColumnName()),
                validateAndQuote(column.getExportableTable().getName()));

        Set<Pair<Integer, String>> results = Sets.newHashSet();
        for (Object row : m_entityManager.createNativeQuery(sqlQuery).getResultList()) {
            Object[] values = (Object[]) row;
            results.add(Pair.getPair((Integer) values[0], (String) values[1]));
        }
        return results;
    }

    @Override
    public void setTransformableColumnValues(ExportableColumnTransformation column, Set<Pair<Integer, String>> values) {
        for (Pair<Integer, String> value : values) {
            Query query =
                m_entityManager.createNativeQuery(
                    String.format(
                        "UPDATE %s SET %s = ?1 WHERE %s = ?2",
                        validateAndQuote(column.getExportableTable().getName()),
                        validateAndQuote(column.getColumnName()),
                        validateAndQuote(column.getExportableTable().getPrimaryKeyColumnName())));

            query.setParameter(1, value.second);
            query.setParameter(2, value.first);
            query.executeUpdate();
        }
    }

    // Sets the Interactor licensing role, and clears row and storage limits, for
    // users of the given site whose system user has admin level 10.
    @Override
    public void fixSysAdminsUserTable(String siteUrlNamespace) {
        // Bound as the admin_level parameter of the subquery.
        int maxEnumLiteral = 10;

        // The licensing role is read by a scalar subquery, so if no role has that name the column
        // becomes null. The tables are unqualified and are resolved through the search_path.
        Query query = m_entityManager.createNativeQuery(
                String.format(
                "UPDATE users SET " +
                "licensing_role_id = (SELECT id FROM licensing_roles WHERE name = 'Interactor'), " +
                "  row_limit = NULL, " +
                "  storage_limit= NULL " +
                "WHERE " +
                "  system_user_id IN (SELECT id FROM system_users WHERE admin_level = ?1) " +
                " AND site_id IN (SELECT id FROM sites WHERE url_namespace = ?2)"));

        query.setParameter(1, maxEnumLiteral);
        query.setParameter(2, siteUrlNamespace);
        query.executeUpdate();
    }

    /**
     * Assigns a new id from the sites sequence to the site with the given url namespace.
     *
     * @param siteUrlNamespace
     *            the namespace to find and update
     * @return the new id of the site, or -1 if no site was updated or found.
     */
    @SuppressWarnings("unchecked")
    @Override
    public int updateSiteId(String siteUrlNamespace) {
        // The native update returns the number of rows changed. When it is 0, no site has that
        // namespace and -1 is returned without running the lookup.
        Query query =
                m_entityManager.createNativeQuery("UPDATE sites " +
                        " SET id = (SELECT nextval('sites_id_seq')) " +
                        " WHERE url_namespace = :urlNamespace");
        query.setParameter("urlNamespace", siteUrlNamespace);
        int numUpdated = query.executeUpdate();

        if (numUpdated != 0) {
            TypedQuery<Site> typedQuery =
                    m_entityManager.createQuery("SELECT t" +
                            " FROM Site t WHERE t.urlNamespace = :urlNamespace", Site.class);
            typedQuery.setParameter("urlNamespace", siteUrlNamespace);
            // If several sites share the namespace, the id of the first one returned is used.
            List<Site> sites = typedQuery.getResultList();
            if (sites.size() < 1) {
                return -1;
            }
            return sites.get(0).getId();
        }

        return -1;
    }

    /**
     * Runs one statement on the caller's connection and returns its update count. A failure is
     * rethrown as RuntimeException with the SQL text in the message. The statement is closed in
     * every case, while the connection stays open for the caller to close.
     */
    private int executeUpdate(String sql, Connection connection) {
        PreparedStatement statement = null;
        try {
            if (m_logger.isDebugEnabled()) {
                m_logger.debug(String.format("Executing statement: %s", sql));
            }
            statement = connection.prepareStatement(sql);
            return statement.executeUpdate();
        }
        catch (SQLException e) {
            throw new RuntimeException(String.format("caught SQLException for: %s", sql), e);
        }
        finally {
            JdbcUtils.closeStatement(statement);
        }
    }

    /**
     * Passes each name through validateAndQuote and joins the results with a comma and a space. An
     * empty list gives an empty string.
     */
    private String quotedAndCommaSeparated(List<String> vals) {
        List<String> quotedVals = new ArrayList<String>();
        for (String c : vals) {
            quotedVals.add(validateAndQuote(c));
        }

        return Joiner.on(", ").join(quotedVals);
    }

    /**
     * For every type found in sourceSchema, creates an implicit I/O-conversion cast from the
     * unqualified type name, resolved through the search_path, to the same-named type in
     * targetSchema. Each cast is created by its own statement, in the order the types are
     * returned.
     */
    @Override
    public void castCustomTypes(String sourceSchema, String targetSchema) {
        List<String> customTypes = getCustomTypes(sourceSchema);
        for (String customType : customTypes) {
            String queryString = String.format(
                    "CREATE CAST (%s AS %s.%s) WITH INOUT AS IMPLICIT",
                    validateAndQuote(customType),
                    validateAndQuote(targetSchema),
                    validateAndQuote(customType));

            Query query = m_entityManager.createNativeQuery(queryString);
            query.executeUpdate();
        }
    }

    /**
     * Drops the casts that castCustomTypes created. It must be given the same two schemas so that
     * each cast it names matches one that exists.
     */
    @Override
    public void uncastCustomTypes(String sourceSchema, String targetSchema) {
        List<String> customTypes = getCustomTypes(sourceSchema);
        for (String customType : customTypes) {
            String queryString = String.format(
                    "DROP CAST (%s AS %s.%s)",
                    validateAndQuote(customType),
                    validateAndQuote(targetSchema),
                    validateAndQuote(customType));

            Query query = m_entityManager.createNativeQuery(queryString);
            query.executeUpdate();
        }
    }

    /**
     * Lists every pg_type entry in the schema. In PostgreSQL that includes the row type of each
     * table and the array type of each type, not only user-declared types.
     */
    @SuppressWarnings("unchecked")
    private List<String> getCustomTypes(String sourceSchema) {
        String queryString = "SELECT typname FROM pg_namespace, pg_type " +
                "WHERE pg_namespace.nspname = ? AND pg_namespace.oid = pg_type.typnamespace";

        Query query = m_entityManager.createNativeQuery(queryString);
        query.setParameter(1, sourceSchema);
        return query.getResultList();
    }

    /**
     * Stamps every row with the current GMT wall-clock time, but only when the table has a column
     * named exactly updated_at. Otherwise no statement is issued, which includes a table that does
     * not exist.
     */
    @Override
    public void updateIndexColumn(String schemaName, String tableName) {
        List<String> columns = getOrderedColumnNamesList(schemaName, tableName);
        if (columns.contains(SOLR_INDEX_COLUMN)) {
            String queryString = String.format("UPDATE %s.%s SET %s = now() at TIME ZONE 'GMT'",
                        validateAndQuote(schemaName),
                        validateAndQuote(tableName),
                        validateAndQuote(SOLR_INDEX_COLUMN));
            Query query = m_entityManager.createNativeQuery(queryString);
            query.executeUpdate();
        }
    }
}
