/*
 * Every call takes the acting IAuthenticatedUser. Most list queries take FilterParams, a list of
 * SortOrderClause and PagingParams, and return a PageOfItems; SharedParameterValidator checks
 * these three kinds of parameter. The count-map methods take only the user and a filter, and
 * return a count for each value of one grouping field. The upkeep calls are syncIndexes and
 * rebuildIndexes, plus notifyPendingItemsAsync and process, which take IPendingSearchUpdate
 * records naming an entity type, an object id and an IndexOperation.
 */
package com.elverel.domain.search;

import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.content.IAnalyticsService;
import com.elverel.domain.content.IDataConnectionType;
import com.elverel.domain.content.IDatasource;
import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IProjectName;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.IUnifiedDatasource;
import com.elverel.domain.content.IView;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.site.ISiteSearchResult;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IDomainSearchResult;
import com.elverel.domain.user.IFavorite;
import com.elverel.domain.user.IGroupSearchResult;
import com.elverel.domain.user.ISystemUserSearchResult;
import com.elverel.domain.user.IUserName;
import com.elverel.domain.user.IUserSearchResult;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The search index: lists of content, users and groups read from the index, the counts grouped by
 * field, and the index upkeep (taking in pending updates, rebuilding and synchronizing).
 */
public interface ISearchService {

    /**
     * Returns a SyncIndexResult with the counts of index entries and database entities read and
     * index entries added, updated and deleted. Results from several passes can be summed with
     * combine.
     */
    SyncIndexResult syncIndexes(IAuthenticatedUser processUser, IJobProgressHandler jobProgressHandler);

    /**
     * Takes the same progress handler as syncIndexes but returns no counts.
     */
    void rebuildIndexes(IAuthenticatedUser user, IJobProgressHandler jobProgressHandler);

    PageOfItems<IView> getViews(IAuthenticatedUser user, FilterParams filterParams, List<SortOrderClause> sortOrderClauses, PagingParams pagingParams);

    PageOfItems<IWorkbook> getWorkbooks(IAuthenticatedUser user, FilterParams filterParams, List<SortOrderClause> sortOrderClauses, PagingParams pagingParams);

    PageOfItems<IProject> getProjects(IAuthenticatedUser user, FilterParams filterParams, List<SortOrderClause> sortOrderClauses, PagingParams pagingParams);

    /**
     * Returns IProjectName items, not full IProject objects, from the same filter, sort and paging
     * parameters as getProjects.
     */
    PageOfItems<IProjectName> getProjectsNames(IAuthenticatedUser user, FilterParams filterParams, List<SortOrderClause> sortOrderClauses, PagingParams pagingParams);

    /**
     * Takes explicit project ids instead of FilterParams, and maps each id to an
     * IProjectService.ContentsCounts.
     */
    Map<Integer, IProjectService.ContentsCounts> getProjectsContentsCounts(IAuthenticatedUser user, List<Integer> projectIds);

    /**
     * In this group of count maps the key is the grouping field: a project id, owner id, tag
     * string or connection type string, with an Integer count as the value.
     */
    Map<Integer, Integer> getProjectIdToWorkbookCountMap(IAuthenticatedUser user, FilterParams filterParams);

    Map<Integer, Integer> getProjectIdToViewCountMap(IAuthenticatedUser user, FilterParams filterParams);

    Map<Integer, Integer> getProjectIdToUnifiedDatasourceCountMap(IAuthenticatedUser user, FilterParams filterParams);

    Map<Integer, Integer> getOwnerIdToWorkbookCountMap(IAuthenticatedUser user, FilterParams filterParams);

    Map<Integer, Integer> getOwnerIdToViewCountMap(IAuthenticatedUser user, FilterParams filterParams);

    Map<Integer, Integer> getOwnerIdToProjectCountMap(IAuthenticatedUser user, FilterParams filterParams);

    Map<Integer, Integer> getOwnerIdToUnifiedDatasourceCountMap(IAuthenticatedUser user, FilterParams filterParams);

    Map<String, Integer> getTagToWorkbookCountMap(IAuthenticatedUser user, FilterParams filterParams);

    Map<String, Integer> getTagToViewCountMap(IAuthenticatedUser user, FilterParams filterParams);

    Map<String, Integer> getTagToUnifiedDatasourceCountMap(IAuthenticatedUser user, FilterParams filterParams);

    Map<String, Integer> getConnectionTypeToUnifiedDatasourceCountMap(IAuthenticatedUser user, FilterParams filterParams);

    Map<String, Integer> getConnectionTypeToDataConnectionCountMap(IAuthenticatedUser user, FilterParams filterParams);

    /**
     * Unlike the other maps, this one has Long values keyed by IAnalyticsService.StatType. It is
     * limited to the one IResource.Type given and to the stat types listed in statParams.
     */
    Map<IAnalyticsService.StatType, Long> getMaxStatsMap(IAuthenticatedUser user, FilterParams filterParams, IResource.Type resourceType, Collection<IAnalyticsService.StatType> statParams);

    PageOfItems<IUnifiedDatasource> getUnifiedDatasources(IAuthenticatedUser user, FilterParams filterParams, List<SortOrderClause> sortOrderClauses, PagingParams pagingParams);

    /**
     * Returns IDatasource rather than IUnifiedDatasource items. The project, owner, tag and
     * connection-type count maps above exist only for the unified kind.
     */
    PageOfItems<IDatasource> getDatasources(IAuthenticatedUser user, FilterParams filterParamsInitial, List<SortOrderClause> sortOrderClauses, PagingParams pagingParams);

    PageOfItems<ISystemUserSearchResult> getSystemUsers(IAuthenticatedUser user, FilterParams filterParams, List<SortOrderClause> sortOrderClauses, PagingParams pagingParams);

    /**
     * The only list query with an extra boolean, includeGuestIfEnabled.
     */
    PageOfItems<IUserSearchResult> getUsers(IAuthenticatedUser user, FilterParams filterParams, List<SortOrderClause> sortOrderClauses, PagingParams pagingParams, boolean includeGuestIfEnabled);

    PageOfItems<IUserName> getUserNames(IAuthenticatedUser user, FilterParams filterParams, List<SortOrderClause> sortOrderClauses, PagingParams pagingParams);

    PageOfItems<IGroupSearchResult> getGroups(IAuthenticatedUser user, FilterParams filterParams, List<SortOrderClause> sortOrderClauses, PagingParams pagingParams);

    /**
     * Takes no sort clauses, unlike the other list queries.
     */
    PageOfItems<IFavorite> getFavorites(IAuthenticatedUser user, FilterParams filterParams, PagingParams pagingParams);

    PageOfItems<IDataConnectionType> getDataConnectionTypes(IAuthenticatedUser user, FilterParams filterParams, List<SortOrderClause> sortOrderClauses, PagingParams pagingParams);

    PageOfItems<ISiteSearchResult> getSiteNamesForUser(IAuthenticatedUser user, FilterParams filterParams, List<SortOrderClause> sortOrderClauses, PagingParams pagingParams);

    PageOfItems<IDomainSearchResult> getDomains(IAuthenticatedUser user, FilterParams filterParams, List<SortOrderClause> sortOrderClauses, PagingParams pagingParams);

    /**
     * Takes a whole batch of pending updates, whereas process below takes a single record.
     */
    void notifyPendingItemsAsync(IAuthenticatedUser user, Collection<IPendingSearchUpdate> pendingWork);

    void process(IAuthenticatedUser user, IPendingSearchUpdate pendingItem);

    boolean ping();

    /**
     * Pings an explicit host and port; the overload above takes no endpoint.
     */
    boolean ping(String host, int port);

    /**
     * Being void, it can only signal a rejected filter by throwing.
     */
    void verifyFilterParamsOnlyMatches(FilterParams filterParams);

    /**
     * Returns a page of plain Integer values and takes sort and paging parameters but no
     * FilterParams.
     */
    PageOfItems<Integer> getDistinctWorkbookPublishers(IAuthenticatedUser user, List<SortOrderClause> sortOrderClauses, PagingParams pagingParams);
}
