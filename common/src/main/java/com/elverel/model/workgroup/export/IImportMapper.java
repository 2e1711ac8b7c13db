package com.elverel.model.workgroup.export;

import java.util.List;

/**
 * interface that describes the methods necessary to reconcile source wine server entities against the
 * entities that exist in the target wine server by way of source data, mapping and errors tables
 */
public interface IImportMapper {


    /**
     * Gets the name of the name of the entity we are mapping against
     * @return the name of the name of the entity we are mapping against
     */
    String getName();


    /**
    * used to get the sql for select distinct source names into the source data table
    *
    * @param schema schema the source data is read from
    * @return sql string needed to select distinct source entries from source wine server
    */
   String getSourceDataQuery(String schema);


   /**
    * get the name of the mapping table
    *
    * @return the name of the mapping table in the target wine server
    */
   String getMappingTableName();

   /**
    * get the create sql for the mapping table
    *
    * @return the create sql for the mapping table
    */
   String getMappingTableCreationSql();

   /**
    * get the list of columns in the mapping table that will be data from the sourceDataTable
    *
    * @return the list of source columns in the mapping table
    */
   List<String> getMappingTableSourceColumns() ;

   /**
    * get the rest of the columns in the mapping table, the ones that will not be written from source data
    *
    * @return the rest of the columns in the mapping table
    */
   List<String> getMappingTableColumns();


   /**
    * get the name of the table that our source data is temporarily placed into
    *
    * @return the name of the table that our source data is temporarily placed into
    */
   String getSourceDataTableName();

   /**
    * get the name of the table that contains data that is in conflict with target wine server data
    *
    * @return the name of the table that contains data that is in conflict with target wine server data
    */
   String getErrorsTableName();


   /**
    * get the create sql for the source data table
    *
    * @return the create sql for the source data table
    */
   String getSourceDataTableCreationSql();

   /**
    * get the create sql for the errors table
    *
    * @return the create sql for the errors table
    */
   String getErrorsTableCreationSql();

   /**
    * get the list of columns in the source data table
    *
    * @return the list of columns in the source data table
    */
   List<String> getSourceDataTableColumns();

   /**
    * get the list of sql statements needed to write validation errors
    *
    * @return the list of sql statements needed to write validation errors
    */
   List<String> getValidationSql(String targetSchema);

   /**
    * get the list of sql statements needed to run the mapping sql
    *
    * @return the list of sql statements needed to run the mapping sql
    */
   List<String> getMappingSql(String targetSchema);

   /**
    * get the list of sql statements needed to apply the mappings
    *
    * @return get the list of sql statements needed to apply the mappings
    */
   List<String> getApplyMappingSql(String importSchema, String productionSchema);

   /**
    * get whether or not we need to use built-in entities in building our mapping files
    *
    * @return whether or not we need to use built-in entities in building our mapping files
    */
   boolean hasBuiltInItems();

   /**
    * get the object containing the sql necessary to find built in fields
    *
    * @return the object representing the sql to retrieve built-ins
    */
   IImportBuiltInsTable getBuiltIns();
}
