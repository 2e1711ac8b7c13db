package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.domain.content.IDataConnection;
import com.elverel.model.workgroup.DataConnection;
import com.elverel.model.workgroup.Workbook;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * A connection belongs to either a workbook or a datasource, chosen by OwnerType, so owner queries
 * need both the type and the local id.
 */
public interface IDataConnectionDao extends IBaseDao<DataConnection> {

    /**
     * Get all of the dataserver and webdata connections for a workbook.
     * 
     * @param workbookId
     * @return
     */
    List<DataConnection> findByWorkbookId(int workbookId);

    /**
     * Get the DataConnection for the given workbook and connection luid
     */
    DataConnection findByWorkbookIdAndConnectionLuid(int localWorkbookId, String luid);

    /**
     * Get the data connection for a datasource.
     * 
     * @param datasourceId
     * @return
     */
    DataConnection findByDatasourceId(int datasourceId);

    /**
     * Return true if the given workbook has any dataserver connections.
     * 
     * @param workbook The workbook to check for connections
     * @return true if the workbook has any dataserver connections.
     */
    boolean hasDataserverConnections(Workbook workbook);

    /**
     * Return true if the given workbook has any web data connections.
     * 
     * @param workbook The workbook to check for connections
     * @return
     */
    boolean hasWebdataConnections(Workbook workbook);

    /**
     * Check whether all the connections with the specified localIDs are owned by the specified user,
     * using a single SQL statement. Return true if all the connections are owned by the user.
     * (Returns false if connectionLocalIds is empty) 
     */
    boolean allConnectionsOwnedByUser(int userLocalId, Collection<Integer> connectionLocalIds);

    /**
     * Gets all of the connections whose connectionType and address match the specified dataserver.
     * 
     * @param dataserver
     * @return
     */
    List<DataConnection> findByDatasourceConnection(DataConnection dataserver);

    /**
     * Gets the connection for the given workbook or datasource with the specified name.
     */
    DataConnection findByOwnerAndName(IDataConnection.OwnerType ownerType, int ownerLocalId, String name);

    /**
     * Gets all of the connections for the given workbook or datasource that have the given class name. 
     * Because there is no uniqueness constraint on name/class, this may return multiple DataConnections 
     * if different relations with different names share the same class attribute . 
     */
    List<DataConnection> findByOwnerAndClass(IDataConnection.OwnerType ownerType, int ownerLocalId, String className);

    /**
     * Delete all DataConnections for the given workbook or datasource.
     */
    public void deleteByOwner(IDataConnection.OwnerType ownerType, int ownerLocalId);

    /**
     * Get a page of all connections in the site.
     */
    List<DataConnection> findPaged(int siteLocalId, int startId, int maxItems);

    /**
     * Queries and returns a list of the LocalID's for a given Workbook list
     * 
     * @param workbookLocalIds
     * @return
     */
    List<Integer> findIdsByWorkbookIds(Collection<Integer> workbookLocalIds, int startId, int maxItems);

    /**
     * Return the ids of all connections owned by the published datasources with the specified ids.
     */
    List<Integer> findIdsByDatasourceIds(Collection<Integer> datasourceLocalIds, int startId, int maxItems);

    /**
     * This method fetches data connections by id, using a sql query which performs verification on the site too.
     * This limits the size of the id collection used to query because of sql constrains.
     * (It also prevents the query from returning data not from this site)
     * 
     * @param resourceIds
     * @return
     */
    List<DataConnection> findByIds(Collection<Integer> resourceIds);

    /**
     * Returns the count of all DataConnections in the repository
     */
    long getAllDataconnectionsCount();

    /**
     * Gets the data connections for the given owner.
     */
    public List<DataConnection> findByOwner(IDataConnection.OwnerType ownerType, int ownerLocalId);

    /**
     * Delete dataConnection by id.
     * 
     * @param id
     */
    public void deleteById(int id);

    /**
     * Gets the data connections for the given class name.
     * 
     * @param dbClass
     * @return List of data connections with the provided class name
     */
    List<DataConnection> findByClass(String dbClass);

    /**
     * Gets all data connections within the provided collection, that exist, for a specific site.
     * 
     * @param ids List of ids to check for existence
     * @param siteId Site on which to check for existence
     * @return List<Integer> List of data connections ids that exist
     */
    List<Integer> getExistingDataConnectionIds(Collection<Integer> ids, int siteId);

    /**
     * Returns the count of all data connections for the specified site.
     * @param siteId The site to get data connections for
     * @return count of all data connections for site
     */
    int getCountBySiteId(int siteId);

    /**
     * Gets ids of all the data connections such that
     * the user is able to directly access its content
     * 
     * @param userId
     * @return ids of all accessible data connections
     */
    Set<Integer> findIdsOwnedByUser(int userId);
}
