package com.elverel.model.workgroup.export;

/**
 *This interface describes methods for determining the built-ins in a source wine server
 */
public interface IImportBuiltInsTable {
    /**
     * get the query needed to retrive all built ins for a specific mapper based on the global naming scheme of all built-ins within the system
     *
     * @param schema schema whose built-ins we will be reading
     * @return the query needed to retrive all built ins for a specific mapper
     */
    String getBuiltInsQuery(String schema);
    /**
     * get the query needed to retrive all built ins that exist in our mapping file for a specific mapper based on the global naming scheme of all built-ins within the system
     *
     * @param importSchema schema holding the data being imported
     * @param prodSchema production schema whose built-ins we will be reading
     * @return the query needed to retrive all built ins that exist in our mapping file for a specific mapper
     */
    String getBuiltInQueryForMappingFile(String importSchema, String prodSchema);
}
