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
     * Finds the exportable type with the given name.
     */
    ExportableType findByName(ExportableType.ExportableTypeName name);

    /**
     * Given the name of a schema and the column that is the "repositoryId" column of a business object's table,
     * finds the set of current record id/value pairs in that table of the schema
     * 
     * @param schema
     * @param repositoryIdColumn
     * @return
     */
    Set<Pair<Integer, Long>> getRecordAndRepositoryIds(String schema, ExportableRepositoryIdColumn repositoryIdColumn);

    /**
     * Given the name of a schema, a table and an int/long column in that table, multiple those column values by -1
     */
    void multiplyIdsByNegativeOne(String schema, String tableName, String columnName);

    /**
     * Given the name of a schema, a table and an int/long column in that table, multiple those column values by -1.
     */
    void multiplyIdsByNegativeOne(String schema, String tableName, String columnName, String discriminatorColumnName,
            String discriminatorColumnValue);

    /**
     * Given the name of a schema, a table and an int/long id column in that table, set that column from oldId
     * to a new id
     */
    void updateId(String schema, String tableName, String columnName, long oldId, Long newId);

    /**
     * Given the production and import schemas, a table and its id column, create a mapping table that pairs each id
     * of the table in importSchema with a new id from the sequence of the table in productionSchema, and returns the
     * name of the mapping table
     */
    String createIdMappingTable(String productionSchema, String importSchema, String tableName, String columnName);

    /**
     * Given the name of a schema, a table, an int/long column in that table, and the mapping table where new values can
     * be read, update the values in idColumn to matches the values in the mapping table
     */
    void updateIdsUsingIdMappingTable(String schema, String table, String idColumn, String mappingTable);

    /**
     * Defer constraint checking until the end of the transaction
     */
    void deferConstraintChecking();

    /**
     * Copy all the rows of tableName from sourceSchema to targetSchema. Both tables should have exactly the same
     * columns.
     * 
     * WARNING: This method is highly inefficient! Should be used only if a more efficient solution does not exist.
     * 
     * @param sourceSchema
     * @param targetSchema
     * @param tableName
     */
    void copyAllRows(String sourceSchema, String targetSchema, String tableName);

    /**
     * Create a csv file containing (old local id,new local id) pairs for every record in sourceData assuming all
     * old-local-id column to be "id" For each row of old table, calls mapper.getNewId with the value of (deprecated)
     * localId, site and old repositoryId.
     * 
     * @param importMapper
     * @param sourceData
     * @param mappingFileWriter
     * @param targetSchema
     */
    void createEntityMappingFile(IImportMapper importMapper,
                                 Reader sourceData,
                                 Writer mappingFileWriter,
                                 String targetSchema);

    /**
     * Create a mapping file containing (old local id, new local id,#) using input data: - builtIns - the schemas
     * 
     * @param builtIns
     * @param mappingFileWriter
     * @param importSchema
     * @param productionSchema
     */
    void createBuiltinEntityMappingFile(IImportBuiltInsTable builtIns,
                                               Writer mappingFileWriter,
                                               String importSchema,
                                               String productionSchema);

	/**
	 * Perform/do not perform validation on user-specified builtin-mapping entry 
	 * @param importMapper
	 * @param sourceData
	 * @param mappingReader
	 * @param rejectWriter
	 * @param targetSchema
	 * @return
	 */
    boolean validateEntityMappings(IImportMapper importMapper,
                                   Reader sourceData,
                                   Reader mappingReader,
                                   Writer rejectWriter,
                                   String targetSchema);
    
    /**
     * Uses the mappings read from mappingReader to update the ids in importSchema.
     * 
     * @param importMapper
     * @param mappingReader
     * @param importSchema
     * @param productionSchema
     */
    void applyEntityMappings(IImportMapper importMapper,
                                    Reader mappingReader,
                                    String importSchema,
			            		String productionSchema);

    /**
     * Given the name of a schema, a table, a discriminator column and its value, drop the rows of that table that hold
     * the value and insert them again
     */
    void dropAndReplaceRow(String schema, String tableName, String discriminatorColumn, String discriminatorValue);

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
     * @param schema
     * @param table
     * @param idColumn
     * @param discriminatorColumnName
     * @param discriminatorColumnValue
     * @param mappingTable
     */
    void updateIdsUsingIdMappingTable(String schema, String table, String idColumn, String discriminatorColumnName,
            String discriminatorColumnValue, String mappingTable);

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
     * @param siteUrlNamespace
     */
    void fixSysAdminsUserTable(String siteUrlNamespace);

    /**
     * Gives the site with the given url namespace a new id from the sites sequence. Make sure you understand how the
     * site id works before using this method.
     * 
     * @param siteUrlNamespace
     */
    int updateSiteId(String siteUrlNamespace);

    /**
     * Custom types are cast before the import work and uncast after it, so the two calls must come
     * as a pair.
     */
    void castCustomTypes(String sourceSchema, String targetSchema);

    /**
     * Undoes castCustomTypes for the same source and target schemas.
     */
    void uncastCustomTypes(String sourceSchema, String targetSchema);

    /**
     * Rewrites the index column of the given table in the given schema.
     */
    void updateIndexColumn(String schemaName, String tableName);
}
