/*
 * Turns domain entities (projects, workbooks, views, favorites, users, system users, groups,
 * domains, sites and data connections) into SolrInputDocuments for the search index, and checks
 * whether indexed documents still match them. Each batch builder first loads, in bulk, everything
 * its entities refer to (owners, projects, workbooks, default views, explicit permissions,
 * alerts), often as the service process user, and then fills one document per entity from those
 * lookups. Lookups go through ReferencedObjects, which throws EntityGoneException for a missing
 * id; the project, workbook, view and data-connection builders catch it and skip just that entity.
 * Most documents get a checksum over their content fields and then a version value. The guest user
 * and the All Users group get one document per supported language, with ids suffixed by the
 * language.
 */
package com.elverel.domain.solr;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.localization.IInternationalizationService;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LanguagePref;
import com.elverel.core.localization.LocalizedStrings;
import com.elverel.domain.alerts.AlertData.Alert;
import com.elverel.domain.alerts.IAlertService;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability.Cap;
import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.authorization.IPermission.ExplicitPermissionMode;
import com.elverel.domain.content.IAnalyticsService;
import com.elverel.domain.content.IDataConnection;
import com.elverel.domain.content.IDataConnection.OwnerType;
import com.elverel.domain.content.IDatasource;
import com.elverel.domain.content.IDatasourceService;
import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.IView;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.nativeapi.IDataConnectionInformationService;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.solr.exception.EntityGoneException;
import com.elverel.domain.solr.schema.BaseDocumentFields;
import com.elverel.domain.solr.schema.DomainDocumentFields;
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
import com.elverel.domain.user.IUser.SiteRole;
import com.elverel.domain.user.IUserService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.apache.solr.common.SolrInputDocument;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring component built by constructor injection. Apart from the injected services, its only
 * mutable state is the friendly-name cache, which stays filled across calls, so one instance can
 * serve successive indexing batches.
 */
@Component
class DocumentCreator
{
    /**
     * Instance logger used by the batch builders to record, at info level, entities skipped
     * because something they refer to could not be found.
     */
    private final Log m_logger = LogFactory.getLog(getClass());

    private final IUserService m_userService;
    private final ISystemUserService m_systemUserService;
    private final IAuthorizationService m_authorizationService;
    private final IProjectService m_projectService;
    private final IWorkbookService m_workbookService;
    private final IDatasourceService m_datasourceService;
    private final IDataConnectionInformationService m_dataConnectionInformationService;
    private final IGroupService m_groupService;
    private final IInternationalizationService m_i18nService;
    private final IAlertService m_alertService;
    private final IAnalyticsService m_analyticsService;
    private final IFavoritesService m_favoritesService;
    private final LocalizedStrings m_localizedStrings;
    private final ISiteService m_siteService;
    private final ConfigurationSupportService m_configurationSupportService;

    /**
     * Shared by every data-connection document built by this instance, so each display-name lookup
     * for a given language and connection type runs only once.
     */
    private final FriendlyNameCache m_friendlyNameCache = new FriendlyNameCache();

    /**
     * Version value written last on every full document. getChecksum ignores the version field, so
     * the checksum does not depend on this value.
     */
    private static final Long DEFAULT_DOCUMENT_VERSION_NUMBER = -1L;
    /**
     * Used only on the partial group user-count updates. Under Solr optimistic concurrency a
     * version of 1 requires the document to exist already, so the update is rejected rather than
     * creating a document that holds only an id and a count.
     */
    private static final Long DOCUMENT_MUST_EXIST_VERSION_NUMBER = 1L;

    /**
     * Language code for documents that are not localized; it becomes the suffix of their id and
     * the value of their LANGUAGE field.
     */
    private static final String ALL_LANGUAGE = "all";

    /**
     * Keys into LocalizedStrings for the localized guest display name and the localized All Users
     * group name, looked up per language in getUserFriendlyName and getGroupName.
     */
    private static final String GUEST_FRIENDLY_NAME = "local_names.system_user.guest.name";
    private static final String ALL_USERS_FRIENDLY_NAME = "local_names.group.all_users.name";

    /**
     * Static logger used for warnings about data connections whose owner or project cannot be
     * resolved.
     */
    private static final Log LOGGER = LogFactory.getLog(DocumentCreator.class);

    /**
     * Groups explicit permissions by the id of the resource they are attached to, one map per
     * combination of capability (read or project leader) and mode (user or group, allow or deny).
     * Each map goes from resource id to the grantee ids for that case. A getter returns null, not
     * an empty collection, for a resource with no entries, so the matching document field is set
     * to null.
     */
    private static class ExplicitPermissions
    {
        private Map<Integer, Collection<Integer>> m_idToDeniedUserIdsMap;
        private Map<Integer, Collection<Integer>> m_idToAllowedUserIdsMap;
        private Map<Integer, Collection<Integer>> m_idToDeniedGroupIdsMap;
        private Map<Integer, Collection<Integer>> m_idToAllowedGroupIdsMap;
        private Map<Integer, Collection<Integer>> m_idToDeniedLeaderUserIdsMap;
        private Map<Integer, Collection<Integer>> m_idToAllowedLeaderUserIdsMap;
        private Map<Integer, Collection<Integer>> m_idToDeniedLeaderGroupIdsMap;
        private Map<Integer, Collection<Integer>> m_idToAllowedLeaderGroupIdsMap;

        ExplicitPermissions()
        {
            m_idToDeniedUserIdsMap = Maps.newHashMap();
            m_idToAllowedUserIdsMap = Maps.newHashMap();
            m_idToDeniedGroupIdsMap = Maps.newHashMap();
            m_idToAllowedGroupIdsMap = Maps.newHashMap();
            m_idToDeniedLeaderUserIdsMap = Maps.newHashMap();
            m_idToAllowedLeaderUserIdsMap = Maps.newHashMap();
            m_idToDeniedLeaderGroupIdsMap = Maps.newHashMap();
            m_idToAllowedLeaderGroupIdsMap = Maps.newHashMap();
        }

        /**
         * Files one permission under its resource id. Permissions for any capability other than
         * read and project_leader are dropped without error, so they never reach the document.
         */
        public void put(IPermission permission)
        {
            Integer id = permission.getAuthorizableId();
            Cap cap = permission.getCapability().getCap();

            // Because of this filter, getCollection's final branch, which throws for unsupported
            // capabilities, is reached only by a direct call with another capability.
            if (cap == Cap.read || cap == Cap.project_leader)
            {
                Collection<Integer> collection = getCollection(cap, permission.getPermission(), id);
                collection.add(permission.getGranteeId());
            }
        }

        /**
         * Picks one of the eight maps from the capability and mode, and returns the resource's
         * grantee list, creating an empty list on first use. Lists are ArrayLists, so a grantee
         * reported twice appears twice.
         */
        private Collection<Integer> getCollection(Cap cap, ExplicitPermissionMode perm, Integer id)
        {
            Map<Integer, Collection<Integer>> map;

            if (cap == Cap.read)
            {
                if (perm == ExplicitPermissionMode.USER_DISALLOW)
                {
                    map = m_idToDeniedUserIdsMap;
                }
                else if (perm == ExplicitPermissionMode.USER_ALLOW)
                {
                    map = m_idToAllowedUserIdsMap;
                }
                else if (perm == ExplicitPermissionMode.GROUP_DISALLOW)
                {
                    map = m_idToDeniedGroupIdsMap;
                }
                else if (perm == ExplicitPermissionMode.GROUP_ALLOW)
                {
                    map = m_idToAllowedGroupIdsMap;
                }
                else
                {
                    // A mode other than the four allow/deny kinds throws NotImplementedException.
                    // It is not an EntityGoneException, so it passes up through
                    // getExplicitPermissions and ends the whole batch rather than skipping one
                    // entity.
                    throw new NotImplementedException();
                }
            }
            else if (cap == Cap.project_leader)
            {
                if (perm == ExplicitPermissionMode.USER_DISALLOW)
                {
                    map = m_idToDeniedLeaderUserIdsMap;
                }
                else if (perm == ExplicitPermissionMode.USER_ALLOW)
                {
                    map = m_idToAllowedLeaderUserIdsMap;
                }
                else if (perm == ExplicitPermissionMode.GROUP_DISALLOW)
                {
                    map = m_idToDeniedLeaderGroupIdsMap;
                }
                else if (perm == ExplicitPermissionMode.GROUP_ALLOW)
                {
                    map = m_idToAllowedLeaderGroupIdsMap;
                }
                else
                {
                    throw new NotImplementedException();
                }
            }
            else
            {
                throw new NotImplementedException("Capability " + cap + " is not supported.");
            }

            // Creates the list lazily, so a resource only gets a key once it has at least one
            // permission; the getters rely on this to return null for resources with none.
            if (!map.containsKey(id))
            {
                map.put(id, new ArrayList<Integer>());
            }

            return map.get(id);
        }

        /**
         * Returns null for a resource with no denied-user entries. The same holds for each getter
         * below.
         */
        public Collection<Integer> getDeniedUserIds(Integer id)
        {
            return m_idToDeniedUserIdsMap.get(id);
        }

        public Collection<Integer> getAllowedUserIds(Integer id)
        {
            return m_idToAllowedUserIdsMap.get(id);
        }

        public Collection<Integer> getDeniedGroupIds(Integer id)
        {
            return m_idToDeniedGroupIdsMap.get(id);
        }

        public Collection<Integer> getAllowedGroupIds(Integer id)
        {
            return m_idToAllowedGroupIdsMap.get(id);
        }

        public Collection<Integer> getDeniedLeaderUserIds(Integer id)
        {
            return m_idToDeniedLeaderUserIdsMap.get(id);
        }

        public Collection<Integer> getAllowedLeaderUserIds(Integer id)
        {
            return m_idToAllowedLeaderUserIdsMap.get(id);
        }

        public Collection<Integer> getDeniedLeaderGroupIds(Integer id)
        {
            return m_idToDeniedLeaderGroupIdsMap.get(id);
        }

        public Collection<Integer> getAllowedLeaderGroupIds(Integer id)
        {
            return m_idToAllowedLeaderGroupIdsMap.get(id);
        }
    }

    /**
     * Spring injects every collaborator through this constructor; the fields are final and never
     * reassigned afterwards.
     */
    @Autowired
    public DocumentCreator(
        IUserService userService,
        ISystemUserService systemUserService,
        IAuthorizationService authorizationService,
        IProjectService projectService,
        IWorkbookService workbookService,
        IDatasourceService datasourceService,
        IDataConnectionInformationService dataConnectionInformationService,
        IGroupService groupService,
        IInternationalizationService i18nService,
        IAlertService alertService,
        IAnalyticsService analyticsService,
        IFavoritesService favoritesService,
        LocalizedStrings localizedStrings,
        ISiteService siteService,
        ConfigurationSupportService configurationSupportService)
    {
        m_userService = userService;
        m_systemUserService = systemUserService;
        m_authorizationService = authorizationService;
        m_projectService = projectService;
        m_workbookService = workbookService;
        m_datasourceService = datasourceService;
        m_dataConnectionInformationService = dataConnectionInformationService;
        m_groupService = groupService;
        m_i18nService = i18nService;
        m_alertService = alertService;
        m_analyticsService = analyticsService;
        m_favoritesService = favoritesService;
        m_localizedStrings = localizedStrings;
        m_siteService = siteService;
        m_configurationSupportService = configurationSupportService;
    }

    /**
     * Builds one document per project. The owners and explicit permissions for the whole batch are
     * loaded once before the loop. A project whose owner is not among the loaded users makes the
     * owner lookup throw EntityGoneException, and that project is skipped and logged.
     */
    public Collection<SolrInputDocument> createProjectDocuments(
            Collection<IProject> projects)
    {
        Collection<SolrInputDocument> returnValue = Lists.newArrayList();

        // collectOwnerIdsForProjects removes duplicate owner ids, so an owner shared by many
        // projects is requested once.
        ReferencedObjects<IUser> associatedUsers = getAssociatedUsers(
                collectOwnerIdsForProjects(projects));

        Collection<Integer> projectIds = collectProjectIds(projects);
        // Read permissions fill the allowed and denied user and group fields; project_leader
        // permissions fill the four leader fields below.
        ExplicitPermissions permissions = getExplicitPermissions(IResource.Type.PROJECT, projectIds);

        for (IProject project : projects)
        {
            try
            {
                SolrInputDocument document = new SolrInputDocument();

                document.setField(ProjectDocumentFields.ID.getName(), project.getId());
                document.setField(ProjectDocumentFields.LUID.getName(), project.getLuid());
                document.setField(ProjectDocumentFields.SITE_ID.getName(), project.getSiteId());
                document.setField(ProjectDocumentFields.OWNER_ID.getName(), project.getOwnerId());
                document.setField(ProjectDocumentFields.NAME.getName(), project.getName());
                // Each owner lookup goes through ReferencedObjects.get, which throws
                // EntityGoneException when the owner id was not returned by the user service,
                // sending control to the catch below.
                document.setField(ProjectDocumentFields.OWNER_NAME.getName(),
                        getUserFriendlyName(associatedUsers.get(project.getOwnerId()), null));
                document.setField(ProjectDocumentFields.OWNER_ALIAS.getName(),
                        getUserName(associatedUsers.get(project.getOwnerId())));
                document.setField(ProjectDocumentFields.OWNER_EMAIL.getName(),
                        getUserEmail(associatedUsers.get(project.getOwnerId())));
                document.setField(ProjectDocumentFields.OWNER_DOMAIN.getName(),
                        getUserDomain(associatedUsers.get(project.getOwnerId())));
                document.setField(ProjectDocumentFields.DESCRIPTION.getName(), project.getDescription());
                document.setField(ProjectDocumentFields.CONTROLLED_PERMISSIONS_ENABLED.getName(), project.isControlledPermissionsEnabled());
                document.setField(ProjectDocumentFields.CREATED_TIME.getName(), project.getCreatedAt());
                document.setField(ProjectDocumentFields.MODIFIED_TIME.getName(), project.getUpdatedAt());

                document.setField(ProjectDocumentFields.DENIED_USER_IDS.getName(), permissions.getDeniedUserIds(project.getId()));
                document.setField(ProjectDocumentFields.ALLOWED_USER_IDS.getName(), permissions.getAllowedUserIds(project.getId()));
                document.setField(ProjectDocumentFields.DENIED_GROUP_IDS.getName(), permissions.getDeniedGroupIds(project.getId()));
                document.setField(ProjectDocumentFields.ALLOWED_GROUP_IDS.getName(), permissions.getAllowedGroupIds(project.getId()));
                document.setField(ProjectDocumentFields.DENIED_LEADER_USER_IDS.getName(), permissions.getDeniedLeaderUserIds(project.getId()));
                document.setField(ProjectDocumentFields.ALLOWED_LEADER_USER_IDS.getName(), permissions.getAllowedLeaderUserIds(project.getId()));
                document.setField(ProjectDocumentFields.DENIED_LEADER_GROUP_IDS.getName(), permissions.getDeniedLeaderGroupIds(project.getId()));
                document.setField(ProjectDocumentFields.ALLOWED_LEADER_GROUP_IDS.getName(), permissions.getAllowedLeaderGroupIds(project.getId()));
                // The checksum is taken after every content field is set and before the version,
                // so it covers exactly the content; adding a field after this line would leave
                // that field out of the checksum.
                document.setField(ProjectDocumentFields.CHECKSUM.getName(), getChecksum(document));
                document.setField(ProjectDocumentFields._VERSION_.getName(), DEFAULT_DOCUMENT_VERSION_NUMBER);

                returnValue.add(document);
            }
            catch (EntityGoneException ex)
            {
                // this can happen due to project deletion. We just skip this entity for indexing
                m_logger.info(
                        new StringBuilder()
                                .append("Referenced entity not found for project [")
                                .append(project.getId())
                                .append("]. ")
                                .append("It is possible that project is being deleted.")
                                .toString(),
                        ex);
            }
        }

        // Skipped projects are simply absent, so the result can be shorter than the input.
        return returnValue;
    }

    /**
     * Builds one document per workbook that has at least one view. Owners, projects, default
     * views, read permissions on the workbooks, leader permissions on their projects, datasource
     * ids and alerts are all fetched in bulk first. A missing project or default view throws
     * EntityGoneException, which skips that workbook.
     */
    public Collection<SolrInputDocument> createWorkbookDocuments(
            Collection<IWorkbook> workbooks)
    {
        Collection<SolrInputDocument> returnValue = Lists.newArrayList();

        // The service process user is the identity for the project, default-view, view-id,
        // analytics and favorites lookups in this method.
        IAuthenticatedUser processUser = m_authorizationService.getAuthenticatedServiceProcessUser();

        Collection<Integer> workbookIds = collectWorkbookIds(workbooks);
        Collection<Integer> projectIds = collectProjectIdsForWorkbooks(workbooks);

        ReferencedObjects<IUser> owners = getAssociatedUsers(
                collectOwnerIdsForWorkbooks(workbooks));
        ReferencedObjects<IProject> projects= getAssociatedProjects(processUser, projectIds);
        // getDefaultViews returns a map keyed by workbook id; a workbook absent from that map
        // cannot be indexed, because defaultViews.get throws for it.
        ReferencedObjects<IView> defaultViews = getDefaultViews(processUser, workbookIds);

        ExplicitPermissions permissions = getExplicitPermissions(IResource.Type.WORKBOOK, workbookIds);
        // Leader fields on a workbook come from its project's project_leader permissions, not from
        // permissions on the workbook itself.
        ExplicitPermissions projectPermissions = getExplicitPermissions(IResource.Type.PROJECT, projectIds);

        // Maps each workbook id to the ids of its datasources; a workbook with no entry gets a
        // null DATASOURCE_IDS field.
        Map<Integer, List<Integer>> idToDatasourcesIdMap = getWorkbookIdToDatasourcesIdsMap(workbookIds);
        Map<Integer, Alert> alertsByWorkbookIds = m_alertService.getAlertsForWorkbooks(workbookIds);

        for (IWorkbook workbook : workbooks)
        {
            try
            {
                // A workbook reporting zero views produces no document; in checksumEquals this
                // makes the rebuilt set empty.
                if (workbook.getViewCount() == 0)
                {
                    // workbooks without views are not indexed
                    continue;
                }

                // Looked up before the document is filled, so a workbook without a default view
                // throws EntityGoneException here and is skipped with nothing added.
                IView defaultView = defaultViews.get(workbook.getId());

                SolrInputDocument document = new SolrInputDocument();

                document.setField(WorkbookDocumentFields.ID.getName(), workbook.getId());
                document.setField(WorkbookDocumentFields.SITE_ID.getName(), workbook.getSiteId());
                document.setField(WorkbookDocumentFields.OWNER_ID.getName(), workbook.getOwnerId());
                document.setField(WorkbookDocumentFields.PROJECT_ID.getName(), workbook.getProjectId());
                // projects.get throws EntityGoneException when the workbook's project was not
                // returned, skipping the workbook; the same project also supplies PROJECT_NAME
                // below.
                document.setField(WorkbookDocumentFields.PROJECT_OWNER_ID.getName(), projects.get(workbook.getProjectId()).getOwnerId());
                document.setField(WorkbookDocumentFields.NAME.getName(), workbook.getName());
                document.setField(WorkbookDocumentFields.OWNER_NAME.getName(),
                        getUserFriendlyName(owners.get(workbook.getOwnerId()), null));
                document.setField(WorkbookDocumentFields.OWNER_ALIAS.getName(),
                        getUserName(owners.get(workbook.getOwnerId())));
                document.setField(WorkbookDocumentFields.OWNER_EMAIL.getName(),
                        getUserEmail(owners.get(workbook.getOwnerId())));
                document.setField(WorkbookDocumentFields.OWNER_DOMAIN.getName(),
                        getUserDomain(owners.get(workbook.getOwnerId())));
                document.setField(WorkbookDocumentFields.DESCRIPTION.getName(), workbook.getDescription());
                document.setField(WorkbookDocumentFields.TAGS.getName(), workbook.getTags());
                document.setField(WorkbookDocumentFields.CREATED_TIME.getName(), workbook.getCreatedAt());
                document.setField(WorkbookDocumentFields.MODIFIED_TIME.getName(), workbook.getUpdatedAt());
                document.setField(WorkbookDocumentFields.PROJECT_NAME.getName(), projects.get(workbook.getProjectId()).getName());
                document.setField(WorkbookDocumentFields.SHEET_COUNT.getName(), workbook.getViewCount());
                document.setField(WorkbookDocumentFields.SIZE.getName(), workbook.getSize());
                document.setField(WorkbookDocumentFields.DISPLAY_TABS.getName(), workbook.getDisplayTabs());
                document.setField(WorkbookDocumentFields.REPOSITORY_URL.getName(), workbook.getRepositoryUrl());
                document.setField(WorkbookDocumentFields.REVISION.getName(), workbook.getRevision());
                document.setField(WorkbookDocumentFields.HAS_EXTRACTS.getName(), workbook.hasExtracts());

                // The alert-dependence field is always set, even when there is no alert; the alert
                // timestamp is added only when an alert exists.
                Alert alert = alertsByWorkbookIds.get(workbook.getId());
                document.setField(WorkbookDocumentFields.HAS_ALERT_WORKBOOK.getName(), getAlertDependenceTypeForWorkbookAlert(alert));
                if (alert != null) {
                    document.setField(WorkbookDocumentFields.ALERT_CREATED_AT.getName(), alert.failureTimestampInternal);
                }

                document.setField(WorkbookDocumentFields.DATASOURCE_IDS.getName(), idToDatasourcesIdMap.get(workbook.getId()));
                document.setField(WorkbookDocumentFields.HAS_INCREMENTAL_EXTRACT.getName(), workbook.hasIncrementalExtract());

                // The three counters stay 0 when content analytics is disabled, so with analytics
                // off every workbook document carries zeros rather than leaving these fields out.
                long hitsTotal = 0;
                long hitsLastTwoWeeksTotal = 0;
                long favoritesTotal = 0;
                if (m_configurationSupportService.isContentAnalyticsEnabled())
                {
                    // Gets the ids of this workbook's views for aggregating hits; it runs once per
                    // workbook inside the loop, not in bulk.
                    List<Integer> viewIds = m_workbookService.getViewIdsForInternalOperation(
                            processUser,
                            Collections.singletonList(workbook.getId()),
                            -1,
                            Integer.MAX_VALUE);

                    hitsTotal = m_analyticsService.getAggregatedTotalHitsForViews(processUser, viewIds);
                    hitsLastTwoWeeksTotal = m_analyticsService.getLastTwoWeeksAggregatedTotalHitsForViews(processUser, viewIds);
                    favoritesTotal = m_favoritesService.getTotalFavoritesForWorkbook(processUser, workbook.getId());
                }
                document.setField(WorkbookDocumentFields.HITS_TOTAL.getName(), hitsTotal);
                document.setField(WorkbookDocumentFields.HITS_LAST_TWO_WEEKS_TOTAL.getName(), hitsLastTwoWeeksTotal);
                document.setField(WorkbookDocumentFields.FAVORITES_TOTAL.getName(), favoritesTotal);

                // Read allow and deny lists are keyed by the workbook id; the leader lists below
                // are keyed by the workbook's project id.
                document.setField(WorkbookDocumentFields.DENIED_USER_IDS.getName(), permissions.getDeniedUserIds(workbook.getId()));
                document.setField(WorkbookDocumentFields.ALLOWED_USER_IDS.getName(), permissions.getAllowedUserIds(workbook.getId()));
                document.setField(WorkbookDocumentFields.DENIED_GROUP_IDS.getName(), permissions.getDeniedGroupIds(workbook.getId()));
                document.setField(WorkbookDocumentFields.ALLOWED_GROUP_IDS.getName(), permissions.getAllowedGroupIds(workbook.getId()));
                document.setField(WorkbookDocumentFields.DENIED_LEADER_USER_IDS.getName(), projectPermissions.getDeniedLeaderUserIds(workbook.getProjectId()));
                document.setField(WorkbookDocumentFields.ALLOWED_LEADER_USER_IDS.getName(), projectPermissions.getAllowedLeaderUserIds(workbook.getProjectId()));
                document.setField(WorkbookDocumentFields.DENIED_LEADER_GROUP_IDS.getName(), projectPermissions.getDeniedLeaderGroupIds(workbook.getProjectId()));
                document.setField(WorkbookDocumentFields.ALLOWED_LEADER_GROUP_IDS.getName(), projectPermissions.getAllowedLeaderGroupIds(workbook.getProjectId()));

                // defaultView is non-null here because ReferencedObjects.get has already thrown
                // for a missing one.
                document.setField(WorkbookDocumentFields.DEFAULT_VIEW_ID.getName(), defaultView.getId());
                document.setField(WorkbookDocumentFields.DEFAULT_VIEW_URL.getName(), defaultView.getPath());
                // The analytics counts are part of the checksum, so a change in hits or favorites
                // alone makes the stored checksum differ.
                document.setField(WorkbookDocumentFields.CHECKSUM.getName(), getChecksum(document));
                document.setField(WorkbookDocumentFields._VERSION_.getName(), DEFAULT_DOCUMENT_VERSION_NUMBER);

                returnValue.add(document);
            }
            catch (EntityGoneException ex)
            {
                // this can happen due to workbook deletion. We just skip this entity for indexing
                m_logger.info(
                        new StringBuilder()
                                .append("Referenced entity not found for workbook [")
                                .append(workbook.getId())
                                .append("]. ")
                                .append("It is possible that workbook is being deleted.")
                                .toString(),
                        ex);
            }
        }

        return returnValue;
    }

    /**
     * Builds one document per view. The view's workbook supplies the project id, workbook name and
     * description, and that project supplies the owner id, the name and the leader permissions.
     * Owners, workbooks, projects, comments and permissions are loaded in bulk before the loop. A
     * view whose workbook, project, owner or comments entry is missing is skipped through
     * EntityGoneException.
     */
    public Collection<SolrInputDocument> createViewDocuments(
            Collection<IView> views)
    {
        Collection<SolrInputDocument> returnValue = Lists.newArrayList();

        IAuthenticatedUser processUser = m_authorizationService.getAuthenticatedServiceProcessUser();

        ReferencedObjects<IUser> owners = getAssociatedUsers(
                collectOwnerIdsForViews(views));
        // Workbooks are loaded first because the project ids come from them, not from the views.
        ReferencedObjects<IWorkbook> workbooks = getAssociatedWorkbooks(processUser,
                collectWorkbookIdsForViews(views));
        // Only projects of workbooks actually returned are collected, so a view whose workbook is
        // gone also has no project here, and the workbook lookup in the loop throws first.
        Collection<Integer> projectIds = collectProjectIdsForWorkbooks(workbooks.items());
        ReferencedObjects<IProject> projects = getAssociatedProjects(processUser,
                projectIds);

        Collection<Integer> viewIds = collectViewIds(views);
        // Comments are wrapped in ReferencedObjects like the entities, so comments.get throws
        // EntityGoneException for a view id that has no entry in the returned map.
        ReferencedObjects<Collection<String>> comments = getAssociatedComments(viewIds);

        ExplicitPermissions permissions = getExplicitPermissions(IResource.Type.VIEW, viewIds);
        ExplicitPermissions projectPermissions = getExplicitPermissions(IResource.Type.PROJECT, projectIds);

        for (IView view : views)
        {
            try
            {
                SolrInputDocument document = new SolrInputDocument();

                // Fetched first so a missing workbook throws before any field is written.
                IWorkbook workbook = workbooks.get(view.getWorkbookId());

                document.setField(ViewDocumentFields.ID.getName(), view.getId());
                document.setField(ViewDocumentFields.SITE_ID.getName(), view.getSiteId());
                document.setField(ViewDocumentFields.OWNER_ID.getName(), view.getOwnerId());
                document.setField(ViewDocumentFields.PROJECT_ID.getName(), workbook.getProjectId());
                document.setField(ViewDocumentFields.WORKBOOK_ID.getName(), workbook.getId());
                document.setField(ViewDocumentFields.PROJECT_OWNER_ID.getName(), projects.get(workbook.getProjectId()).getOwnerId());
                document.setField(ViewDocumentFields.NAME.getName(), view.getName());
                document.setField(ViewDocumentFields.OWNER_NAME.getName(),
                        getUserFriendlyName(owners.get(view.getOwnerId()), null));
                document.setField(ViewDocumentFields.OWNER_ALIAS.getName(),
                        getUserName(owners.get(view.getOwnerId())));
                document.setField(ViewDocumentFields.OWNER_EMAIL.getName(),
                        getUserEmail(owners.get(view.getOwnerId())));
                document.setField(ViewDocumentFields.OWNER_DOMAIN.getName(),
                        getUserDomain(owners.get(view.getOwnerId())));
                document.setField(ViewDocumentFields.TAGS.getName(), view.getTags());
                document.setField(ViewDocumentFields.WORKBOOK_NAME.getName(), workbook.getName());
                document.setField(ViewDocumentFields.WORKBOOK_DESCRIPTION.getName(), workbook.getDescription());
                document.setField(ViewDocumentFields.REPOSITORY_URL.getName(), view.getRepositoryUrl());
                document.setField(ViewDocumentFields.TITLE.getName(), view.getTitle());
                document.setField(ViewDocumentFields.FIELDS.getName(), view.getFields());
                document.setField(ViewDocumentFields.CAPTION.getName(), view.getCaption());
                // Throws EntityGoneException if the comments map has no key for this view, which
                // skips the view like any other missing reference.
                document.setField(ViewDocumentFields.COMMENTS.getName(), comments.get(view.getId()));
                document.setField(ViewDocumentFields.CREATED_TIME.getName(), view.getCreatedAt());
                document.setField(ViewDocumentFields.MODIFIED_TIME.getName(), view.getUpdatedAt());
                document.setField(ViewDocumentFields.PROJECT_NAME.getName(), projects.get(workbook.getProjectId()).getName());
                document.setField(ViewDocumentFields.SHEET_NUMBER.getName(), view.getIndex());
                document.setField(ViewDocumentFields.PATH.getName(), view.getPath());
                document.setField(ViewDocumentFields.SHEET_ID.getName(), view.getSheetId());
                document.setField(ViewDocumentFields.SHEET_TYPE.getName(), view.getSheetType());

                long hitsTotal = 0;
                long favoritesTotal = 0;
                // With analytics disabled both totals stay 0; unlike workbooks, view hits come
                // from a per-view total with no two-week figure.
                if (m_configurationSupportService.isContentAnalyticsEnabled())
                {
                    hitsTotal = m_analyticsService.getTotalHitsForView(processUser, view.getId());
                    favoritesTotal = m_favoritesService.getTotalFavoritesForView(processUser, view.getId());
                }
                document.setField(ViewDocumentFields.HITS_TOTAL.getName(), hitsTotal);
                document.setField(ViewDocumentFields.FAVORITES_TOTAL.getName(), favoritesTotal);

                document.setField(ViewDocumentFields.DENIED_USER_IDS.getName(), permissions.getDeniedUserIds(view.getId()));
                document.setField(ViewDocumentFields.ALLOWED_USER_IDS.getName(), permissions.getAllowedUserIds(view.getId()));
                document.setField(ViewDocumentFields.DENIED_GROUP_IDS.getName(), permissions.getDeniedGroupIds(view.getId()));
                document.setField(ViewDocumentFields.ALLOWED_GROUP_IDS.getName(), permissions.getAllowedGroupIds(view.getId()));
                // Leader lists come from the project of the view's workbook.
                document.setField(ViewDocumentFields.DENIED_LEADER_USER_IDS.getName(), projectPermissions.getDeniedLeaderUserIds(workbook.getProjectId()));
                document.setField(ViewDocumentFields.ALLOWED_LEADER_USER_IDS.getName(), projectPermissions.getAllowedLeaderUserIds(workbook.getProjectId()));
                document.setField(ViewDocumentFields.DENIED_LEADER_GROUP_IDS.getName(), projectPermissions.getDeniedLeaderGroupIds(workbook.getProjectId()));
                document.setField(ViewDocumentFields.ALLOWED_LEADER_GROUP_IDS.getName(), projectPermissions.getAllowedLeaderGroupIds(workbook.getProjectId()));
                document.setField(ViewDocumentFields.CHECKSUM.getName(), getChecksum(document));
                document.setField(ViewDocumentFields._VERSION_.getName(), DEFAULT_DOCUMENT_VERSION_NUMBER);

                returnValue.add(document);
            }
            catch (EntityGoneException ex)
            {
                // this can happen due to view deletion. We just skip this entity for indexing
                m_logger.info(
                        new StringBuilder()
                                .append("Referenced entity not found for view [")
                                .append(view.getId())
                                .append("]. ")
                                .append("It is possible that view is being deleted.")
                                .toString(),
                        ex);
            }
        }

        return returnValue;
    }

    /**
     * Builds one document per favorite whose target can be traced to a project. View targets are
     * resolved through their workbook, and workbook targets directly. There is no catch for
     * EntityGoneException here: favorites whose target, or the target's workbook, is missing are
     * instead dropped through the containsKey checks in the two mapping helpers.
     */
    public Collection<SolrInputDocument> createFavoriteDocuments(
            Collection<IFavorite> favorites)
    {
        Collection<SolrInputDocument> returnValue = Lists.newArrayList();

        IAuthenticatedUser processUser = m_authorizationService.getAuthenticatedServiceProcessUser();

        // Only favorites of type VIEW contribute ids here; their views are needed to find the
        // workbook and project.
        Collection<Integer> viewIds = collectViewIdsFromFavorites(favorites);

        ReferencedObjects<IView> views = getAssociatedViews(processUser, viewIds);

        // Workbook ids come from workbook favorites plus the workbooks of every view found, so
        // view favorites can be traced one step further to a project.
        Collection<Integer> workbookIds = collectWorkbookIdsFromFavorites(favorites, views.items());

        ReferencedObjects<IWorkbook> workbooks = getAssociatedWorkbooks(
                processUser,
                workbookIds);

        // A favorite is in this map only if its chain to a project is complete. The loop below
        // treats absence as the signal to skip the favorite.
        Map<Integer, Integer> favoriteIdToProjectIdMap = getFavoriteIdToProjectIdMap(
                favorites,
                views,
                workbooks);
        Map<Integer, Integer> favoriteIdToWorkbookIdMap = getFavoriteIdToWorkbookIdMap(
                favorites,
                views,
                workbooks);

        for (IFavorite favorite : favorites)
        {
            SolrInputDocument document = new SolrInputDocument();

            // Skip this Favorite document creation if a Favorite doesn't have a mapping to a Project.
            // This may be because the target for the Favorite was just deleted
            if (!favoriteIdToProjectIdMap.containsKey(favorite.getId()))
            {
                continue;
            }

            document.setField(FavoriteDocumentFields.ID.getName(), favorite.getId());
            document.setField(FavoriteDocumentFields.SITE_ID.getName(), favorite.getSiteId());
            document.setField(FavoriteDocumentFields.OWNER_ID.getName(), favorite.getOwnerId());
            document.setField(FavoriteDocumentFields.PROJECT_ID.getName(), favoriteIdToProjectIdMap.get(favorite.getId()));
            document.setField(FavoriteDocumentFields.TARGET_ID.getName(), favorite.getTargetId());
            // Only view favorites record a parent, the workbook holding the view; workbook
            // favorites leave TARGET_PARENT_ID unset. For a view whose workbook is missing, the
            // favorite has already been skipped above.
            if (favorite.getType() == IResource.Type.VIEW)
            {
                document.setField(FavoriteDocumentFields.TARGET_PARENT_ID.getName(), favoriteIdToWorkbookIdMap.get(favorite.getId()));
            }
            document.setField(FavoriteDocumentFields.TARGET_NAME.getName(), favorite.getTargetName());
            // Stored as the enum's string form, for example the text of IResource.Type.VIEW.
            document.setField(FavoriteDocumentFields.TARGET_TYPE.getName(), favorite.getType().toString());
            document.setField(FavoriteDocumentFields.CHECKSUM.getName(), getChecksum(document));
            document.setField(FavoriteDocumentFields._VERSION_.getName(), DEFAULT_DOCUMENT_VERSION_NUMBER);

            returnValue.add(document);
        }

        return returnValue;
    }

    /**
     * Builds system-user documents in three groups: server admins, ordinary users (one document
     * each), and the guest (one document per supported language). Site counts, last logins and max
     * site roles are fetched only for the groups that need them. Server admins and the guest both
     * get the total site count.
     */
    public Collection<SolrInputDocument> createSystemUserDocuments(
            Collection<ISystemUser> systemUsers)
    {
        Collection<SolrInputDocument> returnValue = Lists.newArrayList();

        IAuthenticatedUser processUser = m_authorizationService.getAuthenticatedServiceProcessUser();

        Map<Integer, ISystemUser> serverAdminMap = Maps.newHashMap();
        Map<Integer, ISystemUser> nonServerAdminMap = Maps.newHashMap();
        ISystemUser guest = null;

        // The checks run in order: system admin first, then guest, else ordinary. So a user
        // flagged both admin and guest is treated as an admin.
        for (ISystemUser systemUser : systemUsers)
        {
            if (systemUser.isSystemAdmin())
            {
                serverAdminMap.put(systemUser.getId(), systemUser);
            }
            else if (systemUser.isGuest())
            {
                // Only one guest is kept; if the input held several guests, the last one seen
                // wins.
                guest = systemUser;
            }
            else
            {
                nonServerAdminMap.put(systemUser.getId(), systemUser);
            }
        }

        int allSiteCount = 0;
        // The total site count is needed only for admins and the guest, so the site service is not
        // called when the batch has neither.
        if (!serverAdminMap.isEmpty() || guest != null)
        {
            allSiteCount = m_siteService.getSiteCount(processUser);
        }

        // Last login times are only fetched for non-guest users
        Map<Integer, Date> loginMap = null;
        // A live union view of the two key sets; the guest's id is in neither, so the guest never
        // gets a last-login time.
        Set<Integer> nonGuestUserIds = Sets.union(serverAdminMap.keySet(), nonServerAdminMap.keySet());
        if (!nonGuestUserIds.isEmpty())
        {
            loginMap = m_userService.getLastLoginForSystemUserIds(processUser, nonGuestUserIds);
        }

        Map<Integer, Integer> siteCountMap = null;
        Map<Integer, SiteRole> siteRoleMap = null;
        // siteCountMap and siteRoleMap stay null when there are no ordinary users; the loop that
        // reads them then runs zero times, so nothing dereferences null.
        if (!nonServerAdminMap.isEmpty())
        {
            siteCountMap = m_userService.getSiteCountForSystemUserIds(processUser, nonServerAdminMap.keySet());
            siteRoleMap = m_userService.getMaxRoleForSystemUsers(processUser, nonServerAdminMap.keySet());
        }

        // Server admins only get one document (doesn't matter what language they are)
        for (Map.Entry<Integer, ISystemUser> entry : serverAdminMap.entrySet())
        {
            // loginMap is non-null here: a non-empty serverAdminMap makes the union non-empty, so
            // the login map was fetched.
            Date date = loginMap.get(entry.getKey());
            returnValue.add(createSystemUserDocument(entry.getValue(), null, date, allSiteCount, "ServerAdministrator"));
        }

        // Users (non-guests) only get one document (doesn't matter what language they are)
        for (Map.Entry<Integer, ISystemUser> entry : nonServerAdminMap.entrySet())
        {
            Date date = loginMap.get(entry.getKey());
            Integer siteCount = siteCountMap.get(entry.getKey());
            SiteRole maxSiteRole = siteRoleMap.get(entry.getKey());

            // A user missing from the site-count result is indexed with 0 sites rather than null.
            if (siteCount == null)
            {
                siteCount = 0;
            }

            // A user with no known role on any site is indexed as UNLICENSED.
            if (maxSiteRole == null)
            {
                maxSiteRole = SiteRole.UNLICENSED;
            }

            returnValue.add(createSystemUserDocument(entry.getValue(), null, date, siteCount, maxSiteRole.getStrIdentifier()));
        }

        // The guest user gets special language/localized documents for the guest (localized version of 'Guest')
        if (guest != null)
        {
            // Each supported language gives a guest document with its own id, for example ids
            // ending in each language id, so every language finds a 'Guest' entry in its own
            // words.
            Collection<LanguagePref> supportedLanguages = m_i18nService.getSupportedLanguages();

            for (LanguagePref languagePref : supportedLanguages)
            {
                // Guest documents carry no last-login time and the total site count, with GUEST as
                // the role.
                returnValue.add(createSystemUserDocument(guest, languagePref, null, allSiteCount, SiteRole.GUEST.getStrIdentifier()));
            }
        }

        return returnValue;
    }

    /**
     * Fills one system-user document. With a null language the id ends in "_all" and the document
     * is language-neutral; with a language the id and LANGUAGE field carry that language's id, and
     * a guest's friendly name is localized to it. DB_ID keeps the plain numeric id for lookups by
     * entity id.
     */
    private SolrInputDocument createSystemUserDocument(
            ISystemUser systemUser,
            LanguagePref language,
            Date lastLogin,
            int siteCount,
            String maxSiteRole)
    {
        SolrInputDocument document = new SolrInputDocument();

        // For system user 42 and a null language this gives "42_all"; the numeric id stays
        // separately in DB_ID.
        document.setField(SystemUserDocumentFields.ID.getName(), getDocumentIdWithLanguage(systemUser.getId(), language));
        document.setField(SystemUserDocumentFields.DB_ID.getName(), systemUser.getId());
        document.setField(SystemUserDocumentFields.NAME.getName(), systemUser.getName());
        // For a guest this is the localized 'Guest' string, otherwise the system user's own
        // friendly name whatever the language.
        document.setField(SystemUserDocumentFields.FRIENDLY_NAME.getName(), getUserFriendlyName(systemUser, language, systemUser.isGuest()));
        document.setField(SystemUserDocumentFields.DOMAIN_NAME.getName(), systemUser.getDomain().getName());
        document.setField(SystemUserDocumentFields.EMAIL.getName(), systemUser.getEmail());
        document.setField(SystemUserDocumentFields.MAX_SITE_ROLE.getName(), maxSiteRole);
        document.setField(SystemUserDocumentFields.LAST_LOGIN_TIME.getName(), lastLogin);
        document.setField(SystemUserDocumentFields.SITE_COUNT.getName(), siteCount);
        document.setField(SystemUserDocumentFields.IS_LOCAL_USER.getName(), systemUser.isLocalUser());
        document.setField(SystemUserDocumentFields.LANGUAGE.getName(), getLanguageCode(language));
        document.setField(SystemUserDocumentFields.CHECKSUM.getName(), getChecksum(document));
        document.setField(SystemUserDocumentFields._VERSION_.getName(), DEFAULT_DOCUMENT_VERSION_NUMBER);

        return document;
    }

    /**
     * Reports "ServerAdministrator", the same literal used for admins in
     * createSystemUserDocuments, ahead of the user's site role whenever the user is a system
     * admin.
     */
    private static String getExtendedSiteRole(IUser user)
    {
        if (user.isSystemAdmin())
        {
            return "ServerAdministrator";
        }

        return user.getSiteRole().toString();
    }

    /**
     * Builds site-user documents. Hidden users produce none, a guest produces one per supported
     * language, and every other user produces one language-neutral document.
     */
    public Collection<SolrInputDocument> createUserDocuments(
            Collection<IUser> users)
    {
        Collection<SolrInputDocument> returnValue = Lists.newArrayList();

        Collection<LanguagePref> supportedLanguages = m_i18nService.getSupportedLanguages();

        for (IUser user : users)
        {
            // Hidden users are left out entirely, so checksumEquals for a hidden user compares
            // against an empty set.
            if (!user.isHidden())
            {
                // For Guests, we need to get all the localized/language versions of the document
                // so that it is returned/found for the languages that user by the user
                if (user.isGuest())
                {
                    for (LanguagePref languagePref : supportedLanguages)
                    {
                        returnValue.add(createUserDocument(user, languagePref));
                    }
                }
                else
                {
                    returnValue.add(createUserDocument(user, null));
                }
            }
        }

        return returnValue;
    }

    /**
     * Hashes the values of every field except the checksum and version fields, in the order the
     * document reports its field names. For two content fields with values 1 and 2 the list hash
     * is 31*(31*1+1)+2 = 994, and Objects.hash wraps it as 31*1+994 = 1025. Field names are not
     * hashed, so only values and their order matter.
     */
    static int getChecksum(SolrInputDocument doc)
    {
        List<Object> fieldValues = Lists.newArrayList();
        // Skipping the checksum and version fields makes the result the same whether it runs
        // before those fields are set or on a finished document.
        for (String name : doc.getFieldNames())
        {
            if (!BaseDocumentFields.CHECKSUM.getName().equals(name) &&
                !BaseDocumentFields._VERSION_.getName().equals(name))
            {
                fieldValues.add(doc.getFieldValue(name));
            }
        }
        // Objects.hash gets the whole list as its one argument, so the result is 31 plus the
        // list's hashCode.
        return Objects.hash(fieldValues);
    }


    /**
     * Return true if the returned documents set is the same size as the golden set in which every document's checksum matches.
     * Note that this method ONLY exercises the EXISTING checksums and does not generate NEW checksums.
     */
    boolean internalChecksumEquals(SolrDocumentList docsToVerify, Collection<SolrInputDocument> goldenDocs)
    {
        // A null result or a count that differs from the rebuilt documents fails at once; for
        // example a guest rebuilt for three languages needs exactly three indexed documents.
        if (docsToVerify == null || docsToVerify.size() != goldenDocs.size())
        {
            return false;
        }

        // Indexes the stored checksums by the "id" field. If two stored documents share an id, the
        // later checksum replaces the earlier one.
        Map<Object, Integer> idToChecksum = Maps.newHashMap();
        for (SolrDocument docToVerify : docsToVerify)
        {
            Object id = docToVerify.getFieldValue("id");
            Integer checksum = BaseDocumentFields.CHECKSUM.getFieldValueFromDocument(docToVerify);
            idToChecksum.put(id, checksum);
        }

        // Every rebuilt document must find a stored document with the same id and an equal
        // checksum; a missing id or a different checksum returns false. Two empty sets compare
        // equal.
        for (SolrInputDocument goldenDoc : goldenDocs)
        {
            Object id = goldenDoc.getFieldValue("id");

            Integer checksumToVerify = idToChecksum.get(id);
            Integer goldenChecksum = BaseDocumentFields.CHECKSUM.getFieldValueFromDocument(goldenDoc);

            if (checksumToVerify == null || !checksumToVerify.equals(goldenChecksum))
            {
                return false;
            }
        }

        return true;
    }


    /**
     * Returns true if the documents returned by the solr result are the same as the ones created using the domainObject as an argument.
     */
    boolean checksumEquals(SolrDocumentList documentsToVerify, Object domainObject)
    {
        // A null domain object fails with IllegalArgumentException before any document is built.
        Preconditions.checkArgument(domainObject != null);

        Collection<SolrInputDocument> solrInputDocFromObject;

        // Rebuilds the documents for just this object with the matching builder. The first
        // instanceof that matches wins, so an object implementing two of these interfaces is
        // handled by the earlier branch. IDomain has no branch, so domains throw
        // NotImplementedException.
        if (domainObject instanceof ISite)
        {
            solrInputDocFromObject = createSiteDocuments(Collections.singletonList((ISite)domainObject));
        }
        else if (domainObject instanceof IProject)
        {
            solrInputDocFromObject = createProjectDocuments(Collections.singletonList((IProject)domainObject));
        }
        else if (domainObject instanceof IUser)
        {
            solrInputDocFromObject = createUserDocuments(Collections.singletonList((IUser)domainObject));
        }
        else if (domainObject instanceof ISystemUser)
        {
            solrInputDocFromObject = createSystemUserDocuments(Collections.singletonList((ISystemUser)domainObject));
        }
        else if (domainObject instanceof IGroup)
        {
            solrInputDocFromObject = createGroupDocuments(Collections.singletonList((IGroup)domainObject));
        }
        else if (domainObject instanceof IView)
        {
            solrInputDocFromObject = createViewDocuments(Collections.singletonList((IView)domainObject));
        }
        else if (domainObject instanceof IWorkbook)
        {
            solrInputDocFromObject = createWorkbookDocuments(Collections.singletonList((IWorkbook)domainObject));
        }
        else if (domainObject instanceof IDataConnection)
        {
            solrInputDocFromObject = createUnifiedDatasourceDocuments(Collections.singletonList((IDataConnection)domainObject));
        }
        else if (domainObject instanceof IFavorite)
        {
            solrInputDocFromObject = createFavoriteDocuments(Collections.singletonList((IFavorite)domainObject));
        }
        else
        {
            throw new NotImplementedException("checksumEquals is undefined for object " + domainObject);
        }

        // Builders may return no documents (a workbook with no views, a hidden user, an entity
        // skipped for a missing reference), in which case this holds only if the stored list is
        // empty too.
        return internalChecksumEquals(documentsToVerify, solrInputDocFromObject);
    }


    /**
     * Fills one site-user document, taking name, domain and local-user flag from the linked system
     * user and the rest from the site user. The id has a language suffix; DB_ID keeps the numeric
     * id.
     */
    private SolrInputDocument createUserDocument(IUser user, LanguagePref language)
    {
        SolrInputDocument document = new SolrInputDocument();
        ISystemUser systemUser = user.getSystemUser();

        // With a null language the id ends in "_all"; guests call this once per language, so each
        // of their copies has a distinct id.
        document.setField(UserDocumentFields.ID.getName(), getDocumentIdWithLanguage(user.getId(), language));
        document.setField(UserDocumentFields.DB_ID.getName(), user.getId());
        document.setField(UserDocumentFields.LUID.getName(), user.getLuid());
        document.setField(UserDocumentFields.SITE_ID.getName(), user.getSiteId());
        document.setField(UserDocumentFields.SYSTEM_USER_ID.getName(), systemUser.getId());
        document.setField(UserDocumentFields.GROUP_IDS.getName(), user.getGroupIds());
        // The count is the size of the same group-id collection stored in GROUP_IDS.
        document.setField(UserDocumentFields.GROUP_COUNT.getName(), user.getGroupIds().size());

        document.setField(UserDocumentFields.NAME.getName(), systemUser.getName());
        document.setField(UserDocumentFields.FRIENDLY_NAME.getName(), getUserFriendlyName(user, language));
        document.setField(UserDocumentFields.DOMAIN_NAME.getName(), systemUser.getDomain().getName());
        document.setField(UserDocumentFields.EMAIL.getName(), user.getEmail());
        // Admins are indexed with "ServerAdministrator" in place of their site role.
        document.setField(UserDocumentFields.SITE_ROLE.getName(), getExtendedSiteRole(user));
        document.setField(UserDocumentFields.LAST_LOGIN_TIME.getName(), user.getLoginAt());
        document.setField(UserDocumentFields.IS_LOCAL_USER.getName(), systemUser.isLocalUser());
        document.setField(UserDocumentFields.LANGUAGE.getName(), getLanguageCode(language));
        document.setField(UserDocumentFields.CHECKSUM.getName(), getChecksum(document));
        document.setField(UserDocumentFields._VERSION_.getName(), DEFAULT_DOCUMENT_VERSION_NUMBER);

        return document;
    }

    /**
     * Builds one document per domain, with user and group counts from two service calls per
     * domain. Unlike the other builders it sets no checksum and collects into a HashSet.
     */
    public Collection<SolrInputDocument> createDomainDocuments(Collection<IDomain> domains)
    {
        Collection<SolrInputDocument> returnValue = Sets.newHashSet();

        IAuthenticatedUser processUser = m_authorizationService.getAuthenticatedServiceProcessUser();

        for (IDomain domain : domains)
        {
            SolrInputDocument document = new SolrInputDocument();

            document.setField(DomainDocumentFields.ID.getName(), domain.getId());
            document.setField(DomainDocumentFields.NAME.getName(), domain.getName());
            document.setField(DomainDocumentFields.SHORT_NAME.getName(), domain.getShortName());
            document.setField(DomainDocumentFields.USER_COUNT.getName(), m_systemUserService.getSystemUserCountByDomainId(processUser, domain.getId()));
            document.setField(DomainDocumentFields.GROUP_COUNT.getName(), m_groupService.getGroupCountByDomainId(processUser, domain.getId()));
            // No checksum is written here, and checksumEquals has no branch for domains.
            document.setField(DomainDocumentFields._VERSION_.getName(), DEFAULT_DOCUMENT_VERSION_NUMBER);

            returnValue.add(document);
        }

        return returnValue;
    }

    /**
     * Builds group documents: the All Users group gets one per supported language so its localized
     * name is found in each language, and every other group gets one language-neutral document.
     */
    public Collection<SolrInputDocument> createGroupDocuments(Collection<IGroup> groups)
    {
        Collection<SolrInputDocument> returnValue = Lists.newArrayList();

        Collection<LanguagePref> supportedLanguages = m_i18nService.getSupportedLanguages();

        for (IGroup group : groups)
        {
            if (group.isAllUsersGroup())
            {
                // We need to get all the localized versions of the All Users group Group so that it can be returned
                // for every language
                for (LanguagePref languagePref : supportedLanguages)
                {
                    returnValue.add(createGroupDocument(group, languagePref));
                }
            }
            else
            {
                returnValue.add(createGroupDocument(group, null));
            }
        }

        return returnValue;
    }

    /**
     * Fills one group document. The name is localized only for the All Users group.
     * IS_SYSTEM_GROUP mirrors isAllUsersGroup. The user count is fetched from the group service on
     * each call.
     */
    public SolrInputDocument createGroupDocument(IGroup group, LanguagePref language)
    {
        SolrInputDocument document = new SolrInputDocument();
        // For group 7 and a null language the id is "7_all"; the All Users group gets one id per
        // language id.
        document.setField(GroupDocumentFields.ID.getName(), getDocumentIdWithLanguage(group.getId(), language));
        document.setField(GroupDocumentFields.DB_ID.getName(), group.getId());
        document.setField(GroupDocumentFields.DOMAIN_ID.getName(), group.getDomain().getId());
        document.setField(GroupDocumentFields.SITE_ID.getName(), group.getSite().getId());
        document.setField(GroupDocumentFields.LUID.getName(), group.getLuid());
        // Uses the localized 'All Users' string for the All Users group, and the stored group name
        // otherwise.
        document.setField(GroupDocumentFields.NAME.getName(), getGroupName(group, language));
        document.setField(GroupDocumentFields.DOMAIN_NAME.getName(), group.getDomain().getName());
        document.setField(GroupDocumentFields.DOMAIN_SHORT_NAME.getName(), group.getDomain().getShortName());
        document.setField(GroupDocumentFields.IS_SYSTEM_GROUP.getName(), group.isAllUsersGroup());
        document.setField(GroupDocumentFields.IS_LOCAL_GROUP.getName(), group.isLocalGroup());
        document.setField(GroupDocumentFields.USER_COUNT.getName(), m_groupService.getNumberOfUsersForGroup(group.getId()));
        document.setField(GroupDocumentFields.LANGUAGE.getName(), getLanguageCode(language));
        // Left null when the group has no minimum site role, rather than calling getStrIdentifier
        // on null.
        document.setField(GroupDocumentFields.MINIMUM_SITE_ROLE.getName(), group.getMinimumSiteRole() == null ? null : group.getMinimumSiteRole().getStrIdentifier());
        document.setField(GroupDocumentFields.CHECKSUM.getName(), getChecksum(document));
        document.setField(GroupDocumentFields._VERSION_.getName(), DEFAULT_DOCUMENT_VERSION_NUMBER);

        return document;
    }

    /**
     * Builds partial update documents that change only the user count, following the same
     * one-per-language rule as createGroupDocuments so every localized copy of the All Users group
     * is updated.
     */
    public Collection<SolrInputDocument> createGroupUserCountOnlyDocuments(Collection<IGroup> groups)
    {
        Collection<SolrInputDocument> returnValue = Sets.newHashSet();

        Collection<LanguagePref> supportedLanguages = m_i18nService.getSupportedLanguages();

        for (IGroup group : groups)
        {
            if (group.isAllUsersGroup())
            {
                // We need to get all the localized versions of the All Users group Group so that it can be returned
                // for every language
                for (LanguagePref languagePref : supportedLanguages)
                {
                    returnValue.add(createGroupUserCountOnlyDocument(group, languagePref));
                }
            }
            else
            {
                returnValue.add(createGroupUserCountOnlyDocument(group, null));
            }
        }

        return returnValue;
    }

    /**
     * Makes a Solr atomic update: only the id and the user count are sent, and the existing
     * document keeps its other fields. The id must match the language-suffixed id of the full
     * document, or no document will be found to update.
     */
    public SolrInputDocument createGroupUserCountOnlyDocument(
            IGroup group,
            LanguagePref language)
    {
        SolrInputDocument document = new SolrInputDocument();
        document.setField(GroupDocumentFields.ID.getName(), getDocumentIdWithLanguage(group.getId(), language));
        // A map holding the key "set" tells Solr to replace the field's value with the new count
        // rather than replace the whole document.
        Map<String, Object> fieldModifier = Maps.newHashMapWithExpectedSize(1);
        fieldModifier.put("set", m_groupService.getNumberOfUsersForGroup(group.getId()));
        document.setField(GroupDocumentFields.USER_COUNT.getName(), fieldModifier);
        // Version 1 makes Solr reject the update if no document with this id exists yet. No
        // checksum is written, so the stored checksum is left as it was.
        document.setField(GroupDocumentFields._VERSION_.getName(), DOCUMENT_MUST_EXIST_VERSION_NUMBER);

        return document;
    }

    /**
     * One document per site, in input order; nothing is looked up, so nothing is skipped.
     */
    public Collection<SolrInputDocument> createSiteDocuments(Collection<ISite> sites)
    {
        Collection<SolrInputDocument> returnValue = Lists.newArrayList();

        for (ISite site : sites)
        {
            returnValue.add(createSiteDocument(site));
        }

        return returnValue;
    }

    /**
     * A site document holds only id, name and URL namespace, and its checksum covers those three
     * values.
     */
    private SolrInputDocument createSiteDocument(ISite site)
    {
        SolrInputDocument document = new SolrInputDocument();

        document.setField(SiteDocumentFields.ID.getName(), site.getId());
        document.setField(SiteDocumentFields.NAME.getName(), site.getName());
        document.setField(SiteDocumentFields.URL_NAMESPACE.getName(), site.getUrlNamespace());
        document.setField(SiteDocumentFields.CHECKSUM.getName(), getChecksum(document));
        document.setField(SiteDocumentFields._VERSION_.getName(), DEFAULT_DOCUMENT_VERSION_NUMBER);

        return document;
    }

    /**
     * Builds one document per data connection, treating it as published when it belongs to a
     * datasource and unpublished when it belongs to a workbook. Owner, project, permissions and
     * extract details all come from that parent. Parents, their owners, projects, datasource
     * alerts and four permission sets are loaded in bulk first. A connection whose owner or
     * project cannot be resolved is skipped with a warning, and a missing project or parent raises
     * EntityGoneException, which also skips it.
     */
    public Collection<SolrInputDocument> createUnifiedDatasourceDocuments(
            Collection<IDataConnection> dataConnections)
    {
        Collection<SolrInputDocument> returnValue = Lists.newArrayList();

        IAuthenticatedUser processUser = m_authorizationService.getAuthenticatedServiceProcessUser();

        Collection<Integer> datasourceIds = Sets.newHashSet();
        Collection<Integer> workbookIds = Sets.newHashSet();
        Collection<LanguagePref> supportedLanguages = m_i18nService.getSupportedLanguages();

        // Splits parent ids by owner type into the two sets; these are HashSets, so each parent is
        // fetched once however many connections it has.
        collectParentIds(dataConnections, workbookIds, datasourceIds);

        ReferencedObjects<IWorkbook> workbooks = getAssociatedWorkbooks(
                processUser,
                workbookIds);
        ReferencedObjects<IDatasource> datasources = getAssociatedDatasources(
                processUser,
                datasourceIds);

        // Owner ids are those of the parent workbook or datasource, not of the connection;
        // connections whose parent was not loaded add no id.
        ReferencedObjects<IUser> owners = getAssociatedUsers(
                dataConnections,
                workbooks,
                datasources);

        // Projects are gathered from the loaded parents, so connections with a missing parent
        // contribute no project id.
        ReferencedObjects<IProject> projects = getAssociatedProjects(processUser, dataConnections, workbooks, datasources);

        // Alerts are fetched only for datasources; workbook-owned connections are always given an
        // alert type of NONE.
        Map<Integer, Alert> alertsByDatasourceId = m_alertService.getAlertsForDatasources(Lists.newArrayList(datasourceIds));

        // Read permissions come from the parent resource, and leader permissions from the parent's
        // project. Published and unpublished connections each get their own pair.
        ExplicitPermissions datasourcePermissions = getExplicitPermissions(IResource.Type.DATASOURCE, datasourceIds);
        ExplicitPermissions workbookPermissions = getExplicitPermissions(IResource.Type.WORKBOOK, workbookIds);
        ExplicitPermissions datasourceProjectPermissions = getExplicitPermissions(IResource.Type.PROJECT, collectProjectIdsForDatasources(datasources.items()));
        ExplicitPermissions workbookProjectPermissions = getExplicitPermissions(IResource.Type.PROJECT, collectProjectIdsForWorkbooks(workbooks.items()));

        for (IDataConnection dataConnection : dataConnections)
        {
            try
            {
                SolrInputDocument document = new SolrInputDocument();

                // Null when the parent workbook or datasource was not loaded; such connections are
                // logged and skipped, not indexed.
                Integer ownerId = getParentOwnerId(dataConnection, workbooks, datasources);

                if (ownerId == null)
                {
                    LOGGER.warn("Unable to index DataConnection with id " + dataConnection.getId() + " because its owner is unknown.");
                    continue;
                }

                // Also null when the parent is missing, but the owner check above already skips
                // those; this is a second guard that keeps projectId non-null below.
                Integer projectId = getProjectId(dataConnection, workbooks, datasources);

                if (projectId == null)
                {
                    LOGGER.warn("Unable to index DataConnection with id " + dataConnection.getId() + " because its project is unknown.");
                    continue;
                }

                // Either the stored port or the default for the connection's DB class; it can be
                // null if the class has no default.
                Integer portNumber = getPortNumber(dataConnection);

                document.setField(UnifiedDatasourceDocumentFields.ID.getName(), dataConnection.getId());
                document.setField(UnifiedDatasourceDocumentFields.SITE_ID.getName(), dataConnection.getSiteId());
                document.setField(UnifiedDatasourceDocumentFields.OWNER_ID.getName(), ownerId);
                document.setField(UnifiedDatasourceDocumentFields.PROJECT_ID.getName(), projectId);
                // projects.get throws EntityGoneException if the project id resolved above was not
                // returned by the project service.
                document.setField(UnifiedDatasourceDocumentFields.PROJECT_OWNER_ID.getName(), projects.get(projectId).getOwnerId());
                document.setField(UnifiedDatasourceDocumentFields.PARENT_ID.getName(), dataConnection.getOwnerId());
                document.setField(UnifiedDatasourceDocumentFields.CONNECTION_TYPE.getName(), dataConnection.getDBClass());
                // Adds one display-name field per supported language, named by appending the
                // language id to the base field name.
                addConnectionTypeDisplayNameFields(supportedLanguages, dataConnection.getDBClass(), document);

                // Authentication type is recorded only when the connection has keychain
                // attributes, and the channel only for the two DB classes named below.
                Map<String, String> keychainAttributes = dataConnection.getKeychainConnectionAttributes();
                if (keychainAttributes != null)
                {
                    document.setField(UnifiedDatasourceDocumentFields.AUTHENTICATION_TYPE.getName(), keychainAttributes.get("authentication"));

                    if ("webdata-direct".equals(dataConnection.getDBClass()) ||
                            "webdata".equals(dataConnection.getDBClass()))
                    {
                        document.setField(UnifiedDatasourceDocumentFields.WDC_CONNECTION_CHANNEL.getName(), keychainAttributes.get("channel"));
                    }
                }
                document.setField(UnifiedDatasourceDocumentFields.DATABASE_SERVER.getName(), dataConnection.getServer());
                document.setField(UnifiedDatasourceDocumentFields.DATABASE_USERNAME.getName(), dataConnection.getUsername());
                document.setField(UnifiedDatasourceDocumentFields.OWNER_NAME.getName(),
                        getUserFriendlyName(owners.get(ownerId), null));
                document.setField(UnifiedDatasourceDocumentFields.OWNER_ALIAS.getName(),
                        getUserName(owners.get(ownerId)));
                document.setField(UnifiedDatasourceDocumentFields.DATABASE_NAME.getName(), dataConnection.getDBName());
                document.setField(UnifiedDatasourceDocumentFields.CREATED_TIME.getName(), dataConnection.getCreatedAt());
                document.setField(UnifiedDatasourceDocumentFields.MODIFIED_TIME.getName(), dataConnection.getUpdatedAt());
                document.setField(UnifiedDatasourceDocumentFields.OWNER_EMAIL.getName(),
                        getUserEmail(owners.get(ownerId)));
                document.setField(UnifiedDatasourceDocumentFields.OWNER_DOMAIN.getName(),
                        getUserDomain(owners.get(ownerId)));
                document.setField(UnifiedDatasourceDocumentFields.DATABASE_SERVER_PORT.getName(), portNumber);
                // True when the connection stores no port, even though DATABASE_SERVER_PORT may
                // then hold the default port.
                document.setField(UnifiedDatasourceDocumentFields.IS_DEFAULT_DATABASE_SERVER_PORT.getName(), (dataConnection.getPort() == null));
                document.setField(UnifiedDatasourceDocumentFields.HAS_EMBEDDED_PASSWORD.getName(), dataConnection.hasPassword());
                document.setField(UnifiedDatasourceDocumentFields.TABLE_NAME.getName(), dataConnection.getTablename());
                // A "server:port" string, or just the server when no port is known, or null with
                // no server.
                document.setField(UnifiedDatasourceDocumentFields.CONNECTION_TO.getName(), getConnectionTo(dataConnection));
                document.setField(UnifiedDatasourceDocumentFields.PROJECT_NAME.getName(), projects.get(projectId).getName());

                // Published branch: read permissions, name, extract dates, size, description and
                // tags come from the parent datasource, and leader permissions from the
                // datasource's project.
                if (dataConnection.getOwnerType() == OwnerType.Datasource)
                {
                    document.setField(UnifiedDatasourceDocumentFields.DATASOURCE_IS_PUBLISHED.getName(), true);
                    document.setField(UnifiedDatasourceDocumentFields.DENIED_USER_IDS.getName(), datasourcePermissions.getDeniedUserIds(dataConnection.getOwnerId()));
                    document.setField(UnifiedDatasourceDocumentFields.ALLOWED_USER_IDS.getName(), datasourcePermissions.getAllowedUserIds(dataConnection.getOwnerId()));
                    document.setField(UnifiedDatasourceDocumentFields.DENIED_GROUP_IDS.getName(), datasourcePermissions.getDeniedGroupIds(dataConnection.getOwnerId()));
                    document.setField(UnifiedDatasourceDocumentFields.ALLOWED_GROUP_IDS.getName(), datasourcePermissions.getAllowedGroupIds(dataConnection.getOwnerId()));

                    // Present because the owner was resolved from this datasource above; get still
                    // throws EntityGoneException if it were absent.
                    IDatasource datasource = datasources.get(dataConnection.getOwnerId());

                    document.setField(UnifiedDatasourceDocumentFields.NAME.getName(), datasource.getName());
                    document.setField(UnifiedDatasourceDocumentFields.IS_CONNECTABLE.getName(), datasource.isConnectable());
                    document.setField(UnifiedDatasourceDocumentFields.IS_HIERARCHICAL.getName(), datasource.isHierarchical());
                    document.setField(UnifiedDatasourceDocumentFields.REPOSITORY_URL.getName(), datasource.getRepositoryUrl());
                    document.setField(UnifiedDatasourceDocumentFields.REVISION.getName(), datasource.getRevision());
                    document.setField(UnifiedDatasourceDocumentFields.HAS_EXTRACTS.getName(), datasource.hasExtracts());

                    Alert alert = alertsByDatasourceId.get(datasource.getId());
                    document.setField(UnifiedDatasourceDocumentFields.HAS_ALERT_DATASOURCE.getName(), getAlertDependenceTypeForDatasourceAlert(alert));
                    if (alert != null) {
                        document.setField(UnifiedDatasourceDocumentFields.ALERT_CREATED_AT.getName(), alert.failureTimestampInternal);
                    }

                    document.setField(UnifiedDatasourceDocumentFields.EXTRACT_UPDATED_AT.getName(), datasource.getExtractsUpdatedAt());
                    document.setField(UnifiedDatasourceDocumentFields.EXTRACT_REFRESHED_AT.getName(), datasource.getExtractsRefreshedAt());
                    document.setField(UnifiedDatasourceDocumentFields.EXTRACT_INCREMENTED_AT.getName(), datasource.getExtractsIncrementedAt());
                    document.setField(UnifiedDatasourceDocumentFields.SIZE.getName(), datasource.getSize());
                    document.setField(UnifiedDatasourceDocumentFields.HAS_INCREMENTAL_EXTRACT.getName(), datasource.hasIncrementalExtract());
                    document.setField(UnifiedDatasourceDocumentFields.DESCRIPTION.getName(), datasource.getDescription());
                    document.setField(UnifiedDatasourceDocumentFields.TAGS.getName(), datasource.getTags());

                    // Keyed by the datasource's project, whose permissions were loaded from
                    // collectProjectIdsForDatasources.
                    document.setField(UnifiedDatasourceDocumentFields.DENIED_LEADER_USER_IDS.getName(), datasourceProjectPermissions.getDeniedLeaderUserIds(datasource.getProjectId()));
                    document.setField(UnifiedDatasourceDocumentFields.ALLOWED_LEADER_USER_IDS.getName(), datasourceProjectPermissions.getAllowedLeaderUserIds(datasource.getProjectId()));
                    document.setField(UnifiedDatasourceDocumentFields.DENIED_LEADER_GROUP_IDS.getName(), datasourceProjectPermissions.getDeniedLeaderGroupIds(datasource.getProjectId()));
                    document.setField(UnifiedDatasourceDocumentFields.ALLOWED_LEADER_GROUP_IDS.getName(), datasourceProjectPermissions.getAllowedLeaderGroupIds(datasource.getProjectId()));
                }
                else if (dataConnection.getOwnerType() == OwnerType.Workbook)
                {
                    // Unpublished connections have no datasource name, so the connection's caption
                    // is indexed as the name.
                    document.setField(UnifiedDatasourceDocumentFields.NAME.getName(), dataConnection.getCaption());
                    document.setField(UnifiedDatasourceDocumentFields.DATASOURCE_IS_PUBLISHED.getName(), false);
                    document.setField(UnifiedDatasourceDocumentFields.DENIED_USER_IDS.getName(), workbookPermissions.getDeniedUserIds(dataConnection.getOwnerId()));
                    document.setField(UnifiedDatasourceDocumentFields.ALLOWED_USER_IDS.getName(), workbookPermissions.getAllowedUserIds(dataConnection.getOwnerId()));
                    document.setField(UnifiedDatasourceDocumentFields.DENIED_GROUP_IDS.getName(), workbookPermissions.getDeniedGroupIds(dataConnection.getOwnerId()));
                    document.setField(UnifiedDatasourceDocumentFields.ALLOWED_GROUP_IDS.getName(), workbookPermissions.getAllowedGroupIds(dataConnection.getOwnerId()));

                    IWorkbook workbook = workbooks.get(dataConnection.getOwnerId());

                    // Workbook-owned connections are always indexed as not connectable; repository
                    // URL, revision and size come from the workbook.
                    document.setField(UnifiedDatasourceDocumentFields.IS_CONNECTABLE.getName(), false);
                    document.setField(UnifiedDatasourceDocumentFields.REPOSITORY_URL.getName(), workbook.getRepositoryUrl());
                    document.setField(UnifiedDatasourceDocumentFields.REVISION.getName(), workbook.getRevision());

                    Date dataSourceExtractRefreshedAt = null;
                    Date dataSourceExtractIncrementedAt = null;
                    Date dataSourceExtractUpdatedAt = null;
                    boolean dataSourceHasIncrementalExtract = false;

                    // Extract dates and the incremental flag are copied from the workbook only
                    // when this connection itself has an extract; otherwise they stay null and
                    // false.
                    boolean dataSourceHasExtract = dataConnection.hasExtract();
                    if (dataSourceHasExtract)
                    {
                        // use the workbook's extract information for unpublished datasources
                        dataSourceExtractRefreshedAt = workbook.getExtractsRefreshedAt();
                        dataSourceExtractIncrementedAt = workbook.getExtractsIncrementedAt();
                        dataSourceExtractUpdatedAt = workbook.getExtractsUpdatedAt();
                        dataSourceHasIncrementalExtract = workbook.hasIncrementalExtract();
                    }
                    document.setField(UnifiedDatasourceDocumentFields.HAS_EXTRACTS.getName(), dataSourceHasExtract);
                    // No alert lookup exists for workbook-owned connections, so their alert type
                    // is fixed to NONE.
                    document.setField(UnifiedDatasourceDocumentFields.HAS_ALERT_DATASOURCE.getName(), IAlertService.AlertDependenceType.NONE.toString());

                    document.setField(UnifiedDatasourceDocumentFields.EXTRACT_REFRESHED_AT.getName(), dataSourceExtractRefreshedAt);
                    document.setField(UnifiedDatasourceDocumentFields.EXTRACT_INCREMENTED_AT.getName(), dataSourceExtractIncrementedAt);
                    document.setField(UnifiedDatasourceDocumentFields.EXTRACT_UPDATED_AT.getName(), dataSourceExtractUpdatedAt);
                    document.setField(UnifiedDatasourceDocumentFields.SIZE.getName(), workbook.getSize());
                    document.setField(UnifiedDatasourceDocumentFields.HAS_INCREMENTAL_EXTRACT.getName(), dataSourceHasIncrementalExtract);

                    // tags and description are not present for unpublished datasources

                    document.setField(UnifiedDatasourceDocumentFields.DENIED_LEADER_USER_IDS.getName(), workbookProjectPermissions.getDeniedLeaderUserIds(workbook.getProjectId()));
                    document.setField(UnifiedDatasourceDocumentFields.ALLOWED_LEADER_USER_IDS.getName(), workbookProjectPermissions.getAllowedLeaderUserIds(workbook.getProjectId()));
                    document.setField(UnifiedDatasourceDocumentFields.DENIED_LEADER_GROUP_IDS.getName(), workbookProjectPermissions.getDeniedLeaderGroupIds(workbook.getProjectId()));
                    document.setField(UnifiedDatasourceDocumentFields.ALLOWED_LEADER_GROUP_IDS.getName(), workbookProjectPermissions.getAllowedLeaderGroupIds(workbook.getProjectId()));
                }
                else
                {
                    // Reached for owner types other than Datasource and Workbook; it is not
                    // caught, so it ends the whole batch. Such connections would already have been
                    // treated as workbook-owned by collectParentIds, getProjectId and
                    // getParentOwnerId.
                    throw new NotImplementedException("OwnerType " + dataConnection.getOwnerType() + " is not supported.");
                }

                // The checksum includes every per-language display-name field, so a changed
                // translation changes it.
                document.setField(UnifiedDatasourceDocumentFields.CHECKSUM.getName(), getChecksum(document));
                document.setField(UnifiedDatasourceDocumentFields._VERSION_.getName(), DEFAULT_DOCUMENT_VERSION_NUMBER);

                returnValue.add(document);
            }
            catch (EntityGoneException ex)
            {
                // this can happen due to dataConnection deletion. We just skip this entity for indexing
                m_logger.info(
                        new StringBuilder()
                                .append("Referenced entity not found for dataConnection [")
                                .append(dataConnection.getId())
                                .append("]. ")
                                .append("It is possible that dataConnection is being deleted.")
                                .toString(),
                        ex);
            }
        }

        return returnValue;
    }

    /**
     * Both helpers turn a possibly null alert into the alert-dependence text stored in the
     * document; the null case is left to AlertDependenceType.
     */
    private String getAlertDependenceTypeForWorkbookAlert(Alert alert)
    {
        return IAlertService.AlertDependenceType.getAlertTypeForWorkbookAlert(alert).toString();
    }

    private String getAlertDependenceTypeForDatasourceAlert(Alert alert)
    {
        return IAlertService.AlertDependenceType.getAlertTypeForDatasourceAlert(alert).toString();
    }

    /*
     * Generate dynamic fields based on supported languages
     */
    void addConnectionTypeDisplayNameFields(Collection<LanguagePref> supportedLanguages, String dbClass, SolrInputDocument document)
    {
        // Writes one field per supported language, named by createMultilingualFieldName; names
        // come from the cache and are fetched once per language and DB class.
        for (LanguagePref languagePref : supportedLanguages)
        {
            String connectionTypeDisplayName = m_friendlyNameCache.getFriendlyName(languagePref, dbClass);

            document.setField(
                    createMultilingualFieldName(UnifiedDatasourceDocumentFields.CONNECTION_TYPE_DISPLAY_NAME.getName(), languagePref.getLanguageId()),
                    connectionTypeDisplayName);
        }
    }

    /**
     * Field name F and language id L give "F_L".
     */
    static String createMultilingualFieldName(String fieldname, String language)
    {
        return String.format("%s_%s", fieldname, language);
    }

    /**
     * A null language means a language-neutral document and gives "all".
     */
    private static String getLanguageCode(LanguagePref language)
    {
        return language == null ? DocumentCreator.ALL_LANGUAGE : language.getLanguageId();
    }

    /**
     * Id 42 with a null language gives "42_all"; with a preference whose language id is L it gives
     * "42_L". The numeric id is written separately as DB_ID where needed.
     */
    static String getDocumentIdWithLanguage(int id, LanguagePref language)
    {
        return String.format("%d_%s", id, getLanguageCode(language));
    }

    /**
     * Takes the name from the linked system user; a null user or system user throws
     * NullPointerException, which the batch builders do not catch.
     */
    private static String getUserName(IUser user)
    {
        return user.getSystemUser().getName();
    }

    /**
     * Passes the site user's guest flag on, so owners that are guests show the localized 'Guest'
     * name in the default language (language is null at every call here).
     */
    private String getUserFriendlyName(IUser user, LanguagePref language)
    {
        return getUserFriendlyName(user.getSystemUser(), language, user.isGuest());
    }

    /**
     * Only guests are localized. Their name comes from LocalizedStrings, using the default
     * language when none is given, and otherwise a LanguageCode built from the preference's locale
     * id rather than its language id.
     */
    private String getUserFriendlyName(ISystemUser user, LanguagePref language, boolean isGuest)
    {
        if (isGuest)
        {
            // Return the localized 'Guest' name for the language
            LanguageCode lang = language == null ? m_i18nService.getDefaultLanguage() : new LanguageCode(language.getLocaleId());
            return m_localizedStrings.get(GUEST_FRIENDLY_NAME, lang);
        }

        return user.getFriendlyName();
    }

    /**
     * Same rule as the guest name: the All Users group gets the localized string for the given
     * language, or the default language when none is given.
     */
    private String getGroupName(IGroup group, LanguagePref language)
    {
        if (group.isAllUsersGroup())
        {
            // Return the localized 'All Users' name for the language
            LanguageCode lang = language == null ? m_i18nService.getDefaultLanguage() : new LanguageCode(language.getLocaleId());
            return m_localizedStrings.get(ALL_USERS_FRIENDLY_NAME, lang);
        }

        return group.getName();
    }

    /**
     * Domain name comes from the system user, not the site user.
     */
    private static String getUserDomain(IUser user)
    {
        return user.getSystemUser().getDomain().getName();
    }

    private static String getUserEmail(IUser user)
    {
        return user.getEmail();
    }

    /**
     * ImmutableSet.copyOf removes duplicate owner ids while keeping first-seen order, and asList
     * returns them as a list, so each owner is requested once.
     */
    static Collection<Integer> collectOwnerIdsForProjects(Collection<IProject> projects)
    {
        return ImmutableSet.copyOf(
                Collections2.transform(
                        projects,
                        new Function<IProject, Integer>()
                        {
                            @Override
                            public Integer apply(IProject project)
                            {
                                return project.getOwnerId();
                            }
                        })).asList();
    }

    static Collection<Integer> collectOwnerIdsForWorkbooks(Collection<IWorkbook> workbooks)
    {
        return ImmutableSet.copyOf(
                Collections2.transform(
                        workbooks,
                        new Function<IWorkbook, Integer>()
                        {
                            @Override
                            public Integer apply(IWorkbook workbook)
                            {
                                return workbook.getOwnerId();
                            }
                        })).asList();
    }

    private static Collection<Integer> collectOwnerIdsForViews(Collection<IView> views)
    {
        return ImmutableSet.copyOf(
                Collections2.transform(
                        views,
                        new Function<IView, Integer>()
                        {
                            @Override
                            public Integer apply(IView view)
                            {
                                return view.getOwnerId();
                            }
                        })).asList();
    }

    /**
     * Deduplicated in the same way, so many workbooks in one project produce one project id.
     */
    private static Collection<Integer> collectProjectIdsForWorkbooks(Collection<IWorkbook> workbooks)
    {
        return ImmutableSet.copyOf(
                Collections2.transform(
                        workbooks,
                        new Function<IWorkbook, Integer>()
                        {
                            @Override
                            public Integer apply(IWorkbook workbook)
                            {
                                return workbook.getProjectId();
                            }
                        })).asList();
    }

    private static Collection<Integer> collectWorkbookIdsForViews(Collection<IView> views)
    {
        return ImmutableSet.copyOf(
                Collections2.transform(
                        views,
                        new Function<IView, Integer>()
                        {
                            @Override
                            public Integer apply(IView view)
                            {
                                return view.getWorkbookId();
                            }
                        })).asList();
    }

    private static Collection<Integer> collectProjectIdsForDatasources(Collection<IDatasource> datasources)
    {
        return ImmutableSet.copyOf(
                Collections2.transform(
                        datasources,
                        new Function<IDatasource, Integer>()
                        {
                            @Override
                            public Integer apply(IDatasource datasource)
                            {
                                return datasource.getProjectId();
                            }
                        })).asList();
    }

    /**
     * Unlike the owner collectors this returns a lazy transformed view that keeps duplicates and
     * calls getId again on each iteration.
     */
    static Collection<Integer> collectProjectIds(Collection<IProject> projects)
    {
        return Collections2.transform(
                projects,
                new Function<IProject, Integer>()
                {
                    @Override
                    public Integer apply(IProject project)
                    {
                        return project.getId();
                    }
                });
    }

    private static Collection<Integer> collectWorkbookIds(Collection<IWorkbook> workbooks)
    {
        return Collections2.transform(
                workbooks,
                new Function<IWorkbook, Integer>()
                {
                    @Override
                    public Integer apply(IWorkbook workbook)
                    {
                        return workbook.getId();
                    }
                });
    }

    private static Collection<Integer> collectViewIds(Collection<IView> views)
    {
        return Collections2.transform(
                views,
                new Function<IView, Integer>()
                {
                    @Override
                    public Integer apply(IView view)
                    {
                        return view.getId();
                    }
                });
    }

    /**
     * Fills the two given sets in place: datasource-owned connections add their owner id to
     * datasourceIds, and every other owner type adds to workbookIds.
     */
    private static void collectParentIds(
            Collection<IDataConnection> dataConnections,
            Collection<Integer> workbookIds,
            Collection<Integer> datasourceIds)
    {
        for (IDataConnection dataConnection : dataConnections)
        {
            if (dataConnection.getOwnerType() == OwnerType.Datasource)
            {
                // published datasource
                datasourceIds.add(dataConnection.getOwnerId());
            }
            else
            {
                // unpublished
                workbookIds.add(dataConnection.getOwnerId());
            }
        }
    }

    /**
     * Loads users by id and indexes them by id. Maps.uniqueIndex throws IllegalArgumentException
     * if the service returns two users with the same id. Ids the service does not return are
     * simply absent, and later lookups for them throw EntityGoneException.
     */
    private ReferencedObjects<IUser> getAssociatedUsers(Collection<Integer> userIds)
    {
        Collection<IUser> users = m_userService.getUsersForIds(userIds);

        Map<Integer, IUser> map = Maps.uniqueIndex(
                users,
                new Function<IUser, Integer>()
                {
                    @Override
                    public Integer apply(IUser user)
                    {
                        return user.getId();
                    }
                });

        return new ReferencedObjects<IUser>(map);
    }

    /**
     * Derives user ids from each connection's parent owner; connections whose parent is missing
     * are left out rather than adding a null id.
     */
    private ReferencedObjects<IUser> getAssociatedUsers(
            Collection<IDataConnection> dataConnections,
            ReferencedObjects<IWorkbook> workbooksById,
            ReferencedObjects<IDatasource> datasourcesById)
    {
        Collection<Integer> userIds = Sets.newHashSet();
        for (IDataConnection dataConnection : dataConnections)
        {
            Integer userId = getParentOwnerId(dataConnection, workbooksById, datasourcesById);

            if (userId != null)
            {
                userIds.add(userId);
            }
        }

        return getAssociatedUsers(userIds);
    }

    /**
     * Indexes the returned projects by id; a requested id that comes back empty only fails when a
     * document later asks for it.
     */
    private ReferencedObjects<IProject> getAssociatedProjects(IAuthenticatedUser user, Collection<Integer> projectIds)
    {
        Collection<IProject> projects = m_projectService.getProjectsForIds(user, projectIds);

        Map<Integer, IProject> map = Maps.uniqueIndex(
                projects,
                new Function<IProject, Integer>()
                {
                    @Override
                    public Integer apply(IProject project)
                    {
                        return project.getId();
                    }
                });

        return new ReferencedObjects<IProject>(map);
    }

    /**
     * Same pattern for workbooks: uniqueIndex rejects duplicate ids, and ids not returned are
     * simply absent.
     */
    private ReferencedObjects<IWorkbook> getAssociatedWorkbooks(IAuthenticatedUser user, Collection<Integer> workbookIds)
    {
        Collection<IWorkbook> workbooks = m_workbookService.getWorkbooksForIds(user, workbookIds);

        Map<Integer, IWorkbook> map = Maps.uniqueIndex(
                workbooks,
                new Function<IWorkbook, Integer>()
                {
                    @Override
                    public Integer apply(IWorkbook workbook)
                    {
                        return workbook.getId();
                    }
                });

        return new ReferencedObjects<IWorkbook>(map);
    }

    /**
     * Same pattern for datasources, used to resolve owner, project and details of published
     * connections.
     */
    private ReferencedObjects<IDatasource> getAssociatedDatasources(IAuthenticatedUser user, Collection<Integer> datasourceIds)
    {
        Collection<IDatasource> datasources = m_datasourceService.getDatasourcesForIds(user, datasourceIds);

        Map<Integer, IDatasource> map = Maps.uniqueIndex(
                datasources,
                new Function<IDatasource, Integer>()
                {
                    @Override
                    public Integer apply(IDatasource datasource)
                    {
                        return datasource.getId();
                    }
                });

        return new ReferencedObjects<IDatasource>(map);
    }

    /**
     * Fetches the process user itself rather than taking it as an argument; the map it returns is
     * read with a plain get, so a missing workbook yields null, not an exception.
     */
    Map<Integer, List<Integer>> getWorkbookIdToDatasourcesIdsMap(Collection<Integer> workbookIds) {
        return m_datasourceService.getDatasourceIdsByWorkbookIdsForIndexing(m_authorizationService.getAuthenticatedServiceProcessUser(), workbookIds);
    }

    /**
     * Wraps the service's view-id-to-comments map so a missing entry throws EntityGoneException
     * like a missing entity.
     */
    private ReferencedObjects<Collection<String>> getAssociatedComments(Collection<Integer> viewIds)
    {
        return new ReferencedObjects<Collection<String>>(
                m_workbookService.getCommentsForViews(viewIds));
    }

    /**
     * Loads the explicit permissions for every id of one resource type in one service call and
     * sorts them with ExplicitPermissions.put.
     */
    private ExplicitPermissions getExplicitPermissions(IResource.Type type, Collection<Integer> idList)
    {
        ExplicitPermissions explicitPermissions = new ExplicitPermissions();

        // An empty id list skips the service call and yields an empty holder whose getters all
        // return null.
        if (idList.size() > 0)
        {
            Collection<IPermission> permissions = m_authorizationService.fetchPermissionsForResources(
                    m_authorizationService.getAuthenticatedServiceProcessUser(),
                    type,
                    idList);

            for (IPermission permission : permissions)
            {
                explicitPermissions.put(permission);
            }
        }

        return explicitPermissions;
    }

    /**
     * Loads the views that favorites point at, indexed by id with the same duplicate-id rule as
     * the other loaders.
     */
    private ReferencedObjects<IView> getAssociatedViews(IAuthenticatedUser user, Collection<Integer> viewIds)
    {
        Collection<IView> views = m_workbookService.getViewsForIds(user, viewIds);

        Map<Integer, IView> map = Maps.uniqueIndex(
                views,
                new Function<IView, Integer>()
                {
                    @Override
                    public Integer apply(IView view)
                    {
                        return view.getId();
                    }
                });

        return new ReferencedObjects<IView>(map);
    }

    /**
     * Returns a HashSet of workbook-favorite targets plus the workbook of each loaded view; views
     * that were not found add nothing.
     */
    private static Collection<Integer> collectWorkbookIdsFromFavorites(Collection<IFavorite> favorites, Collection<IView> views)
    {
        Collection<Integer> workbookIds = Sets.newHashSet();
        for (IFavorite favorite : favorites)
        {
            int targetId = favorite.getTargetId();
            if (favorite.getType() == IResource.Type.WORKBOOK)
            {
                workbookIds.add(targetId);
            }
        }

        for (IView view : views)
        {
            workbookIds.add(view.getWorkbookId());
        }
        return workbookIds;
    }

    /**
     * Maps non-view favorites to null, removes the nulls, and deduplicates, so only view target
     * ids remain.
     */
    private static Collection<Integer> collectViewIdsFromFavorites(Collection<IFavorite> favorites)
    {
        return ImmutableSet.copyOf(
                Iterables.filter(
                        Collections2.transform(
                                favorites,
                                new Function<IFavorite, Integer>()
                                {
                                    @Override
                                    public Integer apply(IFavorite favorite)
                                    {
                                        if (favorite.getType() == IResource.Type.VIEW)
                                        {
                                            return favorite.getTargetId();
                                        }
                                        return null;
                                    }
                                }),
                        Predicates.not(Predicates.isNull()))).asList();
    }

    /**
     * Builds favorite id to project id for favorites whose chain can be followed. For example,
     * favorite 7 on view 12 in workbook 3 of project 9 gives 7 to 9. Any type other than WORKBOOK
     * is followed as a view.
     */
    private static Map<Integer, Integer> getFavoriteIdToProjectIdMap(
            Collection<IFavorite> favorites,
            ReferencedObjects<IView> views,
            ReferencedObjects<IWorkbook> workbooks)
    {
        Map<Integer, Integer> favoriteIdToProjectIdMap = Maps.newHashMap();
        for (IFavorite favorite : favorites)
        {
            int targetId = favorite.getTargetId();

            int projectId;
            if (favorite.getType() == IResource.Type.WORKBOOK)
            {
                // skip the favorite if its workbook was not found
                if (!workbooks.containsKey(targetId))
                {
                    continue;
                }

                projectId = workbooks.get(targetId).getProjectId();
            }
            else
            {
                // skip the favorite if its view or the view's workbook was not found
                if (!views.containsKey(targetId))
                {
                    continue;
                }

                Integer workbookId = views.get(targetId).getWorkbookId();

                if (!workbooks.containsKey(workbookId))
                {
                    continue;
                }

                projectId = workbooks.get(workbookId).getProjectId();
            }
            favoriteIdToProjectIdMap.put(favorite.getId(), projectId);
        }
        return favoriteIdToProjectIdMap;
    }

    /**
     * Builds favorite id to workbook id. A view favorite needs only its view to be found here,
     * since the workbook id is read from the view itself.
     */
    private static Map<Integer, Integer> getFavoriteIdToWorkbookIdMap(
            Collection<IFavorite> favorites,
            ReferencedObjects<IView> views,
            ReferencedObjects<IWorkbook> workbooks)
    {
        Map<Integer, Integer> favoriteIdToWorkbookIdMap = Maps.newHashMap();
        for (IFavorite favorite : favorites)
        {
            int targetId = favorite.getTargetId();
            int workbookId;
            if (favorite.getType() == IResource.Type.WORKBOOK)
            {
                // skip the favorite if its workbook was not found
                if (!workbooks.containsKey(targetId))
                {
                    continue;
                }
                workbookId = targetId;
            }
            else
            {
                // skip the favorite if its view was not found
                if (!views.containsKey(targetId))
                {
                    continue;
                }
                workbookId = views.get(targetId).getWorkbookId();
            }
            favoriteIdToWorkbookIdMap.put(favorite.getId(), workbookId);
        }
        return favoriteIdToWorkbookIdMap;
    }

    /**
     * Returns the project of the connection's parent, or null when the parent was not loaded;
     * callers treat null as "cannot index".
     */
    private static Integer getProjectId(
            IDataConnection dataConnection,
            ReferencedObjects<IWorkbook> workbooks,
            ReferencedObjects<IDatasource> datasources)
    {
        int ownerId = dataConnection.getOwnerId();
        if (dataConnection.getOwnerType() == OwnerType.Datasource)
        {
            if (datasources.containsKey(ownerId))
            {
                // published datasource
                return datasources.get(ownerId).getProjectId();
            }
        }
        else
        {
            if (workbooks.containsKey(ownerId))
            {
                // unpublished
                return workbooks.get(ownerId).getProjectId();
            }
        }
        return null;
    }

    /**
     * Returns the owner of the connection's parent datasource or workbook, or null when the parent
     * was not loaded.
     */
    private static Integer getParentOwnerId(
            IDataConnection dataConnection,
            ReferencedObjects<IWorkbook> associatedWorkbooks,
            ReferencedObjects<IDatasource> datasourcesById)
    {
        int ownerId = dataConnection.getOwnerId();
        if (dataConnection.getOwnerType() == OwnerType.Datasource)
        {
            if (datasourcesById.containsKey(ownerId))
            {
                // published datasource
                return datasourcesById.get(ownerId).getOwnerId();
            }
        }
        else
        {
            if (associatedWorkbooks.containsKey(ownerId))
            {
                // unpublished
                return associatedWorkbooks.get(ownerId).getOwnerId();
            }
        }
        return null;
    }

    /**
     * Prefers the port stored on the connection and falls back to the default for its DB class,
     * which may itself be null.
     */
    Integer getPortNumber(IDataConnection dataConnection)
    {
        Integer portNumber = dataConnection.getPort();
        if (portNumber == null)
        {
            portNumber = getDefaultPortNumber(dataConnection);
        }
        return portNumber;
    }

    /**
     * The default port depends only on the connection's DB class.
     */
    Integer getDefaultPortNumber(IDataConnection dataConnection)
    {
        return m_dataConnectionInformationService.getDefaultDatasourcePort(dataConnection.getDBClass());
    }

    /**
     * With server db1 and port 5432 (stored or default) this gives "db1:5432"; with no port known
     * it gives "db1"; with no server it gives null.
     */
    String getConnectionTo(IDataConnection dataConnection)
    {
        if (dataConnection.getServer() == null)
        {
            return null;
        }

        Integer port = getPortNumber(dataConnection);
        if (port == null)
        {
            return dataConnection.getServer();
        }
        else
        {
            return String.format("%s:%s", dataConnection.getServer(), port.toString());
        }
    }

    /**
     * Collects the distinct project ids of the connections' loaded parents and loads those
     * projects; connections without a resolvable project add nothing.
     */
    private ReferencedObjects<IProject> getAssociatedProjects(
            IAuthenticatedUser user,
            Collection<IDataConnection> dataConnections,
            ReferencedObjects<IWorkbook> workbooks,
            ReferencedObjects<IDatasource> datasources)
    {
        Set<Integer> projectIds = Sets.newHashSet();

        for (IDataConnection dataConnection : dataConnections)
        {
            Integer projectId = getProjectId(dataConnection, workbooks, datasources);

            if (projectId != null)
            {
                projectIds.add(projectId);
            }
        }

        return getAssociatedProjects(user, projectIds);
    }


    /**
     * Passes the thumbnail setting through to the workbook service. The result is keyed by
     * workbook id, and a workbook without an entry makes defaultViews.get throw.
     */
    private ReferencedObjects<IView> getDefaultViews(
            IAuthenticatedUser user,
            Collection<Integer> workbookIds)
    {
        return new ReferencedObjects<IView>(
                m_workbookService.getDefaultViewsForWorkbooks(
                        user,
                        workbookIds,
                        m_configurationSupportService.isDefaultViewThumbnailEnabled()));
    }


    /**
     * Read-only wrapper over an id-keyed map. get throws for absent ids so that builders can skip
     * an entity through one catch, while containsKey lets helpers test first without throwing.
     */
    static class ReferencedObjects<T>
    {
        private final Map<Integer, T> m_map;

        ReferencedObjects(Map<Integer, T> map)
        {
            m_map = map;
        }

        public T get(Integer id)
        {
            // A null id throws NullPointerException, which none of the builders catch.
            Preconditions.checkNotNull(id);

            T item = m_map.get(id);

            // A missing entry, or one mapped to null, throws EntityGoneException with the id as
            // its message.
            if (item == null)
            {
                throw new EntityGoneException(id.toString());
            }

            return item;
        }

        /**
         * Returns the map's values, used to gather project ids from loaded workbooks or
         * datasources.
         */
        public Collection<T> items()
        {
            return m_map.values();
        }

        public boolean containsKey(Integer key)
        {
            return m_map.containsKey(key);
        }
    }

    /**
     * Inner, non-static class so it can call the outer component's data-connection information
     * service.
     */
    class FriendlyNameCache {

        /**
         * Wrapped with Collections.synchronizedMap, so each single get, put or containsKey is
         * synchronized; the check and the put in getFriendlyName are separate calls.
         */
        Map<String, String> m_friendlyNamesByIdAndLanguage = Collections.synchronizedMap(new HashMap<String, String>());

        public String getFriendlyName(LanguagePref languagePref, String dbClass)
        {
            // The key joins language id and DB class with an underscore, so each pair is cached
            // once.
            String key = createCacheKey(languagePref.getLanguageId(), dbClass);
            // A value of null is stored like any other, so containsKey stays true and a missing
            // name is not fetched again.
            if (m_friendlyNamesByIdAndLanguage.containsKey(key) == false)
            {
                m_friendlyNamesByIdAndLanguage.put(key, m_dataConnectionInformationService.getFriendlyDatasourceName(dbClass, languagePref.getLanguageId()));
            }

            return m_friendlyNamesByIdAndLanguage.get(key);
        }

        private String createCacheKey(String languageId, String dbClass)
        {
            return languageId + "_" + dbClass;
        }
    }

    /**
     * Returns the numeric database id of an entity, casting it by core type; a core not listed, or
     * an entity of the wrong type for its core, throws.
     */
    static int getEntityId(Core core, Object entity)
    {
        switch (core)
        {
            case UNIFIED_DATASOURCE:
                return ((IDataConnection)entity).getId();

            case FAVORITE:
                return ((IFavorite)entity).getId();

            case PROJECT:
                return ((IProject)entity).getId();

            case VIEW:
                return ((IView)entity).getId();

            case WORKBOOK:
                return ((IWorkbook)entity).getId();

            case SYSTEM_USER:
                return ((ISystemUser)entity).getId();

            case USER:
                return ((IUser)entity).getId();

            case GROUP:
                return ((IGroup)entity).getId();

            case SITE:
                return ((ISite) entity).getId();

            default:
                throw new NotImplementedException();
        }
    }

    /**
     * Names the document field that holds the numeric database id for each core. System users,
     * users and groups use DB_ID because their ID field holds the language-suffixed string.
     */
    static String getDbIdDocumentField(Core core)
    {
        switch (core)
        {
            case UNIFIED_DATASOURCE:
                return UnifiedDatasourceDocumentFields.ID.getName();

            case FAVORITE:
                return FavoriteDocumentFields.ID.getName();

            case PROJECT:
                return ProjectDocumentFields.ID.getName();

            case VIEW:
                return ViewDocumentFields.ID.getName();

            case WORKBOOK:
                return WorkbookDocumentFields.ID.getName();

            case SYSTEM_USER:
                return SystemUserDocumentFields.DB_ID.getName();

            case USER:
                return UserDocumentFields.DB_ID.getName();

            case GROUP:
                return GroupDocumentFields.DB_ID.getName();

            case SITE:
                return SiteDocumentFields.ID.getName();

            default:
                throw new NotImplementedException();
        }
    }
}
