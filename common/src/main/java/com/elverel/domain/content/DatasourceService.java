/*
 * Implements the datasource service on top of the workgroup DAOs and services: lookups, edits to
 * tags, description, owner and project, deletion, file download, publishing and extract updates,
 * paged listings for admins and indexers, and a batched keychain re-encryption pass. Lookups find
 * the entity, check a capability or role for the caller, then turn the entity into a domain
 * Datasource through createDatasource, which adds tag names, an alert and a type name. Most
 * methods that write data hand their body to the transaction aspect as a closure, and those marked
 * @RequiresIndexUpdate also pass through the index-update aspect with the caller's
 * IPendingItemsTracker. Each change queues the datasource, and sometimes its workbooks, on that
 * tracker for reindexing. The re-encryption pass pages through rows by id and writes each changed
 * keychain through its own advised method.
 */
package com.elverel.domain.content;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.GlobalSetting;
import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.IGlobalSettingService;
import com.elverel.core.encryption.EncryptedAttributesService;
import com.elverel.core.encryption.EncryptedKeychainColumnItem;
import com.elverel.core.encryption.IEncryptedAttributesService;
import com.elverel.core.encryption.IEncryptedKeychainColumnItem;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.search.annotations.RequiresIndexUpdate;
import com.elverel.core.util.RemoteIP;
import com.elverel.core.util.UnicodeUtils;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.alerts.AlertData.Alert;
import com.elverel.domain.alerts.IAlertService;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.authorization.IEffectivePermissionsMatrix;
import com.elverel.domain.backgroundjobs.ISchedulingService;
import com.elverel.domain.backgroundjobs.ITask;
import com.elverel.domain.content.dao.IDatasourceVersionDao;
import com.elverel.domain.content.exceptions.errorcodes.DatasourceErrorCode;
import com.elverel.domain.content.permissions.DatasourceActionsPermissionsHelper;
import com.elverel.domain.content.publishing.DatasourceFileStoringHandler;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.UserCannotSeeException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.search.IPendingSearchUpdate;
import com.elverel.domain.search.IPendingSearchUpdate.IndexOperation;
import com.elverel.domain.search.ISearchService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.auth.UnencryptedAttribute;
import com.elverel.model.workgroup.AssetListItem;
import com.elverel.model.workgroup.DataConnection;
import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.Project;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.Tag;
import com.elverel.model.workgroup.Tagging;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.dao.IAssetListItemDao;
import com.elverel.model.workgroup.dao.IDataConnectionDao;
import com.elverel.model.workgroup.dao.IDatasourceDao;
import com.elverel.model.workgroup.dao.IExtractDao;
import com.elverel.model.workgroup.dao.IKeychainEntryUsageDao;
import com.elverel.model.workgroup.dao.IProjectDao;
import com.elverel.model.workgroup.dao.ITagDao;
import com.elverel.model.workgroup.dao.ITaggingDao;
import com.elverel.model.workgroup.dao.IWorkbookDao;
import com.elverel.model.workgroup.service.IAuditService;
import com.elverel.model.workgroup.service.ILockService;
import com.elverel.model.workgroup.service.IPermissionService;
import com.elverel.model.workgroup.service.ISiteService;
import com.elverel.model.workgroup.service.VqlServerService;
import com.elverel.model.workgroup.service.publishing.IDatasourcePublishingService;
import com.elverel.model.workgroup.service.publishing.PublishDatasourceParams;
import com.elverel.model.workgroup.util.Keychain;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import com.elverel.aspects.search.RequiresIndexUpdateAspect;
import org.aspectj.runtime.internal.Conversions;
/**
 * Registered as a Spring bean under an explicit name. Every collaborator arrives through the
 * constructor and is held in a final field, so the service keeps no mutable state of its own
 * besides the static join point descriptors.
 */
@Component("VizPortalDatasourceService")
public class DatasourceService extends PublishedResourceService implements IDatasourceService {
    /**
     * Static join point descriptors, one for each advised method. ajc$preClinit sets them all when
     * the class loads, and each public advised method passes its descriptor to the aspect together
     * with the closure holding its arguments.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static JoinPoint.StaticPart ajc$tjp_9;
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static JoinPoint.StaticPart ajc$tjp_11;

    static {
        // Runs when the class loads, so every ajc$tjp field is set before any advised method can
        // be called.
        ajc$preClinit();
    }


    /**
     * A settings key, not a length. setDatasourceDescription reads the limit through m_app.getInt
     * on each call instead of caching it here.
     */
    private static final String MAX_DESCRIPTION_LENGTH = "vizportal.max_description_length";

    private static final Log LOGGER = LogFactory.getLog(WorkbookService.class);

    private final IApp m_app;
    
    private final IGlobalSettingService m_globalSettingService;

    private final IDatasourceDao m_datasourceDao;

    /**
     * Interface used only by the re-encryption pass through reencryptKeychainList.
     * setDatasourceOwner decrypts and encrypts through the separate concrete
     * m_encryptedAttributesService field.
     */
    private final IEncryptedAttributesService m_encryptionAttributesService;

    private final IAuthorizationService m_authorizationService;

    private final IDataConnectionDao m_dataConnectionDao;

    private final ITaggingDao m_taggingDao;

    private final ITagDao m_tagDao;
    private final IExtractDao m_extractDao;

    private final ISchedulingService m_schedulingService;

    private final IAuditService m_auditService;

    /**
     * Filled from the constructor's projectLockService argument. deleteDatasource uses it to lock
     * a datasource by site, project and name.
     */
    private final ILockService m_lockService;

    private final ISiteService m_siteService;

    private final VqlServerService m_vqlServerService;

    private final IPermissionService m_permissionService;

    private final IUserService m_userService;

    private final IProjectDao m_projectDao;

    private final IDatasourcePublishingService m_datasourcePublishingService;

    private final IAssetListItemDao m_assetListItemDao;

    private final ITagService m_tagService;

    private final ISearchService m_searchService;

    /**
     * Decides whether the caller may run a ContentAction on a datasource; tag edits, description,
     * delete, move and owner change all go through it, and getDatasourceActions returns its whole
     * map.
     */
    private final DatasourceActionsPermissionsHelper m_datasourceActionsPermissionsHelper;

    private final IKeychainEntryUsageDao m_keychainEntryUsageDao;

    private final IDataConnectionService m_dataConnectionService;

    /**
     * Filled from the constructor argument named datasourceContentService. It restores stored
     * datasource files for download and stored revision files for revert.
     */
    private final DatasourceFileStoringHandler m_datasourceFileStoringHandler;

    private final IAlertService m_alertService;

    private final EncryptedAttributesService m_encryptedAttributesService;

    private final IWorkbookDao m_workbookDao;

    /**
     * Splits a request URL into scheme, host and port, used only when a web data datasource is
     * downloaded.
     */
    private final RemoteIP m_remoteIP;

    private final IDatasourceVersionDao m_datasourceVersionDao;

    private final ConfigurationSupportService m_configurationSupportService;


    /**
     * Hands the datasource DAO, version DAO and authorization service to PublishedResourceService,
     * then stores every argument in its field. No argument is checked for null here, so a missing
     * collaborator only shows up when a method uses it.
     */
    @Autowired
    public DatasourceService(
            IApp app,
            IGlobalSettingService globalSettingService,
            IDatasourceDao datasourceDao,
            IEncryptedAttributesService encryptionAttributesService,
            VqlServerService vqlServerService,
            IAuthorizationService authorizationService,
            IPermissionService permissionService,
            IDataConnectionDao dataConnectionDao,
            ITaggingDao taggingDao,
            IExtractDao extractDao,
            ISchedulingService schedulingService,
            IAuditService auditService,
            ILockService projectLockService,
            ISiteService siteService,
            ITagDao tagDao,
            IUserService userService,
            IProjectDao projectDao,
            IDatasourcePublishingService datasourcePublishingService,
            IAssetListItemDao assetListItemDao,
            ITagService tagService,
            ISearchService searchService,
            DatasourceActionsPermissionsHelper datasourceActionsPermissionsHelper,
            IKeychainEntryUsageDao keychainEntryUsageDao,
            IDataConnectionService dataConnectionService,
            DatasourceFileStoringHandler datasourceContentService,
            IAlertService alertService,
            EncryptedAttributesService encryptedAttributesService,
            IWorkbookDao workbookDao,
            RemoteIP remoteIP,
            IDatasourceVersionDao datasourceVersionDao,
            ConfigurationSupportService configurationSupportService) {
        super(datasourceDao, datasourceVersionDao, authorizationService);

        m_app = app;
        m_globalSettingService = globalSettingService;
        m_datasourceDao = datasourceDao;
        m_encryptionAttributesService = encryptionAttributesService;
        m_vqlServerService = vqlServerService;
        m_authorizationService = authorizationService;
        m_permissionService = permissionService;
        m_dataConnectionDao = dataConnectionDao;
        m_taggingDao = taggingDao;
        m_extractDao = extractDao;
        m_schedulingService = schedulingService;
        m_auditService = auditService;
        m_lockService = projectLockService;
        m_siteService = siteService;
        m_tagDao = tagDao;
        m_userService = userService;
        m_projectDao = projectDao;
        m_datasourcePublishingService = datasourcePublishingService;
        m_assetListItemDao = assetListItemDao;
        m_tagService = tagService;
        m_searchService = searchService;
        m_datasourceActionsPermissionsHelper = datasourceActionsPermissionsHelper;
        m_keychainEntryUsageDao = keychainEntryUsageDao;
        m_dataConnectionService = dataConnectionService;
        m_datasourceFileStoringHandler = datasourceContentService;
        m_alertService = alertService;
        m_encryptedAttributesService = encryptedAttributesService;
        m_workbookDao = workbookDao;
        m_remoteIP = remoteIP;
        m_datasourceVersionDao = datasourceVersionDao;
        m_configurationSupportService = configurationSupportService;
    }

    /**
     * Scopes the lookup to the caller's own site, so a datasource id from another site ends in
     * NotFoundException exactly as a missing id does.
     */
    @Override
    public IDatasource getDatasource(IAuthenticatedUser user, int datasourceId) {
        return getDatasource(user, datasourceId, user.getSiteId());
    }

    /**
     * With SUPPORTS propagation the body joins a transaction already running and otherwise runs
     * without one. The call wraps this, user and luid in a closure, lets the transaction aspect's
     * around advice run it, and casts the advice's result to IDatasource.
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public IDatasource getDatasourceByLuid(IAuthenticatedUser user, String luid) {
        return (IDatasource) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new DatasourceService$AjcClosure1(new Object[] {this, user, luid}), ajc$tjp_0);
    }

    /**
     * Looks up by LUID within the site from user.getSite(), then requires read capability. A
     * missing datasource gives NotFoundException and an unreadable one UserCannotSeeException, but
     * both carry DATASOURCE_NOT_FOUND and the same message. The type name passed on is the raw
     * dbClass rather than the localized name used by the URL and name lookups.
     */
    static final IDatasource getDatasourceByLuid_aroundBody0(DatasourceService ajc$this, IAuthenticatedUser user, String luid)
    {
        Datasource datasourceEntity = ajc$this.m_datasourceDao.findByLuid(luid, user.getSite().getId());
        if (datasourceEntity == null) {
            throw new NotFoundException(
                    CommonErrorCode.DATASOURCE_NOT_FOUND,
                    "Datasource with Luid " + luid + " could not be found.");
        }

        if (!ajc$this.m_permissionService.userHasCapabilityForResource(
                IResource.Type.DATASOURCE, datasourceEntity.getId(), user.getUser(),
                ICapability.Cap.read)) {
            throw new UserCannotSeeException(
                    CommonErrorCode.DATASOURCE_NOT_FOUND,
                    "Datasource with Luid " + luid + " could not be found.");
        }

        // The alert is fetched without localization and attached to the domain object as returned
        // by the alert service.
        Alert alert = ajc$this.m_alertService.getNonLocalizedAlertForDatasource(datasourceEntity.getId());

        return new com.elverel.domain.content.Datasource(datasourceEntity, datasourceEntity.getDbClass(), ajc$this.getTags(datasourceEntity), alert);
    }

    /**
     * Guards cross-site access before the normal lookup. Example: a user logged onto site 1 asking
     * for a datasource on site 2 passes only as system admin, while a request for site 1 always
     * passes this check. Read capability is still required inside getDatasource.
     */
    public IDatasource getDatasourceForTask(IAuthenticatedUser user, int datasourceId, int siteId) {
        if (!user.isSystemAdmin() && (siteId != user.getSiteId())) {
            throw new PermissionDeniedException(
                    CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Only administrators can run tasks for sites they are no logged onto.");
        }

        return getDatasource(user, datasourceId, siteId);
    }

    /**
     * Shared by getDatasource(user, id) and getDatasourceForTask: finds the datasource in the
     * given site, requires read, attaches the unlocalized alert and tag names, and uses the raw
     * dbClass as the type name.
     */
    private IDatasource getDatasource(IAuthenticatedUser user, int datasourceId, int siteId) {
        Datasource datasourceEntity = m_datasourceDao.findBySiteIdAndId(siteId, datasourceId);
        if (datasourceEntity == null) {
            throw new NotFoundException(
                    CommonErrorCode.DATASOURCE_NOT_FOUND,
                    "Datasource with id " + datasourceId + " could not be found.");
        }

        if (!m_permissionService.userHasCapabilityForResource(
                IResource.Type.DATASOURCE, datasourceEntity.getId(), user.getUser(),
                ICapability.Cap.read)) {
            throw new UserCannotSeeException(
                    CommonErrorCode.DATASOURCE_NOT_FOUND,
                    "Datasource with id " + datasourceId + " could not be found.");
        }

        Alert alert = m_alertService.getNonLocalizedAlertForDatasource(datasourceEntity.getId());

        return new com.elverel.domain.content.Datasource(datasourceEntity, datasourceEntity.getDbClass(), getTags(datasourceEntity), alert);
    }

    /**
     * Looks up by repository URL in the caller's site and requires read. Unlike the id lookups,
     * the type name is localized through createDatasource, using the language of the caller's
     * system user.
     */
    public IDatasource getDatasource(IAuthenticatedUser user, String url) {
        Datasource datasourceEntity = m_datasourceDao.findByRepositoryUrl(url, user.getSiteId());
        if (datasourceEntity == null) {
            throw new NotFoundException(
                    CommonErrorCode.DATASOURCE_NOT_FOUND,
                    "Datasource with URL " + url + " could not be found.");
        }

        if (!m_permissionService.userHasCapabilityForResource(
                IResource.Type.DATASOURCE, datasourceEntity.getId(), user.getUser(),
                ICapability.Cap.read)) {
            throw new UserCannotSeeException(
                    CommonErrorCode.DATASOURCE_NOT_FOUND,
                    "Datasource with url " + url + " could not be found.");
        }

        final String languageCode = m_userService.getLanguageForSystemUser(user.getUser().getSystemUser());

        Alert alert = m_alertService.getNonLocalizedAlertForDatasource(datasourceEntity.getId());
        
        return createDatasource(datasourceEntity, languageCode, alert);
    }

    /**
     * The query gets only a project id and a name, no site id, so the read capability check is the
     * access gate here. The type name is localized for the caller as in the URL lookup.
     */
    public IDatasource getDatasourceByProjectIdAndName(IAuthenticatedUser user, int projectId, String datasourceName) {
        Datasource datasourceEntity = m_datasourceDao.findByProjectIdAndName(projectId, datasourceName);

        if (datasourceEntity == null) {
            throw new NotFoundException(
                    CommonErrorCode.DATASOURCE_NOT_FOUND,
                    "Datasource with name " + datasourceName + " could not be found.");
        }

        if (!m_permissionService.userHasCapabilityForResource(
                IResource.Type.DATASOURCE, datasourceEntity.getId(), user.getUser(),
                ICapability.Cap.read)) {
            throw new UserCannotSeeException(
                    CommonErrorCode.DATASOURCE_NOT_FOUND,
                    "Datasource with name " + datasourceName + " could not be found.");
        }

        final String languageCode = m_userService.getLanguageForSystemUser(user.getUser().getSystemUser());

        Alert alert = m_alertService.getNonLocalizedAlertForDatasource(datasourceEntity.getId());
        
        return createDatasource(datasourceEntity, languageCode, alert);
    }

    /**
     * Lists a project's datasources, optionally keeping only those where every capability in caps
     * is allowed for the caller. Example: caps [read, write] with write denied on datasource 12
     * leaves 12 out, while a datasource allowing both stays in. Results keep the DAO's order.
     */
    public List<IDatasource> getDatasourcesForProject(IAuthenticatedUser user, int projectId, List<ICapability.Cap> caps) {
        List<Datasource> datasources = m_datasourceDao.findByProject(projectId);

        // Null or empty caps skip all filtering and return every datasource of the project,
        // converted for the caller.
        if (caps != null && !caps.isEmpty()) {
            // Returns early so no permission query is built for an empty id list; a null DAO
            // result is treated the same as empty.
            if (datasources == null || datasources.isEmpty()) {
                return new ArrayList<IDatasource>();
            }

            // Get the list of returned datasource IDs.
            List<Integer> datasourceIds = Lists.newArrayListWithExpectedSize(datasources.size());
            for (Datasource ds : datasources) {
                datasourceIds.add(ds.getId());
            }

            // Make AuthorizationService query for some of our acceptable caps.
            final IAuthenticatedUser serviceProcessUser = m_authorizationService.getAuthenticatedServiceProcessUser(user.getSiteId());
            final List<Integer> userIds = Collections.singletonList(user.getUserId());
            final IEffectivePermissionsMatrix permissionsMatrix = m_authorizationService.getEffectivePermissions(serviceProcessUser, userIds, IResource.Type.DATASOURCE, datasourceIds, caps);

            // Take only datasources which allow all the requested caps to this user.
            final List<Datasource> allowedDatasources = Lists.newArrayListWithExpectedSize(datasources.size());

            for (Datasource datasource : datasources) {
                boolean allowed = true;

                // A datasource stays only if all requested caps are allowed. The loop keeps
                // checking caps after a denial, which does not change the outcome since allowed
                // never turns back to true.
                for (ICapability.Cap cap : caps) {
                    final ICapability capability = m_authorizationService.getCapability(cap);
                    if (!permissionsMatrix.getEffectivePermission(user.getUserId(), datasource.getId(), capability.getId()).getPermissionReason().isAllowed()) {
                        allowed = false;
                    }
                }

                if (allowed) {
                    allowedDatasources.add(datasource);
                }
            }

            return convertToIDatasources(user, allowedDatasources);
        } else {
            return convertToIDatasources(user, datasources);
        }
    }

    /**
     * Passes everything straight to the search service; filtering, sorting and paging all happen
     * there.
     */
    public PageOfItems<IDatasource> getDatasources(IAuthenticatedUser user, FilterParams filterParams, List<SortOrderClause> sortOrderClauses, PagingParams pagingParams) {

        return m_searchService.getDatasources(user, filterParams, sortOrderClauses, pagingParams);
    }

    /**
     * Builds a join point for this call and passes a closure over the arguments to the transaction
     * aspect. REQUIRED joins a running transaction or starts one, and rollbackFor Exception also
     * rolls back on checked exceptions.
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public void addDatasourceTags(IPendingItemsTracker tracker, IAuthenticatedUser user, int datasourceId, Set<String> tags) {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[] {tracker, user, datasourceId, tags});
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new DatasourceService$AjcClosure5(new Object[] {this, tracker, user, datasourceId, tags, ajc$joinPoint}), ajc$tjp_1);
    }

    /**
     * Requires the datasource in the caller's site and the ADD_REMOVE_TAGS action, adds the tags
     * through the tag service with the same tracker, then queues an UPDATE for the datasource so
     * its indexed tags change.
     */
    static final void addDatasourceTags_aroundBody2(DatasourceService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, int datasourceId, Set<String> tags, JoinPoint ajc$joinPoint)
    {
        Datasource datasource = ajc$this.m_datasourceDao.findBySiteIdAndId(user.getSiteId(), datasourceId);

        if (datasource == null) {
            throw new NotFoundException(
                    CommonErrorCode.DATASOURCE_NOT_FOUND,
                    "Datasource with id " + datasourceId + " could not be found.");
        }

        if (!ajc$this.m_datasourceActionsPermissionsHelper.canPerformAction(ContentAction.ADD_REMOVE_TAGS, user, datasource)) {
            throw new PermissionDeniedException(
                    CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User does not have enough permissions to add tags on the datasource.");
        }

        ajc$this.m_tagService.addTagsForDatasource(tracker, user, datasourceId, tags);
        tracker.addDatasourceForIndexing(IndexOperation.UPDATE, datasourceId);
    }

    /**
     * Gives the index-update aspect's setupTransactionTracking a closure over the same arguments
     * together with the tracker.
     */
    static final void addDatasourceTags_aroundBody4(DatasourceService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, int datasourceId, Set<String> tags, JoinPoint ajc$joinPoint)
    {
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new DatasourceService$AjcClosure3(new Object[] {ajc$this, tracker, user, datasourceId, tags, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }

    /**
     * Requires only that the datasource exist in the caller's site. Names come from the tag DAO
     * rather than from the entity's taggings, and equal names collapse into one entry of the
     * returned set.
     */
    public Set<String> getDatasourceTags(IAuthenticatedUser user, int datasourceId) {
        Datasource datasource = m_datasourceDao.findBySiteIdAndId(user.getSiteId(), datasourceId);

        if (datasource == null) {
            throw new NotFoundException(
                    CommonErrorCode.DATASOURCE_NOT_FOUND,
                    "Datasource with id " + datasourceId + " could not be found.");
        }

        Set<Tag> tags = m_tagDao.findTags(datasource);

        Set<String> ret = new HashSet<String>();
        for(Tag tag : tags) {
            ret.add(tag.getName());
        }

        return ret;
    }

    /**
     * Same advice path as addDatasourceTags: a join point and a closure over the arguments go to
     * the transaction aspect, with REQUIRED propagation.
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public void removeDatasourceTags(IPendingItemsTracker tracker, IAuthenticatedUser user, int datasourceId, Set<String> tagNames) {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[] {tracker, user, datasourceId, tagNames});
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new DatasourceService$AjcClosure9(new Object[] {this, tracker, user, datasourceId, tagNames, ajc$joinPoint}), ajc$tjp_2);
    }

    /**
     * Same existence and ADD_REMOVE_TAGS checks as adding. This body queues no index entry itself
     * and passes the tracker on to removeTagsForDatasource.
     */
    static final void removeDatasourceTags_aroundBody6(DatasourceService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, int datasourceId, Set<String> tagNames, JoinPoint ajc$joinPoint)
    {
        Datasource datasource = ajc$this.m_datasourceDao.findBySiteIdAndId(user.getSiteId(), datasourceId);

        if (datasource == null) {
            throw new NotFoundException(
                    CommonErrorCode.DATASOURCE_NOT_FOUND,
                    "Datasource with id " + datasourceId + " could not be found.");
        }

        if (!ajc$this.m_datasourceActionsPermissionsHelper.canPerformAction(ContentAction.ADD_REMOVE_TAGS, user, datasource)) {
            throw new PermissionDeniedException(
                    CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User " + user.getUserId() + " does not have the remove tag permissions for datasource " + datasourceId);
        }

        ajc$this.m_tagService.removeTagsForDatasource(tracker, user, datasourceId, tagNames);
    }

    /**
     * Gives the index-update aspect's setupTransactionTracking a closure over the same arguments
     * together with the tracker.
     */
    static final void removeDatasourceTags_aroundBody8(DatasourceService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, int datasourceId, Set<String> tagNames, JoinPoint ajc$joinPoint)
    {
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new DatasourceService$AjcClosure7(new Object[] {ajc$this, tracker, user, datasourceId, tagNames, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }

    /**
     * Builds a join point and hands a closure over the arguments to the transaction aspect, which
     * runs the change inside a REQUIRED transaction.
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public void setDatasourceDescription(IPendingItemsTracker tracker, IAuthenticatedUser user, int datasourceId, String description) {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[] {tracker, user, datasourceId, description});
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new DatasourceService$AjcClosure13(new Object[] {this, tracker, user, datasourceId, description, ajc$joinPoint}), ajc$tjp_3);
    }

    /**
     * Validates the text, then requires the datasource in the caller's site and the
     * CHANGE_DESCRIPTION action, sets the description, audits the update and queues an UPDATE for
     * reindexing.
     */
    static final void setDatasourceDescription_aroundBody10(DatasourceService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, int datasourceId, String description, JoinPoint ajc$joinPoint)
    {
        // Trimming comes before the length check, so surrounding spaces never count toward the
        // limit. A null description throws NullPointerException here.
        description = description.trim();
        final int maxDescriptionLength = ajc$this.m_app.getInt(MAX_DESCRIPTION_LENGTH);

        // The count comes from UnicodeUtils rather than String.length. Example with a limit of 5:
        // "  hello  " trims to "hello", counts 5 and is accepted, while "hello!" counts 6 and is
        // rejected.
        int charsInDescription = UnicodeUtils.getUnicodeCharacterCount(description);

        if (charsInDescription > maxDescriptionLength) {
            // Length is checked before the datasource is looked up, so an over-long description
            // fails with this error even for an id that does not exist.
            throw new InvalidParameterException(
                    DatasourceErrorCode.DATASOURCE_DESCRIPTION_GREATER_THAN_MAX_LENGTH,
                    "Description cannot have more than " + maxDescriptionLength + " characters");
        }

        Datasource entity = ajc$this.m_datasourceDao.findBySiteIdAndId(user.getSiteId(), datasourceId);

        if (entity == null) {
            throw new NotFoundException(
                    CommonErrorCode.DATASOURCE_NOT_FOUND,
                    "Datasource with id " + datasourceId + " could not be found.");
        }

        if (!ajc$this.m_datasourceActionsPermissionsHelper.canPerformAction(ContentAction.CHANGE_DESCRIPTION, user, entity)) {
            throw new PermissionDeniedException(
                    CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User " + user.getUserId() + " is not admin, project leader, nor datasource owner for datasource: " + datasourceId);
        }

        // Changed on the entity the DAO returned; no explicit save call follows here.
        entity.setDescription(description);

        ajc$this.m_auditService.auditUpdateDatasource(user.getUser(), entity);

        tracker.addDatasourceForIndexing(IndexOperation.UPDATE, datasourceId);
    }

    static final void setDatasourceDescription_aroundBody12(DatasourceService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, int datasourceId, String description, JoinPoint ajc$joinPoint)
    {
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new DatasourceService$AjcClosure11(new Object[] {ajc$this, tracker, user, datasourceId, description, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }

    /**
     * Deletes a datasource by ID, together with its data connections, permissions, tasks and tags.
     *
     * @param user the logged in user
     * @param datasourceId the datasource to delete
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public void deleteDatasource(IPendingItemsTracker tracker, IAuthenticatedUser user, int datasourceId) {
        // Builds a join point and passes a closure to the transaction aspect, so the audit and
        // every cleanup step of the private deleteDatasource share one transaction and roll back
        // together when an exception is thrown.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_4, this, this, new Object[] {tracker, user, datasourceId});
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new DatasourceService$AjcClosure17(new Object[] {this, tracker, user, datasourceId, ajc$joinPoint}), ajc$tjp_4);
    }

    /**
     * Requires the datasource in the caller's site and the DELETE action. The deletion is audited
     * before any row is removed, while the entity still holds its project, name and owner.
     */
    static final void deleteDatasource_aroundBody14(DatasourceService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, int datasourceId, JoinPoint ajc$joinPoint)
    {
        Datasource datasource = ajc$this.m_datasourceDao.findBySiteIdAndId(user.getSiteId(), datasourceId);

        if (datasource == null) {
            throw new NotFoundException(
                    CommonErrorCode.DATASOURCE_NOT_FOUND,
                    "Datasource with id " + datasourceId + " could not be found.");
        }

        if (!ajc$this.m_datasourceActionsPermissionsHelper.canPerformAction(ContentAction.DELETE, user, datasource)) {
            throw new PermissionDeniedException(
                    CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User " + user.getUserId() + " does not have delete permissions for datasource " + datasource);
        }

        ajc$this.m_auditService.auditDeleteDatasource(user.getUser(), datasource);

        ajc$this.deleteDatasource(tracker, datasource);
    }

    static final void deleteDatasource_aroundBody16(DatasourceService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, int datasourceId, JoinPoint ajc$joinPoint)
    {
        // Gives the index-update aspect's setupTransactionTracking a closure over the arguments
        // together with the tracker.
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new DatasourceService$AjcClosure15(new Object[] {ajc$this, tracker, user, datasourceId, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public void deleteDatasourceInternal(IPendingItemsTracker tracker, IAuthenticatedUser serviceProcessUser, int datasourceId) {
        // Same transaction path as deleteDatasource, for callers deleting on behalf of the system.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_5, this, this, new Object[] {tracker, serviceProcessUser, datasourceId});
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new DatasourceService$AjcClosure21(new Object[] {this, tracker, serviceProcessUser, datasourceId, ajc$joinPoint}), ajc$tjp_5);
    }

    /**
     * Finds the datasource by id in any site. The lookup comes before the caller check, so a
     * missing id gives NotFoundException even when the caller is not a service process user.
     */
    static final void deleteDatasourceInternal_aroundBody18(DatasourceService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser serviceProcessUser, int datasourceId, JoinPoint ajc$joinPoint)
    {
        Datasource datasource = ajc$this.m_datasourceDao.findById(datasourceId);

        if (datasource == null) {
            throw new NotFoundException(
                    CommonErrorCode.DATASOURCE_NOT_FOUND,
                    "Datasource with id " + datasourceId + " could not be found.");
        }

        // It's not a problem if the datasource is different from the user's site as long as
        // the caller is a service process user.
        if (!serviceProcessUser.isServiceProcessUser()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Only a service process user can delete a datasource internally");
        }

        ajc$this.deleteDatasource(tracker, datasource);
    }

    static final void deleteDatasourceInternal_aroundBody20(DatasourceService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser serviceProcessUser, int datasourceId, JoinPoint ajc$joinPoint)
    {
        // Gives the index-update aspect's setupTransactionTracking a closure over the arguments
        // together with the tracker.
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new DatasourceService$AjcClosure19(new Object[] {ajc$this, tracker, serviceProcessUser, datasourceId, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }

    /**
     * Shared cleanup for both delete paths; callers check permissions first. It removes dependent
     * records, then the datasource row, then queues index work for the datasource and each
     * workbook that used it.
     */
    private void deleteDatasource(IPendingItemsTracker tracker, Datasource datasource) {
        int datasourceId = datasource.getId();
        // Read before the datasource row is deleted so the workbooks linked to it can still be
        // queued for UPDATE_CHILDREN at the end.
        Collection<Integer> workbookIds = m_workbookDao.findByDatasourceId(datasourceId);
        LOGGER.info("Deleting datasource " + datasourceId);

        // Lock on the datasource within its project
        final Site site = m_siteService.findSiteById(datasource.getSite().getId());
        // Locks the datasource by site, project and name, without waiting for the lock, before
        // anything is removed.
        m_lockService.lockOnDatasourceWithoutBlocking(site, datasource.getProject(), datasource.getName());

        // Cleanup runs as the global service process user rather than the caller, so the caller's
        // own rights over connections, permissions and tasks play no part once the delete has been
        // allowed.
        IAuthenticatedUser serviceProcessUser = m_authorizationService.getAuthenticatedServiceProcessUser();
        // Connections, permissions, extract links, tasks, taggings and keychain usages are all
        // removed before deleteById, which is the last write on the datasource itself.
        m_dataConnectionService.deleteByOwner(tracker, serviceProcessUser, IDataConnection.OwnerType.Datasource, datasourceId);
        m_authorizationService.deletePermissionsForResource(serviceProcessUser, IResource.Type.DATASOURCE, datasourceId);
        m_extractDao.breakExtractAndDatasourceConnection(datasourceId);
        m_schedulingService.deleteTasksByObject(serviceProcessUser, "Datasource", datasourceId);

        m_taggingDao.removeTags(datasource);
        m_keychainEntryUsageDao.deleteByDatasource(datasourceId);
        m_datasourceDao.deleteById(datasourceId);

        // The datasource is queued for DELETE and each linked workbook for UPDATE_CHILDREN, so
        // workbook index entries stop listing it.
        tracker.addDatasourceForIndexing(IPendingSearchUpdate.IndexOperation.DELETE, datasourceId);
        for (int workbookId : workbookIds) {
            tracker.addWorkbookForIndexing(IndexOperation.UPDATE_CHILDREN, workbookId);
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public DatasourceFileData getDatasourceFile(IAuthenticatedUser user, String url, boolean withExtract, String requestURL)
    throws Exception {
        // Declared to throw Exception, but the body runs inside the transaction aspect's closure
        // with REQUIRED propagation. The advice's Object result is cast back to
        // DatasourceFileData.
        return (DatasourceFileData) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new DatasourceService$AjcClosure23(new Object[] {this, user, url, withExtract, requestURL}), ajc$tjp_6);
    }

    /**
     * Finds the datasource by URL in the caller's site, checks read and then export_xml, restores
     * the file, converts the entity for the caller, audits the download and returns both.
     */
    static final DatasourceFileData getDatasourceFile_aroundBody22(DatasourceService ajc$this, IAuthenticatedUser user, String url, boolean withExtract, String requestURL)
    {
      try {
        Datasource datasourceEntity = ajc$this.m_datasourceDao.findByRepositoryUrl(url, user.getSiteId());

        if (datasourceEntity == null) {
            throw new NotFoundException(
                    CommonErrorCode.DATASOURCE_NOT_FOUND,
                    "Datasource with url " + url + " could not be found.");
        }

        // Without read the caller gets NotFoundException, the same as for a missing URL. With read
        // but without export_xml the caller gets PermissionDeniedException.
        if (!ajc$this.m_permissionService.userHasCapabilityForResource(
                IResource.Type.DATASOURCE, datasourceEntity.getId(), user.getUser(),
                ICapability.Cap.read)) {
            throw new NotFoundException(
                    CommonErrorCode.DATASOURCE_NOT_FOUND,
                    "Datasource with url " + url + " could not be found.");
        }

        if (!ajc$this.m_permissionService.userHasCapabilityForResource(
                IResource.Type.DATASOURCE, datasourceEntity.getId(), user.getUser(),
                ICapability.Cap.export_xml)) {
            throw new PermissionDeniedException(
                    CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User " + user.getName() + " does not have 'download' permissions for datasource with url " + url);
        }

        // Restore and conversion come before the audit, so a failed restore throws before any
        // download is recorded.
        File datasourceFile = ajc$this.getDatasourceFile(user, withExtract, requestURL, datasourceEntity);
        IDatasource datasource = ajc$this.convertToIDatasource(user, datasourceEntity);

        ajc$this.m_auditService.auditDownloadDatasource(user.getUser(), datasourceEntity);

        return new DatasourceFileData(datasourceFile, datasource);
      } catch (Throwable thrown) {
        // Checked exceptions pass through unchanged, as the woven method declares them.
        throw rethrow$(thrown);
      }
    }

    /**
     * Restores the stored file, with or without extract, and fails with
     * DATASOURCE_REPOSITORY_FILE_NOT_FOUND when nothing comes back. Web data datasources are
     * rewritten for the host that made the request; every other type returns the restored file
     * unchanged.
     */
    private File getDatasourceFile(IAuthenticatedUser user, boolean withExtract, String requestURL, Datasource datasourceEntity) throws Exception {
        File datasourceFile = m_datasourceFileStoringHandler.restoreDatasourceFile(user, datasourceEntity, withExtract);
        if (datasourceFile == null) {
            throw new NotFoundException(
                    DatasourceErrorCode.DATASOURCE_REPOSITORY_FILE_NOT_FOUND,
                    "The repository file for datasource with url " + datasourceEntity.getRepositoryUrl() + " could not be found.");
        }

        // Example: a dbClass of "webdata-direct" takes this branch, while any other value, or
        // null, returns the restored file as it is.
        if (datasourceEntity.getDbClass() != null &&
                (datasourceEntity.getDbClass().equals("webdata") || datasourceEntity.getDbClass().equals("webdata-direct"))) {
            try {
                StringBuilder scheme      = new StringBuilder();
                StringBuilder remoteHost  = new StringBuilder();
                StringBuilder remotePort  = new StringBuilder();

                // Fills the three builders in place from the request URL; their text is what the
                // server service receives.
                m_remoteIP.parseSchemeHostAndPortFromURL(requestURL, scheme, remoteHost, remotePort);

                return m_vqlServerService.editDatasourceOnDownloadFromFile(
                        datasourceFile.getAbsolutePath(),
                        scheme.toString(),
                        remoteHost.toString(),
                        remotePort.toString());
            } finally {
                // Runs whether the edit succeeds or throws, so the restored copy is always removed
                // and only the file returned by the server service is handed back.
                datasourceFile.delete();
            }
        }
        
        return datasourceFile;
    }

    /**
     * Re-encrypts the embedded keychains of datasources not yet on the target key, one batch of at
     * most batchSize rows at a time, and returns how many rows were updated. Each batch starts
     * after the last id of the one before, and the loop ends at the first empty batch.
     */
    public int reencryptEncryptedKeychains(final int batchSize,
            final IEncryptionProperty assetKeyIdToEncryptTo) {
        int numUpdates = 0;

        // Starts below any real id so the first query begins with the lowest ids.
        int largestIdSeen = Integer.MIN_VALUE;

        List<IEncryptedKeychainColumnItem> keychainList = getKeychainsToReencrypt(batchSize,
                assetKeyIdToEncryptTo, largestIdSeen);

        // A null or empty batch ends the loop; getKeychainsToReencrypt itself never returns null.
        while (keychainList != null && keychainList.size() != 0) {
            m_encryptionAttributesService.reencryptKeychainList(keychainList,
                    assetKeyIdToEncryptTo);

            for (IEncryptedKeychainColumnItem keychainItem : keychainList) {
                // Only items the encryption service marked as changed are written, each one
                // through pushEncryptionChanges.
                if (keychainItem.hasUpdate()) {
                    numUpdates += pushEncryptionChanges(keychainItem);
                }

                // Set for every item, written or not, so the next query starts after the batch. It
                // holds the largest id only if the DAO returns each batch in ascending id order.
                // Example: batchSize 2 with ids 3 and 8 leaves largestIdSeen at 8, and 8 is passed
                // to the next query.
                largestIdSeen = keychainItem.getId();
            }

            keychainList = getKeychainsToReencrypt(batchSize, assetKeyIdToEncryptTo, largestIdSeen);
        }

        return numUpdates;
    }

    /**
     * Builds the domain Datasource with tag names and the given alert. With a null languageCode
     * the type name is the raw dbClass; otherwise it is the friendly name from the server service
     * for that language.
     */
    private com.elverel.domain.content.Datasource createDatasource(
            Datasource datasourceEntity,
            String languageCode,
            Alert alert) {
        String datasourceType = datasourceEntity.getDbClass();
        
        if (languageCode != null) {
            datasourceType = m_vqlServerService.getFriendlyDatasourceName(
                    datasourceEntity.getDbClass(), languageCode);
        }

        return new com.elverel.domain.content.Datasource(datasourceEntity, datasourceType, getTags(datasourceEntity), alert);
    }

    /**
     * Collects the tag name of each tagging into a set. A null taggings collection gives an empty
     * set, and two taggings with the same tag name give one entry.
     */
    private Set<String> getTags(Datasource datasourceEntity) {
        Set<String> tags = new HashSet<String>();
        
        if (datasourceEntity.getTaggings() != null) {
            for (Tagging tagging : datasourceEntity.getTaggings()) {
                tags.add(tagging.getTag().getName());
            }
        }
        
        return tags;
    }

    /**
     * Fetches one batch for the re-encryption pass and wraps each row's id and embedded keychain
     * in an EncryptedKeychainColumnItem.
     */
    private List<IEncryptedKeychainColumnItem> getKeychainsToReencrypt(
        int batchSize, IEncryptionProperty assetKeyIdToEncryptTo, int largestIdSeen) {
        
        // Asks the DAO for at most batchSize rows whose asset key id differs from the target key
        // id, with largestIdSeen as the starting point.
        int assetKeyId = assetKeyIdToEncryptTo.getEncryptToKeyId();
        List<Datasource> list = m_datasourceDao.findNonMatchingRowsOfAssetKeyID(
                assetKeyId, batchSize, largestIdSeen);
        List<IEncryptedKeychainColumnItem> ret = new LinkedList<IEncryptedKeychainColumnItem>();
        
        for (Datasource keychainRow : list) {
            // Null rows from the DAO are skipped rather than wrapped.
            if (keychainRow != null) {
                ret.add(new EncryptedKeychainColumnItem(keychainRow.getId(),
                        keychainRow.getEmbeddedAndAssetKey()));
            }
        }

        return ret;
    }

    /**
     * Though private, this method is still run through the transaction aspect, so each keychain
     * write uses REQUIRED propagation. Conversions.intValue unboxes the advice's Object result
     * into the row count.
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    private int pushEncryptionChanges(IEncryptedKeychainColumnItem updatedKeychain) {
        return Conversions.intValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new DatasourceService$AjcClosure25(new Object[] {this, updatedKeychain}), ajc$tjp_7));
    }

    /**
     * Passes the new value, the old value and the row id to updateEmbedded and returns the count
     * it reports; reencryptEncryptedKeychains adds these counts up.
     */
    static final int pushEncryptionChanges_aroundBody24(DatasourceService ajc$this, IEncryptedKeychainColumnItem updatedKeychain)
    {
        int numUpdates = ajc$this.m_datasourceDao.updateEmbedded(updatedKeychain.getNewEncryptedAttribute(),
                updatedKeychain.getOldEncryptedAttribute(), updatedKeychain.getId());
        return numUpdates;
    }

    /**
     * Converts many entities at once. A null user means no language lookup and raw dbClass type
     * names, as used by the service and admin listings.
     */
    private List<IDatasource> convertToIDatasources(IAuthenticatedUser user, List<Datasource> datasourceEntities) {
        String languageCode = null;
        if (user != null) {
            languageCode = m_userService.getLanguageForSystemUser(user.getUser().getSystemUser());
        }

        // Convert all the datasource entities into an array of ids.
        List<Integer> datasourceIds = Lists.transform(datasourceEntities, new Function<Datasource, Integer>() {
            @Override
            public Integer apply(Datasource datasource) {
                return datasource.getId();
            }
        });

        // Fetch the alerts for all datasources in one batch.
        Map<Integer, Alert> alertsByDatasourceId = m_alertService.getAlertsForDatasources(datasourceIds);

        // Go through all the resources and set up alert/datasource for each one.
        List<IDatasource> dataSources = new ArrayList<IDatasource>();
        // The output follows the order of datasourceEntities, one domain object per entity.
        for (Datasource datasourceEntity : datasourceEntities) {
            dataSources.add(createDatasource(datasourceEntity, languageCode, alertsByDatasourceId.get(datasourceEntity.getId())));
        }

        return dataSources;
    }

    /**
     * Single-entity form of convertToIDatasources, with the unlocalized alert fetched for this one
     * datasource.
     */
    private IDatasource convertToIDatasource(IAuthenticatedUser user, Datasource datasourceEntity) {
        String languageCode = null;
        if (user != null) {
            languageCode = m_userService.getLanguageForSystemUser(user.getUser().getSystemUser());
        }
        
        Alert alert = m_alertService.getNonLocalizedAlertForDatasource(datasourceEntity.getId());
        
        return createDatasource(datasourceEntity, languageCode, alert);
    }

    /**
     * Checks read on the raw datasource id before any lookup and without a site lookup. A missing
     * connection row also reports DATASOURCE_NOT_FOUND.
     */
    @Override
    public IDataConnection getDataConnectionForDatasource(IAuthenticatedUser user, int datasourceId) {
        if (!m_permissionService.userHasCapabilityForResource(IResource.Type.DATASOURCE, datasourceId, user.getUser(), ICapability.Cap.read)) {
            throw new UserCannotSeeException(
                    CommonErrorCode.DATASOURCE_NOT_FOUND,
                    "Datasource with id " + datasourceId + " could not be found.");
        }

        DataConnection dbEntity = m_dataConnectionDao.findByDatasourceId(datasourceId);

        if (dbEntity == null) {
            throw new NotFoundException(
                    CommonErrorCode.DATASOURCE_NOT_FOUND,
                    "Datasource with id " + datasourceId + " could not be found.");
        }

        return new com.elverel.domain.content.DataConnection(dbEntity);
    }

    /**
     * Casts the caller's structural object to the User entity and passes it with the file name to
     * the publishing service, which does the actual check.
     */
    public DatasourcePrecheckResultData precheckDatasource(final IAuthenticatedUser user,
                                                                final String filename)
    throws Exception {
        return m_datasourcePublishingService.precheckDatasource(
                (User) user.getUser().getStructuralObject(), filename);
    }

    @Override
    public IDatasource publishDatasource(
            IAuthenticatedUser user,
            Map<String, String> opts,
            Map<String, String> params,
            String language)
    throws Exception {
        // The publishing service takes the User entity rather than the domain user, so the
        // structural object is cast.
        User oldUser = (User) user.getUser().getStructuralObject();

        HashMap<String, String> cookies = new HashMap<String, String>();
        // The caller's session id goes to the publishing service as the workgroup_session_id
        // cookie.
        cookies.put("workgroup_session_id", user.getSessionId());
        Datasource createdDatasourceEntity = m_datasourcePublishingService.publishDatasourceFromExternalClient(opts, params, cookies, oldUser, language);

        // Re-reading through getDatasource scopes the result to the caller's site and requires
        // read on the new datasource.
        return getDatasource(user, createdDatasourceEntity.getId());
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public void updateDatasourceInformation(IPendingItemsTracker tracker, IAuthenticatedUser user, int datasourceId, int ownerId, int projectId) {
        // Builds a join point and passes a closure to the transaction aspect; the owner change and
        // move below then run inside this one transaction.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_8, this, this, new Object[] {tracker, user, datasourceId, ownerId, projectId});
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new DatasourceService$AjcClosure29(new Object[] {this, tracker, user, datasourceId, ownerId, projectId, ajc$joinPoint}), ajc$tjp_8);
    }

    /**
     * Changes the owner first and then the project, each only when it differs from the stored
     * value. Example: stored owner 7 and project 5 with ownerId 7 and projectId 3 calls
     * moveDatasource alone. Both calls go through the public advised methods, so each keeps its
     * own checks, audit and index entry.
     */
    static final void updateDatasourceInformation_aroundBody26(DatasourceService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, int datasourceId, int ownerId, int projectId, JoinPoint ajc$joinPoint)
    {
        Datasource datasource = ajc$this.m_datasourceDao.findBySiteIdAndId(user.getSiteId(), datasourceId);
        if (ownerId != datasource.getOwner().getId()) {
            ajc$this.setDatasourceOwner(tracker, user, datasourceId, ownerId);
        }
        if (projectId != datasource.getProject().getId()) {
            ajc$this.moveDatasource(tracker, user, datasourceId, projectId);
        }
    }

    static final void updateDatasourceInformation_aroundBody28(DatasourceService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, int datasourceId, int ownerId, int projectId, JoinPoint ajc$joinPoint)
    {
        // Gives the index-update aspect's setupTransactionTracking a closure over the arguments
        // together with the tracker.
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new DatasourceService$AjcClosure27(new Object[] {ajc$this, tracker, user, datasourceId, ownerId, projectId, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }

    /**
     * Re-publishes an extract for an existing datasource, then returns it freshly read through
     * getDatasource, which requires read in the caller's site.
     */
    public IDatasource updateExtract(final IAuthenticatedUser user, final IDatasource datasource, final String updateMode,
                                     final String tdePath, final String language) throws Exception {
        User oldUser = (User) user.getUser().getStructuralObject();

        // The project is looked up in the caller's site by the datasource's project id; its name,
        // with the datasource name and repository URL, tells the publishing service which
        // datasource to update.
        Project project = m_projectDao.findBySiteIdAndId(user.getSiteId(), datasource.getProjectId());

        Datasource updatedDatasource = m_datasourcePublishingService.updateExtract(datasource.getName(), project.getName(),
                datasource.getRepositoryUrl(), updateMode, tdePath, user.getSessionId(), oldUser, language);

        return getDatasource(user, updatedDatasource.getId());
    }

    /**
     * For service process users only. A null collection is rejected, while an empty one returns an
     * empty list without any DAO call.
     */
    @Override
    public Collection<IDatasource> getDatasourcesForIds(final IAuthenticatedUser user, final Collection<Integer> datasourceIds) {
        if (datasourceIds == null) {
            throw new InvalidParameterException(DatasourceErrorCode.DATASOURCE_NULL_OR_EMPTY_DATASOURCE_IDS);
        }

        if (!m_authorizationService.isAuthenticatedServiceProcessUser(user)) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "User " + user.getUserId() + " is not a service process user.");
        }

        List<Datasource> datasources = new ArrayList<Datasource>();
        if (!datasourceIds.isEmpty()) {
            datasources = m_datasourceDao.findByIds(datasourceIds);
        }
        
        // A null user skips the language lookup, so type names are the raw dbClass values.
        return convertToIDatasources(null, datasources);
    }

    /**
     * For system admins only; siteId, startId and maxItems go to the DAO unchanged, and types are
     * not localized.
     */
    public List<IDatasource> getDatasources(IAuthenticatedUser user, int siteId, int startId, int maxItems) {
        if (!user.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User " + user.getUserId() + " is not a system admin.");
        }

        List<Datasource> datasources = m_datasourceDao.findBySitePaged(siteId, startId, maxItems);
        
        return convertToIDatasources(null, datasources);
    }

    /**
     * For system admins only; projectId, startId and maxItems go to the DAO unchanged, and types
     * are not localized.
     */
    @Override
    public List<IDatasource> getDatasourcesForProject(IAuthenticatedUser user, int projectId, int startId, int maxItems) {
        if (!user.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User " + user.getUserId() + " is not a system admin.");
        }

        List<Datasource> datasources = m_datasourceDao.findByProjectPaged(projectId, startId, maxItems);
        
        return convertToIDatasources(null, datasources);
    }

    /**
     * For service process users only. A null collection is rejected; an empty one returns an empty
     * list without a DAO call.
     */
    @Override
    public List<Integer> getDatasourceIdsForInternalOperation(IAuthenticatedUser user, Collection<Integer> projectIds,
            int startId, int maxItems) {
        if (projectIds == null) {
            throw new InvalidParameterException(DatasourceErrorCode.DATASOURCE_NULL_OR_EMPTY_PROJECT_IDS);
        }

        if (!m_authorizationService.isAuthenticatedServiceProcessUser(user)) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "User " + user.getUserId() + " is not a service process user.");
        }

        List<Integer> datasourceIds = new ArrayList<Integer>();
        if (!projectIds.isEmpty()) {
            datasourceIds = m_datasourceDao.findIdsByProjectIds(projectIds, startId, maxItems);
        }

        return datasourceIds;
    }

    /**
     * For service process users only; pages connection ids for the given datasources. A null
     * collection is rejected, an empty one returns an empty list without a DAO call.
     */
    public List<Integer> getDataConnectionIdsForDatasourceIndexing(IAuthenticatedUser user, Collection<Integer> datasourceIds,
            int startId, int maxItems) {
        if (datasourceIds == null) {
            throw new InvalidParameterException(DatasourceErrorCode.DATASOURCE_NULL_OR_EMPTY_DATASOURCE_IDS);
        }

        if (!m_authorizationService.isAuthenticatedServiceProcessUser(user)) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "User " + user.getUserId() + " is not a service process user.");
        }

        List<Integer> dataConnectionIds = new ArrayList<Integer>();
        if (!datasourceIds.isEmpty()) {
            dataConnectionIds = m_dataConnectionDao.findIdsByDatasourceIds(datasourceIds, startId, maxItems);
        }

        return dataConnectionIds;
    }

    /**
     * For service process users only; pages ids of datasources owned by the given users. A null
     * collection is rejected, an empty one returns an empty list without a DAO call.
     */
    public List<Integer> getDatasourceIdsOwnedByUserIdsForIndexing(IAuthenticatedUser user, Collection<Integer> userIds,
            int startId, int maxItems) {
        if (userIds == null) {
            throw new InvalidParameterException(DatasourceErrorCode.DATASOURCE_NULL_OR_EMPTY_USER_IDS);
        }

        if (!m_authorizationService.isAuthenticatedServiceProcessUser(user)) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User " + user.getUserId() + " is not a service process user.");
        }

        List<Integer> datasourceIds = new ArrayList<Integer>();
        if (!userIds.isEmpty()) {
            datasourceIds = m_datasourceDao.findIdsOwnedByUserIds(userIds, startId, maxItems);
        }

        return datasourceIds;
    }

    /**
     * Reads the caller's own favorites of type Datasource and returns their ids; duplicates
     * collapse in the set.
     */
    public Set<Integer> getFavoriteDatasourceIds(IAuthenticatedUser user) {
        Set<Integer> favoriteDatasourceIds = Sets.newHashSet();
        List<AssetListItem> favorites = m_assetListItemDao.findFavoritesByUserAndType(user.getUserId(), AssetListItem.UseableType.Datasource);
        for (AssetListItem favorite : favorites) {
            favoriteDatasourceIds.add(favorite.getUseableId());
        }

        return favoriteDatasourceIds;
    }

    /**
     * For service process users only; maps each workbook id to its datasource ids. A null
     * collection is rejected, an empty one returns an empty map without a DAO call.
     */
    public Map<Integer, List<Integer>> getDatasourceIdsByWorkbookIdsForIndexing(IAuthenticatedUser user, Collection<Integer> workbookIds) {
        if (workbookIds == null) {
            throw new InvalidParameterException(DatasourceErrorCode.DATASOURCE_NULL_OR_EMPTY_WORKBOOK_IDS);
        }

        if (!m_authorizationService.isAuthenticatedServiceProcessUser(user)) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "User " + user.getUserId() + " is not a service process user.");
        }

        Map<Integer, List<Integer>> dataSourceIdsByWorkbookId = Maps.newHashMap();
        if (!workbookIds.isEmpty()) {
            dataSourceIdsByWorkbookId = m_datasourceDao.findByWorkbookIds(workbookIds);
        }

        return dataSourceIdsByWorkbookId;
    }
    
    /**
     * For system admins only; returns the DAO's count of all datasources.
     */
    public long getAllDatasourcesCount(IAuthenticatedUser user) {
        if (!user.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User " + user.getUserId() + " is not a system admin.");
        }

        return m_datasourceDao.getAllDatasourcesCount();
    }

    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public void moveDatasource(IPendingItemsTracker tracker, IAuthenticatedUser user, int datasourceId, int destinationProjectId) {
        // Builds a join point and passes a closure to the transaction aspect, with REQUIRED
        // propagation, so a call from updateDatasourceInformation joins that transaction.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_9, this, this, new Object[] {tracker, user, datasourceId, destinationProjectId});
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new DatasourceService$AjcClosure33(new Object[] {this, tracker, user, datasourceId, destinationProjectId, ajc$joinPoint}), ajc$tjp_9);
    }

    /**
     * Checks the destination first, then the datasource, then the move itself, and only then
     * changes the project, queues the reindex and audits.
     */
    static final void moveDatasource_aroundBody30(DatasourceService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, int datasourceId, int destinationProjectId, JoinPoint ajc$joinPoint)
    {
        // Find the target project.
        Project destinationProject = ajc$this.m_projectDao.findBySiteIdAndId(user.getSiteId(), destinationProjectId);

        if (destinationProject == null) {
            throw new NotFoundException(
                    CommonErrorCode.PROJECT_NOT_FOUND,
                    "Project with id " + destinationProjectId + " could not be found.");
        }

        // Write on the destination project is checked before the datasource is even looked up, so
        // a caller without it fails here for any datasource id.
        if (!ajc$this.m_permissionService.userHasCapabilityForResource(IResource.Type.PROJECT, destinationProjectId, user.getUser(), ICapability.Cap.write)) {
            throw new PermissionDeniedException(
                    DatasourceErrorCode.DATASOURCE_MOVE_INSUFFICIENT_PERMISSIONS_ON_DESTINATION_PROJECT,
                    "User " + user.getUserId() + " does not have 'write' permissions for project " + destinationProjectId);
        }

        // Find the source datasource.
        Datasource datasourceEntity = ajc$this.m_datasourceDao.findBySiteIdAndId(user.getSiteId(), datasourceId);

        if (datasourceEntity == null) {
            throw new NotFoundException(
                    CommonErrorCode.DATASOURCE_NOT_FOUND,
                    "Datasource with id " + datasourceId + " could not be found.");
        }

        int sourceProjectId = datasourceEntity.getProject().getId();

        // if the datasource is being moved to the same project, there is nothing to do.
        if (sourceProjectId == destinationProjectId) {
            return;
        }

        if (!ajc$this.m_datasourceActionsPermissionsHelper.canPerformAction(ContentAction.CHANGE_PROJECT, user, datasourceEntity)) {
            throw new PermissionDeniedException(
                    DatasourceErrorCode.DATASOURCE_MOVE_INSUFFICIENT_PERMISSIONS_ON_DATASOURCE,
                    "User " + user.getUserId() + " does not have 'move' permissions for datasource " + datasourceId);
        }

        // Names must stay unique within a project, so a datasource of the same name in the
        // destination blocks the move.
        Datasource datasourceInTargetProject = ajc$this.m_datasourceDao.findByProjectIdAndName(
                destinationProjectId, datasourceEntity.getName());

        if (datasourceInTargetProject != null) {
            throw new InvalidParameterException(
                    DatasourceErrorCode.DATASOURCE_WITH_SAME_NAME_IN_DESTINATION_PROJECT,
                    "Datasource '" + datasourceEntity.getName() + "' already exists in project. '" + destinationProjectId + "'.");
        }

        // Kept before setProject so the audit can record both the source and the destination
        // project.
        Project sourceProject = datasourceEntity.getProject();
        datasourceEntity.setProject(destinationProject);

        // UPDATE_CHILDREN rather than UPDATE is queued because the project change affects the
        // datasource's linked index entries as well.
        tracker.addDatasourceForIndexing(IndexOperation.UPDATE_CHILDREN, datasourceId);

        ajc$this.m_auditService.auditMoveDatasource(
                user.getUser(),
                datasourceEntity,
                sourceProject,
                destinationProject);
    }

    static final void moveDatasource_aroundBody32(DatasourceService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, int datasourceId, int destinationProjectId, JoinPoint ajc$joinPoint)
    {
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new DatasourceService$AjcClosure31(new Object[] {ajc$this, tracker, user, datasourceId, destinationProjectId, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }

    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public void setDatasourceOwner(IPendingItemsTracker tracker, IAuthenticatedUser user, int datasourceId, int ownerId) {
        // Builds a join point and passes a closure to the transaction aspect, with REQUIRED
        // propagation, so a call from updateDatasourceInformation joins that transaction.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_10, this, this, new Object[] {tracker, user, datasourceId, ownerId});
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new DatasourceService$AjcClosure37(new Object[] {this, tracker, user, datasourceId, ownerId, ajc$joinPoint}), ajc$tjp_10);
    }

    /**
     * Changes the owner and strips passwords from the embedded keychain and the data connection,
     * then audits and queues UPDATE_CHILDREN.
     */
    static final void setDatasourceOwner_aroundBody34(DatasourceService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, int datasourceId, int ownerId, JoinPoint ajc$joinPoint)
    {
        Datasource entity = ajc$this.m_datasourceDao.findBySiteIdAndId(user.getSiteId(), datasourceId);

        if (entity == null) {
            throw new NotFoundException(
                    CommonErrorCode.DATASOURCE_NOT_FOUND,
                    "Datasource with id " + datasourceId + " could not be found.");
        }

        User oldOwner = entity.getOwner();

        // An unchanged owner returns before the feature and permission checks, so a no-op call
        // never fails on them.
        if (oldOwner.getId() == ownerId) {
            return; // Owner unchanged in this case.
        }

        // When the change-owner action is disabled, callers get InvalidParameterException, checked
        // before the caller's own permission.
        if (!ajc$this.m_datasourceActionsPermissionsHelper.isActionEnabled(ContentAction.CHANGE_OWNER)) {
            throw new InvalidParameterException(
                    DatasourceErrorCode.DATASOURCE_CHANGE_OWNER_DISABLED,
                    "Changing datasource owner is not enabled");
        }

        if (!ajc$this.m_datasourceActionsPermissionsHelper.canPerformAction(ContentAction.CHANGE_OWNER, user, entity)) {
            throw new PermissionDeniedException(
                    CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Calling user does not have permissions for this method.");
        }

        // The new owner is looked up as the caller; an empty result gives SITE_USER_NOT_FOUND, and
        // only the first user returned is used.
        List<IUser> owners = ajc$this.m_userService.getUsers(user, Lists.newArrayList(ownerId));
        if (owners.size() == 0) {
            throw new NotFoundException(
                    CommonErrorCode.SITE_USER_NOT_FOUND,
                    "User with id " + ownerId + " could not be found.");
        }

        User newOwner = (User) owners.get(0).getStructuralObject();

        // Guest users are rejected as owners after the lookup, with their own error code.
        if (newOwner.isGuest()) {
            throw new PermissionDeniedException(
                    DatasourceErrorCode.DATASOURCE_CHANGE_OWNER_TO_GUEST,
                    "New owner cannot be guest.");
        }

        entity.setOwner(newOwner);

        // Decrypts the embedded keychain, deletes its passwords and encrypts the rest again, so
        // passwords embedded in the keychain are removed whenever ownership changes.
        UnencryptedAttribute decrypted = ajc$this.m_encryptedAttributesService.decryptAttribute(entity.getEmbeddedAndAssetKey());
        // Update embedded on the datasource
        Keychain keychain = new Keychain(decrypted.getPlainText());
        keychain.deletePasswords();
        entity.setEmbeddedAndAssetKey(ajc$this.m_encryptedAttributesService.encryptAttribute(keychain.getString()));
        // Update embedded on data connection
        DataConnection dataConnection = ajc$this.m_dataConnectionDao.findByDatasourceId(datasourceId);

        // A datasource with no connection row skips this; otherwise the connection's password flag
        // is set false to match the stripped keychain.
        if (dataConnection != null) {
            dataConnection.setPassword(false);
        }

        ajc$this.m_auditService.auditSetDatasourceOwner(user.getUser(), entity, oldOwner, newOwner);

        tracker.addDatasourceForIndexing(IndexOperation.UPDATE_CHILDREN, datasourceId);
    }

    static final void setDatasourceOwner_aroundBody36(DatasourceService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, int datasourceId, int ownerId, JoinPoint ajc$joinPoint)
    {
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new DatasourceService$AjcClosure35(new Object[] {ajc$this, tracker, user, datasourceId, ownerId, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public void transferDatasourcesOwnership(
            IPendingItemsTracker tracker,
            IAuthenticatedUser authenticatedUser,
            int oldUserId,
            int newUserId) {
        // Builds a join point and passes a closure to the transaction aspect, so every datasource
        // handed over changes in one transaction.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_11, this, this, new Object[] {tracker, authenticatedUser, oldUserId, newUserId});
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new DatasourceService$AjcClosure41(new Object[] {this, tracker, authenticatedUser, oldUserId, newUserId, ajc$joinPoint}), ajc$tjp_11);
    }

    /**
     * For service process users only; hands every datasource of oldUserId to newUserId, clearing
     * each embedded keychain and queueing each for UPDATE_CHILDREN.
     */
    static final void transferDatasourcesOwnership_aroundBody38(DatasourceService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser authenticatedUser, int oldUserId, int newUserId, JoinPoint ajc$joinPoint)
    {
        if (!authenticatedUser.isServiceProcessUser()) {
            throw new PermissionDeniedException(
                    CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Only a service process user can transfer datasources ownership");
        }

        // The new owner is loaded once and the same entity is set on every datasource.
        IUser newOwner = ajc$this.m_userService.getUserForId(newUserId);
        User newOwnerEntity = (User) newOwner.getStructuralObject();

        // 0 and Integer.MAX_VALUE are passed as start and limit so one call covers the old owner's
        // datasources rather than paging.
        List<Integer> datasourceIds = ajc$this.m_datasourceDao.findIdsOwnedByUserIds(
                Lists.newArrayList(oldUserId), 0, Integer.MAX_VALUE);


        for (int datasourceId : datasourceIds) {
            Datasource datasource = ajc$this.m_datasourceDao.findById(datasourceId);
            datasource.setOwner(newOwnerEntity);
            // set embedded attribute to null, so the next datasource open will invalidate them
            datasource.setEmbeddedAndAssetKey(null);

            tracker.addDatasourceForIndexing(IndexOperation.UPDATE_CHILDREN, datasourceId);
        }
    }

    static final void transferDatasourcesOwnership_aroundBody40(DatasourceService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser authenticatedUser, int oldUserId, int newUserId, JoinPoint ajc$joinPoint)
    {
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new DatasourceService$AjcClosure39(new Object[] {ajc$this, tracker, authenticatedUser, oldUserId, newUserId, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }

    @Override
    public Map<ContentAction, Boolean> getDatasourceActions(IAuthenticatedUser user, int datasourceId) {
        Datasource datasourceEntity = m_datasourceDao.findBySiteIdAndId(user.getSiteId(), datasourceId);

        if (datasourceEntity == null) {
            throw new NotFoundException(
                    CommonErrorCode.DATASOURCE_NOT_FOUND,
                    "Datasource with id " + datasourceId + " could not be found in site " + user.getSiteId() + ".");
        }

        return m_datasourceActionsPermissionsHelper.getActionsMap(user, datasourceEntity);
    }

    /**
     * Says whether an extract task of the given type may run on the datasource. System admins skip
     * the site check; content admins pass the owner check but stay within their site; owners also
     * need ALLOW_SCHEDULING; everyone else is refused.
     */
    public boolean isExtractOperationAllowed(
            IAuthenticatedUser user,
            int datasourceId,
            ITask.TaskType type) {
        // Found by id in any site; the site is compared afterwards, and only when shouldCheckSite
        // is still true.
        Datasource dataSource = m_datasourceDao.findById(datasourceId);
        if (dataSource == null) {
            throw new NotFoundException(
                    CommonErrorCode.DATASOURCE_NOT_FOUND,
                    "Datasource with id " + datasourceId + " could not be found.");
        }

        boolean shouldCheckSite = true;
        if (user.isSystemAdmin()) {
            shouldCheckSite = false;
        } else if (user.isContentAdmin()) {
            // Continue on.
        } else if (dataSource.getOwner().getId() != user.getUserId()) {
            throw new PermissionDeniedException(
                    CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Calling user does not have permissions for this method.");
        } else if (!m_globalSettingService.getBoolean(GlobalSetting.Setting.ALLOW_SCHEDULING)) {
            throw new PermissionDeniedException(
                    CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Calling user does not have permissions for this method.");
        }

        // Example: a content admin on site 1 asking about a datasource on site 2 fails here, while
        // a system admin never reaches this check.
        if (shouldCheckSite && dataSource.getSite().getId() != user.getSiteId()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS);
        }

        // Returns the datasource's incrementable or refreshable flag for the two extract types;
        // any other task type gives false rather than an error.
        switch (type) {
            case INCREMENT_EXTRACT:
                return dataSource.getIncrementableExtracts();
            case REFRESH_EXTRACT:
                return dataSource.getRefreshableExtracts();
            default:
                return false;
        }
    }

    /**
     * Finds the datasource by id, requires read for the caller, then fetches its extract tasks as
     * the service process user with the caller's filter, sort and paging.
     */
    public PageOfItems<ITask> getExtractTasksForDatasource(
            IAuthenticatedUser user,
            Integer datasourceId,
            FilterParams filterParams,
            List<SortOrderClause> sortOrderClauseList,
            PagingParams paging) {
        Datasource ds = m_datasourceDao.findById(datasourceId);

        if (ds == null) {
            throw new NotFoundException(
                    CommonErrorCode.DATASOURCE_NOT_FOUND,
                    "Datasource with id " + datasourceId + " could not be found.");
        }

        if (!m_permissionService.userHasCapabilityForResource(IResource.Type.DATASOURCE, ds.getId(), user.getUser(),
                ICapability.Cap.read)) {
            throw new PermissionDeniedException(
                    CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Calling user does not have permissions for this method.");
        }

        IAuthenticatedUser serviceUser = m_authorizationService.getAuthenticatedServiceProcessUser();

        return m_schedulingService.getExtractTasks(serviceUser, datasourceId, null, filterParams,
                sortOrderClauseList, paging);
    }

    /**
     * Only system admins, service process users and content admins may ask. The answer is true
     * when the DAO finds at least one datasource owned by userId.
     */
    public boolean isUserOwnerOfAnyDatasources(IAuthenticatedUser authUser, int userId) {
        if (!authUser.isSystemAdmin() && !authUser.isServiceProcessUser() && !authUser.isContentAdmin()) {
            throw new PermissionDeniedException(
                    CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Calling user does not have permissions for this method.");
        }

        // Content admins may only query users of their own site; others only need the user to exist.
        if (!authUser.isSystemAdmin() && !authUser.isServiceProcessUser()) {
            // getUsers is called as the content admin; an empty list returns false rather than
            // throwing.
            List<IUser> user = m_userService.getUsers(authUser, Lists.newArrayList(userId));
            if (user.isEmpty()) {
                return false;
            }
        } else if (m_userService.getUserForId(userId) == null) {
            // For system admins and service process users an unknown user id is an error rather
            // than false.
            throw new NotFoundException(CommonErrorCode.SITE_USER_NOT_FOUND,
                    String.format("User not found, id = %d", userId));
        }

        // At most one id is asked for, enough to tell whether any datasource is owned by the user.
        List<Integer> foundDatasourceIdsOwnedByUserId = m_datasourceDao.findIdsOwnedByUserIds(
                Lists.newArrayList(userId), -1, 1);

        return !foundDatasourceIdsOwnedByUserId.isEmpty();
    }

    @Override
    public int getDatasourcesInProjectCount(IAuthenticatedUser user, int projectId) {
        if (!user.isSystemAdmin()) {
            throw new PermissionDeniedException(
                    CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Calling user does not have permissions for this method.");
        }

        return m_datasourceDao.getCountByProject(projectId);
    }

    public void revertDatasource(IAuthenticatedUser user, int datasourceId, int versionNumber, IRevertResourceParams revertParams)
            throws Exception {
        if (!isVersioningFeatureFlagEnabled() ||
                !user.getSite().isVersionHistoryEnabled()) {
            throw new ForbiddenOperationException(
                    DatasourceErrorCode.DATASOURCE_VERSION_HISTORY_NOT_ENABLED,
                    "Cannot revert datasource, version history is not currently enabled.");
        }

        LOGGER.info(String.format(
                "User %d reverting datasource %d to version %d.",
                user.getUserId(),
                datasourceId,
                versionNumber));

        // Looked up in the caller's site after the feature checks, so a disabled feature fails
        // before existence is checked.
        Datasource datasource = m_datasourceDao.findBySiteIdAndId(user.getSiteId(), datasourceId);

        if (datasource == null) {
            throw new NotFoundException(
                    CommonErrorCode.DATASOURCE_NOT_FOUND,
                    "Datasource with id " + datasourceId + " could not be found.");
        }

        // Reverting needs write on the datasource, not just read.
        if (!m_permissionService.userHasCapabilityForResource(
                IResource.Type.DATASOURCE, datasource.getId(), user.getUser(),
                ICapability.Cap.write)) {
            throw new PermissionDeniedException(
                    CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User " + user.getUserId() + " does not have 'write' permissions for datasource " + datasourceId);
        }

        // Restores the stored file for versionNumber before any publish parameters are built.
        m_datasourceFileStoringHandler.restoreResourceRevisionFile(user, datasource, versionNumber, false);

        // Parameters start from the current datasource; the XML base comes from the revert
        // request, the session id from the caller, and tags are set to an empty set.
        PublishDatasourceParams publishParams = new PublishDatasourceParams(datasource);
        publishParams.xmlbase = revertParams.getXmlBase();
        publishParams.workgroupSessionId = user.getSessionId();
        publishParams.tags = Collections.<String> emptySet();

        // The first argument is passed as null, and the language comes from the revert request's
        // locale rather than from the user's stored language.
        m_datasourcePublishingService.publishDatasource(null, publishParams, (User) user.getUser().getStructuralObject(), new LanguageCode(revertParams.getLocale()));
    }

    /**
     * Only the paging params are passed to getContentVersions; filterParams is not passed on.
     */
    public PageOfItems<IResourceVersion> getDatasourceVersions(IAuthenticatedUser user, int datasourceId, FilterParams filterParams, PagingParams pagingParams) {
        return getContentVersions(user, datasourceId, pagingParams);
    }

    @Override
    protected IResource.Type getContentType() {
        // Identifies the resource type this service handles to its base class.
        return IResource.Type.DATASOURCE;
    }

    @Override
    protected CommonErrorCode getContentNotFoundError() {
        // Error code the base class receives for a datasource that cannot be found.
        return CommonErrorCode.DATASOURCE_NOT_FOUND;
    }

    @Override
    protected String getPrettyContentName() {
        // Display name the base class receives for this content type.
        return "Datasource";
    }

    @Override
    protected boolean isVersioningFeatureFlagEnabled() {
        // Read from the configuration service on each call; revertDatasource checks it together
        // with the site's version history setting.
        return m_configurationSupportService.isDatasourceVersioningEnabled();
    }

    /**
     * Creates the join point descriptor for each advised method and stores it in the matching
     * ajc$tjp field. Each descriptor records the kind, modifiers, name, declaring class, parameter
     * types and names, declared exceptions and return type.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("DatasourceService.java", DatasourceService.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDatasourceByLuid", "com.elverel.domain.content.DatasourceService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String", "user:luid", "", "com.elverel.domain.content.IDatasource"), 236);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "addDatasourceTags", "com.elverel.domain.content.DatasourceService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:java.util.Set", "tracker:user:datasourceId:tags", "", "void"), 385);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "removeDatasourceTags", "com.elverel.domain.content.DatasourceService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:java.util.Set", "tracker:user:datasourceId:tagNames", "", "void"), 425);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setDatasourceDescription", "com.elverel.domain.content.DatasourceService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:java.lang.String", "tracker:user:datasourceId:description", "", "void"), 445);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteDatasource", "com.elverel.domain.content.DatasourceService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int", "tracker:user:datasourceId", "", "void"), 487);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteDatasourceInternal", "com.elverel.domain.content.DatasourceService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int", "tracker:serviceProcessUser:datasourceId", "", "void"), 510);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDatasourceFile", "com.elverel.domain.content.DatasourceService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:boolean:java.lang.String", "user:url:withExtract:requestURL", "java.lang.Exception", "com.elverel.domain.content.DatasourceFileData"), 556);
        // The only descriptor with modifiers "2", matching the private pushEncryptionChanges; the
        // others use "1" for public methods.
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "pushEncryptionChanges", "com.elverel.domain.content.DatasourceService", "com.elverel.core.encryption.IEncryptedKeychainColumnItem", "updatedKeychain", "", "int"), 692);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateDatasourceInformation", "com.elverel.domain.content.DatasourceService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:int:int", "tracker:user:datasourceId:ownerId:projectId", "", "void"), 780);
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "moveDatasource", "com.elverel.domain.content.DatasourceService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:int", "tracker:user:datasourceId:destinationProjectId", "", "void"), 941);
        ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setDatasourceOwner", "com.elverel.domain.content.DatasourceService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:int", "tracker:user:datasourceId:ownerId", "", "void"), 1002);
        ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "transferDatasourcesOwnership", "com.elverel.domain.content.DatasourceService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:int", "tracker:authenticatedUser:oldUserId:newUserId", "", "void"), 1066);
    }

    /**
     * Rethrows any throwable, checked ones included, unchanged and without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // T is erased, so the cast does nothing at run time and the original throwable leaves
        // unchanged; the RuntimeException return type exists only so callers can write throw
        // before the call.
        throw (T) thrown;
    }
}
