package com.elverel.model.workgroup.export;

/**
 *This interface describes methods for determining the built-ins in a source wine server
 */
public interface IImportBuiltInsTable {
    /**
     * get the query needed to retrive all built ins for a specific mapper based on the global naming scheme of all built-ins within the system
     *
     * @param columnName column name we will be using to find built-ins
     * @return the query needed to retrive all built ins for a specific mapper
     */
    String getBuiltInsQuery(String columnName);
    /**
     * get the query needed to retrive all built ins that exist in our mapping file for a specific mapper based on the global naming scheme of all built-ins within the system
     *
     * @param columnName column name we will be using to find built-ins
     * @param mappingFileName mapping file name that we wish to search
     * @return the query needed to retrive all built ins that exist in our mapping file for a specific mapper
     */
    String getBuiltInQueryForMappingFile(String columnName, String mappingFileName);
}
