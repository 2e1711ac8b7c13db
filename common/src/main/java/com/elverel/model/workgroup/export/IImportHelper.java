package com.elverel.model.workgroup.export;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.model.workgroup.ExportableType;

import java.util.List;

/**
 *This interface describes methods for importing items back into a wine server
 */
public interface IImportHelper {

    /**
     * Get the list of mappers that we will use to migrate the data
     *
     * @return the list of mappers that we will use to migrate the data
     */
    List<IImportMapper> getImportMappers();


    /**
     * get the type of data we are importing in the form of an ExportableType object
     *
     * @return the ExportableType object that defines the data we are importing
     */
    ExportableType getExportableType();


    /**
     * get the context we are importing into
     *
     * @return the context we are importing into
     */
    String getContext();


    /**
     * run any code here required to prepare the imported data for being imported into entity tables
     */
    void cleanupBeforeImportRows(IPendingItemsTracker tracker, String productionSchema);


    /**
     * run any code needed after the initial import
     *
     * @param pendingItemTracker
     */
    void afterImport(IPendingItemsTracker pendingItemTracker);
}
