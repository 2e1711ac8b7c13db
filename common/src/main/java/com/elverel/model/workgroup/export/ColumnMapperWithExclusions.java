package com.elverel.model.workgroup.export;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Mapper whose source rows exclude built-in entities listed in an exclusions table. The i-th
 * exclusion column pairs with the i-th source column, so the two arrays must line up by position.
 */
public abstract class ColumnMapperWithExclusions extends ColumnMapper
        implements IImportBuiltInsTable {
    private final String m_exclusionsTable;
    private final String[] m_exclusionColumns;

    /**
     * ColumnMapper extension that accepts additional parameters to facilitate the use of the
     * Built-in Table concept.
     *
     * @param exclusionsTable Built-in table name
     * @param exclusionColumns Columns of the built-in table consisting of IDs not to be migrated.
     * When a built-in entity is seen on the mapping file, an error will be logged. This relates
     * to exclusionColumns
     */
    public ColumnMapperWithExclusions(String sourceTable, String sourceTableView,
            String[] sourceColumns, String exclusionsTable, String[] exclusionColumns,
            String pkColumn, boolean allowManyToOne) {
        super(sourceTable, sourceTableView, sourceColumns, pkColumn, allowManyToOne);

        // The row-value comparisons pair columns by position, so a length mismatch would build SQL
        // that compares the wrong columns or fails to run. Checking here, after super(), lets the
        // message carry getName().
        if (exclusionColumns.length != sourceColumns.length) {
            throw new RuntimeException(getName()
                    + ": exclusion columns are expected to be of same length as source columns");
        }

        m_exclusionsTable = exclusionsTable;
        m_exclusionColumns = exclusionColumns;
    }

    @Override
    public String getSourceDataQuery(String schema) {
        // Built-in entities are left out of the source data
        String fmt = "SELECT %s FROM %s WHERE (%s) NOT IN (%s)";
        // The row tuple (a, b) NOT IN (SELECT x, y ...) needs the same column count on both sides.
        // The left side takes its count from the exclusion columns, which the constructor ties to
        // the source column count.
        return String.format(
                fmt, getCommaSeperatedStrings(m_mappedColumns, "\"", "\""),
                schemaTable(schema, m_mappedTableDataView), sourceFieldsList(schema),
                getBuiltInsQuery(schema));
    }

    @Override
    public String getBuiltInsQuery(String schema) {
        // The exclusions table is qualified with the given schema, so callers choose which
        // schema's built-ins are read.
        return String.format(
                "SELECT %s FROM %s", exclusionFields(), schemaTable(schema, m_exclusionsTable));
    }

    @Override
    public String getBuiltInQueryForMappingFile(String importSchema, String prodSchema) {
        // The subquery alias is needed because PostgreSQL rejects a derived table in FROM without
        // one.
        return String.format("SELECT %s FROM (%s) AS aliased_query",
                getBuiltInColumnsForMappingFile(), getBuiltInsQuery(prodSchema));
    }


    // GetBuiltInsQueryForMappingFile will generate a sql out put like {id,id} for this exclusion
    private String getBuiltInColumnsForMappingFile() {
        // Each exclusion value appears twice, once as source and once as target. A built-in
        // therefore maps to itself. Example: exclusion columns "id" give "id,id".
        StringBuilder builtinColumns = new StringBuilder();

        String exclusionColumnsParam = exclusionFields();
        builtinColumns.append(exclusionColumnsParam)
                .append(",")
                .append(exclusionColumnsParam);

        return builtinColumns.toString();
    }

    @Override
    public boolean hasBuiltInItems() {
        return true;
    }

    @Override
    public IImportBuiltInsTable getBuiltIns() {
        return this;
    }

    @Override
    public List<String> getValidationSql(String targetSchema) {
        List<String> sql = super.getValidationSql(targetSchema);

        // Only the first N columns are checked, where N is the number of exclusion columns.
        // subList throws if fewer source or target columns exist.
        List<String> sourceCols = m_sourceColumns.subList(0, m_exclusionColumns.length);
        // Checks the source side and then the target side separately, so a built-in id in either
        // half of a mapping row is reported.
        sql.add(noMappingFileEntitiesAreBuiltIns(sourceCols, targetSchema));

        List<String> targetCols = m_targetColumns.subList(0, m_exclusionColumns.length);
        sql.add(noMappingFileEntitiesAreBuiltIns(targetCols, targetSchema));

        return sql;
    }

    private String noMappingFileEntitiesAreBuiltIns(List<String> cols, String targetSchema) {
        // Builds the error text by joining the values with commas. Example: cols [a, b] give s.a
        // || ',' || s.b.
        String colsValueInErrorMsg = joinParams(cols, "s.", "", " || ',' || ");
        String colsParam = getCommaSeperatedStrings(cols, "s.", "");

        String fmt = "insert into \"%s\"(message) "
                + "(SELECT ('Built-in ' || %s || ' should not be in the mapping file') "
                + "FROM %s s WHERE (%s) IN (%s))";
        return String.format(fmt, getErrorsTable(), colsValueInErrorMsg, getMappingTableName(),
                colsParam, getBuiltInsQuery(targetSchema));
    }

    @Override
    protected String allMappingEntitiesInSource(String targetSchema) {
        // Produces one INSERT whose SELECT is a UNION ALL of per-column checks, so every failure
        // from every column is written in a single statement.
        StringBuilder mappingEntitiesInSourceCheckSQL = new StringBuilder();
        mappingEntitiesInSourceCheckSQL.append("insert into \"").append(
                getErrorsTable()).append("\"(message) (");
        //For each exclusion column a check is needed for all values of mapping table column
        for (int index = 0; index < m_exclusionColumns.length; index++) {
            mappingEntitiesInSourceCheckSQL.append(
                    mappingEntityInSource(
                            m_sourceColumns.get(index), m_exclusionColumns[index], targetSchema));

            //Concatenate union all checks
            if (index + 1 < m_exclusionColumns.length) {
                mappingEntitiesInSourceCheckSQL.append(" union all ");
            }
        }
        mappingEntitiesInSourceCheckSQL.append(")");

        return mappingEntitiesInSourceCheckSQL.toString();
    }

    private String mappingEntityInSource(String srcCol, String exclusionCol, String targetSchema) {
        // Built-in ids are dropped before the outer join. A mapping row is reported only when its
        // value is not a built-in and is also missing from the source data table.
        String fmt = "(select ('Unrecognized %s ' || s.%s || ' found in the mapping file') "
                + "from (SELECT * FROM %s WHERE (%s) NOT IN "
                + "(SELECT %s FROM (%s) u)) s "
                + "left outer join %s m on (s.%s=m.%s) where m.%s is null)";

        return String.format(fmt, srcCol, srcCol, getMappingTableName(), srcCol, exclusionCol,
                getBuiltInsQuery(targetSchema), getSourceDataTableName(),
                srcCol, srcCol, srcCol);
    }

    // Generate a comma separated list of the ColumnMapper's source columns
    // fully qualifies them with tables and schema for filtering.
    // ex. schema_1.table_1.column_1, schema_1.table_1.column_2, ...
    private String sourceFieldsList(String schema) {

        // Fully qualify source columns with tables and schema
        String[] fullyQualifiedFields = new String[m_exclusionColumns.length];
        // Loops over the exclusion-column count, not the full mapped-column list, so only the
        // leading mapped columns take part in the NOT IN tuple.
        for (int index = 0; index < m_exclusionColumns.length; index++) {
            fullyQualifiedFields[index] = schemaTableField(
                    schema, m_mappedTableDataView, m_mappedColumns.get(index));
        }

        // Join the fully qualified columns as a comma separated list.
        return StringUtils.join(fullyQualifiedFields, ", ");
    }

    // Generate a comma separated list of the exclusion columns
    protected String exclusionFields() {
        // The names are joined as given, without quoting or qualification.
        return StringUtils.join(m_exclusionColumns, ", ");
    }

    /**
     * A utility method for formatting a schema and table into a string.
     *
     * ex. schema.table
     */
    protected static String schemaTable(String schema, String table) {
        // Neither part is quoted, so the names must already be valid SQL identifiers.
        return String.format("%s.%s", schema, table);
    }

    /**
     * A utility method for formatting a schema, table, and column into a string.
     *
     * ex. schema.table.column
     */
    protected static String schemaTableField(String schema, String table,
            String field) {
        return String.format("%s.%s.%s", schema, table, field);
    }

    /**
     * A utility method for formatting a table and column into a string that displays
     * column qualified by its table
     *
     * ex. table.column
     */
    protected static String tableField(String table, String field) {
        return String.format("%s.%s", table, field);
    }
}
