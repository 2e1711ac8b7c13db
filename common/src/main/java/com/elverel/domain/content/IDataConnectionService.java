/*
 * Declares data connection operations. Connections are read by id or in batches per site, counted,
 * and deleted by their owning workbook or datasource. Their server, port, credentials and
 * passwords are changed, either in bulk with a job progress handler or for one user's connections.
 */
package com.elverel.domain.content;

import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The data connections of published workbooks and datasources: listing them and changing their
 * server, port, credentials and keychain attributes.
 */
public interface IDataConnectionService {

    IDataConnection getDataConnection(IAuthenticatedUser user, int dataConnectionId);

    Collection<IDataConnection> getDataConnectionsForIds(IAuthenticatedUser user, Collection<Integer> dataConnectionIds);

    void deleteByOwner( IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser serviceProcessUser, IDataConnection.OwnerType ownerType, int ownerId);

    /**
     * port is a String here, though IDataConnection.getPort returns an Integer. embedPassword is a
     * Boolean, so the signature admits null for it. The result maps Integer keys to Exceptions.
     */
    Map<Integer, Exception> updateConnections(IJobProgressHandler jobProgress, IAuthenticatedUser user, List<Integer> dataConnectionIds, String server, String port, String username, Boolean embedPassword, String password, boolean continueOnFailure);

    void removePasswordForDataConnectionsOwnedByUser( IPendingItemsTracker tracker, IAuthenticatedUser authUser, int userId);

    List<Integer> findIdsByDatasourceIds(IAuthenticatedUser user, Collection<Integer> datasourceIds);

    boolean isConnectionTypeEditable(String dbClass, String authenticationType);

    /**
     * Returns a long and declares PermissionDeniedException, whereas getDataConnectionsCount is
     * per site, returns an int and declares nothing.
     */
    long getAllDataConnectionsCount(IAuthenticatedUser user) throws PermissionDeniedException;

    /**
     * Pages by a start id and a count rather than through PagingParams.
     */
    List<IDataConnection> getDataConnections(IAuthenticatedUser user, int siteId, int startId, int count);

    int getDataConnectionsCount(IAuthenticatedUser user, int siteId);

    List<Integer> getExistingDataConnectionIds(IAuthenticatedUser user, Collection<Integer> ids);
}
