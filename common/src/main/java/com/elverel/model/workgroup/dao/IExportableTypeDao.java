package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.core.util.Pair;
import com.elverel.model.workgroup.ExportableColumnTransformation;
import com.elverel.model.workgroup.ExportableRepositoryIdColumn;
import com.elverel.model.workgroup.ExportableType;
import com.elverel.model.workgroup.export.IImportBuiltInsTable;
import com.elverel.model.workgroup.export.IImportMapper;

import java.io.Reader;
import java.io.Writer;
import java.util.Set;

/**
 * These methods take raw table and column names and rewrite ids during import and export, so
 * callers must pass only known schema names.
 */
public interface IExportableTypeDao extends IBaseDao<ExportableType> {

    /**
     * The parameter name does not limit the method; it accepts any ExportableTypeName.
     */
    ExportableType findByName(ExportableType.ExportableTypeName mediaAssetMetadata);

    /**
     * Given the name of a table for a business object and name of the column that is the "repositoryId" column for that
     * object, finds the set of current record id/value pairs
     * 
     * @param table
     * @param repositoryIdColumn
     * @return
     */
    Set<Pair<Integer, Long>> getRecordAndRepositoryIds(String table, ExportableRepositoryIdColumn repositoryIdColumn);

    /**
     * Given the name of a table and name of an int/long column in that table, multiple those column values by -1
     */
    void multiplyIdsByNegativeOne(String table, String idColumnName, String maxIdColumnName);

    /**
     * Given the name of a table and name of an int/long column in that table, multiple those column values by -1.
     */
    void multiplyIdsByNegativeOne(String table, String idColumnName, String maxIdColumnName, String storageMBColumnName,
            String maxStorageMBColumnName);

    /**
     * Given the name of a table and name of an int/long column that is the id column for that table, set that table's id
     * to a new id
     */
    void updateId(String table, String idColumn, String nextIdSiteColumn, long oldId, Long newId);

    /**
     * Given the name of a table and a column of values, create a new columns table.newColumnSuffix and finds the new
     * value for each row using a mappingtable tableForMapping and returns the name of the newly created column
     */
    String createIdMappingTable(String table, String columnName, String tableForMapping, String primaryKey);

    /**
     * Given the name of a table, name of an int/long column in that table, and name of the column where new values can
     * be read, update the values in columnName to matches the values in the mapping table
     */
    void updateIdsUsingIdMappingTable(String table, String columnName, String newColumnName, String primaryKey);

    /**
     * Defer constraint checking until the end of the transaction
     */
    void deferConstraintChecking();

    /**
     * Copy all the rows from sourceTable to targetTable. Both tables should have exactly the same columns.
     * 
     * WARNING: This method is highly inefficient! Should be used only if a more efficient solution does not exist.
     * 
     * @param sourceTable
     * @param targetTable
     * @param primaryKey
     */
    void copyAllRows(String sourceTable, String targetTable, String primaryKey);

    /**
     * Create a csv file containing (old local id,new local id) pairs for every record in tableName assuming all
     * old-local-id column to be "id" For each row of old table, calls mapper.getNewId with the value of (deprecated)
     * localId, site and old repositoryId.
     * 
     * @param importMapper
     * @param downstreamDbNameTx
     * @param mappingFileWriter
     * @param tableName
     */
    void createEntityMappingFile(IImportMapper importMapper,
                                 Reader downstreamDbNameTx,
                                 Writer mappingFileWriter,
                                 String tableName);

    /**
     * Create a mapping file containing (old local id, new local id,#) using input data: - builtIns - columnName (key)
     * 
     * @param builtIns
     * @param mappingFileWriter
     * @param table name
     * @param columnName the column which builtIns would use as key. e.g. users.name
     */
    void createBuiltinEntityMappingFile(IImportBuiltInsTable builtIns,
                                               Writer mappingFileWriter,
                                               String table,
                                               String columnName);

	/**
	 * Perform/do not perform validation on user-specified builtin-mapping entry 
	 * @param importMapper
	 * @param downstreamDbNameTx
	 * @param mappingReader
	 * @param rejectWriter
	 * @param tableName
	 * @return
	 */
    boolean validateEntityMappings(IImportMapper importMapper,
                                   Reader downstreamDbNameTx,
                                   Reader mappingReader,
                                   Writer rejectWriter,
                                   String tableName);
    
    /**
     * Uses the mappings read from mappingReader to update the ids of tableName.
     * 
     * @param importMapper
     * @param mappingReader
     * @param tableName
     * @param parentEntityTypeName
     */
    void applyEntityMappings(IImportMapper importMapper,
                                    Reader mappingReader,
                                    String tableName,
			            		String parentEntityTypeName);

    /**
     * Given the name of a table, other table and a repositoryId, drop the row from sourceTable and replace with the row
     * in table with repositoryId
     */
    void dropAndReplaceRow(String table, String primaryKey, String sourceTable, String repositoryId);

    /**
     * Given the name of a schema, changes the search_path to schemaName and returns the original search_path if
     * successful. Returns empty string on fail.
     * 
     * @param schemaName
     * @return
     */
    String changeSchemaSearchPath(String schemaName);

    /**
     * Given the name of a table and name of an int/long column in that table, update the column to reflect the given
     * mapping
     * 
     * @param table
     * @param columnName
     * @param newMappingTable
     * @param primaryKey
     * @param whereColumn
     * @param newColumnName
     */
    void updateIdsUsingIdMappingTable(String table, String columnName, String newMappingTable, String primaryKey,
            String whereColumn, String newColumnName);

    /**
     * @param transformation
     */
    Set<Pair<Integer, String>> getTransformableColumnValues(ExportableColumnTransformation transformation);

    /**
     * @param transformation
     * @param transformed
     */
    void setTransformableColumnValues(ExportableColumnTransformation transformation,
                                      Set<Pair<Integer, String>> transformed);

    /**
     * Fixes up postgres entity reference in sysadmin_allowed column
     * 
     * @param schemaName
     */
    void fixSysAdminsUserTable(String schemaName);

    /**
     * Updates and set column with a constant value. Make sure you understand how the column works before using this
     * method.
     * 
     * @param tableName
     */
    int updateSiteId(String tableName);

    /**
     * Custom types are cast before the import work and uncast after it, so the two calls must come
     * as a pair.
     */
    void castCustomTypes(String schemaName, String typeName);

    /**
     * Undoes castCustomTypes for the same schema and type.
     */
    void uncastCustomTypes(String schemaName, String typeName);

    /**
     * Rewrites the column for the given table and column names.
     */
    void updateIndexColumn(String tableName, String columnName);
}
