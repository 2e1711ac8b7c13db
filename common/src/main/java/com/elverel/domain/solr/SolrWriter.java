/*
 * Keeps the Solr search cores in step with the domain model: entities are turned into Solr
 * documents by DocumentCreator and sent or deleted through ISolrConnection. Plain index methods
 * send ready-made entities and, on a version conflict, retry each document alone. Versioned
 * methods take database ids, split them into batches, read each document's current _version_, load
 * the entities from their services and send them stamped with that version; recursive variants
 * then page through child ids and index those too, rethrowing one held conflict at the end. Delete
 * methods build Solr queries on database id, project, workbook, owner or site fields, and some
 * recount or reindex related documents afterwards.
 */
package com.elverel.domain.solr;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.elverel.core.configuration.IApp;
import com.elverel.core.localization.IInternationalizationService;
import com.elverel.core.localization.LanguagePref;
import com.elverel.domain.content.IDataConnection;
import com.elverel.domain.content.IDataConnectionService;
import com.elverel.domain.content.IDatasourceService;
import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.content.IUnifiedDatasourceService;
import com.elverel.domain.content.IView;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.solr.exception.VersionConflictException;
import com.elverel.domain.solr.schema.BaseDocumentFields;
import com.elverel.domain.solr.schema.FavoriteDocumentFields;
import com.elverel.domain.solr.schema.GroupDocumentFields;
import com.elverel.domain.solr.schema.ProjectDocumentFields;
import com.elverel.domain.solr.schema.SiteDocumentFields;
import com.elverel.domain.solr.schema.SystemUserDocumentFields;
import com.elverel.domain.solr.schema.UnifiedDatasourceDocumentFields;
import com.elverel.domain.solr.schema.UserDocumentFields;
import com.elverel.domain.solr.schema.ViewDocumentFields;
import com.elverel.domain.solr.schema.WorkbookDocumentFields;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IDomain;
import com.elverel.domain.user.IFavorite;
import com.elverel.domain.user.IFavoritesService;
import com.elverel.domain.user.IGroup;
import com.elverel.domain.user.IGroupService;
import com.elverel.domain.user.ISystemUser;
import com.elverel.domain.user.ISystemUserService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.response.Group;
import org.apache.solr.client.solrj.response.GroupCommand;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.apache.solr.common.SolrInputDocument;

/**
 * Performs update, delete and other write operations on Solr indices.
 */
class SolrWriter implements ISolrWriter {
    /**
     * Logger named after the runtime class, so a subclass logs under its own name; debug messages
     * below are guarded by isDebugEnabled so their strings are formatted only when needed.
     */
    protected Log m_logger = LogFactory.getLog(this.getClass());

    private final IApp m_app;
    private final DocumentCreator m_documentCreator;
    private final ISolrConnection m_connection;
    private final IWorkbookService m_workbookService;
    private final IDatasourceService m_datasourceService;
    private final IProjectService m_projectService;
    private final IDataConnectionService m_dataConnectionService;
    private final IUnifiedDatasourceService m_unifiedDatasourceService;
    private final IFavoritesService m_favoritesService;
    private final IGroupService m_groupService;
    private final IUserService m_userService;
    private final ISystemUserService m_systemUserService;
    private final ISiteService m_siteService;
    private final IInternationalizationService m_i18nService;

    /**
     * Sets both the size of each id batch and the page size of every keyset loop and Solr paging
     * query below. Lists.partition rejects a value below one, so any call that reaches getBatches
     * fails with an IllegalArgumentException if it is zero or negative.
     */
    private final int m_batchSize;

    /**
     * Configuration key read through IApp.getInt in the constructor.
     */
    private static final String BATCH_SIZE = "searchserver.solr_batch_size";

    /**
     * Joins ids with single spaces to form clauses such as site_id:(3 8 12), which match a
     * document holding any listed value under Solr's default OR operator.
     */
    private static final Joiner SPACE_JOINER = Joiner.on(" ");

    public SolrWriter(IApp app,
                      DocumentCreator documentCreator,
                      final ISolrConnection connection,
                      final IWorkbookService workbookService,
                      final IDatasourceService datasourceService,
                      final IProjectService projectService,
                      final IDataConnectionService dataConnectionService,
                      final IUnifiedDatasourceService unifiedDatasourceService,
                      final IFavoritesService favoritesService,
                      final IGroupService groupService,
                      final IUserService userService,
                      final ISystemUserService systemUserService,
                      final ISiteService siteService,
                      final IInternationalizationService i18nService) {
        m_app = app;
        m_documentCreator = documentCreator;
        m_connection = connection;
        m_workbookService = workbookService;
        m_datasourceService = datasourceService;
        m_projectService = projectService;
        m_dataConnectionService = dataConnectionService;
        m_unifiedDatasourceService = unifiedDatasourceService;
        m_favoritesService = favoritesService;
        m_groupService = groupService;
        m_userService = userService;
        m_systemUserService = systemUserService;
        m_siteService = siteService;
        m_i18nService = i18nService;
        // Read once, so the batch size is fixed for the life of this writer.
        m_batchSize = m_app.getInt(BATCH_SIZE);
    }

    @Override
    public void indexProjects(final Collection<IProject> projects) {
        // Null or empty input returns before any document is built. On a VersionConflictException
        // the whole collection is resent one document at a time, so one conflicting document does
        // not keep the others out of the index.
        if (projects == null || projects.isEmpty()) return;
        sendDocumentsRetryOnVersionConflict(
                Core.PROJECT,
                m_documentCreator.createProjectDocuments(projects));
    }

    @Override
    public void indexSystemUsers(final Collection<ISystemUser> systemUsers) {
        // Same send-and-retry path as indexProjects, against the system user core.
        if (systemUsers == null || systemUsers.isEmpty()) return;
        sendDocumentsRetryOnVersionConflict(
                Core.SYSTEM_USER,
                m_documentCreator.createSystemUserDocuments(systemUsers));
    }

    @Override
    public void indexUsers(final Collection<IUser> users) {
        // Check to see if there is anything to index.
        if (users == null || users.isEmpty()) return;

        sendDocumentsRetryOnVersionConflict(
                Core.USER,
                m_documentCreator.createUserDocuments(users));
    }

    /**
     * Indexes projects by database id with optimistic versioning and, when asked, everything under
     * them. For each batch the stored versions are read first and the projects loaded after, so a
     * document changed in Solr between the read and the send causes a conflict instead of a silent
     * overwrite. A VersionConflictException from one step does not stop the others: it is held and
     * rethrown after every batch and child page has run, while any other exception propagates at
     * once.
     */
    @Override
    public void indexProjectsWithVersioning(IAuthenticatedUser user,
                                            Collection<Integer> projectIds,
                                            boolean indexRecursively,
                                            SolrWriterProgress solrWriterProgress) {
        if (projectIds == null || projectIds.isEmpty()) return;
        // Example: 250 ids with a batch size of 100 give batches of 100, 100 and 50, each handled
        // fully, children included, before the next.
        List<List<Integer>> batches = getBatches(projectIds, m_batchSize);
        VersionConflictException deferredException = null;

        for (List<Integer> batchOfProjectIds : batches) {
            // Ids with no document in the project core have no map entry, so those projects are
            // sent without a version check.
            Map<Integer, Long> idToVersionMap =
                    getDocumentVersions(Core.PROJECT, batchOfProjectIds, ProjectDocumentFields.ID);
            Collection<IProject> projects =
                    m_projectService.getProjectsForIds(user, batchOfProjectIds);

            // A batch whose ids all miss in the project service is only logged; nothing is sent
            // and no children are visited for it.
            if (projects == null || projects.isEmpty()) {
                if (m_logger.isDebugEnabled()) {
                    m_logger.debug(String.format("No projects found for ids [%s].", batchOfProjectIds.toString()));
                }
            } else {
                // First do the projects.
                try {
                    versionAndSendDocuments(
                            Core.PROJECT, m_documentCreator.createProjectDocuments(projects),
                            idToVersionMap, ProjectDocumentFields.ID);

                } catch (VersionConflictException vcex) {
                    // The conflict is stored and the child indexing below still runs, so children
                    // are refreshed even when their parent document was stale.
                    deferredException = vcex;
                }

                if (indexRecursively) {
                    // Keyset paging over workbook ids: the first call passes -1 and each later
                    // call passes the last id of the previous page. Example: with a batch size of
                    // 100, a page of 100 ids ending in 457 leads to a call with 457, and a page of
                    // 30 ends the loop. A last page of exactly 100 causes one more call, whose
                    // null or empty result returns early in indexWorkbooksWithVersioning.
                    int lastWorkbookId = -1;
                    List<Integer> workbookIds = null;
                    do {
                        if (workbookIds != null) {
                            lastWorkbookId = workbookIds.get(workbookIds.size() - 1);
                        }
                        workbookIds = m_workbookService.getWorkbookIdsForInternalOperation(user, batchOfProjectIds, lastWorkbookId, m_batchSize);

                        // Index workbooks and their associated sub-objects after each batch.
                        try {
                            // Inside this branch the flag is always true, so workbooks bring in
                            // their views, data connections and favorites.
                            indexWorkbooksWithVersioning(user, workbookIds, indexRecursively, solrWriterProgress);
                        } catch (VersionConflictException vcex) {
                            // A child conflict is recorded only if none is held yet; later ones
                            // are dropped so the loop can carry on.
                            if (deferredException == null) {
                                deferredException = vcex;
                            }
                        }

                        // Signals the caller after every page that work is still going on; a null
                        // progress object is allowed.
                        reportProgress(solrWriterProgress);
                    }
                    while (workbookIds != null && workbookIds.size() == m_batchSize);

                    // Index stand-alone published datasources now.
                    lastWorkbookId = -1;
                    // Second keyset loop, over published datasource ids in the same projects, run
                    // after all workbooks; it restarts from -1 and pages the same way.
                    List<Integer> datasourceIds = null;
                    do {
                        if (datasourceIds != null) {
                            lastWorkbookId = datasourceIds.get(datasourceIds.size() - 1);
                        }
                        datasourceIds = m_datasourceService.getDatasourceIdsForInternalOperation(user, batchOfProjectIds, lastWorkbookId, m_batchSize);

                        // Index datasources and their associated sub-objects after each batch.
                        try {
                            // Datasource ids are translated to unified datasource ids before
                            // indexing; progress and recursion are not passed on.
                            indexDatasourcesWithVersioning(user, datasourceIds);
                        } catch (VersionConflictException vcex) {
                            if (deferredException == null) {
                                deferredException = vcex;
                            }
                        }

                        reportProgress(solrWriterProgress);
                    }
                    while (datasourceIds != null && datasourceIds.size() == m_batchSize);
                }
            }
        }

        // The held conflict surfaces only after all batches ran, so the caller learns of a stale
        // document without the rest of the work being abandoned.
        if (deferredException != null) {
            throw deferredException;
        }
    }

    @Override
    public void indexWorkbooks(Collection<IWorkbook> workbooks) {
        if (workbooks == null || workbooks.isEmpty()) return;
        sendDocumentsRetryOnVersionConflict(
                Core.WORKBOOK,
                m_documentCreator.createWorkbookDocuments(workbooks));
    }

    /**
     * Same batch, version-read, load and send flow as indexProjectsWithVersioning, for workbooks.
     * When recursive, three keyset loops follow for each batch, in this order: views, data
     * connections, then favorites found through the workbook ids. Each loop pages by the last id
     * of the prior page and ends on a short page.
     */
    @Override
    public void indexWorkbooksWithVersioning(IAuthenticatedUser user,
                                             Collection<Integer> workbookIds,
                                             boolean indexRecursively,
                                             SolrWriterProgress solrWriterProgress) {
        if (workbookIds == null || workbookIds.isEmpty()) return;
        List<List<Integer>> batches = getBatches(workbookIds, m_batchSize);
        VersionConflictException deferredException = null;

        for (List<Integer> batchOfWorkbookIds : batches) {
            Map<Integer, Long> idToVersionMap =
                    getDocumentVersions(Core.WORKBOOK, batchOfWorkbookIds, WorkbookDocumentFields.ID);
            Collection<IWorkbook> workbooks =
                    m_workbookService.getWorkbooksForIds(user, batchOfWorkbookIds);

            if (workbooks == null || workbooks.isEmpty()) {
                if (m_logger.isDebugEnabled()) {
                    m_logger.debug(String.format("No workbooks found for ids [%s].", batchOfWorkbookIds.toString()));
                }
            } else {
                // First do the workbooks.
                try {
                    versionAndSendDocuments(
                            Core.WORKBOOK, m_documentCreator.createWorkbookDocuments(workbooks),
                            idToVersionMap, WorkbookDocumentFields.ID);

                } catch (VersionConflictException vcex) {
                    deferredException = vcex;
                }

                if (indexRecursively) {
                    int lastViewId = -1;
                    List<Integer> viewIds = null;
                    do {
                        if (viewIds != null) {
                            lastViewId = viewIds.get(viewIds.size() - 1);
                        }
                        viewIds = m_workbookService.getViewIdsForInternalOperation(user, batchOfWorkbookIds, lastViewId, m_batchSize);

                        // Index views and their associated sub-objects after each batch.
                        try {
                            // Recursion for views only reaches their favorites, since
                            // indexViewsWithVersioning visits nothing deeper.
                            indexViewsWithVersioning(user, viewIds, indexRecursively, solrWriterProgress);

                        } catch (VersionConflictException vcex) {
                            if (deferredException == null) {
                                deferredException = vcex;
                            }
                        }

                        reportProgress(solrWriterProgress);

                    } while (viewIds != null && viewIds.size() == m_batchSize);

                    int lastDataConnectionId = -1;
                    List<Integer> dataConnectionIds = null;
                    do {
                        if (dataConnectionIds != null) {
                            lastDataConnectionId = dataConnectionIds.get(dataConnectionIds.size() - 1);
                        }
                        // These are data connection ids; indexDataConnectionsWithVersioning
                        // converts them to unified datasource ids before looking up versions.
                        dataConnectionIds = m_workbookService.getDataConnectionIdsForWorkbookIndexing(user, batchOfWorkbookIds, lastDataConnectionId, m_batchSize);

                        // Index data connections after each batch.
                        try {
                            indexDataConnectionsWithVersioning(user, dataConnectionIds);

                        } catch (VersionConflictException vcex) {
                            if (deferredException == null) {
                                deferredException = vcex;
                            }
                        }

                        reportProgress(solrWriterProgress);

                    } while (dataConnectionIds != null && dataConnectionIds.size() == m_batchSize);

                    // Favorites are looked up by workbook ids here, while the view loop above
                    // reaches favorites through view ids.
                    int lastFavoriteId = -1;
                    List<Integer> favoriteIds = null;
                    do {
                        if (favoriteIds != null) {
                            lastFavoriteId = favoriteIds.get(favoriteIds.size() - 1);
                        }
                        favoriteIds = m_favoritesService.getFavoriteIdsForWorkbookIndexing(user, batchOfWorkbookIds, lastFavoriteId, m_batchSize);

                        // Index favorites after each batch.
                        try {
                            indexFavoritesWithVersioning(user, favoriteIds);

                        } catch (VersionConflictException vcex) {
                            if (deferredException == null) {
                                deferredException = vcex;
                            }
                        }

                        reportProgress(solrWriterProgress);

                    } while (favoriteIds != null && favoriteIds.size() == m_batchSize);
                }
            }
        }

        if (deferredException != null) {
            throw deferredException;
        }
    }

    @Override
    public void indexViews(Collection<IView> views) {
        if (views == null || views.isEmpty()) return;
        sendDocumentsRetryOnVersionConflict(
                Core.VIEW,
                m_documentCreator.createViewDocuments(views));
    }

    /**
     * Versioned view indexing in batches; with recursion, favorites found through each batch's
     * view ids are paged and indexed after the views, and any conflict is held until every batch
     * has run.
     */
    @Override
    public void indexViewsWithVersioning(IAuthenticatedUser user,
                                         Collection<Integer> viewIds,
                                         boolean indexRecursively,
                                         SolrWriterProgress solrWriterProgress) {
        if (viewIds == null || viewIds.isEmpty()) return;
        List<List<Integer>> batches = getBatches(viewIds, m_batchSize);
        VersionConflictException deferredException = null;

        for (List<Integer> batchOfViewIds : batches) {
            Map<Integer, Long> idToVersionMap =
                    getDocumentVersions(Core.VIEW, batchOfViewIds, ViewDocumentFields.ID);
            Collection<IView> views =
                    m_workbookService.getViewsForIds(user, batchOfViewIds);

            if (views == null || views.isEmpty()) {
                if (m_logger.isDebugEnabled()) {
                    m_logger.debug(String.format("No views found for ids [%s].", batchOfViewIds.toString()));
                }
            } else {
                // First do the views.
                try {
                    versionAndSendDocuments(
                            Core.VIEW, m_documentCreator.createViewDocuments(views),
                            idToVersionMap, ViewDocumentFields.ID);

                } catch (VersionConflictException vcex) {
                    deferredException = vcex;
                }

                if (indexRecursively) {
                    int lastFavoriteId = -1;
                    List<Integer> favoriteIds = null;
                    do {
                        if (favoriteIds != null) {
                            lastFavoriteId = favoriteIds.get(favoriteIds.size() - 1);
                        }
                        favoriteIds = m_favoritesService.getFavoriteIdsForViewIndexing(user, batchOfViewIds, lastFavoriteId, m_batchSize);

                        // Index favorites after each batch.
                        try {
                            indexFavoritesWithVersioning(user, favoriteIds);

                        } catch (VersionConflictException vcex) {
                            if (deferredException == null) {
                                deferredException = vcex;
                            }
                        }

                        reportProgress(solrWriterProgress);

                    } while (favoriteIds != null && favoriteIds.size() == m_batchSize);
                }
            }
        }

        if (deferredException != null) {
            throw deferredException;
        }
    }

    @Override
    public void indexUnifiedDatasources(Collection<IDataConnection> dataConnections) {
        if (dataConnections == null || dataConnections.isEmpty()) return;
        sendDocumentsRetryOnVersionConflict(
                Core.UNIFIED_DATASOURCE,
                m_documentCreator.createUnifiedDatasourceDocuments(dataConnections));
    }

    /**
     * Translates data connection ids into unified datasource ids through the unified datasource
     * service and indexes those; the null and empty check applies to the translated ids in the
     * private method below.
     */
    @Override
    public void indexDataConnectionsWithVersioning(IAuthenticatedUser user,
                                                   Collection<Integer> dataConnectionIds) {
        Collection<Integer> unifiedDatasourceIds =
                m_unifiedDatasourceService.getUnifiedDatasourceIdsFromDataConnectionIds(dataConnectionIds);
        indexUnifiedDatasourceWithVersioning(user, unifiedDatasourceIds);
    }

    /**
     * Null or empty input returns without calling the service; otherwise the published datasource
     * ids are translated for the given user before indexing.
     */
    @Override
    public void indexDatasourcesWithVersioning(IAuthenticatedUser user, Collection<Integer> datasourceIds) {
        if (datasourceIds == null || datasourceIds.isEmpty()) return;

        Collection<Integer> unifiedDatasourceIds =
                m_unifiedDatasourceService.getUnifiedDatasourceIdsFromPublishedDatasourceIds(user, datasourceIds);
        indexUnifiedDatasourceWithVersioning(user, unifiedDatasourceIds);
    }

    /**
     * Shared by both translation paths and by indexItemsWithVersioningNonRecursively, which passes
     * unified datasource ids directly. It has no try/catch, so a VersionConflictException from any
     * batch leaves at once and later batches are not sent; recursive callers record it in their
     * own catch blocks.
     */
    private void indexUnifiedDatasourceWithVersioning(IAuthenticatedUser user, Collection<Integer> ids) {
        if (ids == null || ids.isEmpty()) return;
        List<List<Integer>> batches = getBatches(ids, m_batchSize);

        for (List<Integer> batchOfIds : batches) {
            Map<Integer, Long> idToVersionMap =
                    getDocumentVersions(Core.UNIFIED_DATASOURCE, ids, UnifiedDatasourceDocumentFields.ID);
            Collection<IDataConnection> dataConnections =
                    m_dataConnectionService.getDataConnectionsForIds(user, batchOfIds);

            if (dataConnections == null || dataConnections.isEmpty()) {
                if (m_logger.isDebugEnabled()) {
                    m_logger.debug(String.format("No data connections found for ids [%s].", batchOfIds.toString()));
                }
            } else {
                versionAndSendDocuments(
                        Core.UNIFIED_DATASOURCE, m_documentCreator.createUnifiedDatasourceDocuments(dataConnections),
                        idToVersionMap, UnifiedDatasourceDocumentFields.ID);
            }
        }
    }

    @Override
    public void indexFavorites(Collection<IFavorite> favorites) {
        if (favorites == null || favorites.isEmpty()) return;
        sendDocumentsRetryOnVersionConflict(
                Core.FAVORITE,
                m_documentCreator.createFavoriteDocuments(favorites));
    }

    /**
     * Favorites have no children. A conflict is not caught here, so it ends this call and reaches
     * the caller's catch block, where recursive callers record it.
     */
    @Override
    public void indexFavoritesWithVersioning(IAuthenticatedUser user,
                                             Collection<Integer> favoriteIds) {
        if (favoriteIds == null || favoriteIds.isEmpty()) return;
        List<List<Integer>> batches = getBatches(favoriteIds, m_batchSize);

        for (List<Integer> batchOfFavoriteIds : batches) {
            Map<Integer, Long> idToVersionMap =
                    getDocumentVersions(Core.FAVORITE, batchOfFavoriteIds, FavoriteDocumentFields.ID);
            Collection<IFavorite> favorites =
                    m_favoritesService.getFavoritesForIds(user, batchOfFavoriteIds);

            if (favorites == null || favorites.isEmpty()) {
                if (m_logger.isDebugEnabled()) {
                    m_logger.debug(String.format("No favorites found for ids [%s].", batchOfFavoriteIds.toString()));
                }
            } else {
                versionAndSendDocuments(
                        Core.FAVORITE,
                        m_documentCreator.createFavoriteDocuments(favorites),
                        idToVersionMap,
                        FavoriteDocumentFields.ID
                );
            }
        }
    }

    /**
     * Versioned indexing of system users, whose document ids combine the database id with each
     * supported language, plus one without a language, so versions are read as string ids through
     * getDocumentWithLanguageVersions. When recursive, the site users belonging to each batch are
     * paged and indexed.
     */
    @Override
    public void indexSystemUsersWithVersioning(final IAuthenticatedUser user,
                                               final Collection<Integer> systemUserIds,
                                               final boolean indexRecursively,
                                               final SolrWriterProgress solrWriterProgress) {
        if (systemUserIds == null || systemUserIds.isEmpty()) return;
        List<List<Integer>> batches = getBatches(systemUserIds, m_batchSize);
        VersionConflictException deferredException = null;

        for (List<Integer> batchOfSystemUserIds : batches) {
            Map<String, Long> idToVersionMap =
                    getDocumentWithLanguageVersions(Core.SYSTEM_USER, batchOfSystemUserIds, SystemUserDocumentFields.ID);
            Collection<ISystemUser> systemUsers =
                    m_systemUserService.getSystemUsersForIds(user, batchOfSystemUserIds);

            if (systemUsers == null || systemUsers.isEmpty()) {
                if (m_logger.isDebugEnabled()) {
                    m_logger.debug(String.format("No system users found for ids [%s].", batchOfSystemUserIds.toString()));
                }
            } else {
                // First do the system users.
                try {
                    versionAndSendDocuments(
                            Core.SYSTEM_USER, m_documentCreator.createSystemUserDocuments(systemUsers),
                            idToVersionMap, SystemUserDocumentFields.ID);

                } catch (VersionConflictException vcex) {
                    deferredException = vcex;
                }

                if (indexRecursively) {
                    int lastUserId = -1;
                    List<Integer> userIds = null;
                    do {
                        if (userIds != null) {
                            lastUserId = userIds.get(userIds.size() - 1);
                        }
                        userIds = m_userService.getSiteUserIdsForSystemUserIds(user, batchOfSystemUserIds, lastUserId, m_batchSize);

                        try {
                            // Passing false stops recursion at the site users, so their projects,
                            // workbooks and datasources are not reindexed from here.
                            indexUsersWithVersioning(user, userIds, false, solrWriterProgress);
                        } catch (VersionConflictException vcex) {
                            if (deferredException == null) {
                                deferredException = vcex;
                            }
                        }

                        reportProgress(solrWriterProgress);
                    }
                    while (userIds != null && userIds.size() == m_batchSize);
                }
            }
        }

        if (deferredException != null) {
            throw deferredException;
        }
    }

    /**
     * Versioned user indexing with per-language version lookup. When recursive, three keyset loops
     * follow for each batch: projects owned by the users, workbooks they own and datasources they
     * own.
     */
    @Override
    public void indexUsersWithVersioning(IAuthenticatedUser user,
                                         Collection<Integer> userIds,
                                         boolean indexRecursively,
                                         SolrWriterProgress solrWriterProgress) {
        if (userIds == null || userIds.isEmpty()) return;
        List<List<Integer>> batches = getBatches(userIds, m_batchSize);
        VersionConflictException deferredException = null;

        for (List<Integer> batchOfUserIds : batches) {
            Map<String, Long> idToVersionMap = getDocumentWithLanguageVersions(Core.USER, batchOfUserIds, UserDocumentFields.ID);
            // Users are loaded by id alone; the user argument only reaches the child lookups and
            // indexing below.
            Collection<IUser> users = m_userService.getUsersForIds(batchOfUserIds);

            if (users == null || users.isEmpty()) {
                if (m_logger.isDebugEnabled()) {
                    m_logger.debug(String.format("No users found for ids [%s].", batchOfUserIds.toString()));
                }
            } else {
                // First do the users.
                try {
                    versionAndSendDocuments(
                            Core.USER, m_documentCreator.createUserDocuments(users),
                            idToVersionMap, UserDocumentFields.ID);

                } catch (VersionConflictException vcex) {
                    deferredException = vcex;
                }

                if (indexRecursively) {
                    int lastProjectId = -1;
                    List<Integer> projectIds = null;
                    do {
                        if (projectIds != null) {
                            lastProjectId = projectIds.get(projectIds.size() - 1);
                        }
                        projectIds = m_projectService.getProjectIdsOwnedByUserIdsForIndexing(user, batchOfUserIds, lastProjectId, m_batchSize);

                        try {
                            // Projects are indexed without recursion because owned workbooks and
                            // datasources are paged separately below, by owner rather than by
                            // project.
                            indexProjectsWithVersioning(user, projectIds, false, solrWriterProgress);
                        } catch (VersionConflictException vcex) {
                            if (deferredException == null) {
                                deferredException = vcex;
                            }
                        }

                        reportProgress(solrWriterProgress);

                    } while (projectIds != null && projectIds.size() == m_batchSize);

                    int lastDatasourceId = -1;
                    List<Integer> workbookIds = null;
                    do {
                        if (workbookIds != null) {
                            lastDatasourceId = workbookIds.get(workbookIds.size() - 1);
                        }
                        workbookIds = m_workbookService.getWorkbookIdsOwnedByUserIdsForIndexing(user, batchOfUserIds, lastDatasourceId, m_batchSize);

                        // Index workbooks and their associated sub-objects after each batch.
                        try {
                            // Unlike the project call above, workbooks are indexed with recursion
                            // so their views, data connections and favorites follow.
                            indexWorkbooksWithVersioning(user, workbookIds, true, solrWriterProgress);
                        } catch (VersionConflictException vcex) {
                            if (deferredException == null) {
                                deferredException = vcex;
                            }
                        }

                        reportProgress(solrWriterProgress);

                    } while (workbookIds != null && workbookIds.size() == m_batchSize);

                    // Reset so the datasource loop starts from the first page instead of
                    // continuing after the last workbook id.
                    lastDatasourceId = -1;
                    List<Integer> datasourceIds = null;
                    do {
                        if (datasourceIds != null) {
                            lastDatasourceId = datasourceIds.get(datasourceIds.size() - 1);
                        }
                        datasourceIds = m_datasourceService.getDatasourceIdsOwnedByUserIdsForIndexing(user, batchOfUserIds, lastDatasourceId, m_batchSize);

                        // Index datasources and their associated sub-objects after each batch.
                        try {
                            indexDatasourcesWithVersioning(user, datasourceIds);
                        } catch (VersionConflictException vcex) {
                            if (deferredException == null) {
                                deferredException = vcex;
                            }
                        }

                        reportProgress(solrWriterProgress);

                    } while (datasourceIds != null && datasourceIds.size() == m_batchSize);
                }
            }
        }

        if (deferredException != null) {
            throw deferredException;
        }
    }

    /**
     * Versioned group indexing, batched like the others but with no user, recursion or progress; a
     * conflict propagates at once and stops the remaining batches.
     */
    @Override
    public void indexGroupsWithVersioning(final Collection<Integer> groupIds) {
        if (groupIds == null || groupIds.isEmpty()) return;
        List<List<Integer>> batches = getBatches(groupIds, m_batchSize);

        for (List<Integer> batchOfGroupIds : batches) {
            Map<String, Long> idToVersionMap = getDocumentWithLanguageVersions(Core.GROUP, batchOfGroupIds, GroupDocumentFields.ID);
            Collection<IGroup> groups = m_groupService.getGroupsByIds(batchOfGroupIds);

            if (groups == null || groups.isEmpty()) {
                if (m_logger.isDebugEnabled()) {
                    m_logger.debug(String.format("No groups found for ids [%s].", batchOfGroupIds.toString()));
                }
            } else {
                versionAndSendDocuments(
                        Core.GROUP, m_documentCreator.createGroupDocuments(groups),
                        idToVersionMap, GroupDocumentFields.ID);
            }
        }
    }

    /**
     * Sends the count-only group documents with neither versioning nor per-document retry, so a
     * VersionConflictException reaches the caller. A null or empty service result sends nothing.
     */
    @Override
    public void indexGroupsUserCountOnly(Collection<Integer> groupIds) {
        Collection<IGroup> groups = m_groupService.getGroupsByIds(groupIds);
        if (groups == null || groups.isEmpty()) {
            return;
        }
        m_connection.sendDocuments(
                Core.GROUP,
                m_documentCreator.createGroupUserCountOnlyDocuments(groups));
    }

    /**
     * Deletes site documents by database id and, when recursive, every document in the site-scoped
     * cores whose site_id is one of these sites.
     */
    @Override
    public void deleteSites(final Collection<Integer> siteIds,
                            final boolean deleteRecursively) {
        if (siteIds.isEmpty()) return;

        // Delete the sites.
        deleteFromIndex(Core.SITE, siteIds);
        if (!deleteRecursively) return;

        // Otherwise if we're doing a recursive delete, also delete all site-scoped
        // entities associated with the given sites.
        deleteAllBySiteIds(siteIds);
    }

    @Override
    public void deleteAllBySiteId(final int siteId) {
        // Wraps the single id in a list so the same one-query-per-core delete used by deleteSites
        // applies.
        deleteAllBySiteIds(Arrays.asList(siteId));
    }

    /**
     * One query covers all ids and is run against each site-scoped core in turn. Example: sites 3
     * and 8 give site_id:(3 8). The ids are not batched here, so the clause grows with the input.
     */
    private void deleteAllBySiteIds(final Collection<Integer> siteIds) {
        SolrQuery query = new SolrQuery();
        query.setQuery(String.format("site_id:(%s)", SPACE_JOINER.join(siteIds)));

        for (Core core : Core.getSiteScopedValues()) {
            m_connection.delete(core, query);
        }
    }

    @Override
    public void deleteAllNonSiteScoped() {
        SolrQuery query = new SolrQuery();
        // The match-all query removes every document from each core that is not site-scoped.
        query.setQuery("*:*");

        for (Core core : Core.getNonSiteScopedValues()) {
            m_connection.delete(core, query);
        }
    }

    /**
     * Deletes project documents in batches, then, when recursive, one unbatched project_id query
     * removes matching documents from the workbook, unified datasource, view and favorite cores,
     * in that order.
     */
    @Override
    public void deleteProjects(final Collection<Integer> projectIds,
                               final boolean deleteRecursively) {
        // delete the projects
        deleteFromIndex(Core.PROJECT, projectIds);

        // if we aren't deleting recursively, exit early
        if (!deleteRecursively) return;

        SolrQuery query = new SolrQuery();

        // Joins many ids with spaces. Using one SolrQuery object to capture all deletes for a given project,
        // instead of individual deletes by id.
        query.setQuery("project_id:(" + SPACE_JOINER.join(projectIds) + ")");

        // delete workbooks, datasources, views and favorites
        m_connection.delete(Core.WORKBOOK, query);
        m_connection.delete(Core.UNIFIED_DATASOURCE, query);
        m_connection.delete(Core.VIEW, query);
        m_connection.delete(Core.FAVORITE, query);
    }

    /**
     * Removes workbook documents, then, when recursive, views by workbook_id and only the
     * unpublished unified datasources whose parent_id is one of these workbooks; published
     * datasources are left in the index.
     */
    @Override
    public void deleteWorkbooks(final Collection<Integer> workbookIds,
                                final boolean deleteRecursively) {
        // Delete the workbooks.
        deleteFromIndex(Core.WORKBOOK, workbookIds);

        // If we aren't deleting recursively, exit early.
        if (!deleteRecursively) return;
        // Joined once and reused for both child queries.
        String joinedWorkbookIds = SPACE_JOINER.join(workbookIds);

        // delete views
        SolrQuery viewQuery = new SolrQuery();
        viewQuery.setQuery("workbook_id:(" + joinedWorkbookIds + ")");
        m_connection.delete(Core.VIEW, viewQuery);

        // delete only the unpublished data connections of these workbooks
        SolrQuery dataConnectionQuery = new SolrQuery();
        dataConnectionQuery.setQuery("parent_id:(" + joinedWorkbookIds + ")" +
                " AND datasource_is_published:false");
        m_connection.delete(Core.UNIFIED_DATASOURCE, dataConnectionQuery);
    }

    /**
     * Published datasource ids are translated to unified datasource ids for the user first, since
     * deleteFromIndex treats the ids it gets as that core's database ids.
     */
    @Override
    public void deleteDatasources(IAuthenticatedUser user, Collection<Integer> publishedDatasourceIds) {
        // Delete the unified datasources that correspond to these published datasource ids.
        Collection<Integer> dataConnectionIds =
                m_unifiedDatasourceService.getUnifiedDatasourceIdsFromPublishedDatasourceIds(user, publishedDatasourceIds);
        deleteFromIndex(Core.UNIFIED_DATASOURCE, dataConnectionIds);
    }

    /**
     * The given ids go straight to the unified datasource core as its database ids, with no
     * translation.
     */
    @Override
    public void deleteDataConnections(Collection<Integer> unpublishedDatasourceIds) {
        // Delete corresponding unified datasources with IDs that correspond to these data connection ids.
        deleteFromIndex(Core.UNIFIED_DATASOURCE, unpublishedDatasourceIds);
    }

    @Override
    public void deleteViews(final Collection<Integer> viewIds,
                            final boolean deleteRecursively) {
        deleteFromIndex(Core.VIEW, viewIds);
    }

    @Override
    public void deleteFavorites(final Collection<Integer> favoriteIds) {
        deleteFromIndex(Core.FAVORITE, favoriteIds);
    }

    /**
     * Deletes system user documents and, when recursive, finds the site users linked to them
     * through the system_user_id field of the user core, collects their database ids over all
     * result pages, then deletes those users recursively in batches.
     */
    @Override
    public void deleteSystemUsers(final Collection<Integer> systemUserIds,
                                  final boolean deleteRecursively) {
        // delete system users
        deleteFromIndex(Core.SYSTEM_USER, systemUserIds);

        // If we aren't deleting recursively, exit early.
        if (!deleteRecursively) {
            return;
        }

        // Find what users to delete from the SOLR entries and delete those.
        SolrQuery userQuery = new SolrQuery();

        userQuery.setQuery(String.format("%s:(%s)",
                UserDocumentFields.SYSTEM_USER_ID.getName(),
                SPACE_JOINER.join(systemUserIds)));

        // Page size for the lookup; pages of this size are read until one comes back short.
        userQuery.setRows(m_batchSize);

        int startIndex = 0;
        SolrDocumentList docs = null;
        // A set, so a user returned on more than one page is deleted once.
        Set<Integer> userIds = Sets.newHashSet();
        do {
            userQuery.setStart(startIndex);
            docs = m_connection.queryResults(Core.USER, userQuery);

            for (SolrDocument doc : docs) {
                userIds.add(UserDocumentFields.DB_ID.getFieldValueFromDocument(doc));
            }

            // The start offset advances by the number of documents returned. Users are collected
            // from every page before any are deleted, so the offsets stay stable. The loop ends
            // when a page comes back short.
            startIndex += docs.size();
        } while (docs != null && docs.size() == m_batchSize);

        // Each batch goes through deleteUsers with recursion, which also refreshes the counts of
        // their groups and removes the documents they own.
        for (List<Integer> batchOfUserIds : getBatches(userIds, m_batchSize)) {
            deleteUsers(batchOfUserIds, true);
        }
    }

    /**
     * Updates group_user_count in the group core for all groups the given
     * users belong to.
     *
     * @param userIds The IDs of the users whose groups will be updated.
     */
    private void updateGroupUserCount(Collection<Integer> userIds) {
        // Reads the group_ids of the users from their documents, so it must run while those
        // documents are still in the index; deleteUsers calls it before deleting them.
        SolrQuery usersQuery = new SolrQuery();
        usersQuery.setQuery(String.format("%s:(%s)",
                UserDocumentFields.DB_ID.getName(),
                SPACE_JOINER.join(userIds)));
        usersQuery.setRows(m_batchSize);

        // Groups are sent once per page and the set is cleared after each, so a group seen on
        // several pages has its count-only document sent several times.
        Set<Integer> groupIds = Sets.newHashSet();
        int startIndex = 0;
        SolrDocumentList docs = null;
        do {
            usersQuery.setStart(startIndex);
            docs = m_connection.queryResults(Core.USER, usersQuery);

            for (SolrDocument doc : docs) {
                List<Integer> currDocGroupIds = UserDocumentFields.GROUP_IDS.getFieldValueFromDocument(doc);
                if (currDocGroupIds != null) {
                    groupIds.addAll(currDocGroupIds);
                }
            }

            indexGroupsUserCountOnly(groupIds);
            groupIds.clear();
            startIndex += docs.size();
        } while (docs != null && docs.size() == m_batchSize);
    }

    @Override
    public void deleteUsers(final Collection<Integer> userIds,
                            final boolean deleteRecursively) {
        // Must come before the delete below, which removes the user documents this step reads
        // group ids from.
        updateGroupUserCount(userIds);

        // delete users
        deleteFromIndex(Core.USER, userIds);

        // If we aren't deleting recursively, exit early.
        if (!deleteRecursively) {
            return;
        }

        // One unbatched owner_id query is applied to the project, workbook, unified datasource,
        // view and favorite cores in that order.
        SolrQuery query = new SolrQuery();

        // Matches on the Solr owner field.
        query.setQuery("owner_id:(" + SPACE_JOINER.join(userIds) + ")");

        // Groups are not deleted here.

        // delete projects
        m_connection.delete(Core.PROJECT, query);

        // delete workbooks
        m_connection.delete(Core.WORKBOOK, query);

        // delete datasources
        m_connection.delete(Core.UNIFIED_DATASOURCE, query);

        // delete views
        m_connection.delete(Core.VIEW, query);

        // delete favorites
        m_connection.delete(Core.FAVORITE, query);
    }

    /**
     * Deletes group documents, then pages through user documents whose group_ids contain any
     * deleted group, collects their database ids and reindexes those users from the user service.
     */
    @Override
    public void deleteGroups(final Collection<Integer> groupIds) {
        deleteFromIndex(Core.GROUP, groupIds);

        /*
         * Reindex affected users to keep count in sync.
         */
        SolrQuery groupUsersQuery = new SolrQuery();
        groupUsersQuery.setQuery(String.format("%s:(%s)",
                UserDocumentFields.GROUP_IDS.getName(),
                SPACE_JOINER.join(groupIds)));
        groupUsersQuery.setRows(m_batchSize);
        int startIndex = 0;
        SolrDocumentList docs = null;
        Set<Integer> userIds = Sets.newHashSet();
        do {
            groupUsersQuery.setStart(startIndex);
            docs = m_connection.queryResults(Core.USER, groupUsersQuery);

            for (SolrDocument doc : docs) {
                userIds.add(UserDocumentFields.DB_ID.getFieldValueFromDocument(doc));
            }

            if (m_logger.isDebugEnabled()) {
                final String msg =
                        "Reindexing users who were members of group Ids %s, batch size = '%d' users, startIndex = '%d'";
                m_logger.debug(String.format(msg, groupIds.toString(), userIds.size(), startIndex));
            }

            // Offsets stay valid because no user document changes while paging; the reindex runs
            // only after the loop ends.
            startIndex += docs.size();
        } while (docs != null && docs.size() == m_batchSize);

        // Passes a null user and null progress, with no recursion. A conflict here propagates
        // and stops the remaining batches.
        indexUsersWithVersioning(null, userIds, false, (SolrWriterProgress) null);
    }

    /**
     * Deletes by database id in batches from any core, with no follow-up on related documents.
     */
    @Override
    public void deleteNonRecursively(Core core, Collection<Integer> dbIds) {
        deleteFromIndex(core, dbIds);
    }

    /**
     * Divides a collection of any type into collection of collection of maximum batch size.
     *
     * @param ids        Collection of IDs.
     * @param batchSize  Maximum batch size allowed.
     * @param <T> Generic List type.
     * @return List of list of IDs (The outer list contains the full list, but divided into batches, each containing
     * no more than *batchSize* elements).
     */
    private <T> List<List<T>> getBatches(final Collection<T> ids, final int batchSize) {
        // A List argument is partitioned as is, so the batches are views over the caller's list in
        // its order; other collections are copied first, in their iteration order.
        List<T> dbIdsList = null;
        if (ids instanceof List) {
            dbIdsList = (List<T>) ids;
        } else {
            dbIdsList = Lists.newArrayList(ids);
        }

        // An empty input gives an empty list of batches, and Guava rejects a batch size below one.
        return Lists.partition(dbIdsList, batchSize);
    }

    /**
     * Performs partial deletes of all batches from SOLR.
     *
     * @param core   Core to query/delete from.
     * @param dbIds  Ids of documents to delete.
     */
    private void deleteFromIndex(Core core, Collection<Integer> dbIds) {
        // Empty input returns before the field lookup; a null collection is not accepted.
        if (dbIds.size() == 0) return;
        List<List<Integer>> batches = getBatches(dbIds, m_batchSize);

        // The IDs supplied are treated as database IDs.
        String dbIdFieldName = DocumentCreator.getDbIdDocumentField(core);

        // One query object is reused; setQuery replaces the previous batch's query string, and
        // each delete runs before the next replacement.
        SolrQuery query = new SolrQuery();

        for (List<Integer> batch : batches) {
            // Example: ids 4 and 9 give the database id field name followed by :(4 9).
            query.setQuery(String.format("%s:(%s)", dbIdFieldName, SPACE_JOINER.join(batch)));
            m_connection.delete(core, query);
        }
    }

    /**
     * Gets a map of versions for a collection of database ids.
     *
     * @param core   Core to query.
     * @param databaseIds The Database Ids.
     * @param idField Field that stores database IDs.
     * @return Map in the form of document Id -&gt; version.
     */
    private Map<String, Long> getDocumentWithLanguageVersions(
            final Core core,
            final Collection<Integer> databaseIds,
            final BaseDocumentFields.DocumentField<String> idField) {

        // need all document Ids of all databaseIds and all language combos
        // make sure that we don't have any duplicate entries
        Set<Integer> databaseIdSet = Sets.newHashSet(databaseIds);
        List<String> documentIds = Lists.newArrayList();

        // Example: two supported languages and database ids 5 and 7 give four language-specific
        // document ids plus two without a language, six in all, so one database batch can grow
        // past the batch size and is split again below.
        for (LanguagePref languagePref : m_i18nService.getSupportedLanguages()) {
            for (Integer databaseId : databaseIdSet) {
                String documentIdWithLang =
                        DocumentCreator.getDocumentIdWithLanguage(databaseId, languagePref);
                documentIds.add(documentIdWithLang);
            }
        }

        for (Integer databaseId : databaseIdSet) {
            String documentIdWithoutLang = DocumentCreator.getDocumentIdWithLanguage(databaseId, null);
            documentIds.add(documentIdWithoutLang);
        }

        List<List<String>> batches = getBatches(documentIds, m_batchSize);
        // ImmutableMap.Builder.build() throws on a duplicate key, so document ids must not repeat
        // across batches; the set above keeps a repeated database id from producing the same
        // document id twice.
        ImmutableMap.Builder<String, Long> mapBuilder = ImmutableMap.builder();

        for (List<String> batchOfDocumentIds : batches) {
            Map<String, Long> documentVersions =
                    getDocumentVersions(core, batchOfDocumentIds, idField);
            mapBuilder.putAll(documentVersions);
        }

        return mapBuilder.build();
    }

    /**
     * Gets a map of versions for a collection of document ids.
     *
     * @param core        Core to query.
     * @param documentIds The document Ids.
     * @param idField     Field that stores the document IDs.
     * @return Map in the form of document Id -&gt; version.
     */
    private <T> Map<T, Long> getDocumentVersions(
            final Core core,
            final Collection<T> documentIds,
            final BaseDocumentFields.DocumentField<T> idField) {

        // Asks the core for the listed ids, comma separated, returning only id and _version_; ids
        // with no document produce no map entry.
        SolrQuery query = new SolrQuery();
        query.set("ids", Joiner.on(",").join(documentIds));
        query.set("fl", "id,_version_");
        Collection<SolrDocument> resultDocs = m_connection.get(core, query);
        ImmutableMap.Builder<T, Long> mapBuilder = ImmutableMap.builder();

        // The key is read through idField, so its type matches what versionAndSendDocuments later
        // reads from each outgoing document; a duplicate key makes build() throw.
        for (SolrDocument doc : resultDocs) {
            mapBuilder.put(
                    idField.getFieldValueFromDocument(doc),
                    BaseDocumentFields._VERSION_.getFieldValueFromDocument(doc));
        }

        return mapBuilder.build();
    }

    /**
     * Stamps each outgoing document whose id is in the map with the version read earlier, which
     * makes Solr reject the update if the stored document has changed since, then sends all
     * documents in one call. Documents with no map entry go unstamped. A VersionConflictException
     * from the connection reaches the caller.
     */
    private <T> void versionAndSendDocuments(
            final Core core,
            final Collection<SolrInputDocument> documents,
            final Map<T, Long> idToVersion,
            final BaseDocumentFields.DocumentField<T> idField) {
        if (documents == null || documents.isEmpty()) return;

        for (SolrInputDocument doc : documents) {
            // Read with the same field used to build the map, so keys line up: integer ids for
            // projects, string ids with language for users.
            T docId = idField.getFieldValueFromDocument(doc);
            if (idToVersion.containsKey(docId)) {
                doc.setField(
                        BaseDocumentFields._VERSION_.getName(),
                        idToVersion.get(docId));
            }
        }

        m_connection.sendDocuments(core, documents);
    }

    /**
     * The first attempt sends the whole collection; only a VersionConflictException triggers the
     * fallback, and any other exception propagates.
     */
    private void sendDocumentsRetryOnVersionConflict(
            final Core core,
            final Collection<SolrInputDocument> documents) {
        try {
            m_connection.sendDocuments(core, documents);
        } catch (VersionConflictException ex) {
            m_logger.info("Caught VersionConflictException, retrying documents individually.");
            // Every document is resent alone, including any the batch may already have written,
            // and failures are only logged at info level.
            for (SolrInputDocument document : documents) {
                SolrWriter.this.sendDocumentIgnoreError(core, document);
            }
        }
    }

    /**
     * Catches every Exception, so one failing document does not stop the caller's loop over the
     * rest.
     */
    private void sendDocumentIgnoreError(final Core core, final SolrInputDocument document) {
        try {
            m_connection.sendDocuments(core, ImmutableList.of(document));
        } catch (Exception ex) {
            m_logger.info("Ignoring exception when sending document: " + ex.getMessage());
        }
    }

    private void reportProgress(final SolrWriterProgress solrWriterProgress) {
        // Null is passed by the non-recursive dispatch and by deleteGroups, hence the check.
        if (solrWriterProgress != null) {
            solrWriterProgress.stillWorking();
        }
    }

    @Override
    public void indexGroups(Collection<IGroup> groups) {
        if (groups == null || groups.isEmpty()) return;
        sendDocumentsRetryOnVersionConflict(
                Core.GROUP,
                m_documentCreator.createGroupDocuments(groups));
    }

    @Override
    public void indexSites(final Collection<ISite> sites) {
        if (sites == null || sites.isEmpty()) return;
        sendDocumentsRetryOnVersionConflict(
                Core.SITE,
                m_documentCreator.createSiteDocuments(sites));
    }

    @Override
    public void indexDomains(final Collection<IDomain> domains) {
        if (domains == null || domains.isEmpty()) return;
        sendDocumentsRetryOnVersionConflict(
                Core.DOMAIN,
                m_documentCreator.createDomainDocuments(domains));
    }

    @Override
    public void indexDomainsWithVersioning(IAuthenticatedUser user, Collection<Integer> domainsIds, boolean recursive, SolrWriterProgress solrWriterProgress) {
        throw new UnsupportedOperationException("To be implemented");
    }

    /**
     * Versioned site indexing in batches with no children; a conflict from any batch propagates
     * and stops the later ones.
     */
    @Override
    public void indexSitesWithVersioning(
            final IAuthenticatedUser user, final Collection<Integer> siteIds) {
        if (siteIds == null || siteIds.isEmpty()) return;
        List<List<Integer>> batches = getBatches(siteIds, m_batchSize);

        for (List<Integer> batchOfSiteIds : batches) {
            Map<Integer, Long> idToVersionMap = getDocumentVersions(Core.SITE, batchOfSiteIds, SiteDocumentFields.ID);
            Collection<ISite> sites = m_siteService.getSitesByIds(user, batchOfSiteIds);

            if (sites == null || sites.isEmpty()) {
                if (m_logger.isDebugEnabled()) {
                    m_logger.debug(String.format("No sites found for ids [%s].", batchOfSiteIds.toString()));
                }
            } else {
                versionAndSendDocuments(
                        Core.SITE, m_documentCreator.createSiteDocuments(sites),
                        idToVersionMap, SiteDocumentFields.ID);
            }
        }
    }

    /**
     * Returns one page of index contents as one document list per database id, each document
     * carrying the database id field and the checksum, sorted by database id ascending. When a
     * site id is given it is added as a filter through SortAndFilterHelper.
     */
    @Override
    public List<SolrDocumentList> queryInternalForSyncIndex(final Core core, final Integer siteId,
                                                            final int offset, final int maxItems) {
        // A site-scoped core with a null site id is rejected before any query is built.
        if (core.isSiteScoped() && siteId == null) {
            throw new IllegalArgumentException("Site id must be specified for core: " + core);
        }

        String dbIdFieldName = DocumentCreator.getDbIdDocumentField(core);
        final SolrQuery query = new SolrQuery("*:*")
                .setFields(dbIdFieldName, BaseDocumentFields.CHECKSUM.getName())
                .setSort(dbIdFieldName, SolrQuery.ORDER.asc)
                .setStart(offset)
                .setRows(maxItems);

        if (siteId != null) {
            SortAndFilterHelper.addSiteScope(query, core, siteId);
        }

        // When the database id field is not id, documents are grouped on that field; each group
        // holds at most ten documents ordered by id, and start and rows then count groups rather
        // than documents.
        boolean groupedByNonUniqueId = !dbIdFieldName.equals("id");

        if (groupedByNonUniqueId) {
            // Each returned document also carries its unique id alongside the database id and
            // checksum.
            query.addField("id");
            query.add("group", "true")
                    .add("group.field", dbIdFieldName)
                    .add("group.sort", "id asc")
                    .add("group.limit", "10");
        }

        final List<SolrDocumentList> solrDocumentLists = Lists.newArrayList();

        if (groupedByNonUniqueId) {
            QueryResponse response = m_connection.query(core, query);
            // Each group of each grouping command becomes one list; with a single group.field
            // there is one command.
            for (GroupCommand groupCommand : response.getGroupResponse().getValues()) {
                for (Group group : groupCommand.getValues()) {
                    solrDocumentLists.add(group.getResult());
                }
            }
        } else {
            // Each document is wrapped in its own one-element list, giving callers the same shape
            // as the grouped branch.
            SolrDocumentList docs = m_connection.queryResults(core, query);

            for (SolrDocument doc : docs) {
                SolrDocumentList list = new SolrDocumentList();
                list.add(doc);
                solrDocumentLists.add(list);
            }
        }

        return solrDocumentLists;
    }

    /**
     * Dispatches a versioned, non-recursive index of database ids by core, with no progress
     * reporting. Unified datasource ids are passed as is, not translated from data connection or
     * published datasource ids. A core without a case, such as DOMAIN, throws
     * NotImplementedException.
     */
    @Override
    public void indexItemsWithVersioningNonRecursively(IAuthenticatedUser authUser, Core core, List<Integer> dbIdsToUpdate) {
        switch (core) {
            case SITE:
                indexSitesWithVersioning(authUser, dbIdsToUpdate);
                break;
            case PROJECT:
                indexProjectsWithVersioning(authUser, dbIdsToUpdate, false, null);
                break;
            case USER:
                indexUsersWithVersioning(authUser, dbIdsToUpdate, false, null);
                break;
            case VIEW:
                indexViewsWithVersioning(authUser, dbIdsToUpdate, false, null);
                break;
            case WORKBOOK:
                indexWorkbooksWithVersioning(authUser, dbIdsToUpdate, false, null);
                break;
            case FAVORITE:
                indexFavoritesWithVersioning(authUser, dbIdsToUpdate);
                break;
            case SYSTEM_USER:
                indexSystemUsersWithVersioning(authUser, dbIdsToUpdate, false, null);
                break;
            case GROUP:
                indexGroupsWithVersioning(dbIdsToUpdate);
                break;
            case UNIFIED_DATASOURCE:
                indexUnifiedDatasourceWithVersioning(authUser, dbIdsToUpdate);
                break;
            default:
                throw new NotImplementedException();
        }
    }
}
