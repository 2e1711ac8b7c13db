/*
 * Declares the operations on published datasources. Every method but reencryptEncryptedKeychains
 * takes the acting IAuthenticatedUser. The methods that change stored records (delete, update
 * information, transfer ownership) also take an IPendingItemsTracker. Single lookups go by numeric
 * id or by luid. Lists take a start id and a maximum count. Permissions for one datasource come
 * back as a map from ContentAction to a flag.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Published datasources: reading, listing, changing, moving, deleting and refreshing them, and
 * their versions.
 */
public interface IDatasourceService {

    IDatasource getDatasource(IAuthenticatedUser user, int datasourceId);

    IDatasource getDatasourceByLuid(IAuthenticatedUser user, String luid);

    void deleteDatasource(IPendingItemsTracker tracker, IAuthenticatedUser user, int datasourceId);

    /**
     * Same parameters as deleteDatasource, except that the user is named as a service-process user
     * rather than a requesting one.
     */
    void deleteDatasourceInternal(IPendingItemsTracker tracker, IAuthenticatedUser serviceProcessUser, int datasourceId);

    /**
     * Declares Exception, so every caller must catch it or declare it in turn.
     */
    DatasourceFileData getDatasourceFile(IAuthenticatedUser user, String url, boolean withExtract, String requestURL) throws Exception;

    IDataConnection getDataConnectionForDatasource(IAuthenticatedUser user, int datasourceId);

    /**
     * Declares Exception, like getDatasourceFile; the result is the IDatasource as published.
     */
    IDatasource publishDatasource( IAuthenticatedUser user, Map<String, String> opts, Map<String, String> params, String language) throws Exception;

    void updateDatasourceInformation(IPendingItemsTracker tracker, IAuthenticatedUser user, int datasourceId, int ownerId, int projectId);

    Collection<IDatasource> getDatasourcesForIds(IAuthenticatedUser user, Collection<Integer> datasourceIds);

    List<IDatasource> getDatasourcesForProject(IAuthenticatedUser user, int projectId, int startId, int maxItems);

    /**
     * Returns ids, not IDatasource objects; a caller that needs the datasources loads them with
     * getDatasourcesForIds.
     */
    List<Integer> getDatasourceIdsForInternalOperation(IAuthenticatedUser user, Collection<Integer> projectIds, int startId, int maxItems);

    void transferDatasourcesOwnership( IPendingItemsTracker tracker, IAuthenticatedUser authenticatedUser, int oldUserId, int newUserId);

    Map<ContentAction, Boolean> getDatasourceActions(IAuthenticatedUser user, int datasourceId);

    int getDatasourcesInProjectCount(IAuthenticatedUser user, int projectId);

    /**
     * Keyed by workbook id, each key mapping to a list of datasource ids.
     */
    Map<Integer, List<Integer>> getDatasourceIdsByWorkbookIdsForIndexing(IAuthenticatedUser user, Collection<Integer> workbookIds);

    List<Integer> getDatasourceIdsOwnedByUserIdsForIndexing(IAuthenticatedUser user, Collection<Integer> userIds, int startId, int maxItems);

    boolean isUserOwnerOfAnyDatasources(IAuthenticatedUser authUser, int userId);

    /**
     * Has the same signature as the methods of the same name in IWorkbookService and
     * IManagedKeychainService, and is the only method here with no user.
     */
    int reencryptEncryptedKeychains(int batchSize, IEncryptionProperty assetKeyIdToEncryptTo);
}
