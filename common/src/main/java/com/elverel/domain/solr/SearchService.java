/*
 * Serves search and count requests by turning a caller's filters, sort order and paging into
 * queries on Solr cores through the reader, then wrapping each returned document in a typed result
 * and a page. Before querying, several methods rewrite the caller's FilterParams in place. They
 * may add a language clause or an excludeGuest clause. When a hasAlert clause is present, they add
 * an alert-age cutoff and, for non-admins, an owner restriction. Every query carries a UserParams
 * bundle built from the authenticated user. Index upkeep is gated by checks on the caller: syncing
 * goes to the synchronizer, rebuilding runs the builder and then commits each core, and pending
 * updates are queued to the queue processor.
 */
package com.elverel.domain.solr;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.elverel.core.configuration.IApp;
import com.elverel.core.spring.UseDelayedInstantiationProxy;
import com.elverel.domain.FilterClause;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.alerts.IAlertService;
import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.authorization.IAuthorizationService;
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
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.SearchServiceException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.search.IPendingSearchUpdate;
import com.elverel.domain.search.ISearchService;
import com.elverel.domain.search.SyncIndexResult;
import com.elverel.domain.site.ISiteSearchResult;
import com.elverel.domain.solr.ISolrReader.GroupedParams;
import com.elverel.domain.solr.ISolrReader.GroupedResult;
import com.elverel.domain.solr.ISolrReader.UserParams;
import com.elverel.domain.solr.content.DataConnectionType;
import com.elverel.domain.solr.content.Datasource;
import com.elverel.domain.solr.content.DomainSearchResult;
import com.elverel.domain.solr.content.Favorite;
import com.elverel.domain.solr.content.GroupSearchResult;
import com.elverel.domain.solr.content.Project;
import com.elverel.domain.solr.content.ProjectName;
import com.elverel.domain.solr.content.SiteSearchResult;
import com.elverel.domain.solr.content.SystemUserSearchResult;
import com.elverel.domain.solr.content.UnifiedDatasource;
import com.elverel.domain.solr.content.UserSearchResult;
import com.elverel.domain.solr.content.View;
import com.elverel.domain.solr.content.Workbook;
import com.elverel.domain.solr.exceptions.errorcodes.SolrErrorCode;
import com.elverel.domain.solr.schema.UnifiedDatasourceDocumentFields;
import com.elverel.domain.solr.schema.WorkbookDocumentFields;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IDomainSearchResult;
import com.elverel.domain.user.IFavorite;
import com.elverel.domain.user.IGroupSearchResult;
import com.elverel.domain.user.IGroupService;
import com.elverel.domain.user.ISystemUserSearchResult;
import com.elverel.domain.user.IUserName;
import com.elverel.domain.user.IUserSearchResult;
import com.elverel.domain.user.IUserService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Implements the search service interface using Solr.
 */
@UseDelayedInstantiationProxy(justification = "IndexBuilder needs to call into user and content services to retrieve items to index.")
@Service
public class SearchService implements ISearchService {

    /**
     * Configuration key read through the app object; a rebuild is refused with SOLR_NOT_ENABLED
     * unless this reads as true.
     */
    private static final String SEARCH_SERVER_ENABLED = "searchserver.enabled";

    /** ISO 8601 format date, time.*/
    private static final String DATE_FORMAT_ISO8601 = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /**
     * Logger named after the runtime class. It records rebuild progress, the stats JSON, per-core
     * commits and the debug note for users lacking a friendly name.
     */
    private Log m_logger = LogFactory.getLog(getClass());

    /** Authorization service */
    private final IAuthorizationService m_authorizationService;

    /** The group service */
    private final IGroupService m_groupService;

    /** The index builder used to create the backing index on the server. */
    private final IndexBuilder m_indexBuilder;

    /** The index synchronizer. */
    private final IndexSynchronizer m_indexSynchronizer;

    /** The Solr connection used for commits and pings. */
    private final ISolrConnection m_connection;

    /** The Solr reader used to handle queries. */
    private final ISolrReader m_solrReader;

    /** The pending queue processor */
    private final ISolrPendingQueueProcessor m_solrPendingQueueProcessor;

    /** The app object */
    private final IApp m_app;

    /** User service API */
    private final IUserService m_userService;

    /** Analytics Service API */
    private final IAnalyticsService m_analyticsService;

    /**
     * Constructs the solr backed search service.
     *
     * @param authorizationService The authorization service.
     * @param groupService The group service.
     * @param indexBuilder The index builder.
     * @param indexSynchronizer The index synchronizer.
     * @param solrReader The Solr server reader instance.
     * @param connection The Solr server connection instance.
     * @param solrPendingQueueProcessor The queue processor for pending updates.
     * @param app The app object.
     * @param userService The user service.
     * @param analyticsService The analytics service.
     */
    @Autowired
    public SearchService(IAuthorizationService authorizationService,
            IGroupService groupService,
            IndexBuilder indexBuilder,
            IndexSynchronizer indexSynchronizer,
            ISolrReader solrReader,
            @Qualifier("readConnection") ISolrConnection connection,
            ISolrPendingQueueProcessor solrPendingQueueProcessor,
            IApp app,
            IUserService userService,
            IAnalyticsService analyticsService) {
        // Each collaborator is kept in a final field and never replaced, so every call depends
        // only on its arguments and these services. The connection injected under the
        // readConnection qualifier is the one used for both commits and pings.
        m_authorizationService = authorizationService;
        m_groupService = groupService;
        m_indexBuilder = indexBuilder;
        m_indexSynchronizer = indexSynchronizer;
        m_solrReader = solrReader;
        m_connection = connection;
        m_solrPendingQueueProcessor = solrPendingQueueProcessor;
        m_app = app;
        m_userService = userService;
        m_analyticsService = analyticsService;
    }

    /**
     * Only a service process user may sync; anyone else gets PermissionDeniedException before the
     * synchronizer is called, and the synchronizer's result is returned unchanged.
     */
    @Override
    public SyncIndexResult syncIndexes(IAuthenticatedUser processUser, IJobProgressHandler jobProgressHandler) {

        if (!processUser.isServiceProcessUser()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "The user is not permitted to call this method");
        }

        return m_indexSynchronizer.syncIndexes(processUser, jobProgressHandler);
    }

    /**
     * Rebuilds the index from scratch. It first checks that the caller is a system admin and that
     * search is enabled, both before any work. It then sizes progress reporting from the builder's
     * item count, builds, and commits every core in enum order.
     */
    @Override
    public void rebuildIndexes(IAuthenticatedUser user, IJobProgressHandler jobProgressHandler) {

        if (!user.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "The user is not permitted to call this method");
        }

        if (!m_app.getBool(SEARCH_SERVER_ENABLED))
        {
            throw new SearchServiceException(SolrErrorCode.SOLR_NOT_ENABLED, "Search service is not available");
        }

        m_logger.info("Rebuilding Search Service index.");

        // The total is fetched before building so the progress adder can report against a known
        // count; it is fetched even when no handler was supplied.
        long totalWorkUnit = m_indexBuilder.getItemsToIndexCount(user);

        // Stays null when the caller passes no handler, and that null is handed on to the builder.
        SearchProgressAdder jobProgressAdder = null;
        if (jobProgressHandler != null) {
            jobProgressAdder = new SearchProgressAdder(jobProgressHandler, totalWorkUnit);
        }

        try {
            m_indexBuilder.buildServerIndex(user, jobProgressAdder);
            // Commits start only after buildServerIndex returns; if building throws, no core is
            // committed here. If one commit throws, the cores after it in enum order are not
            // committed.
            for (Core core : Core.values()) {
                m_logger.debug("Committing core = " + core);
                m_connection.commit(core);
            }
        } catch (SearchServiceException e) {
            throw new SearchServiceException(SolrErrorCode.SOLR_INDEXING_FAILED,
                    "An error occurred rebuilding the search index. Make sure all Tableau-related files and windows are closed, then stop the " +
                            "server, run \"tabadmin reindex\", and start the server again.", e);
        } finally {
            // failing to log stats does not affect the indexing operation
            try {
                // Runs after success and after failure alike, so stats are logged even for a
                // failed rebuild. Any exception here is logged and swallowed, so it cannot replace
                // the build's own exception.
                SolrStats stats = m_solrReader.getStats();
                ObjectMapper mapper = new ObjectMapper();
                // Field visibility ANY lets Jackson serialize the stats object's fields directly,
                // private ones included, without needing getters.
                mapper.setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY);
                String statsString = mapper.writeValueAsString(stats);
                m_logger.info("Indexing complete. SolrStats are " + statsString);
            } catch (Exception ex) {
                m_logger.error("Failed to gather solr stats", ex);
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.elverel.domain.search.ISearchService#getViews(com.elverel.domain.user.IAuthenticatedUser, com.elverel.domain.FilterParams, java.util.List, com.elverel.domain.PagingParams)
     */
    @Override
    public PageOfItems<IView> getViews(IAuthenticatedUser user, FilterParams filterParams, List<SortOrderClause> sortOrderClauses,
            PagingParams pagingParams) {
        // Queries the view core within the caller's scope and wraps each document as a View in the
        // reader's order. The page's total and more-items flag come from the document list, not
        // from the converted list.
        SolrDocumentList documentList = m_solrReader.query(Core.VIEW, createUserParams(user), filterParams, sortOrderClauses, pagingParams);
        List<IView> list = Lists.newArrayList();
        for (SolrDocument document : documentList) {
            list.add(new View(document));
        }

        return createPageOfItems(documentList, list);
    }

    @Override
    public PageOfItems<IWorkbook> getWorkbooks(IAuthenticatedUser user, FilterParams filterParams, List<SortOrderClause> sortOrderClauses,
            PagingParams pagingParams) {

        // Must run before the query because it rewrites filterParams in place. filterParams must
        // be non-null here because its clause list is read directly.
        addOwnerFilterIfFilteringAlertsAndUserIsNotAdmin(user, filterParams);

        SolrDocumentList documentList = m_solrReader.query(Core.WORKBOOK, createUserParams(user), filterParams, sortOrderClauses, pagingParams);
        List<IWorkbook> list = Lists.newArrayList();
        for (SolrDocument document : documentList) {
            list.add(new Workbook(document));
        }

        return createPageOfItems(documentList, list);
    }

    @Override
    public PageOfItems<IProject> getProjects(IAuthenticatedUser user, FilterParams filterParams, List<SortOrderClause> sortOrderClauses,
            PagingParams pagingParams) {
        // Same pattern as views, on the project core, with each document wrapped as a Project.
        SolrDocumentList documentList = m_solrReader.query(Core.PROJECT, createUserParams(user), filterParams, sortOrderClauses, pagingParams);
        List<IProject> projects = Lists.newArrayList();
        for (SolrDocument document : documentList) {
            projects.add(new Project(document));
        }

        return createPageOfItems(documentList, projects);

    }

    @Override
    public PageOfItems<IProjectName> getProjectsNames(IAuthenticatedUser user, FilterParams filterParams,
            List<SortOrderClause> sortOrderClauses, PagingParams pagingParams) {
        // Uses queryNames instead of query, and wraps each document as ProjectName rather than
        // Project.
        SolrDocumentList documentList = m_solrReader.queryNames(Core.PROJECT, createUserParams(user), filterParams,
                sortOrderClauses, pagingParams);
        List<IProjectName> list = Lists.newArrayList();
        for (SolrDocument document : documentList) {
            list.add(new ProjectName(document));
        }

        return createPageOfItems(documentList, list);
    }

    @Override
    public Map<Integer, IProjectService.ContentsCounts> getProjectsContentsCounts(IAuthenticatedUser user, List<Integer> projectIds) {

        // One UserParams is built and shared by the three count queries, so the user's language is
        // looked up once for all of them.
        UserParams userParams = createUserParams(user);

        // The reader is asked once per core for the same project ids: workbooks, views and unified
        // datasources.
        Map<Integer, Integer> projectIdToWorkbookCountMap = m_solrReader.getProjectsContentsCounts(Core.WORKBOOK, userParams, projectIds);
        Map<Integer, Integer> projectIdToViewCountMap = m_solrReader.getProjectsContentsCounts(Core.VIEW, userParams, projectIds);
        Map<Integer, Integer> projectIdToDatasourceCountMap = m_solrReader.getProjectsContentsCounts(Core.UNIFIED_DATASOURCE, userParams, projectIds);

        Map<Integer, IProjectService.ContentsCounts> returnValue = Maps.newHashMap();

        // Iterates the requested ids rather than the maps' keys, so every requested project gets
        // an entry. For example, ids [4, 7] with workbook counts {4=2} give project 7 a
        // workbookCount of 0. A repeated id simply overwrites its own entry.
        for (Integer projectId : projectIds) {
            IProjectService.ContentsCounts contentsCounts = new IProjectService.ContentsCounts();

            Integer count = projectIdToWorkbookCountMap.get(projectId);
            contentsCounts.workbookCount = count == null ? 0 : count;

            count = projectIdToViewCountMap.get(projectId);
            contentsCounts.viewCount = count == null ? 0 : count;

            count = projectIdToDatasourceCountMap.get(projectId);
            contentsCounts.datasourceCount = count == null ? 0 : count;

            returnValue.put(projectId, contentsCounts);
        }

        return returnValue;
    }

    @Override
    public Map<Integer, Integer> getProjectIdToWorkbookCountMap(IAuthenticatedUser user, FilterParams filterParams) {
        // The filtered count methods choose a core, pass filterParams through and return the
        // reader's map as it comes back.
        UserParams userParams = createUserParams(user);
        return m_solrReader.getProjectsContentsCounts(Core.WORKBOOK, userParams, filterParams);
    }

    @Override
    public Map<Integer, Integer> getProjectIdToViewCountMap(IAuthenticatedUser user, FilterParams filterParams) {
        UserParams userParams = createUserParams(user);
        return m_solrReader.getProjectsContentsCounts(Core.VIEW, userParams, filterParams);
    }

    @Override
    public Map<Integer, Integer> getProjectIdToUnifiedDatasourceCountMap(IAuthenticatedUser user, FilterParams filterParams) {
        UserParams userParams = createUserParams(user);
        return m_solrReader.getProjectsContentsCounts(Core.UNIFIED_DATASOURCE, userParams, filterParams);
    }

    @Override
    public Map<Integer, Integer> getOwnerIdToWorkbookCountMap(IAuthenticatedUser user, FilterParams filterParams) {
        // Owner counts are keyed by owner id; each variant differs only in the core it names.
        UserParams userParams = createUserParams(user);
        return m_solrReader.getOwnedCounts(Core.WORKBOOK, userParams, filterParams);
    }

    @Override
    public Map<Integer, Integer> getOwnerIdToViewCountMap(IAuthenticatedUser user, FilterParams filterParams) {
        UserParams userParams = createUserParams(user);
        return m_solrReader.getOwnedCounts(Core.VIEW, userParams, filterParams);
    }

    @Override
    public Map<Integer, Integer> getOwnerIdToProjectCountMap(IAuthenticatedUser user, FilterParams filterParams) {
        UserParams userParams = createUserParams(user);
        return m_solrReader.getOwnedCounts(Core.PROJECT, userParams, filterParams);
    }

    @Override
    public Map<Integer, Integer> getOwnerIdToUnifiedDatasourceCountMap(IAuthenticatedUser user, FilterParams filterParams) {
        UserParams userParams = createUserParams(user);
        return m_solrReader.getOwnedCounts(Core.UNIFIED_DATASOURCE, userParams, filterParams);
    }

    @Override
    public Map<String, Integer> getTagToWorkbookCountMap(IAuthenticatedUser user, FilterParams filterParams) {
        // Tag counts are keyed by tag string and come from the reader's getTaggedCounts for the
        // chosen core.
        UserParams userParams = createUserParams(user);
        return m_solrReader.getTaggedCounts(Core.WORKBOOK, userParams, filterParams);
    }

    @Override
    public Map<String, Integer> getTagToViewCountMap(IAuthenticatedUser user, FilterParams filterParams) {
        UserParams userParams = createUserParams(user);
        return m_solrReader.getTaggedCounts(Core.VIEW, userParams, filterParams);
    }

    @Override
    public Map<String, Integer> getTagToUnifiedDatasourceCountMap(IAuthenticatedUser user, FilterParams filterParams) {
        UserParams userParams = createUserParams(user);
        return m_solrReader.getTaggedCounts(Core.UNIFIED_DATASOURCE, userParams, filterParams);
    }

    @Override
    public Map<String, Integer> getConnectionTypeToUnifiedDatasourceCountMap(IAuthenticatedUser user, FilterParams filterParams) {
        // Counts unified datasources per connection type through the reader's
        // getConnectionTypeCounts.
        UserParams userParams = createUserParams(user);
        return m_solrReader.getConnectionTypeCounts(Core.UNIFIED_DATASOURCE, userParams, filterParams);
    }

    @Override
    public Map<String, Integer> getConnectionTypeToDataConnectionCountMap(IAuthenticatedUser user, FilterParams filterParams) {
        // Queries the same unified datasource core with the same reader call as the method above,
        // so both return the same counts for the same inputs.
        UserParams userParams = createUserParams(user);
        return m_solrReader.getConnectionTypeCounts(Core.UNIFIED_DATASOURCE, userParams, filterParams);
    }

    @Override
    public Map<IAnalyticsService.StatType, Long> getMaxStatsMap(IAuthenticatedUser user, FilterParams filterParams, IResource.Type resourceType,
            Collection<IAnalyticsService.StatType> statParams) {

        UserParams userParams = createUserParams(user);
        Core core;

        // Only views and workbooks map to a core here; any other resource type is rejected before
        // the reader is called.
        switch (resourceType) {
        case VIEW:
            core = Core.VIEW;
            break;
        case WORKBOOK:
            core = Core.WORKBOOK;
            break;
        default:
            throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_PARAMETER_VALUE, resourceType + " does not support max statistics");
        }

        // Stat types go to the reader as their Solr names, and the names in the reply are mapped
        // back, so the result is keyed by StatType again.
        Map<String, Long> map =  m_solrReader.getMaxStats(core, userParams, filterParams, getStatTypeStrings(statParams));
        return getStatTypeMap(map);
    }

    /**
     * Collects the Solr name of each requested stat. A set is used, so duplicate stat types
     * collapse into one name.
     */
    private Set<String> getStatTypeStrings(Collection<IAnalyticsService.StatType> statParams) {
        Set<String> statTypes = Sets.newHashSet();
        for (IAnalyticsService.StatType stat: statParams) {
            statTypes.add(stat.toSolrName());
        }
        return statTypes;
    }

    /**
     * Converts each returned key back with fromSolrName and copies its value unchanged.
     */
    private Map<IAnalyticsService.StatType, Long> getStatTypeMap(Map<String, Long> map) {
        Map<IAnalyticsService.StatType, Long> statsMap = Maps.newHashMap();
        for (String stat: map.keySet()) {
            statsMap.put(IAnalyticsService.StatType.fromSolrName(stat), map.get(stat));
        }
        return statsMap;
    }

    @Override
    public PageOfItems<IUnifiedDatasource> getUnifiedDatasources(IAuthenticatedUser user, FilterParams filterParams,
            List<SortOrderClause> sortOrderClauses, PagingParams pagingParams) {

        // Applies the same alert rewrite as workbooks before querying, and again needs a non-null
        // filterParams.
        addOwnerFilterIfFilteringAlertsAndUserIsNotAdmin(user, filterParams);

        SolrDocumentList documentList = m_solrReader.query(Core.UNIFIED_DATASOURCE, createUserParams(user), filterParams, sortOrderClauses, pagingParams);
        List<IUnifiedDatasource> list = Lists.newArrayList();
        for (SolrDocument document : documentList) {
            list.add(new UnifiedDatasource(document));
        }

        return createPageOfItems(documentList, list);
    }

    @Override
    public PageOfItems<IDatasource> getDatasources(IAuthenticatedUser user, FilterParams filterParamsInitial,
            List<SortOrderClause> sortOrderClauses, PagingParams pagingParams) {

        //Adds isPublished filter to initial filter params
        List<FilterClause> filterClauseList = Lists.newArrayList();
        // A null initial params is allowed: the new list then holds only the isPublished clause.
        // The caller's clauses are copied into a fresh list, so the caller's FilterParams is not
        // changed.
        if (filterParamsInitial != null){
            for (FilterClause clause : filterParamsInitial.clauses) {
                filterClauseList.add(clause);
            }
        }
        // Restricts the unified datasource core to documents whose isPublished field equals true;
        // each match is wrapped as a Datasource.
        filterClauseList.add(new FilterClause("isPublished", FilterClause.Operator.EQUALS, String.valueOf(true)));
        FilterParams filterParams = new FilterParams(true, filterClauseList);

        SolrDocumentList documentList = m_solrReader.query(Core.UNIFIED_DATASOURCE, createUserParams(user), filterParams, sortOrderClauses, pagingParams);
        List<IDatasource> list = Lists.newArrayList();
        for (SolrDocument document : documentList) {
            list.add(new Datasource(document));
        }

        return createPageOfItems(documentList, list);
    }

    @Override
    public PageOfItems<ISystemUserSearchResult> getSystemUsers(IAuthenticatedUser user, FilterParams filterParams,
            List<SortOrderClause> sortOrderClauses, PagingParams pagingParams) {

        // Appends the user's language clause to the caller's params before querying, unless one is
        // already there; params must be non-null.
        addLanguageFilter(user, filterParams);

        SolrDocumentList documentList = m_solrReader.query(Core.SYSTEM_USER, createUserParams(user), filterParams, sortOrderClauses, pagingParams);
        List<ISystemUserSearchResult> list = Lists.newArrayList();
        for (SolrDocument document : documentList) {
            list.add(new SystemUserSearchResult(document));
        }

        return createPageOfItems(documentList, list);

    }

    @Override
    public PageOfItems<IUserSearchResult> getUsers(IAuthenticatedUser user, FilterParams filterParams, List<SortOrderClause> sortOrderClauses, PagingParams pagingParams,
            boolean includeGuestIfEnabled) {

        // A null params becomes an empty, mutable clause list so a clause can be appended. A
        // non-null params is edited in place, so the caller sees the added clause.
        if (filterParams == null) {
            filterParams = new FilterParams(true, new ArrayList<FilterClause>());
        }

        // The two branches exclude each other. Leaving the guest out adds excludeGuest=true and no
        // language clause; including the guest adds the language clause instead.
        if (!includeGuestIfEnabled) {
            filterParams.clauses.add(new FilterClause("excludeGuest", FilterClause.Operator.EQUALS, String.valueOf(true)));
        } else {
            addLanguageFilter(user, filterParams);
        }

        SolrDocumentList documentList = m_solrReader.query(Core.USER, createUserParams(user), filterParams, sortOrderClauses, pagingParams);
        List<IUserSearchResult> list = Lists.newArrayList();

        for (SolrDocument document : documentList) {
            IUserSearchResult userSearchResult = new UserSearchResult(document);
            // A blank friendly name is only logged at debug level; the result is still added to
            // the page.
            if (Strings.isNullOrEmpty(userSearchResult.getFriendlyName())) {
                m_logger.debug("friendly name is null or empty. <domain>\\<username> will be shown in the web UI");
            }
            list.add(userSearchResult);
        }

        return createPageOfItems(documentList, list);
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public PageOfItems<IUserName> getUserNames(IAuthenticatedUser user, FilterParams filterParams, List<SortOrderClause> sortOrderClauses,
            PagingParams pagingParams) {

        addLanguageFilter(user, filterParams);

        // The raw List cast below lets UserSearchResult be added to the List<IUserName>, which is
        // why the unchecked and rawtypes warnings are suppressed.
        SolrDocumentList documentList = m_solrReader.queryNames(Core.USER, createUserParams(user), filterParams, sortOrderClauses, pagingParams);
        List<IUserName> list = Lists.newArrayList();

        for (SolrDocument document : documentList) {
            ((List) list).add(new UserSearchResult(document));
        }

        return createPageOfItems(documentList, list);
    }

    @Override
    public PageOfItems<IGroupSearchResult> getGroups(IAuthenticatedUser user, FilterParams filterParams, List<SortOrderClause> sortOrderClauses, PagingParams pagingParams) {

        addLanguageFilter(user, filterParams);

        SolrDocumentList documentList = m_solrReader.query(Core.GROUP, createUserParams(user), filterParams, sortOrderClauses, pagingParams);
        List<IGroupSearchResult> list = Lists.newArrayList();

        for (SolrDocument document : documentList) {
            GroupSearchResult groupSearchResult = new GroupSearchResult(document);

            String domainName = groupSearchResult.getDomainName();
            String groupName = groupSearchResult.getName();
            // The group service builds each result's fully qualified name from its domain name and
            // group name; it is set on the result before the result is added.
            String fullyQualifiedName = m_groupService.constructFullyQualifiedName(domainName, groupName);

            groupSearchResult.setFullyQualifiedName(fullyQualifiedName);

            list.add(groupSearchResult);
        }

        return createPageOfItems(documentList, list);
    }

    @Override
    public PageOfItems<IFavorite> getFavorites(IAuthenticatedUser user, FilterParams filterParams, PagingParams pagingParams) {

        // Favorites are always ordered by one fixed clause on targetName, since this method takes
        // no sort order from the caller.
        List<SortOrderClause> sortOrderClauses = Lists.newArrayList(new SortOrderClause("targetName", true));

        SolrDocumentList documentList = m_solrReader.getFavoritesForUser(createUserParams(user), filterParams, sortOrderClauses, pagingParams);
        List<IFavorite> list = Lists.newArrayList();
        for (SolrDocument document : documentList) {
            list.add(new Favorite(document));
        }

        return createPageOfItems(documentList, list);
    }

    @Override
    public PageOfItems<IDataConnectionType> getDataConnectionTypes(IAuthenticatedUser user, FilterParams filterParams, List<SortOrderClause> sortOrderClauses,
            PagingParams pagingParams) {
        // Groups unified datasource documents by their connection type field, so each distinct
        // connection type yields one result named by its group value.
        GroupedParams groupedParams = new GroupedParams(UnifiedDatasourceDocumentFields.CONNECTION_TYPE.getName());

        GroupedResult result = m_solrReader.queryGroup(Core.UNIFIED_DATASOURCE, createUserParams(user), filterParams, sortOrderClauses, pagingParams,
                groupedParams);

        List<IDataConnectionType> list = Lists.newArrayList();
        for (String groupEntry : result.groupNames) {
            list.add(new DataConnectionType(groupEntry));
        }

        // Uses the grouped overload because paging here counts groups, not documents.
        return createPageOfItems(result, pagingParams, list);

    }

    /**
     * Groups workbooks by owner id with no filter and parses each group value as an Integer; a
     * value that is not a number would throw NumberFormatException.
     */
    public PageOfItems<Integer> getDistinctWorkbookPublishers(IAuthenticatedUser user, List<SortOrderClause> sortOrderClauses, PagingParams pagingParams) {

        GroupedParams groupedParams = new GroupedParams(WorkbookDocumentFields.OWNER_ID.getName());

        GroupedResult result = m_solrReader.queryGroup(Core.WORKBOOK, createUserParams(user), null, sortOrderClauses, pagingParams, groupedParams);

        List<Integer> list = Lists.newArrayList();
        for (String groupEntry : result.groupNames) {
            list.add(new Integer(groupEntry));
        }

        return createPageOfItems(result, pagingParams, list);
    }

    @Override
    public PageOfItems<ISiteSearchResult> getSiteNamesForUser(IAuthenticatedUser user, FilterParams filterParams, List<SortOrderClause> sortOrderClauses,
            PagingParams pagingParams) {

        // Sites come from the reader's dedicated getSitesForUser call rather than a core query,
        // and each document is wrapped as a SiteSearchResult.
        SolrDocumentList documentList = m_solrReader.getSitesForUser(createUserParams(user), filterParams, sortOrderClauses, pagingParams);
        List<ISiteSearchResult> list = Lists.newArrayList();
        for (SolrDocument document : documentList) {
            list.add(new SiteSearchResult(document));
        }

        return createPageOfItems(documentList, list);

    }

    @Override
    public PageOfItems<IDomainSearchResult> getDomains(IAuthenticatedUser user, FilterParams filterParams, List<SortOrderClause> sortOrderClauses, PagingParams pagingParams) {

        // Queries the domain core and wraps each document as a DomainSearchResult.
        SolrDocumentList documentList = m_solrReader.query(Core.DOMAIN, createUserParams(user), filterParams, sortOrderClauses, pagingParams);
        List<IDomainSearchResult> list = Lists.newArrayList();
        for (SolrDocument document : documentList) {
            list.add(new DomainSearchResult(document));
        }

        return createPageOfItems(documentList, list);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.elverel.domain.search.ISearchService#notifyPendingItemsAsync(com.elverel.domain.user.IAuthenticatedUser, java.util.Collection)
     */
    @Override
    public void notifyPendingItemsAsync(IAuthenticatedUser user, Collection<IPendingSearchUpdate> pendingWork) {

        // This check goes through the authorization service, while syncIndexes asks the user
        // object directly.
        if (!m_authorizationService.isAuthenticatedServiceProcessUser(user)) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "The user is not permitted to call this method");
        }

        // Items are enqueued one at a time in iteration order. If one enqueue throws, earlier
        // items stay queued and later ones are not enqueued.
        for (IPendingSearchUpdate item : pendingWork) {
            m_solrPendingQueueProcessor.enqueue(user, item);
        }
    }

    @Override
    public void process(IAuthenticatedUser user, IPendingSearchUpdate pendingItem){
        // Hands the single item and the given user to the queue processor and returns once it
        // does.
        m_solrPendingQueueProcessor.process(user, pendingItem);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.elverel.domain.search.ISearchService#ping()
     */
    @Override
    public boolean ping() {
        // Checks the injected connection's configured server.
        return m_connection.ping();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.elverel.domain.search.ISearchService#ping(java.lang.String, int)
     */
    @Override
    public boolean ping(String host, int port) {
        // Checks an explicit host and port through the same connection object.
        return m_connection.ping(host, port);
    }

    // Allows at most one filter clause, and only with the MATCHES operator
    @Override
    public void verifyFilterParamsOnlyMatches(FilterParams filterParams) {
        // A null params, a null clause list and an empty clause list all pass. Only the clause
        // count and the first clause's operator are checked, not its field or value.
        if (filterParams == null)
            return;

        List<FilterClause> filterClauses = filterParams.clauses;
        if (filterClauses == null || filterClauses.size() == 0)
            return;
        if (filterClauses.size() > 1)
            throw new IllegalArgumentException("filterParams must have only one clause.");
        FilterClause filterClause = filterClauses.get(0);
        if (filterClause.operator != FilterClause.Operator.MATCHES)
            throw new IllegalArgumentException("filterClause must have a MATCHES operator.");
    }

    /**
     * Adds a clause setting language to the system user's language unless any clause already names
     * language, compared case-insensitively. For example, an existing clause on LANGUAGE means
     * nothing is added. params must be non-null and its clause list mutable.
     */
    void addLanguageFilter(IAuthenticatedUser user, FilterParams params) {
        boolean alreadyExists = false;
        for (FilterClause clause : params.clauses) {
            if ("language".equalsIgnoreCase(clause.fieldShortName)) {
                alreadyExists = true;
                break;
            }
        }

        if (!alreadyExists) {
            params.clauses.add(new FilterClause("language", FilterClause.Operator.EQUALS, m_userService
                    .getLanguageForSystemUser(user.getUser().getSystemUser())));
        }

    }

    /** Create user params for solr querying */
    private UserParams createUserParams(IAuthenticatedUser user) {
        // Bundles the user id, system user id, site id, both admin flags, group ids and language.
        // Each query and count method here passes this bundle to the reader.
        return new UserParams(user.getUserId(), user.getUser().getSystemUser().getId(), user.getSiteId(), user.isSystemAdmin(), user.isContentAdmin(),
                user.getUser().getGroupIds(), m_userService.getLanguageForSystemUser(user.getUser().getSystemUser()));
    }

    /** Create basic page for results based on solr document list */
    private <T> PageOfItems<T> createPageOfItems(SolrDocumentList documentList, List<T> list) {
        // For example, start 20 with 10 documents and 35 found gives 30 < 35, so more items exist.
        // Start 30 with 5 documents gives 35, so none remain. numFound is a long and is narrowed
        // to int for the total.
        boolean moreItems = (documentList.getStart() + documentList.size()) < documentList.getNumFound();
        return new PageOfItems<T>(list, (int) documentList.getNumFound(), moreItems);
    }

    private <T> PageOfItems<T> createPageOfItems(GroupedResult result, PagingParams pagingParams, List<T> list) {
        // Adds the requested start index to the number of groups returned and compares the sum
        // with the total group count. For example, start 10 with 5 groups out of 15 gives 15 < 15,
        // which is false. pagingParams and its startIndex must be non-null.
        boolean moreItems = pagingParams.startIndex.intValue() + result.groupNames.size() < result.totalCount;
        return new PageOfItems<T>(list, result.totalCount, moreItems);
    }

    /**
     * Acts only on the first clause named hasAlert; without one, the params are left untouched.
     * Clauses are appended to the same list being scanned, and the loop breaks right after
     * handling the match, so those appended clauses are never examined.
     */
    private void addOwnerFilterIfFilteringAlertsAndUserIsNotAdmin(IAuthenticatedUser user, FilterParams filterParams) {
        for (int i = 0; i < filterParams.clauses.size(); i++) {
            FilterClause filterClause = filterParams.clauses.get(i);
            if ((filterClause.fieldShortName != null) && filterClause.fieldShortName.equals("hasAlert")) {

                // Filter to only fetch alerts created within the configured number of observed days.
                filterParams.clauses.add(getTimeCappedFilterClauseForAlerts());

                 // System admins and content admins skip the owner restriction and see alerts on
                 // every owner's items.
                 if (!user.isSystemAdmin() && !user.isContentAdmin()) {
                     // restrict to items owned by the user
                     filterParams.clauses.add(new FilterClause("ownerId", FilterClause.Operator.EQUALS, Integer.toString(user.getUserId())));
                }
                // Unless matching, filter hasAlert by the searchable alert types.
                if (!filterClause.operator.equals(FilterClause.Operator.MATCHES)) {
                    // The hasAlert clause is replaced at the same index by an IN clause over the
                    // searchable alert types; a MATCHES clause is kept as the caller wrote it.
                    filterParams.clauses.set(i, new FilterClause("hasAlert", FilterClause.Operator.IN, IAlertService.AlertDependenceType
                            .searchableAlertTypes()));
                }
                break;
            }
        }
    }

    private FilterClause getTimeCappedFilterClauseForAlerts() {
        // A new formatter is made on every call, so no SimpleDateFormat, which is not thread-safe,
        // is shared between requests.
        DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_ISO8601);
        Calendar cal = Calendar.getInstance();
        // Moves the calendar back by the configured observed days; a setting of 30 gives a cutoff
        // 30 days before the current time.
        cal.add(Calendar.DAY_OF_MONTH, (-1 * m_app.getInt("wgserver.alerts.observed_days")));
        Date now = cal.getTime();

        // Keeps only alerts whose alertCreatedAt is at or after the cutoff, passed as the
        // formatted string.
        return new FilterClause("alertCreatedAt", FilterClause.Operator.GREATER_THAN_OR_EQUALS, dateFormat.format(now).toString());
    }

}
