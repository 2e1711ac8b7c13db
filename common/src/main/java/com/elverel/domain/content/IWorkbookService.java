/*
 * Declares operations on published workbooks and their views: lookup, listing, file download,
 * publishing, ownership, subscriptions, extract tasks and per-user cleanup. Every method except
 * getCommentsForViews and reencryptEncryptedKeychains takes an IAuthenticatedUser. Changes to a
 * workbook or view take an IPendingItemsTracker, while the deleteXByUser methods do not. Listing
 * comes in two forms: by start id and maximum count, or as a PageOfItems built from filter, sort
 * and paging parameters.
 */
package com.elverel.domain.content;

import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.backgroundjobs.ISubscription;
import com.elverel.domain.backgroundjobs.ITask;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

/**
 * Published workbooks and their views: reading, listing, changing, moving, deleting and refreshing
 * them, their thumbnails, customized views and versions.
 */
public interface IWorkbookService {

    IWorkbook getWorkbook(IAuthenticatedUser currentUser, int id);

    /**
     * Declares Exception. Besides the url it takes the request url, a language code and a flag
     * saying whether to record usage.
     */
    WorkbookFileData getWorkbookFile(IAuthenticatedUser user, String workbookUrl, boolean withExtract, boolean recordUsage, String requestUrl, String languageCode) throws Exception;

    /**
     * workbookId is an Integer here, where deleteWorkbook and most other methods take an int.
     */
    void setDisplayTabs(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, Integer workbookId, boolean displayTabs);

    void deleteWorkbook(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser currentUser, int workbookId);

    /**
     * The tracker parameter is named unitOfWork here and in deleteView, but it has the same
     * IPendingItemsTracker type as elsewhere.
     */
    void setWorkbookOwner(IPendingItemsTracker unitOfWork, IAuthenticatedUser user, int workbookId, int ownerId);

    void deleteView ( IPendingItemsTracker unitOfWork, IAuthenticatedUser user, int viewId);

    IView getView(IAuthenticatedUser authUser, int id);

    /**
     * Returned as a SortedSet, so two views that its ordering ranks equal appear only once.
     */
    SortedSet<IView> getViewsForWorkbook(IAuthenticatedUser authUser, int workbookId);

    List<IDataConnection> getDataConnectionsForWorkbook(IAuthenticatedUser user, int workbookId);

    IDataConnection getDataConnectionForWorkbookByConnectionLuid(IAuthenticatedUser user, int workbookId, String dataConnectionLuid);

    Collection<IWorkbook> getWorkbooksForIds(IAuthenticatedUser user, Collection<Integer> workbookIds);

    /**
     * Declares Exception and, unlike publishDatasource, takes a locale code as well as a language
     * code.
     */
    IWorkbook publishWorkbook(IAuthenticatedUser user, Map<String, String> opts, Map<String, String> params, String languageCode, String localeCode) throws Exception;

    List<IWorkbook> getWorkbooksForProject(IAuthenticatedUser user, int projectId, int startId, int maxItems);

    List<Integer> getWorkbookIdsForInternalOperation(IAuthenticatedUser user, Collection<Integer> projectIds, int startId, int maxItems);

    List<Integer> getViewIdsForInternalOperation(IAuthenticatedUser user, Collection<Integer> workbookIds, int startId, int maxItems);

    /**
     * Results are Long values keyed by IAnalyticsService.StatType.
     */
    Map<IAnalyticsService.StatType, Long> getWorkbookMaxStatsMap(IAuthenticatedUser user, FilterParams filterParams, Collection<IAnalyticsService.StatType> statParams);

    /**
     * Returns the id as a String, whereas IWorkbook.getDefaultViewId is an Integer, so callers
     * that compare the two must convert one of them.
     */
    String getDefaultViewId(IAuthenticatedUser user, int workbookId);

    IView getDefaultView(IAuthenticatedUser user, int workbookId);

    Map<ContentAction, Boolean> getViewActions(IAuthenticatedUser user, int viewId);

    Map<ContentAction, Boolean> getWorkbookActions(IAuthenticatedUser user, int workbookId);

    /**
     * This and the four deletions by user that follow take a user id and no IPendingItemsTracker,
     * unlike transferWorkbooksAndViewsOwnership.
     */
    void deleteSharedViewsByUser(IAuthenticatedUser authenticatedUser, int userId);

    void deleteViewsStatsByUser(IAuthenticatedUser authenticatedUser, int userId);

    void deleteUserDefaultCustomizedViewsByUser(IAuthenticatedUser user, int userId);

    void deleteCustomizedViewsByUser(IAuthenticatedUser user, int userId);

    void deleteSheetImagesByUser(IAuthenticatedUser user, int userId);

    /**
     * Takes an ITask.TaskType, so the answer can differ by extract task type for the same
     * workbook.
     */
    boolean isExtractOperationAllowed(IAuthenticatedUser user, int workbookId, ITask.TaskType type);

    PageOfItems<ITask> getExtractTasksForWorkbook(IAuthenticatedUser user, Integer workbookId, FilterParams filterParams, List<SortOrderClause> sortOrderClauses, PagingParams pagingParams);

    boolean isUserOwnerOfAnyWorkbook(IAuthenticatedUser authUser, int userId);

    PageOfItems<ISubscription> getSubscriptionsForWorkbook(IAuthenticatedUser user, Integer workbookId, FilterParams filterParams, List<SortOrderClause> sortOrderClauses, PagingParams pagingParams);

    PageOfItems<IWorkbook> getWorkbooksForUserWithCapability(IAuthenticatedUser authenticatedUser, IUser user, ICapability.Cap capability, PagingParams pagingParams);

    PageOfItems<IWorkbook> getWorkbooksOwnedByUser(IAuthenticatedUser authenticatedUser, PagingParams pagingParams);

    void transferWorkbooksAndViewsOwnership(IPendingItemsTracker tracker, IAuthenticatedUser authenticatedUser, int oldUserId, int newUserId);

    /**
     * customizedViewId is boxed, so the type admits null. The returned int is produced by the
     * implementation; the same holds for createSubscriptionForView.
     */
    int createSubscriptionForWorkbook(IAuthenticatedUser user, int scheduleId, String subject, Integer customizedViewId, int workbookId);

    int createSubscriptionForView(IAuthenticatedUser user, int scheduleId, String subject, Integer customizedViewId, int viewId);

    /**
     * Needs a siteId beside the luid, unlike getDatasourceByLuid in IDatasourceService.
     */
    IWorkbook getWorkbookByLuid(IAuthenticatedUser user, String workbookLuid, int siteId);

    int getWorkbooksInProjectCount(IAuthenticatedUser user, int projectId);

    void invalidateCacheForAllViewsInProjects(IAuthenticatedUser user, Collection<Integer> projectIds);

    /**
     * Same parameters as deleteWorkbook; the user is named caller.
     */
    void deleteWorkbookInternal(IPendingItemsTracker tracker, IAuthenticatedUser caller, int workbookId);

    long getAllViewsCount(IAuthenticatedUser user);

    long getAllWorkbooksCount(IAuthenticatedUser user);

    /**
     * Takes no user, unlike the other view lookups, and maps each Integer key to a collection of
     * strings.
     */
    Map<Integer, Collection<String>> getCommentsForViews(Collection<Integer> viewIds);

    List<Integer> getDataConnectionIdsForWorkbookIndexing(IAuthenticatedUser user, Collection<Integer> workbookIds, int startId, int maxItems);

    /**
     * The result is keyed by Integer for the given workbook ids; useDefaultViewIndex is passed
     * through to the implementation.
     */
    Map<Integer, IView> getDefaultViewsForWorkbooks(IAuthenticatedUser authUser, Collection<Integer> workbookIds, boolean useDefaultViewIndex);

    List<Integer> getExistingViewIds(IAuthenticatedUser user, Collection<Integer> viewIds);

    List<Integer> getExistingWorkbookIds(IAuthenticatedUser user, Collection<Integer> workbookIds);

    /**
     * Declares PermissionDeniedException; getViewsForIds is the only other method here that does.
     */
    List<IView> getViews(IAuthenticatedUser user, int siteId, int startId, int maxItems) throws PermissionDeniedException;

    Collection<IView> getViewsForIds(IAuthenticatedUser user, Collection<Integer> viewIds) throws PermissionDeniedException;

    int getViewsOnSiteCount(IAuthenticatedUser authUser, int siteId);

    List<Integer> getWorkbookIdsOwnedByUserIdsForIndexing(IAuthenticatedUser user, Collection<Integer> userIds, int startId, int maxItems);

    List<IWorkbook> getWorkbooks(IAuthenticatedUser user, int siteId, int startId, int maxItems);

    int getWorkbooksCount(IAuthenticatedUser user, int siteId);

    void moveWorkbook(IPendingItemsTracker tracker, IAuthenticatedUser caller, int workbookId, int projectIdTo);

    /**
     * Same signature as in IDatasourceService and IManagedKeychainService and, like
     * getCommentsForViews, takes no user.
     */
    int reencryptEncryptedKeychains(int batchSize, IEncryptionProperty assetKeyIdToEncryptTo);
}
