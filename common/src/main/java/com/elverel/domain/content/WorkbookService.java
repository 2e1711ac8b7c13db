/*
 * Serves a site's workbooks and views: read-checked lookups, edits to tags, name, description,
 * owner and project, cascading deletes, downloads, thumbnails, subscriptions, version revert and
 * keychain re-encryption. Entities come from DAOs, many of them scoped to the caller's site, and
 * are wrapped as domain Workbook and View objects with tags from the tag DAO. Transactional public
 * methods pass their arguments to Spring's AspectJ transaction advice, those marked
 * RequiresIndexUpdate also to RequiresIndexUpdateAspect, and the logic runs in static aroundBody
 * methods that queue search updates on an IPendingItemsTracker. Deleting a workbook deletes its
 * views first; deleting its last view deletes the workbook.
 */
package com.elverel.domain.content;

import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.GlobalSetting;
import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.IGlobalSettingService;
import com.elverel.core.encryption.EncryptedAttributesService;
import com.elverel.core.encryption.EncryptedKeychainColumnItem;
import com.elverel.core.encryption.IEncryptedAttributesService;
import com.elverel.core.encryption.IEncryptedKeychainColumnItem;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocaleCode;
import com.elverel.core.search.annotations.RequiresIndexUpdate;
import com.elverel.core.util.RemoteIP;
import com.elverel.core.util.UnicodeUtils;
import com.elverel.domain.FilterClause;
import com.elverel.domain.FilterParams;
import com.elverel.domain.ImageData;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.authorization.IAuthorizationFilter;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.authorization.IEffectivePermissionsMatrix;
import com.elverel.domain.backgroundjobs.ISchedulingService;
import com.elverel.domain.backgroundjobs.ISubscription;
import com.elverel.domain.backgroundjobs.ISubscriptionService;
import com.elverel.domain.backgroundjobs.ITask;
import com.elverel.domain.content.dao.IWorkbookVersionDao;
import com.elverel.domain.content.exceptions.errorcodes.WorkbookErrorCode;
import com.elverel.domain.content.permissions.ViewActionsPermissionsHelper;
import com.elverel.domain.content.permissions.WorkbookActionsPermissionsHelper;
import com.elverel.domain.content.publishing.WorkbookFileStoringHandler;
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
import com.elverel.domain.shared.SharedParameterValidator;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.auth.UnencryptedAttribute;
import com.elverel.model.repository.RepositoryException;
import com.elverel.model.repository.service.IRepositoryService;
import com.elverel.model.workgroup.AssetListItem;
import com.elverel.model.workgroup.UserDefaultCustomizedView;
import com.elverel.model.workgroup.CustomizedView;
import com.elverel.model.workgroup.Extract;
import com.elverel.model.workgroup.IPublishedResource;
import com.elverel.model.workgroup.SharedView;
import com.elverel.model.workgroup.SheetImage;
import com.elverel.model.workgroup.Tag;
import com.elverel.model.workgroup.Tagging;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.UserDefaultCustomizedView;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.SharedView;
import com.elverel.model.workgroup.ViewsStat;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.dao.IAssetListItemDao;
import com.elverel.model.workgroup.dao.IBigTextDao;
import com.elverel.model.workgroup.dao.ICommentDao;
import com.elverel.model.workgroup.dao.ICustomizedViewDao;
import com.elverel.model.workgroup.dao.IDataConnectionDao;
import com.elverel.model.workgroup.dao.IExtractDao;
import com.elverel.model.workgroup.dao.IKeychainEntryUsageDao;
import com.elverel.model.workgroup.dao.IProjectDao;
import com.elverel.model.workgroup.dao.ISharedViewDao;
import com.elverel.model.workgroup.dao.ITagDao;
import com.elverel.model.workgroup.dao.ITaggingDao;
import com.elverel.model.workgroup.dao.IUserDefaultCustomizedViewDao;
import com.elverel.model.workgroup.dao.IViewDao;
import com.elverel.model.workgroup.dao.IViewsStatDao;
import com.elverel.model.workgroup.dao.IWorkbookDao;
import com.elverel.model.workgroup.dao.IWorkbookViewOptionDao;
import com.elverel.model.workgroup.service.ExtractService;
import com.elverel.model.workgroup.service.IAuditService;
import com.elverel.model.workgroup.service.ICustomizedViewDataService;
import com.elverel.model.workgroup.service.ILockService;
import com.elverel.model.workgroup.service.IPermissionService;
import com.elverel.model.workgroup.service.ISheetImageDao;
import com.elverel.model.workgroup.service.ISiteService;
import com.elverel.model.workgroup.service.IViewOptionService;
import com.elverel.model.workgroup.service.ViewOptions;
import com.elverel.model.workgroup.service.VqlServerService;
import com.elverel.model.workgroup.service.publishing.IWorkbookPublishingService;
import com.elverel.model.workgroup.service.publishing.PublishWorkbookParams;
import com.elverel.model.workgroup.service.publishing.WorkbookPublishingService;
import com.elverel.model.workgroup.util.Keychain;
import com.elverel.nativeapi.dll.ExtractAndDCInfo;
import com.elverel.nativeapi.dll.ExtractAndDCInfoList;
import com.google.common.base.Function;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.primitives.Ints;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.hibernate.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import com.elverel.aspects.search.RequiresIndexUpdateAspect;
import org.aspectj.runtime.internal.Conversions;
/**
 * Service layer for working with Workbooks, Views and CustomizedViews objects.
 *
 * Workbook-specific service built on PublishedResourceService; the protected overrides below
 * supply the content type, not-found error code, display name and versioning flag that the base
 * class uses.
 */
@Component("VizPortalWorkbookService")
public class WorkbookService extends PublishedResourceService<com.elverel.model.workgroup.Workbook> implements IWorkbookService
{
    /**
     * Shared by instance methods and the static aroundBody methods, which log workbook moves,
     * renames, owner changes and reverts through it.
     */
    private static final Log LOGGER = LogFactory.getLog(WorkbookService.class);

    /**
     * Boolean application setting key; getWorkbookPreviewImage reads the same key to decide
     * whether a workbook's default view is preferred for its preview image.
     */
    private static final String USE_DEFAULT_VIEW_THUMBNAIL = "wgserver.default_view_thumb.enabled";
    /**
     * Integer application setting key for the description length limit; setWorkbookDescription
     * reads the same key from IApp on every call.
     */
    private static final String MAX_DESCRIPTION_LENGTH = "vizportal.max_description_length";

    /**
     * Application settings source; supplies the description length limit, the default-view
     * thumbnail switch and the maximum page size used when validating paging parameters.
     */
    private final IApp m_app;
    private final IGlobalSettingService m_globalSettingService;
    private final IAssetListItemDao m_assetListItemDao;
    private final IAuditService m_auditService;
    private final IAuthorizationService m_authorizationService;
    private final IBigTextDao m_bigTextDao;
    private final ICommentDao m_commentDao;
    private final ICustomizedViewDao m_customizedViewDao;
    private final IDataConnectionDao m_dataConnectionDao;
    private final IDataConnectionService m_dataConnectionService;
    /**
     * Interface-typed encryption service used only to re-encrypt whole batches of keychains in
     * reencryptEncryptedKeychains; setWorkbookOwner uses the separate concrete field further down
     * for decrypt and encrypt.
     */
    private final IEncryptedAttributesService m_encryptionAttributesService;
    private final IExtractDao m_extractDao;
    private final ILockService m_lockService;
    private final IPermissionService m_permissionService;
    private final IRepositoryService m_repositoryService;
    private final IProjectDao m_projectDao;
    private final ISchedulingService m_schedulingService;
    private final ISharedViewDao m_sharedViewDao;
    private final ISiteService m_siteService;
    private final ITaggingDao m_taggingDao;
    private final ITagDao m_tagDao;
    private final IUserService m_userService;
    private final IUserDefaultCustomizedViewDao m_userDefaultCustomizedViewDao;
    private final IViewDao m_viewDao;
    private final IViewOptionService m_viewOptionsService;
    private final IViewsStatDao m_viewsStatDao;
    /**
     * Main workbook DAO; the same instance is also handed to the base class constructor, so both
     * layers read and write through one object.
     */
    private final IWorkbookDao m_workbookDao;
    private final IWorkbookPublishingService m_workbookPublishingService;
    private final VqlServerService m_vqlServerService;
    private final IUsageService m_usageService;
    private final RemoteIP m_remoteIP;
    private final ITagService m_tagService;
    private final ISearchService m_searchService;
    private final ViewActionsPermissionsHelper m_viewActionsPermissionsHelper;
    private final WorkbookActionsPermissionsHelper m_workbookActionsPermissionsHelper;
    private final ICustomizedViewDataService m_customizedViewDataService;
    private final ISheetImageDao m_sheetImageDao;
    private final ISubscriptionService m_subscriptionService;
    private final IKeychainEntryUsageDao m_keychainEntryUsageDao;
    private final IWorkbookViewOptionDao m_workbookViewOptionDao;
    private final WorkbookFileStoringHandler m_workbookFileStoringHandler;
    /**
     * Concrete encryption service used by setWorkbookOwner to decrypt the embedded keychain, strip
     * its passwords and encrypt the result again.
     */
    private final EncryptedAttributesService m_encryptedAttributesService;
    private final ConfigurationSupportService m_configurationSupportService;
    private final IWorkbookVersionDao m_workbookVersionDao;
    private final ExtractService m_extractService;

    /**
     * Spring builds the service through this constructor; every collaborator lands in a final
     * field, so none can be swapped after construction and the order of assignments below carries
     * no meaning.
     */
    @Autowired
    public WorkbookService(final IApp app,
                           final IGlobalSettingService globalSettingService,
                           final IAssetListItemDao assetListItemDao,
                           final IAuditService auditService,
                           final IAuthorizationService authorizationService,
                           final IBigTextDao bigTextDao,
                           final ICommentDao commentDao,
                           final ICustomizedViewDao customizedViewDao,
                           final IDataConnectionDao dataConnectionDao,
                           final IEncryptedAttributesService encryptionAttributesService,
                           final IExtractDao extractDao,
                           final ILockService lockService,
                           final IPermissionService permissionService,
                           final IProjectDao projectDao,
                           final IRepositoryService repositoryService,
                           final ISchedulingService schedulingService,
                           final ISharedViewDao sharedViewDao,
                           final ISiteService siteService,
                           final ITaggingDao taggingDao,
                           final ITagDao tagDao,
                           final IUserService userService,
                           final IUserDefaultCustomizedViewDao userDefaultCustomizedViewDao,
                           final IViewDao viewDao,
                           final IViewOptionService viewOptionService,
                           final IViewsStatDao viewsStatDao,
                           final IWorkbookDao workbookDao,
                           final IWorkbookPublishingService workbookPublishingService,
                           final IUsageService usageService,
                           final VqlServerService vqlServerService,
                           final RemoteIP remoteIP,
                           final ITagService tagService,
                           final ISearchService searchService,
                           final ViewActionsPermissionsHelper viewActionsPermissionsHelper,
                           final WorkbookActionsPermissionsHelper workbookActionsPermissionsHelper,
                           final ICustomizedViewDataService customizedViewDataService,
                           final ISheetImageDao sheetImageDao,
                           final IDataConnectionService dataConnectionService,
                           final ISubscriptionService subscriptionService,
                           final IKeychainEntryUsageDao keychainEntryUsageDao,
                           final IWorkbookViewOptionDao workbookViewOptionDao,
                           final WorkbookFileStoringHandler workbookFileStoringHandler,
                           final EncryptedAttributesService encryptedAttributesService,
                           final ConfigurationSupportService configurationSupportService,
                           final IWorkbookVersionDao workbookVersionDao,
                           final ExtractService extractService)
    {
        // The base class receives the same workbook DAO, version DAO and authorization service
        // that this class keeps in its own fields.
        super(workbookDao, workbookVersionDao, authorizationService);
        this.m_app = app;
        this.m_globalSettingService = globalSettingService;
        this.m_assetListItemDao = assetListItemDao;
        this.m_auditService = auditService;
        this.m_authorizationService = authorizationService;
        this.m_bigTextDao = bigTextDao;
        this.m_commentDao = commentDao;
        this.m_customizedViewDao = customizedViewDao;
        this.m_dataConnectionDao = dataConnectionDao;
        this.m_encryptionAttributesService = encryptionAttributesService;
        this.m_extractDao = extractDao;
        this.m_lockService = lockService;
        this.m_permissionService = permissionService;
        this.m_projectDao = projectDao;
        this.m_repositoryService = repositoryService;
        this.m_schedulingService = schedulingService;
        this.m_sharedViewDao = sharedViewDao;
        this.m_siteService = siteService;
        this.m_taggingDao = taggingDao;
        this.m_tagDao = tagDao;
        this.m_userService = userService;
        this.m_userDefaultCustomizedViewDao = userDefaultCustomizedViewDao;
        this.m_viewDao = viewDao;
        this.m_viewOptionsService = viewOptionService;
        this.m_viewsStatDao = viewsStatDao;
        this.m_workbookDao = workbookDao;
        this.m_workbookPublishingService = workbookPublishingService;
        this.m_usageService = usageService;
        this.m_vqlServerService = vqlServerService;
        this.m_remoteIP = remoteIP;
        this.m_tagService = tagService;
        this.m_searchService = searchService;
        this.m_viewActionsPermissionsHelper = viewActionsPermissionsHelper;
        this.m_workbookActionsPermissionsHelper = workbookActionsPermissionsHelper;
        this.m_customizedViewDataService = customizedViewDataService;
        this.m_sheetImageDao = sheetImageDao;
        this.m_dataConnectionService = dataConnectionService;
        this.m_subscriptionService = subscriptionService;
        this.m_keychainEntryUsageDao = keychainEntryUsageDao;
        this.m_workbookViewOptionDao = workbookViewOptionDao;
        this.m_workbookFileStoringHandler = workbookFileStoringHandler;
        this.m_encryptedAttributesService = encryptedAttributesService;
        this.m_configurationSupportService = configurationSupportService;
        this.m_workbookVersionDao = workbookVersionDao;
        this.m_extractService = extractService;
    }

    /**
     * Passes the caller's own site id as the site to look in, so the private overload below
     * searches only that site.
     */
    @Override
    public IWorkbook getWorkbook(final IAuthenticatedUser currentUser, final int id) 
    {
        return getWorkbook(currentUser, id, currentUser.getSiteId());
    }
    
    /**
     * A system admin may load a workbook from any site; everyone else only from the site they are
     * signed into. Example: a non-admin on site 3 asking for site 5 is refused before any lookup,
     * while a request for site 3 goes on to the normal lookup and read check.
     */
    public IWorkbook getWorkbookForTask(IAuthenticatedUser currentUser, int id, int siteId) {
        if (! currentUser.isSystemAdmin() && siteId != currentUser.getSiteId()) {
            throw new PermissionDeniedException(
                CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "Only administrators can run tasks for sites they are not logged onto.");
        }        
        return this.getWorkbook(currentUser, id, siteId);
        
    }

    
    /**
     * Shared by the id-based lookups: fetches the entity through the base class's
     * findContentEntity for the given site, asks validateUserCapabilityOnResource about read
     * capability, and wraps the entity with its tags.
     */
    private IWorkbook getWorkbook(final IAuthenticatedUser currentUser, final int id, final int siteId) {
        final com.elverel.model.workgroup.Workbook workbookEntity = findContentEntity(siteId, id);
        validateUserCapabilityOnResource(currentUser, workbookEntity.getId(), ICapability.Cap.read);
        return new com.elverel.domain.content.Workbook(workbookEntity, getWorkbookTags(workbookEntity));
    }


    /**
     * Resolves the repository url within the caller's site only; a workbook with the same url on
     * another site is never reached.
     */
    public IWorkbook getWorkbook(final IAuthenticatedUser currentUser, final String url) 
    {
        final com.elverel.model.workgroup.Workbook workbookEntity =
                m_workbookDao.findByRepositoryUrl(url, currentUser.getSiteId());

        // No workbook with this url exists on the caller's site.
        if (workbookEntity == null)
        {
            throw new NotFoundException(
                    CommonErrorCode.WORKBOOK_NOT_FOUND,
                    "Workbook url " + url + " could not be found.");
        }

        // Read capability is checked against the caller's user record for this workbook id.
        if (!m_permissionService.userHasCapabilityForResource(
                IResource.Type.WORKBOOK,
                workbookEntity.getId(),
                currentUser.getUser(),
                ICapability.Cap.read))
        {
            // Lacking read permission raises the same error code and message as a missing
            // workbook, so the caller learns nothing about whether it exists.
            throw new UserCannotSeeException(
                    CommonErrorCode.WORKBOOK_NOT_FOUND,
                    "Workbook url " + url + " could not be found.");
        }

        return
                new com.elverel.domain.content.Workbook(
                        workbookEntity,
                        getWorkbookTags(workbookEntity));
    }

    /**
     * Download entry point: the arguments, in parameter order, go to the transaction advice, which
     * runs the body below in a transaction rolled back on any exception; the advice's Object
     * result is cast back to WorkbookFileData.
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public WorkbookFileData getWorkbookFile(final IAuthenticatedUser user,
            final String workbookUrl,
            final boolean withExtract,
            final boolean recordUsage,
            final String requestUrl,
            final String languageCode) throws Exception
    {
        // ajc$tjp_0 is the static description of this method, built once in ajc$preClinit when the
        // class loads.
        return (WorkbookFileData) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new WorkbookService$AjcClosure1(new Object[] {this, user, workbookUrl, withExtract, recordUsage, requestUrl, languageCode}), ajc$tjp_0);
    }

    /**
     * Body of getWorkbookFile: finds the workbook by url on the caller's site, checks download
     * rights, produces the file, then names the archive after the workbook.
     */
    static final WorkbookFileData getWorkbookFile_aroundBody0(WorkbookService ajc$this, IAuthenticatedUser user, String workbookUrl, boolean withExtract, boolean recordUsage, String requestUrl, String languageCode)
    {
      // Any throwable, checked or not, is caught and handed to rethrow$, because this static body
      // declares no checked exceptions while the calls inside it throw Exception.
      try {
    	// The lookup is scoped to the caller's site. If no workbook matches the url, it is
    	// reported as not found before the permission checks below.
    	com.elverel.model.workgroup.Workbook workbookEntity = 
    			ajc$this.m_workbookDao.findByRepositoryUrl(workbookUrl, user.getSiteId());
    	if (workbookEntity == null) {
    		throw new NotFoundException(CommonErrorCode.WORKBOOK_NOT_FOUND,
    				"Workbook with url " + workbookUrl + " could not be found.");
    	}

    	// Verify that the user has capability to download the workbook.
    	ajc$this.verifyUserCanDownload(workbookEntity, user, workbookUrl);

   	   	// Get the actual file data.
    	File  file = ajc$this.getWorkbookFile(user, workbookEntity, withExtract, requestUrl);

		// The zip name is the same as the workbook name.
		String zipFileName = workbookEntity.getName() + ".twbx";

        // WorkbookFileData carries the entity, the archive name (a workbook named Sales gives
        // Sales.twbx) and the absolute path of the produced file, which the caller is left to
        // delete.
        return new WorkbookFileData(workbookEntity, zipFileName, file.getAbsolutePath());
      } catch (Throwable thrown) {
        // Checked exceptions pass through unchanged, as the woven method declares them.
        throw rethrow$(thrown);
      }
    }

    /**
     * Verifies if user has enough permissions to download the workbook
     * 
     * Users can download a workbook only if they can see (read) the workbook and have export capability on it.
     * 
     * Check "user" and guest capabilities and return immediately
     * if either has download capability. Otherwise throw
     * 
     * 
     * @param workbookEntity - workbook entity to check permissions for
     * @param user           - logged in user
     * @param workbookUrl    - url of the workbook (used in error messages)
     */
    private void verifyUserCanDownload(com.elverel.model.workgroup.Workbook workbookEntity, IAuthenticatedUser user, String workbookUrl) {
    	
    	// if the Viewing this workbook is restricted.  Only allow system admins or the owner to download 
        if (this.m_configurationSupportService.isViewOptionsEnabled() && !user.isSystemAdmin()) {
    		// Only reached when view options support is on and the caller is not a system admin;
    		// the workbook's view options then decide whether data access is open at all.
    		ViewOptions vo = this.m_viewOptionsService.getViewOptionsForWorkbook(workbookEntity);
    		// With data access closed, only the owner passes. Example: owner id 9 and caller id 7
    		// give a refusal here, before any capability check; caller 9 goes on to the checks
    		// below.
    		if ( !vo.allowDataAccess && user.getUserId() != workbookEntity.getOwner().getId())
    		{
    			throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, 
                        "User " + user.getName() + " does not have 'download' permissions for workbook " + workbookUrl);
        	
    		}
    	}
    	
    	   	
   	   	// These two flags later decide which of two errors is thrown if neither the caller nor the
   	   	// guest account may download.
   	   	boolean canView = false;
   	   	boolean canDownload = false;
   	   	// verify that the user has capability to view it.
   	   	if (this.m_permissionService.userHasCapabilityForResource(
                IResource.Type.WORKBOOK,
                workbookEntity.getId(),
                user.getUser(),
                ICapability.Cap.read))
        {
   	   		canView=true;
    	}
   	   	
   	   	// if they can view it then continue, otherwise don't bother checking for download
   	   	if (canView) {
   	   		// If the user can view the workbook, verify that they have capability to download the workbook.
            if (this.m_permissionService.userHasCapabilityForResource(
                    IResource.Type.WORKBOOK,
                    workbookEntity.getId(),
                    user.getUser(),
                    ICapability.Cap.export_xml))
            {
            	canDownload = true;
           	}
   	   		
   	   	}
   	   	// Did it work?  If we're good to go return our download data
   	   	if (canView && canDownload) return;
   	   	
   	   	
   	   	// It didn't work.  Lets see if guest can
   	   	if (this.m_userService.isGuestUserAllowed()) {
        	// The guest record is taken from the caller's site; if the guest may both read and
        	// export_xml this workbook, the caller may download too, even without those rights
        	// personally.
        	IUser guestUser = this.m_userService.getGuestUser(user.getSiteId());
        	if (this.m_permissionService.userHasCapabilityForResource(
                    IResource.Type.WORKBOOK,
                    workbookEntity.getId(),
                    guestUser,
                    ICapability.Cap.read)
                && this.m_permissionService.userHasCapabilityForResource(
                    IResource.Type.WORKBOOK,
                    workbookEntity.getId(),
                    guestUser,
                    ICapability.Cap.export_xml))
            {
        		return;
        	}

        }
   	   	
   	   	// Since it didn't work.  Which fail? view or download
   	   	
   	    if (!canView)
           {
        	   // Without read the error is not found, matching the plain lookups so a hidden
        	   // workbook looks absent; with read but no export_xml it becomes permission denied.
        	   throw new NotFoundException(CommonErrorCode.WORKBOOK_NOT_FOUND,
       	              "Workbook with url " + workbookUrl + " could not be found.");
           }
           else
           {
               throw new PermissionDeniedException(
                       CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                       "User " + user.getName() + " does not have 'download' permissions for workbook " + workbookUrl);
           }
    }
    
    /**
     * Return a file handle corresponding to the workbook referred to by
     * workbookEntity.
     *
     * The caller  should DELETE the file when finished.
     *
     * @param user the user requesting the workbook file
     * @param  withExtract true if pull extracts
     * @param  requestUrl url of the request, used to edit dataserver and web data connections
     * @return the workbook file
     * @throws Exception
     */
    private File getWorkbookFile(final IAuthenticatedUser user, final com.elverel.model.workgroup.Workbook workbookEntity,
            final boolean withExtract, String requestUrl) throws Exception {

    	// The storing handler produces the workbook's stored file, with or without extracts, for
    	// this user; null means the repository holds no file for it.
    	final File workbookFile = m_workbookFileStoringHandler.getPublishedResourceFile(
    			user,
                workbookEntity,
                withExtract);

        // A missing repository file gets its own error code, distinct from a missing workbook row.
        if (workbookFile == null)
        {
            // The file doesn't exist on the repository, throw an exception
            throw new NotFoundException(
                    WorkbookErrorCode.WORKBOOK_REPOSITORY_FILE_NOT_FOUND,
                    "The repository file for workbook with url" +
                            workbookEntity.getRepositoryUrl() + " could not be found.");
        }

		// if the workbook has a dataserver or web data connection we need to do some special processing on it first
		if (this.m_dataConnectionDao.hasDataserverConnections(workbookEntity) ||
                this.m_dataConnectionDao.hasWebdataConnections(workbookEntity))
		{
			// The handler's file is only an intermediate on this path; the finally block removes
			// it whichever way editing ends.
			try {
				// These builders are filled in place by parseSchemeHostAndPortFromURL from the
				// request url, then read as strings in the call below.
				StringBuilder scheme = new StringBuilder();
				StringBuilder host = new StringBuilder();
				StringBuilder port = new StringBuilder();
				m_remoteIP.parseSchemeHostAndPortFromURL(requestUrl, scheme, host, port);

				// Returns a separate file whose data server and web data connections are rewritten
				// for the scheme, host and port the request came in on.
				return m_vqlServerService.editWorkbookOnDownloadFromFile(workbookFile.getAbsolutePath(), scheme.toString(), host.toString(), port.toString());
			} finally {
				// Deleting the source after editing leaves exactly one file, the returned one, for
				// the caller to delete.
				workbookFile.delete();
			}
		}

        // Without such connections the handler's file is returned as is, and the caller deletes
        // it.
        return workbookFile;
    }

    /**
     * Finds by exact project id and name; unlike the url lookups, no site id is passed, and the
     * project id alone narrows the search.
     */
    public IWorkbook getWorkbook(final IAuthenticatedUser currentUser,
                                 final int projectId,
                                 final String workbookName)
    {
        final com.elverel.model.workgroup.Workbook workbookEntity =
                m_workbookDao.findByProjectIdAndName(projectId, workbookName);

        if (workbookEntity == null)
        {
            throw new NotFoundException(
                    CommonErrorCode.WORKBOOK_NOT_FOUND,
                    "Workbook " + workbookName + " could not be found.");
        }

        // Read failures reuse the not-found error and message, so a hidden workbook looks the same
        // as an absent one.
        if (!m_permissionService.userHasCapabilityForResource(
                IResource.Type.WORKBOOK,
                workbookEntity.getId(),
                currentUser.getUser(),
                ICapability.Cap.read))
        {
            throw new UserCannotSeeException(
                    CommonErrorCode.WORKBOOK_NOT_FOUND,
                    "Workbook " + workbookName + " could not be found.");
        }

        return
                new com.elverel.domain.content.Workbook(
                        workbookEntity,
                        getWorkbookTags(workbookEntity));
    }

    /**
     * Gets a page of workbooks for a user.
     *
     * @param currentUser   User to filter on.
     * @param filterParams  Search criteria.
     * @param sortParams    Sorting order of the list
     * @param pagingParams  Paging parameters.
     * @return The matching workbooks.
     */
    public PageOfItems<IWorkbook> getWorkbooksForUser(final IAuthenticatedUser currentUser,
                                                           final FilterParams filterParams,
                                                           final List<SortOrderClause> sortParams,
                                                           final PagingParams pagingParams)
    {
        // Answered by the search service rather than the workbook DAO, which applies the filter,
        // sort and paging parameters.
        return m_searchService.getWorkbooks(
                currentUser,
                filterParams,
                sortParams,
                pagingParams);
    }


    public List<IWorkbook> getWorkbooksForUserSite(final IAuthenticatedUser currentUser)
    {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    /**
     * Fetch the list of workbooks for the specified project.
     */
    public List<IWorkbook> getWorkbooksForProject(
            final IAuthenticatedUser user,
            final int projectId,
            final List<ICapability.Cap> capabilities)
    {
        // All workbooks of the project are loaded first; capability filtering, when requested,
        // happens in memory afterwards.
        final List<com.elverel.model.workgroup.Workbook> workbooks = m_workbookDao.findByProject(projectId);
        // With a null or empty capability list, every workbook in the project is returned without
        // any permission check.
        if (capabilities == null || capabilities.isEmpty())
        {
            return convertToIWorkbooks(workbooks);
        }
        else
        {
            List<IWorkbook> iWorkbooks;
            // A null or empty project list skips the permission queries and yields an empty list.
            if (workbooks == null || workbooks.isEmpty())
            {
                iWorkbooks = new ArrayList<IWorkbook>();
            }
            else
            {
                // Check for permissions
                List<Integer> workbookIds = Lists.newArrayListWithExpectedSize(workbooks.size());
                for (com.elverel.model.workgroup.Workbook workbook : workbooks)
                {
                    workbookIds.add(workbook.getId());
                }
                // Permissions are read as the site's service process user, on behalf of the
                // caller's user id only.
                final IAuthenticatedUser serviceProcessUser = m_authorizationService.getAuthenticatedServiceProcessUser(user.getSiteId());
                // One matrix covers every workbook id and every requested capability, so
                // permissions come from a single call instead of one per workbook.
                final IEffectivePermissionsMatrix permissions = m_authorizationService.getEffectivePermissions(
                        serviceProcessUser,
                        Collections.singletonList(user.getUserId()),
                        IResource.Type.WORKBOOK,
                        workbookIds,
                        capabilities);
                List<com.elverel.model.workgroup.Workbook> permittedWorkbooks = Lists.newArrayListWithExpectedSize(workbooks.size());
                for (com.elverel.model.workgroup.Workbook workbook : workbooks)
                {
                    boolean isPermitted = true;
                    // A workbook is kept only when every requested capability is allowed. Example:
                    // capabilities [read, write] with read allowed and write denied drop it; the
                    // loop still visits every capability.
                    for (ICapability.Cap capability : capabilities)
                    {
                        // The matrix is indexed by user id, resource id and the capability's
                        // numeric id, which getCapability supplies for each enum value.
                        if (!permissions.getEffectivePermission(user.getUserId(), workbook.getId(),
                                m_authorizationService.getCapability(capability).getId()).getPermissionReason().isAllowed())
                        {
                            isPermitted = false;
                        }
                    }
                    if (isPermitted)
                    {
                        permittedWorkbooks.add(workbook);
                    }
                }
                // Kept workbooks stay in the order the DAO returned them, and are wrapped with
                // their tags.
                iWorkbooks = convertToIWorkbooks(permittedWorkbooks);
            }
            return iWorkbooks;
        }
    }

	/**
	 * Adds tags to the given workbook.
	 *
	 * @param caller IAuthenticatedUser for the caller of this method.
	 * @param workbookId the unique identifer for the workbook that will be modified.
	 * @param tagValues the tags to add to all views in the workbook.
	 */
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	@RequiresIndexUpdate
	public void addWorkbookTags(IPendingItemsTracker tracker, IAuthenticatedUser caller, int workbookId, Set<String> tagValues) {
	    // The join point records this call's target and arguments for the aspects; the Object
	    // array keeps parameter order, with the int boxed.
	    JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[] {tracker, caller, workbookId, tagValues});
	    // The transaction advice receives a closure holding this instance, the arguments and the
	    // join point, in the same order the aroundBody methods take them.
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new WorkbookService$AjcClosure5(new Object[] {this, tracker, caller, workbookId, tagValues, ajc$joinPoint}), ajc$tjp_1);
	}

	/**
	 * Body of addWorkbookTags. The tags are put onto every view of the workbook, since this code
	 * stores no tagging against the workbook itself.
	 */
	static final void addWorkbookTags_aroundBody2(WorkbookService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser caller, int workbookId, Set<String> tagValues, JoinPoint ajc$joinPoint)
	{
		// The workbook must belong to the caller's site; otherwise it is reported as not found in
		// that site.
		com.elverel.model.workgroup.Workbook workbook = ajc$this.m_workbookDao.findBySiteIdAndId(caller.getSiteId(), workbookId);
		if (workbook == null) {
			throw new NotFoundException(CommonErrorCode.WORKBOOK_NOT_FOUND, "Workbook with id " +
					workbookId + " could not be found in site " + caller.getSiteId() + ".");
		}

		// Permission comes from the workbook actions helper for ADD_REMOVE_TAGS, not from a raw
		// capability check.
		if (!ajc$this.m_workbookActionsPermissionsHelper.canPerformAction(ContentAction.ADD_REMOVE_TAGS, caller, workbook)) {
			throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
					"User " + caller.getName() + " does not have sufficient permissions to add tags for workbook " + workbookId);
		}

		// Collects the view ids so the tag service can tag all views in one call.
		List<Integer> viewIds = new ArrayList<Integer>();
		for (com.elverel.model.workgroup.View v : workbook.getViews()) {
			viewIds.add(v.getId());
		}

		// Passes the same tracker on, so any index updates the tag service queues share this
		// call's tracker.
		ajc$this.m_tagService.addTagsForViews(tracker, caller, viewIds, tagValues);

		// Adding tags also ensures the caller's site membership, on the same tracker; the removal
		// path has no such step.
		ajc$this.m_userService.ensureSiteMembership(tracker, caller);
		// The workbook is queued for UPDATE in addition to whatever the tag service queued for its
		// views.
		tracker.addWorkbookForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE, workbook.getId());
	}

	/**
	 * Middle layer: hands the tracker and a closure over the same arguments to
	 * RequiresIndexUpdateAspect's setupTransactionTracking, so the aspect has the tracker around
	 * the body's run.
	 */
	static final void addWorkbookTags_aroundBody4(WorkbookService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser caller, int workbookId, Set<String> tagValues, JoinPoint ajc$joinPoint)
	{
	    RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new WorkbookService$AjcClosure3(new Object[] {ajc$this, tracker, caller, workbookId, tagValues, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
	}

    public List<String> getWorkbookTags(IAuthenticatedUser currentUser, long workbookId)
    {
        throw new UnsupportedOperationException("Not implemented yet");
    }

	/**
	 * Remove tags from the given workbook.
	 *
	 * @param caller IAuthenticatedUser for the caller of this method.
	 * @param workbookId the unique identifer for the workbook that will be modified.
	 * @param tagValues the tags to remove from all views in the workbook.
	 */
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	@RequiresIndexUpdate
	public void removeWorkbookTags(IPendingItemsTracker tracker, IAuthenticatedUser caller, int workbookId, Set<String> tagValues) {
	    // Same join point setup as addWorkbookTags, using this method's own static description
	    // ajc$tjp_2.
	    JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[] {tracker, caller, workbookId, tagValues});
	    // The closure packs this instance, the arguments and the join point in the order the
	    // aroundBody methods take them.
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new WorkbookService$AjcClosure9(new Object[] {this, tracker, caller, workbookId, tagValues, ajc$joinPoint}), ajc$tjp_2);
	}

	/**
	 * Body of removeWorkbookTags; mirrors the add path, demanding the same ADD_REMOVE_TAGS action,
	 * and removes the tags from every view of the workbook.
	 */
	static final void removeWorkbookTags_aroundBody6(WorkbookService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser caller, int workbookId, Set<String> tagValues, JoinPoint ajc$joinPoint)
	{
		// Lookup is limited to the caller's site.
		com.elverel.model.workgroup.Workbook workbook = ajc$this.m_workbookDao.findBySiteIdAndId(caller.getSiteId(), workbookId);
		if (workbook == null) {
			throw new NotFoundException(CommonErrorCode.WORKBOOK_NOT_FOUND, "Workbook with id " +
					workbookId + " could not be found in site " + caller.getSiteId() + ".");
		}

		// The same action check as adding tags guards removal.
		if (!ajc$this.m_workbookActionsPermissionsHelper.canPerformAction(ContentAction.ADD_REMOVE_TAGS, caller, workbook)) {
			throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
					"User " + caller.getName() + " does not have sufficient permissions to add tags for workbook " + workbookId);
		}

		// All views of the workbook are targeted, regardless of which of them carry the tags.
		List<Integer> viewIds = new ArrayList<Integer>();
		for (com.elverel.model.workgroup.View v : workbook.getViews()) {
			viewIds.add(v.getId());
		}

		// Views that lack a given tag are left to the tag service; nothing here filters them out
		// first.
		ajc$this.m_tagService.removeTagsForViews(tracker, caller, viewIds, tagValues);
		// The workbook is queued for UPDATE after the views' tags change, with no site membership
		// step beforehand.
		tracker.addWorkbookForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE, workbook.getId());
	}

	/**
	 * Middle layer handing the tracker and a closure to RequiresIndexUpdateAspect, as for the
	 * other index-updating methods.
	 */
	static final void removeWorkbookTags_aroundBody8(WorkbookService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser caller, int workbookId, Set<String> tagValues, JoinPoint ajc$joinPoint)
	{
	    RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new WorkbookService$AjcClosure7(new Object[] {ajc$this, tracker, caller, workbookId, tagValues, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
	}

    /**
     * Resolves the id to a repository url within the caller's site and delegates to the
     * preview-image path, which applies the read checks.
     */
    public ImageData getWorkbookThumbnail(IAuthenticatedUser user, Integer workbookId, Date ifModifiedSinceDate)
    {
        final com.elverel.model.workgroup.Workbook workbook = m_workbookDao.findBySiteIdAndId(user.getSiteId(), workbookId);
        if (workbook == null)
        {
            throw new NotFoundException(CommonErrorCode.WORKBOOK_NOT_FOUND, "Workbook with id " + workbookId + " could not found.");
        }
        // A null result means the chosen view's image has not changed since ifModifiedSinceDate.
        return getWorkbookPreviewImage(user, workbook.getRepositoryUrl(), ifModifiedSinceDate);
    }

    /**
     * Passing no date means the image is always read and returned, never null for not-modified.
     */
    public ImageData getWorkbookThumbnail(IAuthenticatedUser user, String workbookRepositoryUrl)
    {
        return getWorkbookPreviewImage(user, workbookRepositoryUrl, null);
    }

    /**
     * Returns the default view entity.
     *
     * @param user The authenticated user.
     * @param workbook The specified workbook
     * @param useDefaultViewIndex indicates if default view index can be used to find the default view.
     * @return default view
     */
    private com.elverel.model.workgroup.View getDefaultView(final IAuthenticatedUser user,
            com.elverel.model.workgroup.Workbook workbook, boolean useDefaultViewIndex)
    {
        // Integer.MAX_VALUE starts the minimum search, so any real view index is smaller and
        // replaces it.
        int defaultViewIndex = Integer.MAX_VALUE;
        List<Integer> workbookIds = new ArrayList<Integer>();
        workbookIds.add(workbook.getId());
        // Views are loaded with the caller's site id for this one workbook.
        List<com.elverel.model.workgroup.View> views = m_viewDao.findBySiteIdAndWorkbookIds(user.getSiteId(), workbookIds);

        // The stored default index is used only when the caller asks for it and the workbook has
        // one; otherwise the lowest index among the views wins.
        if (useDefaultViewIndex && workbook.getDefaultViewIndex() != null)
        {
            defaultViewIndex = workbook.getDefaultViewIndex();
        }
        else
        {
            // Example: views with indexes 3, 1 and 2 give 1. With no views the sentinel survives
            // and the lookup below fails.
            for (com.elverel.model.workgroup.View view : views)
            {
                if(view.getIndex() < defaultViewIndex)
                {
                    defaultViewIndex = view.getIndex();
                }
            }
        }

        for (com.elverel.model.workgroup.View view : views)
        {
            // Integer.equals is given an int, which is boxed first, so the comparison is by value.
            if (view.getIndex().equals(defaultViewIndex))
            {
                return view;
            }
        }

        // Also reached when a stored default index matches none of the loaded views.
        throw new NotFoundException(CommonErrorCode.VIEW_NOT_FOUND, "The view index " + defaultViewIndex + " could not be found.");
    }

	/**
	 * Move the workbook to the given project.
	 *
	 * @param caller IAuthenticatedUser for the caller of this method.
	 * @param workbookId the unique identifer for the workbook that will be modified.
	 * @param projectIdTo the destination project.
	 */
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	@RequiresIndexUpdate
	public void moveWorkbook(IPendingItemsTracker tracker, IAuthenticatedUser caller, int workbookId, int projectIdTo) {
	    // Join point for moveWorkbook, built with ajc$tjp_3 and the four arguments in order.
	    JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[] {tracker, caller, workbookId, projectIdTo});
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new WorkbookService$AjcClosure13(new Object[] {this, tracker, caller, workbookId, projectIdTo, ajc$joinPoint}), ajc$tjp_3);
	}

	/**
	 * Body of moveWorkbook. Checks run destination first: the project exists in the caller's site
	 * and the caller may write to it; then the workbook is looked up in the same site.
	 */
	static final void moveWorkbook_aroundBody10(WorkbookService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser caller, int workbookId, int projectIdTo, JoinPoint ajc$joinPoint)
	{
		// Verify that the caller has write permission on the destination project.
		int siteId = caller.getSiteId();
		// Destination project is looked up in the caller's site only.
		com.elverel.model.workgroup.Project projectTo = ajc$this.m_projectDao.findBySiteIdAndId(siteId, projectIdTo);
		if (projectTo == null) {
			throw new NotFoundException(WorkbookErrorCode.WORKBOOK_DESTINATION_PROJECT_NOT_FOUND,
					"The project " + projectIdTo + " could not be found.");
		}

		// Write capability on the destination project is required in addition to CHANGE_PROJECT on
		// the workbook.
		if (!ajc$this.m_permissionService.userHasCapabilityForResource(IResource.Type.PROJECT, projectTo.getId(), caller.getUser(), ICapability.Cap.write)) {
			throw new PermissionDeniedException(WorkbookErrorCode.WORKBOOK_MOVE_INSUFFICIENT_PERMISSIONS_ON_DESTINATION_PROJECT,
					"User " + caller.getName() + " does not have 'write' permissions " + "for project " +
							projectTo.getId());
		}

		// Verify that the caller has change project permission on the workbook.
		com.elverel.model.workgroup.Workbook workbook = ajc$this.m_workbookDao.findBySiteIdAndId(siteId, workbookId);
		if (workbook == null) {
			throw new NotFoundException(CommonErrorCode.WORKBOOK_NOT_FOUND, "The workbook " + workbookId + " could not be found.");
		}
		com.elverel.model.workgroup.Project projectFrom = workbook.getProject();
		// Moving into the current project is a silent no-op: it returns before the workbook
		// permission check, the name check, auditing and indexing.
		if (projectFrom.getId() == projectIdTo) {
			// Workbook is already in the given project.
			return;
		}

		// The workbook actions helper decides CHANGE_PROJECT for this caller and workbook.
		if (!ajc$this.m_workbookActionsPermissionsHelper.canPerformAction(ContentAction.CHANGE_PROJECT, caller, workbook)) {
			throw new PermissionDeniedException(WorkbookErrorCode.WORKBOOK_MOVE_INSUFFICIENT_PERMISSIONS_ON_WORKBOOK,
					"User " + caller.getName() + " does not have permissions to change the project for workbook " + workbookId);
		}

		// Verify that a workbook with the same name does not already exist in the destination project.
		com.elverel.model.workgroup.Workbook duplicateNamedWorkbook = ajc$this.m_workbookDao.findByProjectIdAndName(projectIdTo, workbook.getName());
		// A same-named workbook already in the destination blocks the move; the lookup uses the
		// workbook's current name.
		if( duplicateNamedWorkbook != null ){
			throw new InvalidParameterException( WorkbookErrorCode.WORKBOOK_NAME_ALREADY_EXISTS_IN_DESTINATION_PROJECT,
					"Workbook '" + workbook.getName() + "' already exists in project '"+
							projectTo.getName() + "'");
		}

		// Move workbook to the destination project.
		workbook.setProject(projectTo);

		// If necessary, update capabilities for objects contained in the workbook since they no longer inherit from the source project's permissions.
		if (ajc$this.m_configurationSupportService.isProjectControlledPermissionsEnabled() &&
			projectFrom.isControlledPermissionsEnabled() &&
			!projectTo.isControlledPermissionsEnabled()) {
			// Only when project-controlled permissions are on and the workbook leaves a project
			// that controls permissions for one that does not: default permissions are set on the
			// workbook, as the service process user, passing the source project id.
			ajc$this.m_authorizationService.setDefaultPermissions(
				ajc$this.m_authorizationService.getAuthenticatedServiceProcessUser(),
				siteId,
				IResource.Type.WORKBOOK,
				workbook.getId(),
				projectFrom.getId()
			);
			// Each view receives the same call with its own id and type VIEW.
			for (com.elverel.model.workgroup.View view : workbook.getViews()) {
				ajc$this.m_authorizationService.setDefaultPermissions(
					ajc$this.m_authorizationService.getAuthenticatedServiceProcessUser(),
					siteId,
					IResource.Type.VIEW,
					view.getId(),
					projectFrom.getId()
				);
			}
		}

		// UPDATE_CHILDREN is queued with the workbook id, as for renames, description edits and
		// owner changes.
		tracker.addWorkbookForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE_CHILDREN, workbookId);

		// Logged with both project names after the change is made.
		LOGGER.info("Moving workbook '" + workbookId + "' from '" + projectFrom.getName() + "' to '" + projectTo.getName() + "'.");
		// The audit entry records the caller, the workbook and both the source and destination
		// projects.
		ajc$this.m_auditService.auditMoveWorkbook(caller.getUser(), workbook, projectFrom, projectTo);
	}

	static final void moveWorkbook_aroundBody12(WorkbookService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser caller, int workbookId, int projectIdTo, JoinPoint ajc$joinPoint)
	{
	    RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new WorkbookService$AjcClosure11(new Object[] {ajc$this, tracker, caller, workbookId, projectIdTo, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
	}

    /**
     * Transactional, index-updating entry: the same join point and advice pattern as the other
     * mutating methods, with ajc$tjp_4.
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public void setDisplayTabs(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, Integer workbookId,
                               boolean displayTabs)
    {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_4, this, this, new Object[] {pendingItemsTracker, user, workbookId, displayTabs});
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new WorkbookService$AjcClosure17(new Object[] {this, pendingItemsTracker, user, workbookId, displayTabs, ajc$joinPoint}), ajc$tjp_4);
    }

    /**
     * Body of setDisplayTabs: site-scoped lookup, TOGGLE_DISPLAY_TABS action check, flag change,
     * save, then a tabs-specific index operation.
     */
    static final void setDisplayTabs_aroundBody14(WorkbookService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, Integer workbookId, boolean displayTabs, JoinPoint ajc$joinPoint)
    {
        // Throws not found for a workbook outside the caller's site.
        com.elverel.model.workgroup.Workbook workbook = ajc$this.findByIdAndValidateSite(user, workbookId);
        if (!ajc$this.m_workbookActionsPermissionsHelper.canPerformAction(ContentAction.TOGGLE_DISPLAY_TABS, user, workbook)) {
            // This exception carries only an error code, with no message text.
            throw new PermissionDeniedException(CommonErrorCode.USER_DOES_NOT_HAVE_PERMISSION_TO_MODIFY_WORKBOOK);
        }
        workbook.setDisplayTabs(displayTabs);
        // Saved explicitly through saveWithoutVersionChange, unlike the rename, move and
        // description edits, which make no save call.
        ajc$this.m_workbookDao.saveWithoutVersionChange(workbook);

        // Showing and hiding tabs queue different index operations, SHOW_TABS and HIDE_TABS,
        // rather than a generic UPDATE.
        if (displayTabs)
        {
            pendingItemsTracker.addWorkbookForIndexing(IPendingSearchUpdate.IndexOperation.SHOW_TABS, workbookId);
        }
        else
        {
            pendingItemsTracker.addWorkbookForIndexing(IPendingSearchUpdate.IndexOperation.HIDE_TABS, workbookId);
        }
    }

    static final void setDisplayTabs_aroundBody16(WorkbookService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, Integer workbookId, boolean displayTabs, JoinPoint ajc$joinPoint)
    {
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new WorkbookService$AjcClosure15(new Object[] {ajc$this, pendingItemsTracker, user, workbookId, displayTabs, ajc$joinPoint}).linkClosureAndJoinPoint(69648), pendingItemsTracker);
    }

    /**
     * The workbook with this id on the user's site; not found when it is missing or on another site.
     */
    private com.elverel.model.workgroup.Workbook findByIdAndValidateSite(IAuthenticatedUser user, int workbookId) {
        com.elverel.model.workgroup.Workbook workbook = m_workbookDao.findBySiteIdAndId(user.getSiteId(), workbookId);
        if (workbook == null) {
            throw new NotFoundException(CommonErrorCode.WORKBOOK_NOT_FOUND, "Workbook with id " + workbookId + " could not be found.");
        }
        return workbook;
    }

	/**
	 * Set a workbook's description.
	 *
	 * @param caller IAuthenticatedUser for the caller of this method.
	 * @param workbookId the unique identifer for the workbook.
	 * @param description the new description
 	 */
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	@RequiresIndexUpdate
    public void setWorkbookDescription(IPendingItemsTracker tracker, IAuthenticatedUser caller, int workbookId, String description)
	{
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_5, this, this, new Object[] {tracker, caller, workbookId, description});
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new WorkbookService$AjcClosure21(new Object[] {this, tracker, caller, workbookId, description, ajc$joinPoint}), ajc$tjp_5);
    }

    /**
     * Body of setWorkbookDescription: validates the length before the lookup, so a too-long
     * description fails even for a workbook that does not exist.
     */
    static final void setWorkbookDescription_aroundBody18(WorkbookService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser caller, int workbookId, String description, JoinPoint ajc$joinPoint)
    {
		// Precondition: description must not be null. Trimming first means surrounding whitespace
		// does not count; with a limit of 10, '  abc  ' is stored as 'abc', three characters.
		description = description.trim();

		// The limit is read from IApp on each call, under the same key as MAX_DESCRIPTION_LENGTH.
		int maxDescriptionLength = ajc$this.m_app.getInt("vizportal.max_description_length");
		// UnicodeUtils does the counting; a count exactly at the limit passes, one more fails.
		if (UnicodeUtils.getUnicodeCharacterCount(description) > maxDescriptionLength)
		{
			throw new InvalidParameterException(WorkbookErrorCode.WORKBOOK_DESCRIPTION_TOO_LONG,
					"description cannot have more than " + maxDescriptionLength + " characters");
		}

		com.elverel.model.workgroup.Workbook workbook = ajc$this.m_workbookDao.findBySiteIdAndId(caller.getSiteId(), workbookId);
		if (workbook == null) {
			throw new NotFoundException(CommonErrorCode.WORKBOOK_NOT_FOUND, "Workbook with id " + workbookId + " could not be found.");
		}
		// CHANGE_DESCRIPTION is decided by the actions helper; the message names the roles that
		// normally pass.
		if (!ajc$this.m_workbookActionsPermissionsHelper.canPerformAction(ContentAction.CHANGE_DESCRIPTION, caller, workbook)) {
			throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
					"User " + caller.getName() + " is not admin, project leader, or workbook owner, nor does the user have write permissions for workbook: "
							+ workbookId);
		}
		// No save call follows the change in this method.
		workbook.setDescription(description);

        // Auditing comes after the change, so the audit sees the new description.
        ajc$this.m_auditService.auditUpdateWorkbook(caller.getUser(), workbook);
		// UPDATE_CHILDREN is queued, the same operation used for renames and moves.
		tracker.addWorkbookForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE_CHILDREN, workbookId);
	}

    static final void setWorkbookDescription_aroundBody20(WorkbookService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser caller, int workbookId, String description, JoinPoint ajc$joinPoint)
    {
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new WorkbookService$AjcClosure19(new Object[] {ajc$this, tracker, caller, workbookId, description, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }

	/**
	 * Set the name of the Workbook.
	 *
	 * @param caller IAuthenticatedUser for the caller of this method.
	 * @param workbookId the ID of the Workbook.
	 * @param name the name of the Workbook.
	 */
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	@RequiresIndexUpdate
	public void setWorkbookName(IPendingItemsTracker tracker, IAuthenticatedUser caller, int workbookId, String name) {
	    JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_6, this, this, new Object[] {tracker, caller, workbookId, name});
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new WorkbookService$AjcClosure25(new Object[] {this, tracker, caller, workbookId, name, ajc$joinPoint}), ajc$tjp_6);
	}

	/**
	 * Body of setWorkbookName. The permission check precedes the no-op test, so a caller without
	 * CHANGE_NAME is refused even when the name would not change.
	 */
	static final void setWorkbookName_aroundBody22(WorkbookService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser caller, int workbookId, String name, JoinPoint ajc$joinPoint)
	{
		com.elverel.model.workgroup.Workbook workbook = ajc$this.m_workbookDao.findBySiteIdAndId(caller.getSiteId(), workbookId);
		if (workbook == null) {
			throw new NotFoundException(CommonErrorCode.WORKBOOK_NOT_FOUND, "Workbook with id " + workbookId + " could not be found.");
		}
		if (!ajc$this.m_workbookActionsPermissionsHelper.canPerformAction(ContentAction.CHANGE_NAME, caller, workbook)) {
			throw new PermissionDeniedException(WorkbookErrorCode.WORKBOOK_SET_NAME_INSUFFICIENT_PERMISSIONS,
					"User " + caller.getName() + " does not have permissions to set the name for workbook " + workbookId);
		}
		// Null or a case-insensitive match returns without change. Example: renaming Sales to
		// sales does nothing, so case-only renames are never applied.
		if (name == null || name.equalsIgnoreCase(workbook.getName())) {
			return;
		}

		// The cap is WorkbookPublishingService.WORKBOOK_NAME_MAX_CHARS, counted by UnicodeUtils;
		// the message text states the limit separately.
		if (UnicodeUtils.getUnicodeCharacterCount(name) > WorkbookPublishingService.WORKBOOK_NAME_MAX_CHARS) {
			throw new InvalidParameterException(WorkbookErrorCode.WORKBOOK_NAME_TOO_LONG, "name cannot have more than 255 characters");
		}
		// Uniqueness is checked within the workbook's current project only.
		int projectId = workbook.getProject().getId();
		// Any workbook already holding the new name in that project blocks the rename.
		if (ajc$this.m_workbookDao.findByProjectIdAndName(projectId, name) != null) {
			throw new InvalidParameterException(WorkbookErrorCode.WORKBOOK_NAME_ALREADY_EXISTS, "A workbook " +
					"with the name '" + name + "' already exists in the project with id " + projectId);
		}

		// Logged with the luid and both names, before the entity changes.
		LOGGER.info("Changing name of workbook '" + workbook.getLuid() + "' from '" + workbook.getName() + "' to '" + name + "'.");
		workbook.setName(name);
		ajc$this.m_auditService.auditUpdateWorkbook(caller.getUser(), workbook);
		tracker.addWorkbookForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE_CHILDREN, workbookId);
	}

	static final void setWorkbookName_aroundBody24(WorkbookService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser caller, int workbookId, String name, JoinPoint ajc$joinPoint)
	{
	    RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new WorkbookService$AjcClosure23(new Object[] {ajc$this, tracker, caller, workbookId, name, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
	}

    /**
     * Public delete for a signed-in user; the body checks the delete capability and then runs the
     * full cascade through the private deleteWorkbook.
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public void deleteWorkbook(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser currentUser, int workbookId)
    {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_7, this, this, new Object[] {pendingItemsTracker, currentUser, workbookId});
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new WorkbookService$AjcClosure29(new Object[] {this, pendingItemsTracker, currentUser, workbookId, ajc$joinPoint}), ajc$tjp_7);
    }

    /**
     * Body of deleteWorkbook for a user request.
     */
    static final void deleteWorkbook_aroundBody26(WorkbookService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser currentUser, int workbookId, JoinPoint ajc$joinPoint)
    {
        IAuthenticatedUser user = currentUser;
        // The workbook must be in the caller's site.
        com.elverel.model.workgroup.Workbook workbook = ajc$this.findByIdAndValidateSite(user, workbookId);

        // Evaluates the effective delete capability for this user and workbook, taking the
        // capability's record from getCapability.
        boolean allowed = ajc$this.m_authorizationService.getEffectivePermission(
                user.getUserId(),
                workbookId,
                IResource.Type.WORKBOOK,
                ajc$this.m_authorizationService.getCapability(ICapability.Cap.delete)).getPermissionReason().isAllowed();

        if (!allowed)
        {
            throw new PermissionDeniedException(CommonErrorCode.USER_DOES_NOT_HAVE_PERMISSION_TO_MODIFY_WORKBOOK);
        }
        // false: the views are not yet deleted, so the cascade deletes each one first.
        ajc$this.deleteWorkbook(pendingItemsTracker, workbook, false);
    }

    static final void deleteWorkbook_aroundBody28(WorkbookService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser currentUser, int workbookId, JoinPoint ajc$joinPoint)
    {
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new WorkbookService$AjcClosure27(new Object[] {ajc$this, pendingItemsTracker, currentUser, workbookId, ajc$joinPoint}).linkClosureAndJoinPoint(69648), pendingItemsTracker);
    }

	/**
	 * Delete path for background processing: only a service process user may call it, and the
	 * lookup is not limited to a site.
	 */
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	@RequiresIndexUpdate
	public void deleteWorkbookInternal(IPendingItemsTracker tracker, IAuthenticatedUser caller, int workbookId) {
	    JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_8, this, this, new Object[] {tracker, caller, workbookId});
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new WorkbookService$AjcClosure33(new Object[] {this, tracker, caller, workbookId, ajc$joinPoint}), ajc$tjp_8);
	}

	static final void deleteWorkbookInternal_aroundBody30(WorkbookService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser caller, int workbookId, JoinPoint ajc$joinPoint)
	{
		// The identity check stands in for any capability check on the workbook.
		if (!caller.isServiceProcessUser()) {
			throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
					"Only a service process user can delete a workbook internally");
		}

		// findById spans all sites, unlike the site-scoped lookup used by the user-facing delete.
		com.elverel.model.workgroup.Workbook workbook = ajc$this.m_workbookDao.findById(workbookId);
		if (workbook == null) {
			throw new NotFoundException(CommonErrorCode.WORKBOOK_NOT_FOUND, "Workbook with id " +
					workbookId + " could not be found.");
		}

		// Runs the same cascade as the user-facing delete, views included.
		ajc$this.deleteWorkbook(tracker, workbook, false);
	}

	static final void deleteWorkbookInternal_aroundBody32(WorkbookService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser caller, int workbookId, JoinPoint ajc$joinPoint)
	{
	    RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new WorkbookService$AjcClosure31(new Object[] {ajc$this, tracker, caller, workbookId, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
	}

    /**
     * Removes a workbook and everything attached to it. Callers check permissions first;
     * areViewsAlreadyDeleted is true only when reached from the deletion of the workbook's last
     * view, which has already gone.
     */
    private void deleteWorkbook(
            final IPendingItemsTracker pendingItemsTracker,
            final com.elverel.model.workgroup.Workbook workbook,
            final boolean areViewsAlreadyDeleted)
    {
        int workbookId = workbook.getId();

        LOGGER.info("Deleting workbook " + workbook.getId());

        // Reloads the site entity through the site service before taking the lock.
        com.elverel.model.workgroup.Site site = m_siteService.findSiteById(workbook.getSite().getId());
        // The lock is keyed by site, project and workbook name, and the call does not wait for
        // another holder.
        m_lockService.lockOnWorkbookWithoutBlocking(site, workbook.getProject(), workbook.getName());

        // The service process user performs the data connection, permission, task and usage
        // deletions below.
        IAuthenticatedUser serviceProcessUser = m_authorizationService.getAuthenticatedServiceProcessUser();

        // Delete all scheduled subscriptions for this workbook
        m_subscriptionService.deleteAllSubscriptionsForWorkbook(workbookId);

        // Delete views if not done yet.
        if (!areViewsAlreadyDeleted)
        {
            // Each view goes through the full view cleanup; a workbook without views skips this
            // loop.
            for (com.elverel.model.workgroup.View view : workbook.getViews())
            {
                // The workbook itself is deleted below, so the view deletion leaves it alone.
                deleteViewInternal(pendingItemsTracker, view, true);
            }
        }

        // Data connections whose owner type is Workbook and owner id is this workbook are deleted,
        // with the tracker passed so their index changes are recorded too.
        m_dataConnectionService.deleteByOwner(pendingItemsTracker, serviceProcessUser, IDataConnection.OwnerType.Workbook, workbookId);

        m_authorizationService.deletePermissionsForResource(serviceProcessUser,
                IResource.Type.WORKBOOK,
                workbookId);

        // Remove from extracts table
        m_extractDao.breakExtractAndWorkbookConnection(workbookId);

        // Delete all tasks related to this workbook
        m_schedulingService.deleteTasksByObject(serviceProcessUser, "Workbook", workbookId);

        // Remove tags from taggings table
        m_taggingDao.removeTags(workbook);

        // Clear all keychain entry usages for this workbook
        m_keychainEntryUsageDao.deleteByWorkbook(workbookId);

        // Clear all usage entries for this workbook
        m_usageService.deleteByWorkbook(serviceProcessUser, workbookId);

        // Clear custom view options for this workbook
        m_workbookViewOptionDao.deleteAllViewOptionsForWorkbook(workbookId);

        // The search DELETE is queued for the workbook id while the row still exists.
        pendingItemsTracker.addWorkbookForIndexing(IPendingSearchUpdate.IndexOperation.DELETE, workbookId);

        // The row goes last, after every dependent row and link has been removed.
        m_workbookDao.deleteById(workbookId);
    }

    /**
     * Reassigns a workbook and all its views to another user and strips stored passwords from the
     * workbook's keychain.
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public void setWorkbookOwner(final IPendingItemsTracker unitOfWork, final IAuthenticatedUser user,
            final int workbookId, final int ownerId) {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_9, this, this, new Object[] {unitOfWork, user, workbookId, ownerId});
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new WorkbookService$AjcClosure37(new Object[] {this, unitOfWork, user, workbookId, ownerId, ajc$joinPoint}), ajc$tjp_9);
    }

    static final void setWorkbookOwner_aroundBody34(WorkbookService ajc$this, IPendingItemsTracker unitOfWork, IAuthenticatedUser user, int workbookId, int ownerId, JoinPoint ajc$joinPoint)
    {

        // Lookup is limited to the caller's site.
        final com.elverel.model.workgroup.Workbook workbook =
                ajc$this.m_workbookDao.findBySiteIdAndId(user.getSiteId(), workbookId);
        if (workbook == null) {
            // Reported as ResourceNotFoundException, not the NotFoundException used elsewhere in
            // this class.
            throw new ResourceNotFoundException(com.elverel.model.workgroup.Workbook.class, workbookId);
        }

        final User oldUser = workbook.getOwner();
        // Same owner: returns before the feature and permission checks, and nothing is audited or
        // indexed.
        if (oldUser.getId() == ownerId) {
            return;
        }

        // A disabled CHANGE_OWNER action fails with IllegalStateException, before the caller's own
        // rights are checked.
        if (!ajc$this.m_workbookActionsPermissionsHelper.isActionEnabled(ContentAction.CHANGE_OWNER)) {
            throw new IllegalStateException("Changing workbook owner is not enabled");
        }

        // The actions helper then decides whether this caller may change the owner of this
        // workbook.
        if (!ajc$this.m_workbookActionsPermissionsHelper.canPerformAction(ContentAction.CHANGE_OWNER, user, workbook)) {
            throw new PermissionDeniedException(
                    CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Calling user does not have permissions for this method.");
        }

        // The new owner is looked up through the user service with the caller's identity; an empty
        // result is reported as not found.
        final List<IUser> userList = ajc$this.m_userService.getUsers(user, Lists.newArrayList(ownerId));
        if (userList.size() == 0) {
            throw new ResourceNotFoundException(User.class, ownerId);
        }
        // Only the first result is used; its structural object is cast to the workgroup User
        // entity.
        final User newUser = (User)userList.get(0).getStructuralObject();

        // Guest accounts cannot own workbooks.
        if (newUser.isGuest()) {
            throw new IllegalArgumentException("New owner cannot be guest.");
        }

        LOGGER.info("Changing owner of workbook '" + workbook.getLuid() + "' from '"
                + workbook.getOwner().getLuid() + "' to '" + newUser.getLuid() + "'.");
        workbook.setOwner(newUser);
        // Every view of the workbook follows the new owner, whoever owned it before.
        final List<com.elverel.model.workgroup.View> views = ajc$this.m_viewDao.findViewsByWorkbook(workbook);
        for(final com.elverel.model.workgroup.View view : views) {
            view.setOwner(newUser);
        }

        // Remove the stored passwords from the workbook's embedded keychain.
        final UnencryptedAttribute decryptedAttribute = ajc$this.m_encryptedAttributesService.decryptAttribute(
                workbook.getEmbeddedAndAssetKey());
        // The decrypted text is parsed into a Keychain so its passwords can be deleted before
        // re-encryption.
        final Keychain keychain = new Keychain(decryptedAttribute.getPlainText());
        keychain.deletePasswords();
        // The stripped keychain is encrypted again and written back onto the workbook.
        workbook.setEmbeddedAndAssetKey(ajc$this.m_encryptedAttributesService.encryptAttribute(
                keychain.getString()));

        // Clear the password flag on the workbook's data connections
        final List<com.elverel.model.workgroup.DataConnection> dataConnections =
                ajc$this.m_dataConnectionDao.findByWorkbookId(workbookId);
        // Each data connection's password flag is cleared to match the stripped keychain.
        for (final com.elverel.model.workgroup.DataConnection dataConnection : dataConnections) {
            dataConnection.setPassword(false);
        }
        // The audit entry carries both the previous and the new owner.
        ajc$this.m_auditService.auditSetWorkbookOwner(user.getUser(), workbook, oldUser, newUser);

        // UPDATE_CHILDREN is queued so the changed owner reaches the workbook's indexed children.
        unitOfWork.addWorkbookForIndexing(IndexOperation.UPDATE_CHILDREN, workbookId);
    }

    static final void setWorkbookOwner_aroundBody36(WorkbookService ajc$this, IPendingItemsTracker unitOfWork, IAuthenticatedUser user, int workbookId, int ownerId, JoinPoint ajc$joinPoint)
    {
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new WorkbookService$AjcClosure35(new Object[] {ajc$this, unitOfWork, user, workbookId, ownerId, ajc$joinPoint}).linkClosureAndJoinPoint(69648), unitOfWork);
    }

    /**
     * Deletes one view after a DELETE action check; if it was the workbook's last view, the
     * workbook is deleted too.
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    @Override
    public void deleteView (
            final IPendingItemsTracker unitOfWork,
            final IAuthenticatedUser user,
            final int viewId) {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_10, this, this, new Object[] {unitOfWork, user, viewId});
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new WorkbookService$AjcClosure41(new Object[] {this, unitOfWork, user, viewId, ajc$joinPoint}), ajc$tjp_10);
    }

    /**
     * Body of deleteView.
     */
    static final void deleteView_aroundBody38(WorkbookService ajc$this, IPendingItemsTracker unitOfWork, IAuthenticatedUser user, int viewId, JoinPoint ajc$joinPoint)
    {

        // The view must be in the caller's site.
        final com.elverel.model.workgroup.View view = ajc$this.m_viewDao.findBySiteIdAndId(user.getSiteId(), viewId);
        if (view == null) {
            throw new com.elverel.domain.exceptions.NotFoundException(
                    CommonErrorCode.VIEW_NOT_FOUND,
                    "View with id " + viewId + " could not be found.");
        }

        // Permission comes from the view actions helper for DELETE.
        if (!ajc$this.m_viewActionsPermissionsHelper.canPerformAction(ContentAction.DELETE, user, view)) {
            throw new PermissionDeniedException(
                    CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User " + user.getName() + " does not have delete permissions for view " + viewId);
        }

        // Audited before deletion, while the view entity is still complete.
        ajc$this.m_auditService.auditDeleteView(user.getUser(), view);

        // false lets the view deletion update the workbook's view count and indexes, or delete the
        // workbook.
        ajc$this.deleteViewInternal(unitOfWork, view, false);
    }

    static final void deleteView_aroundBody40(WorkbookService ajc$this, IPendingItemsTracker unitOfWork, IAuthenticatedUser user, int viewId, JoinPoint ajc$joinPoint)
    {
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new WorkbookService$AjcClosure39(new Object[] {ajc$this, unitOfWork, user, viewId, ajc$joinPoint}).linkClosureAndJoinPoint(69648), unitOfWork);
    }

    /**
     * Removes a view and its dependents in a fixed order, then, unless skipWbSideEffect is set,
     * renumbers the remaining views or deletes the now-empty workbook. deleteWorkbook passes true
     * because it removes the workbook itself.
     */
    private void deleteViewInternal(IPendingItemsTracker pendingItemsTracker, View view, boolean skipWbSideEffect) {
        // The parent is read before the view row is deleted, since the code below still needs it.
        Workbook workbook = view.getWorkbook();
        int viewId = view.getId();
        // Usage and permission deletions run as the service process user, not the caller.
        IAuthenticatedUser authUser = m_authorizationService.getAuthenticatedServiceProcessUser();
        // delete potential view stats usages
        m_usageService.deleteByView(authUser, viewId);
        // Dependents go first: user defaults, customized views, big text, shared views, stats,
        // permissions, tags, comments and sheet images, then the view row itself.
        m_userDefaultCustomizedViewDao.deleteByView(view);
        this.deleteCustomizedViewsByView(viewId);
        m_bigTextDao.deleteByBaseView(view);
        this.deleteSharedViewsByBaseView(viewId);
        m_viewsStatDao.deleteByView(view);
        m_authorizationService.deletePermissionsForResource(authUser, IResource.Type.VIEW, view.getId());
        m_taggingDao.removeTags(view);
        // Comments are keyed by the type name View and the view id.
        m_commentDao.deleteByTypeAndId("View", viewId);
        m_sheetImageDao.deleteByView(viewId);
        m_viewDao.deleteById(viewId);
        // mark view as deleted for search service
        pendingItemsTracker.addViewForIndexing(IPendingSearchUpdate.IndexOperation.DELETE, viewId);

        // With the flag set, the workbook's count, indexes and default are left untouched.
        if ( skipWbSideEffect ) return;

        // update the Workbook including descendant updates - top level call will update all its children
        workbook.setViewCount(workbook.getViewCount() - 1);
        // check if this is not the last view
        if ( workbook.getViewCount() != 0 ) {
            // Example: views at indexes 1, 2 and 3 with default 3; deleting index 2 moves view 3
            // to 2 and the default to 2. Deleting the default at 2 instead resets the default to 1
            // and moves view 3 to 2.
            int viewIndex = view.getIndex();
            // adjust index for other views after this
            if ((workbook.getDefaultViewIndex() == null) || (workbook.getDefaultViewIndex() == viewIndex)) {
                // if this view was the new default view assign the
                // view with the lowest index as new default view
                workbook.setDefaultViewIndex(1);
            }
            // Only views after the deleted one shift down by one; the deleted view keeps its own
            // index and is skipped.
            for (View otherView : workbook.getViews()) {
                if (otherView.getIndex() > viewIndex) {
                    int newIndex = otherView.getIndex() - 1;
                    // adjust default view index
                    if (otherView.getIndex().equals(workbook.getDefaultViewIndex())) {
                        // The default index follows the view that held it.
                        workbook.setDefaultViewIndex(newIndex);
                    }
                    otherView.setIndex(newIndex);
                }
            }
            // The workbook's children are reindexed because their positions changed.
            pendingItemsTracker.addWorkbookForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE_CHILDREN, workbook.getId());
        } else {
            // this is last view in the workbook, delete the workbook, there is no need to update descendants
            deleteWorkbook(pendingItemsTracker, workbook, true);
        }
    }

    /**
     * Ids of the caller's favorites of type Workbook, as a set so duplicates collapse.
     */
    public Set<Integer> getFavoriteWorkbookIds(IAuthenticatedUser authUser) {
        Set<Integer> favoriteWorkbookIds = Sets.newHashSet();
        List<AssetListItem> favoriteWorkbooks =
                m_assetListItemDao.findFavoritesByUserAndType(authUser.getUserId(), AssetListItem.UseableType.Workbook);
        for (AssetListItem assetListItem : favoriteWorkbooks) {
            favoriteWorkbookIds.add(assetListItem.getUseableId());
        }
        return favoriteWorkbookIds;
    }

    /**
     * Same as getFavoriteWorkbookIds, for favorites of type View.
     */
    public Set<Integer> getFavoriteViewIds(IAuthenticatedUser authUser) {
        Set<Integer> favoriteViewIds = Sets.newHashSet();
        List<AssetListItem> favoriteViews =
                m_assetListItemDao.findFavoritesByUserAndType(authUser.getUserId(), AssetListItem.UseableType.View);
        for (AssetListItem assetListItem : favoriteViews) {
            favoriteViewIds.add(assetListItem.getUseableId());
        }
        return favoriteViewIds;
    }

    /**
     * View by id within the caller's site; a view the caller cannot read is reported exactly like
     * a missing one.
     */
    @Override
    public IView getView(IAuthenticatedUser authUser, int id) {
        View entity = m_viewDao.findBySiteIdAndId(authUser.getSiteId(), id);
        if (entity == null) {
            throw new NotFoundException(CommonErrorCode.VIEW_NOT_FOUND, "View with id " + id + " could not be found.");
        }
        if (!m_permissionService.userHasCapabilityForResource(
                IResource.Type.VIEW, entity.getId(), authUser.getUser(), ICapability.Cap.read)) {
            throw new UserCannotSeeException(CommonErrorCode.VIEW_NOT_FOUND, "View with id "
                    + id + " could not be found.");
        }
        // Tags are fetched for this single view; an empty set is used when it has none.
        Map<Integer, Set<String>> tagsForViews = m_tagDao.getTagsForViewIds(Lists.newArrayList(entity.getId()));
        return new com.elverel.domain.content.View(entity, getViewTags(tagsForViews, entity));
    }

    /**
     * Same as the id lookup, keyed by repository url in the caller's site.
     */
    public IView getView(IAuthenticatedUser authUser, String url) {
        View entity = m_viewDao.findByRepositoryUrl(url, authUser.getSiteId());
        if (entity == null) {
            throw new NotFoundException(CommonErrorCode.VIEW_NOT_FOUND, "View with URL " + url + " could not be found.");
        }
        if (!m_permissionService.userHasCapabilityForResource(IResource.Type.VIEW, entity.getId(), authUser.getUser(), ICapability.Cap.read)) {
            throw new UserCannotSeeException(CommonErrorCode.VIEW_NOT_FOUND, "View with URL " + url + " could not be found.");
        }
        Map<Integer, Set<String>> tagsForViews = m_tagDao.getTagsForViewIds(Lists.newArrayList(entity.getId()));
        return new com.elverel.domain.content.View(entity, getViewTags(tagsForViews, entity));
    }

    /**
     * Resolves a slash-separated path of two or four segments to a view in the caller's site.
     */
    public IView getViewByPath(IAuthenticatedUser authUser, String path) {
        // Example: 'a/b' gives two segments and 'a/b/c/d' four; '/a/b' gives three and is
        // rejected, while split drops trailing empty strings, so 'a/b/' still counts as two.
        String[] components = path.split("/");
        if ( components.length != 2 && components.length != 4 ) {
            throw new InvalidParameterException(WorkbookErrorCode.WORKBOOK_INVALID_VIEW_PATH, "Invalid path: " + path);
        }
        // Only the first two segments locate the view.
        View entity = m_viewDao.findByPath(components[0], components[1], authUser.getSiteId());
        if (entity == null) {
            throw new NotFoundException(CommonErrorCode.VIEW_NOT_FOUND, "View with path " + path + " could not be found.");
        }
        if (!m_permissionService.userHasCapabilityForResource(IResource.Type.VIEW, entity.getId(), authUser.getUser(), ICapability.Cap.read)) {
            // When the guest could read the view, the error code becomes
            // GUEST_PERMITTED_VIEW_NOT_FOUND; the message stays the same either way.
            if (m_userService.isGuestUserAllowed() && m_permissionService.userHasCapabilityForResource(IResource.Type.VIEW, entity.getId(),
                    m_userService.getGuestUser(authUser.getSiteId()), ICapability.Cap.read)) {
                throw new UserCannotSeeException(CommonErrorCode.GUEST_PERMITTED_VIEW_NOT_FOUND,
                        "View with path " + path + " could not be found.");
            } else {
                throw new UserCannotSeeException(CommonErrorCode.VIEW_NOT_FOUND, "View with path " + path + " could not be found.");
            }
        }

        // A four-segment path must also name an existing user of the site in the third segment and
        // one of that user's customized views of this view in the fourth; the base view is still
        // what is returned.
        if ( components.length == 4 ) {
            IUser creatorIUser = m_userService.getUserByName(components[2], authUser.getSiteId(), false);
            if ( creatorIUser == null ) {
                throw new NotFoundException(CommonErrorCode.VIEW_NOT_FOUND, "View with path " + path + " could not be found.");
            }
            User creatorUser = (User) creatorIUser.getStructuralObject();
            CustomizedView customizedView = m_customizedViewDao.findByViewCreatorAndUrlId(entity, creatorUser, components[3]);
            if ( customizedView == null ) {
                throw new NotFoundException(CommonErrorCode.VIEW_NOT_FOUND, "View with path " + path + " could not be found.");
            }
        }
        Map<Integer, Set<String>> tagsForViews = m_tagDao.getTagsForViewIds(Lists.newArrayList(entity.getId()));
        return new com.elverel.domain.content.View(entity, getViewTags(tagsForViews, entity));
    }

    /**
     * Maps each workbook id to its default view for service processes, trying stored default
     * indexes first and the lowest index second.
     */
    public Map<Integer, IView> getDefaultViewsForWorkbooks(IAuthenticatedUser authUser, Collection<Integer> workbookIds, boolean useDefaultViewIndex){
        if (workbookIds == null){
            throw new InvalidParameterException(WorkbookErrorCode.WORKBOOK_NULL_OR_EMPTY_WORKBOOK_IDS);
        } else if (!authUser.isServiceProcessUser()){
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Only a service process user can get default views for collection of workbooks");
        }

        // copy the external collection because we remove the workbooks which
        // have default view already found
        Collection<Integer> workbookIdCopy = new ArrayList<Integer>(workbookIds);
        Map<Integer, IView> workbookIdToViewsMap =  Maps.newHashMap();

        // With useDefaultViewIndex false this phase is skipped and every workbook falls through to
        // the lowest-index query.
        if (!workbookIdCopy.isEmpty() && useDefaultViewIndex){
            List<View> entities = m_viewDao.findDefaultIndexedViewsByWorkbookIds(workbookIdCopy);

            for (View entity : entities) {
                // Views are wrapped with null tags, so callers get no tag data from this method.
                IView view = new com.elverel.domain.content.View(entity, null);
                Integer workbookId = entity.getWorkbook().getId();
                // Because workbookId is an Integer, the remove below matches by value, not by list
                // position.
                workbookIdToViewsMap.put(workbookId, view);
                // remove the workbook from workbook to find the lowest index view for
                workbookIdCopy.remove(workbookId);
            }
        }

        // Example: ids 1, 2 and 3 where only 1 and 3 have a stored default view leave 2 for this
        // query. A workbook for which neither query returns a view has no entry.
        if (!workbookIdCopy.isEmpty()){
            List<View> entities = m_viewDao.findLowestIndexedViewsByWorkbookIds(workbookIdCopy);

            for (View entity : entities) {
                IView view = new com.elverel.domain.content.View(entity, null);
                Integer workbookId = entity.getWorkbook().getId();
                workbookIdToViewsMap.put(workbookId, view);
            }
        }

        return workbookIdToViewsMap;
    }

    public PageOfItems<IView> getViewsForUser(IAuthenticatedUser authUser, FilterParams filterParams,
                                              List<SortOrderClause> sortOrderClause, PagingParams pagingParams ) {
        return m_searchService.getViews( authUser, filterParams, sortOrderClause, pagingParams );
    }

    /**
     * Views of one workbook that the caller can read, with tags, ordered by index.
     */
    @Override
    public SortedSet<IView> getViewsForWorkbook(IAuthenticatedUser authUser, int workbookId) {
        List<Integer> workbookIds = new ArrayList<Integer>();
        workbookIds.add(workbookId);
        // sort the returned collection based on the index property of the views
        SortedSet<IView> views = new TreeSet<IView>(new Comparator<IView>() {
            // Two views with the same index compare as equal, so the set keeps only the first one
            // added.
            @Override
            public int compare(IView o1, IView o2) {
                // ignore equal items
                return o1.getIndex() - o2.getIndex();
            }
        });
        // Entities are loaded with the caller's site id.
        List<View> entities = m_viewDao.findBySiteIdAndWorkbookIds(authUser.getSiteId(), workbookIds);

        List<Integer> viewIds = Lists.newArrayListWithExpectedSize(entities.size());
        for (View view : entities) {
            viewIds.add(view.getId());
        }
        // The matrix is read as the site's service process user, for the caller's id and the read
        // capability only.
        IAuthenticatedUser superUser = m_authorizationService.getAuthenticatedServiceProcessUser(authUser.getSiteId());
        IEffectivePermissionsMatrix matrix =
                m_authorizationService.getEffectivePermissions(superUser, Collections.singletonList(authUser.getUserId()),
                        IResource.Type.VIEW, viewIds, Collections.singletonList(ICapability.Cap.read));
        // The read capability's numeric id indexes into the matrix.
        int readCapabilityId = m_authorizationService.getCapability(ICapability.Cap.read).getId();

        // All tags for the loaded views come in one query.
        Map<Integer, Set<String>> tagsForViews =m_tagDao.getTagsForViewIds(getViewIds(entities));
        for (View view : entities) {
            if (matrix.getEffectivePermission(authUser.getUserId(), view.getId(), readCapabilityId).getPermissionReason().isAllowed()) {
                views.add(new com.elverel.domain.content.View(view, getViewTags(tagsForViews, view)));
            }
        }
        return views;
    }

    /**
     * Same search query as getViewsForUser.
     */
    public PageOfItems<IView> getViewsForUserSite(IAuthenticatedUser authUser, FilterParams filterParams,
                                                  List<SortOrderClause> sortOrderClause, PagingParams pagingParams) {
        return m_searchService.getViews( authUser, filterParams, sortOrderClause, pagingParams );
    }

    public int getViewsOnSiteCount(IAuthenticatedUser authUser, int siteId) {
        // Only a system admin may count views of an arbitrary site.
        if (!authUser.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Calling user does not have permissions for this method.");
        }

        return m_viewDao.getCountBySiteId(siteId);
    }

    /**
     * Adds tags to one view, creating site-level tags that do not exist yet.
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public void addViewTags(IPendingItemsTracker indexUpdateTracker, IAuthenticatedUser authUser, int viewId, Set<String> tags) {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_11, this, this, new Object[] {indexUpdateTracker, authUser, viewId, tags});
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new WorkbookService$AjcClosure45(new Object[] {this, indexUpdateTracker, authUser, viewId, tags, ajc$joinPoint}), ajc$tjp_11);
    }

    /**
     * Body of addViewTags.
     */
    static final void addViewTags_aroundBody42(WorkbookService ajc$this, IPendingItemsTracker indexUpdateTracker, IAuthenticatedUser authUser, int viewId, Set<String> tags, JoinPoint ajc$joinPoint)
    {
        // find view
        View view = ajc$this.m_viewDao.findBySiteIdAndId(authUser.getSiteId(), viewId);
        // The site id is compared again after the site-scoped lookup; either failure reads as not
        // found.
        if ((view == null) || (!view.getSiteId().equals(authUser.getSiteId()))) {
            throw new NotFoundException(CommonErrorCode.VIEW_NOT_FOUND, "View could not be found.");
        }
        if (!ajc$this.m_viewActionsPermissionsHelper.canPerformAction(ContentAction.ADD_REMOVE_TAGS, authUser, view)) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User " + authUser.getName() + " does not have sufficient permissions to add tags for view " + viewId);
        }

        List<Integer> viewIds = new ArrayList<Integer>();
        viewIds.add(view.getId());
        // The view's current tag names are read once, before the loop.
        Map<Integer, Set<String>> tagsForViews = ajc$this.m_tagDao.getTagsForViewIds(viewIds);
        Set<String> viewTags = ajc$this.getViewTags(tagsForViews, view);

        for (String tagStr : tags) {
            // check if tag exists
            Tag tag = ajc$this.m_tagDao.findBySiteIdAndName(authUser.getSiteId(), tagStr);
            if (tag == null) {
                // tag doesn't exist - create one
                tag = new Tag(authUser.getSiteId(), tagStr);
                ajc$this.m_tagDao.create(tag);
            }

            // Only tags the view lacks produce a Tagging row; the input is a Set, so one call
            // cannot add the same name twice.
            if ( !viewTags.contains(tagStr) ) {
                Tagging tagging = new Tagging(view, tag);
                ajc$this.m_taggingDao.create(tagging);
            }
        }
        // The view is queued for UPDATE after all taggings are written.
        indexUpdateTracker.addViewForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE, view.getId());
    }

    static final void addViewTags_aroundBody44(WorkbookService ajc$this, IPendingItemsTracker indexUpdateTracker, IAuthenticatedUser authUser, int viewId, Set<String> tags, JoinPoint ajc$joinPoint)
    {
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new WorkbookService$AjcClosure43(new Object[] {ajc$this, indexUpdateTracker, authUser, viewId, tags, ajc$joinPoint}).linkClosureAndJoinPoint(69648), indexUpdateTracker);
    }

    public List<String> getViewTags(IAuthenticatedUser authUser, long viewId) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    /**
     * Removes tags from one view; names unknown in the site are skipped.
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public void removeViewTags(IPendingItemsTracker indexUpdateTracker, IAuthenticatedUser authUser, int viewId, Set<String> tags) {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_12, this, this, new Object[] {indexUpdateTracker, authUser, viewId, tags});
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new WorkbookService$AjcClosure49(new Object[] {this, indexUpdateTracker, authUser, viewId, tags, ajc$joinPoint}), ajc$tjp_12);
    }

    static final void removeViewTags_aroundBody46(WorkbookService ajc$this, IPendingItemsTracker indexUpdateTracker, IAuthenticatedUser authUser, int viewId, Set<String> tags, JoinPoint ajc$joinPoint)
    {
        // find view
        View view = ajc$this.m_viewDao.findBySiteIdAndId(authUser.getSiteId(), viewId);
        if ((view == null) || (!view.getSiteId().equals(authUser.getSiteId()))) {
            throw new NotFoundException(CommonErrorCode.VIEW_NOT_FOUND, "View could not be found.");
        }
        if (!ajc$this.m_viewActionsPermissionsHelper.canPerformAction(ContentAction.ADD_REMOVE_TAGS, authUser, view)) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User " + authUser.getName() + " does not have sufficient permissions to remove tags for view " + viewId);
        }

        List<Integer> viewIds = new ArrayList<Integer>();
        viewIds.add(view.getId());
        Map<Integer, Set<String>> tagsForViews = ajc$this.m_tagDao.getTagsForViewIds(viewIds);
        Set<String> viewTags = ajc$this.getViewTags(tagsForViews, view);

        for (String tagStr : tags) {
            // check if tag exists
            Tag tag = ajc$this.m_tagDao.findBySiteIdAndName(authUser.getSiteId(), tagStr);
            // A name with no tag in the site cannot be on the view, so it is skipped.
            if (tag == null) {
                // tag doesn't exist. NoOp
                continue;
            }
            // A tag that exists in the site but is not on this view is left alone.
            if (viewTags.contains(tagStr)) {
                ajc$this.m_taggingDao.removeTagFromView(tag, view);
            }
        }
        indexUpdateTracker.addViewForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE, view.getId());
    }

    static final void removeViewTags_aroundBody48(WorkbookService ajc$this, IPendingItemsTracker indexUpdateTracker, IAuthenticatedUser authUser, int viewId, Set<String> tags, JoinPoint ajc$joinPoint)
    {
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new WorkbookService$AjcClosure47(new Object[] {ajc$this, indexUpdateTracker, authUser, viewId, tags, ajc$joinPoint}).linkClosureAndJoinPoint(69648), indexUpdateTracker);
    }

    public void addViewComment(IAuthenticatedUser authUser, long viewId, String comment) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    public List<String> getViewComments(IAuthenticatedUser authUser, long viewId) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    /**
     * Returns the view's stored image with its update time, or null when nothing changed since
     * ifModifiedSinceDate.
     */
    public ImageData getViewThumbnail(IAuthenticatedUser authUser, Integer id, Date ifModifiedSinceDate) {
        final View entity = m_viewDao.findBySiteIdAndId(authUser.getSiteId(), id);
        if (null == entity) {
            throw new NotFoundException(CommonErrorCode.VIEW_NOT_FOUND, "View with id " + id + " could not be found.");
        }
        // Read is checked with the view-specific permission call and the read capability's numeric
        // id; failure is access denied rather than not found.
        if ( !m_permissionService.userHasCapabilityForView(entity, authUser.getUser(), m_authorizationService.getCapability(ICapability.Cap.read).getId())) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Access denied");
        }

        // Example: if updatedAt is later than the given date, before() is true and the image is
        // read; if the two are equal it is false and null signals not modified.
        if (ifModifiedSinceDate == null || ifModifiedSinceDate.before(entity.getUpdatedAt())) {
            try {
                // Image bytes come from the repository under the view's data id.
                final byte[] data = m_repositoryService.get(entity.getRepositoryDataId());
                return new ImageData(entity.getUpdatedAt(), data);
            } catch (RepositoryException e) {
                // A repository failure is reported as the view being absent.
                throw new NotFoundException(CommonErrorCode.VIEW_NOT_FOUND, "View with id " + id + " could not be found.");
            }
        } else {
            return null;
        }
    }

    /**
     * Finds a view thumbnail from a workbook url and sheet id.
     */
    public ImageData getViewThumbnail(IAuthenticatedUser authUser, String workbookRepositoryUrl, String sheetId) {
        // Confirms the workbook exists in the caller's site before the view is looked up.
        final Workbook workbookEntity = m_workbookDao.findByRepositoryUrl(workbookRepositoryUrl, authUser.getSiteId());
        if (workbookEntity == null) {
            throw new NotFoundException(CommonErrorCode.WORKBOOK_NOT_FOUND, "Workbook with URL " + workbookRepositoryUrl + " could not be found.");
        }

        // Example: workbook url Sales and sheet id Summary give Sales/sheets/Summary.
        final String viewRepositoryUrl = workbookRepositoryUrl + "/sheets/" + sheetId;
        // getView applies the site and read checks on the view.
        IView view = getView(authUser, viewRepositoryUrl);
        // No date is passed, so the image is always returned.
        return getViewThumbnail(authUser, view.getId(), null);
    }

    /**
     * Chooses which readable view supplies a workbook's preview image and returns that view's
     * thumbnail.
     */
    public ImageData getWorkbookPreviewImage(IAuthenticatedUser user,
            String workbookRepositoryUrl, Date ifModifiedSinceDate) {

        // Same key as USE_DEFAULT_VIEW_THUMBNAIL, read as a boolean.
        final boolean isDefaultViewThumbnailEnabled = m_app
                .getBool("wgserver.default_view_thumb.enabled");

        // Fails as not found if the workbook is absent or unreadable.
        final IWorkbook workbook = getWorkbook(user, workbookRepositoryUrl);

        // Only views the user can read, sorted by index.
        final SortedSet<IView> views = getViewsForWorkbook(user, workbook.getId());
        IView viewForThumbnail = null;

        // A readable workbook whose views are all hidden from the user still gets
        // UserCannotSeeException.
        if (views.isEmpty()) {
            throw new UserCannotSeeException(CommonErrorCode.VIEW_NOT_FOUND,
                    String.format("Workbook '%s' contains no Views visible to the user '%s', no preview image can be returned.",
                            workbook.getLuid(), user.getName()));
        }

        if (isDefaultViewThumbnailEnabled) {
            final Integer defaultViewIndex = workbook.getDefaultViewIndex();

            // Prefer the workbook's default view if it is among the views the user can read.
            if (defaultViewIndex != null) {
                for (final IView aView : views) {
                    if (defaultViewIndex == aView.getIndex()) {
                        viewForThumbnail = aView;
                        LOGGER.debug(String.format("A default view is used as workbook '%s' preview image for user '%s'",
                                workbook.getRepositoryUrl(), user.getName()));
                        break;
                    }
                }
            }

            // Only logs; the fallback below still supplies an image.
            if (viewForThumbnail == null && defaultViewIndex != null) {
                LOGGER.debug(String.format("A user '%s' does not have READ permission to the default view for workbook '%s'",
                                user.getName(), workbook.getRepositoryUrl()));
            }
        }

        if (viewForThumbnail == null) {
            // first() is the readable view with the lowest index.
            viewForThumbnail = views.first();
            LOGGER.debug(String.format("A first view that user '%s' has READ permission to was used as workbook '%s' preview image",
                            user.getName(), workbook.getRepositoryUrl()));
        }

        return getViewThumbnail(user, viewForThumbnail.getId(), ifModifiedSinceDate);
    }

    /**
     * Missing entries become an empty sorted set, so callers never receive null.
     */
    private Set<String> getViewTags(final Map<Integer, Set<String>> tagsForViews, final com.elverel.model.workgroup.View view) {
        Set<String> tags = tagsForViews.get(view.getId());
        if (tags == null) {
            tags = new TreeSet<String>();
        }
        return tags;
    }

    /**
     * One-workbook tag query; returns an empty sorted set when the workbook has no tags.
     */
    private Set<String> getWorkbookTags(final com.elverel.model.workgroup.Workbook workbook) {
        final List<Integer> singleWorkbookIds = Lists.newArrayList(workbook.getId());
        final Map<Integer, Set<String>> workbookTags =
                m_tagDao.getTagsForWorkbookIds(singleWorkbookIds);
        Set<String> tags = workbookTags.get(workbook.getId());
        if (tags == null) {
            tags = new TreeSet<String>();
        }
        return tags;
    }

    /**
     * Walks all workbooks whose keychain is not under the target key, batch by batch,
     * re-encrypting and saving each changed one; returns the sum of update counts.
     */
    public int reencryptEncryptedKeychains(final int batchSize, final IEncryptionProperty assetKeyIdToEncryptTo) {
        int totalUpdates = 0;
        // Integer.MIN_VALUE means the first batch starts before any id.
        int largestIdSeen = Integer.MIN_VALUE;
        List<IEncryptedKeychainColumnItem> keychainList = getKeychainsToReencrypt(
                batchSize, assetKeyIdToEncryptTo, largestIdSeen);
        // An empty batch ends the walk; null is also taken as the end.
        while (keychainList != null && keychainList.size() != 0) {
            // The batch is re-encrypted as a whole; items then report whether they changed.
            m_encryptionAttributesService.reencryptKeychainList(keychainList, assetKeyIdToEncryptTo);
            for (IEncryptedKeychainColumnItem updatedKeychain : keychainList) {
                if (updatedKeychain.hasUpdate()) {
                    // Each changed keychain is saved with its own transactional call and its row
                    // count is added.
                    totalUpdates += pushEncryptionChanges(updatedKeychain);
                }
                // The cursor moves to each item's id in turn, ending at the batch's last id, so
                // the next query starts after it even for items that had no update.
                largestIdSeen = updatedKeychain.getId();
            }
            keychainList = getKeychainsToReencrypt(batchSize, assetKeyIdToEncryptTo,
                    largestIdSeen);
        }
        return totalUpdates;
    }

    /**
     * Fetches up to batchSize workbooks past largestIdSeen whose asset key id differs from the
     * target, and wraps their id and encrypted keychain.
     */
    private List<IEncryptedKeychainColumnItem> getKeychainsToReencrypt(final int batchSize, final IEncryptionProperty assetKeyIdToEncryptTo, final int largestIdSeen) {
        final int currentId = assetKeyIdToEncryptTo.getEncryptToKeyId();
        final List<com.elverel.model.workgroup.Workbook> list = m_workbookDao.findNonMatchingRowsOfAssetKeyID(
                currentId, batchSize, largestIdSeen);
        final List<IEncryptedKeychainColumnItem> keychainList = new LinkedList<IEncryptedKeychainColumnItem>();
        for (final com.elverel.model.workgroup.Workbook row : list) {
            // Null rows are skipped, so a batch may hold fewer items than the DAO returned.
            if (row != null) {
                keychainList.add(new EncryptedKeychainColumnItem(row.getId(), row.getEmbeddedAndAssetKey()));
            }
        }
        return keychainList;
    }

    /**
     * Writes one re-encrypted keychain back to its workbook row.
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    private int pushEncryptionChanges(final IEncryptedKeychainColumnItem updatedKeychain) {
        // The advice returns an Object; Conversions.intValue unboxes it to the row count.
        return Conversions.intValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new WorkbookService$AjcClosure51(new Object[] {this, updatedKeychain}), ajc$tjp_13));
    }

    static final int pushEncryptionChanges_aroundBody50(WorkbookService ajc$this, IEncryptedKeychainColumnItem updatedKeychain)
    {
        // Returns the DAO's update count for that id.
        return ajc$this.m_workbookDao.updateEmbeddedAndAssetKeychain(updatedKeychain.getId(),
                updatedKeychain.getEncryptedKeychainProperty());
    }

    /**
     * Wraps the given workbook entities as IWorkbooks with their tags loaded from the database.
     * @return A list of IWorkbook objects with their tags loaded from the database.
     */
    private List<IWorkbook> convertToIWorkbooks(List<com.elverel.model.workgroup.Workbook> entities) {
        final Function<com.elverel.model.workgroup.Workbook, Integer> workbookToId =
                new Function<com.elverel.model.workgroup.Workbook, Integer>() {
                    @Override
                    public Integer apply(final com.elverel.model.workgroup.Workbook workbook) {
                        return workbook.getId();
                    }
                };
        // Lists.transform gives a lazy view; ids are computed as the tag DAO reads them.
        final List<Integer> workbookIds = Lists.transform(entities, workbookToId);
        // Tags for every workbook come in one query.
        final Map<Integer, Set<String>> tagsForWorkbooks =
                m_tagDao.getTagsForWorkbookIds(workbookIds);

        final List<IWorkbook> workbooks = Lists.newArrayListWithExpectedSize(entities.size());

        // Output keeps input order; workbooks without tags get an empty sorted set.
        for (final com.elverel.model.workgroup.Workbook entity : entities) {
            Set<String> tags = tagsForWorkbooks.get(entity.getId());
            if (tags == null) {
                tags = new TreeSet<String>();
            }
            workbooks.add(new com.elverel.domain.content.Workbook(entity, tags));
        }
        return workbooks;
    }

    /**
     * Lists a workbook's data connections after a read check; no site id is involved.
     */
    @Override
    public List<IDataConnection> getDataConnectionsForWorkbook(final IAuthenticatedUser user, final int workbookId) {
        // Read is checked on the id before anything is loaded; failing it looks like an absent
        // workbook.
        if (!m_permissionService.userHasCapabilityForResource(IResource.Type.WORKBOOK, workbookId,
                user.getUser(), ICapability.Cap.read)) {
            throw new UserCannotSeeException(CommonErrorCode.WORKBOOK_NOT_FOUND,
                    "Workbook with id " + workbookId + " could not be found.");
        }
        final List<IDataConnection> dataConnections = new ArrayList<IDataConnection>();
        final List<com.elverel.model.workgroup.DataConnection> entities = m_dataConnectionDao.findByWorkbookId(workbookId);
        for (final com.elverel.model.workgroup.DataConnection entity : entities) {
            dataConnections.add(new DataConnection(entity));
        }
        return dataConnections;
    }

    /**
     * One connection of the workbook by its luid: read check first, then a not-found error if the
     * luid matches none of the workbook's connections.
     */
    @Override
    public IDataConnection getDataConnectionForWorkbookByConnectionLuid(final IAuthenticatedUser user, final int workbookId,
            final String dataConnectionLuid) {
        if (!m_permissionService.userHasCapabilityForResource(IResource.Type.WORKBOOK, workbookId, user.getUser(), ICapability.Cap.read)) {
            throw new UserCannotSeeException(CommonErrorCode.WORKBOOK_NOT_FOUND,
                    "Workbook with id " + workbookId + " could not be found.");
        }
        final com.elverel.model.workgroup.DataConnection entity = m_dataConnectionDao.findByWorkbookIdAndConnectionLuid(workbookId, dataConnectionLuid);
        if (entity == null) {
            throw new NotFoundException(CommonErrorCode.DATA_CONNECTION_NOT_FOUND,
                    "Connection Luid " + dataConnectionLuid + " could not be found for workbook id" + workbookId + ".");
        }
        return new DataConnection(entity);
    }

    /**
     * Service-process-only bulk load; tags are attached, and neither permissions nor site limit
     * the ids.
     */
    @Override
    public Collection<IWorkbook> getWorkbooksForIds(IAuthenticatedUser user, Collection<Integer> workbookIds) {
        if (workbookIds == null) {
            throw new InvalidParameterException(WorkbookErrorCode.WORKBOOK_NULL_OR_EMPTY_WORKBOOK_IDS);
        }
        if (!m_authorizationService.isAuthenticatedServiceProcessUser(user)) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User " + user.getName() + " is not a service process user.");
        }
        List<com.elverel.model.workgroup.Workbook> entities = new ArrayList<com.elverel.model.workgroup.Workbook>();
        // An empty id collection skips the DAO and returns an empty list.
        if (!workbookIds.isEmpty()) {
            entities = m_workbookDao.findByIds(workbookIds);
        }
        return convertToIWorkbooks(entities);
    }

    /**
     * Bulk view load for service processes; an empty collection returns an empty list without
     * queries.
     */
    public Collection<IView> getViewsForIds(IAuthenticatedUser user, Collection<Integer> viewIds) throws PermissionDeniedException {
        if (viewIds == null) {
            throw new InvalidParameterException(WorkbookErrorCode.WORKBOOK_NULL_OR_EMPTY_VIEW_IDS);
        }
        if (!m_authorizationService.isAuthenticatedServiceProcessUser(user)) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User " + user.getName() + " is not a service process user.");
        }
        final List<IView> views = new ArrayList<IView>();
        if (!viewIds.isEmpty()) {
            final List<com.elverel.model.workgroup.View> entities = m_viewDao.findByIds(viewIds);
            // Tags are requested with the caller's ids, so ids without a view simply have no
            // entry.
            final Map<Integer, Set<String>> tagsForViews = m_tagDao.getTagsForViewIds(viewIds);
            for (final com.elverel.model.workgroup.View entity : entities) {
                views.add(new com.elverel.domain.content.View(entity, getViewTags(tagsForViews, entity)));
            }
        }
        return views;
    }

    /**
     * Maps every requested view id to the text of its comments; ids with none map to an empty
     * list.
     */
    public Map<Integer, Collection<String>> getCommentsForViews(Collection<Integer> viewIds) {
        Map<Integer, Collection<String>> map = Maps.newHashMap();

        // Pre-filling gives each requested id a list, so the lookups below find one for any
        // comment whose view id was requested.
        for (Integer viewId : viewIds) {
            map.put(viewId, new ArrayList<String>());
        }

        List<com.elverel.model.workgroup.Comment> comments = m_commentDao.findByViewIds(viewIds);
        for (com.elverel.model.workgroup.Comment comment : comments) {
            Collection<String> collection = map.get(comment.getCommentableId());
            collection.add(comment.getComment());
        }

        return map;
    }

    /**
     * Publishes through the publishing service using the caller's session as a cookie, then
     * reloads the new workbook.
     */
    @Override
    public IWorkbook publishWorkbook(IAuthenticatedUser user, Map<String, String> opts, Map<String, String> params,
            String languageCode, String localeCode) throws Exception {
        final User userEntity = (User) user.getUser().getStructuralObject();
        HashMap<String, String> cookies = Maps.newHashMap();
        // The session id travels under the cookie name workgroup_session_id.
        cookies.put("workgroup_session_id", user.getSessionId());
        final com.elverel.model.workgroup.Workbook createdWorkbookEntity = m_workbookPublishingService
            .publishWorkbookFromExternalClient(opts, params, cookies, userEntity, languageCode, localeCode);

        // Reloading goes through getWorkbook, so the caller's site and read capability are checked
        // on the result.
        return this.getWorkbook(user, createdWorkbookEntity.getId().intValue());
    }

    /**
     * System-admin paging over a site's views, starting from startId, at most maxItems, with tags.
     */
    public List<IView> getViews(IAuthenticatedUser user, int siteId, int startId, int maxItems) throws PermissionDeniedException {
        if (!user.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User " + user.getName() + " is not a system admin.");
        }

        final List<IView> views = new ArrayList<IView>();
        final List<com.elverel.model.workgroup.View> entities = m_viewDao.findPaged(siteId, startId, maxItems);
        final Map<Integer, Set<String>> tagsForViews = m_tagDao.getTagsForViewIds(getViewIds(entities));
        for (final com.elverel.model.workgroup.View entity : entities) {
            final IView t = new com.elverel.domain.content.View(entity, getViewTags(tagsForViews, entity));
            views.add(t);
        }
        return views;
    }

    /**
     * System-admin paging over a site's workbooks, with tags.
     */
    public List<IWorkbook> getWorkbooks(IAuthenticatedUser user, int siteId, int startId, int maxItems) {
        if (!user.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User " + user.getName() + " is not a system admin.");
        }

        List<com.elverel.model.workgroup.Workbook> entities = m_workbookDao.findBySitePaged(siteId, startId, maxItems);
        return convertToIWorkbooks(entities);
    }

    /**
     * System-admin paging over one project's workbooks, with tags.
     */
    @Override
    public List<IWorkbook> getWorkbooksForProject(IAuthenticatedUser user, int projectId, int startId, int maxItems) {
        if (!user.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User " + user.getName() + " is not a system admin.");
        }

        List<com.elverel.model.workgroup.Workbook> entities =
            m_workbookDao.findByProjectPaged(projectId, startId, maxItems);
        return convertToIWorkbooks(entities);
    }

    /**
     * Service-process-only paging of workbook ids across projects; an empty project collection
     * returns an empty list without querying.
     */
    @Override
    public List<Integer> getWorkbookIdsForInternalOperation(IAuthenticatedUser user,
            Collection<Integer> projectIds, int startId, int maxItems) {
        if (!m_authorizationService.isAuthenticatedServiceProcessUser(user)) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User " + user.getName() + " is not a service process user.");
        }

        List<Integer> entities = new ArrayList<Integer>();
        if (!projectIds.isEmpty()) {
            entities = m_workbookDao.findIdsByProjectIds(projectIds, startId, maxItems);
        }
        return entities;
    }

    /**
     * Same pattern for view ids by workbook; null ids are rejected before the identity check.
     */
    @Override
    public List<Integer> getViewIdsForInternalOperation(IAuthenticatedUser user,
            Collection<Integer> workbookIds, int startId, int maxItems) {
        if (workbookIds == null) {
            throw new InvalidParameterException(WorkbookErrorCode.WORKBOOK_NULL_OR_EMPTY_WORKBOOK_IDS);
        }
        if (!m_authorizationService.isAuthenticatedServiceProcessUser(user)) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User " + user.getName() + " is not a service process user.");
        }
        List<Integer> entities = new ArrayList<Integer>();
        if (!workbookIds.isEmpty()) {
            entities = m_viewDao.findIdsByWorkbookIds(workbookIds, startId, maxItems);
        }
        return entities;
    }

    /**
     * Same pattern for data connection ids of the given workbooks.
     */
    public List<Integer> getDataConnectionIdsForWorkbookIndexing(IAuthenticatedUser user,
            Collection<Integer> workbookIds, int startId, int maxItems) {
        if (workbookIds == null) {
            throw new InvalidParameterException(WorkbookErrorCode.WORKBOOK_NULL_OR_EMPTY_WORKBOOK_IDS);
        }
        if (!m_authorizationService.isAuthenticatedServiceProcessUser(user)) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User " + user.getName() + " is not a service process user.");
        }
        List<Integer> entities = new ArrayList<Integer>();
        if (!workbookIds.isEmpty()) {
            entities = m_dataConnectionDao.findIdsByWorkbookIds(workbookIds, startId, maxItems);
        }
        return entities;
    }

    /**
     * Same pattern for ids of workbooks owned by the given users.
     */
    public List<Integer> getWorkbookIdsOwnedByUserIdsForIndexing(IAuthenticatedUser user,
            Collection<Integer> userIds, int startId, int maxItems) {
        if (userIds == null) {
            throw new InvalidParameterException(WorkbookErrorCode.WORKBOOK_NULL_OR_EMPTY_USER_IDS);
        }
        if (!m_authorizationService.isAuthenticatedServiceProcessUser(user)) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User " + user.getName() + " is not a service process user.");
        }
        List<Integer> entities = new ArrayList<Integer>();
        if (!userIds.isEmpty()) {
            entities = m_workbookDao.findIdsOwnedByUserIds(userIds, startId, maxItems);
        }
        return entities;
    }

    /**
     * Counts workbooks across all sites; system admins only.
     */
    public long getAllWorkbooksCount(IAuthenticatedUser user) {
        if (!user.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User " + user.getName() + " is not a system admin.");
        }
        return m_workbookDao.getAllWorkbooksCount();
    }

    public long getAllViewsCount(IAuthenticatedUser user) {
        if (!user.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User " + user.getName() + " is not a system admin.");
        }
        return m_viewDao.getAllViewsCount();
    }

    /**
     * A set, so duplicate views collapse; order is not kept.
     */
    private Collection<Integer> getViewIds(List<com.elverel.model.workgroup.View> views) {
        Set<Integer> viewIds = Sets.newHashSet();
        for (com.elverel.model.workgroup.View view : views) {
            viewIds.add(view.getId());
        }
        return viewIds;
    }

    public Map<Integer, Integer> getProjectIdToWorkbookCountMap(IAuthenticatedUser user,
            FilterParams filterParams) {
        // Facet counts come straight from the search service, per project here and per owner or
        // tag in the methods below.
        return m_searchService.getProjectIdToWorkbookCountMap(user, filterParams);
    }

    public Map<Integer, Integer> getProjectIdToViewCountMap(IAuthenticatedUser user,
            FilterParams filterParams) {
        return m_searchService.getProjectIdToViewCountMap(user, filterParams);
    }

    public Map<Integer, Integer> getOwnerIdToWorkbookCountMap(IAuthenticatedUser user,
            FilterParams filterParams) {
        return m_searchService.getOwnerIdToWorkbookCountMap(user, filterParams);
    }

    public Map<Integer, Integer> getOwnerIdToViewCountMap(IAuthenticatedUser user,
            FilterParams filterParams) {
        return m_searchService.getOwnerIdToViewCountMap(user, filterParams);
    }

    public Map<String, Integer> getTagToWorkbookCountMap(IAuthenticatedUser user,
            FilterParams filterParams) {
        return m_searchService.getTagToWorkbookCountMap(user, filterParams);
    }

    public Map<String, Integer> getTagToViewCountMap(IAuthenticatedUser user,
            FilterParams filterParams) {
        return m_searchService.getTagToViewCountMap(user, filterParams);
    }

    public Map<IAnalyticsService.StatType, Long> getViewMaxStatsMap(IAuthenticatedUser user,
            FilterParams filterParams, Collection<IAnalyticsService.StatType> statParams) {
        // Maximum statistic values for views; the workbook variant below passes WORKBOOK instead.
        return m_searchService.getMaxStatsMap(user, filterParams, IResource.Type.VIEW, statParams);
    }

    @Override
    public Map<IAnalyticsService.StatType, Long> getWorkbookMaxStatsMap(IAuthenticatedUser user,
                                                                        FilterParams filterParams,
                                                                        Collection<IAnalyticsService.StatType> statParams) {
        return m_searchService.getMaxStatsMap(user, filterParams, IResource.Type.WORKBOOK, statParams);
    }

    /**
     * Returns the sheet id of a workbook's default view, using the stored default index when set.
     */
    @Override
    public String getDefaultViewId(IAuthenticatedUser user, int workbookId) {
        // findById is not tied to the caller's site; getDefaultView then loads the views with the
        // caller's site id.
        com.elverel.model.workgroup.Workbook workbookEntity = m_workbookDao.findById(workbookId);
        if (workbookEntity == null) {
            throw new NotFoundException(CommonErrorCode.WORKBOOK_NOT_FOUND, "Workbook with id " + workbookId + " could not be found.");
        }
        com.elverel.model.workgroup.View viewEntity = getDefaultView(user, workbookEntity, true);
        return viewEntity.getSheetId();
    }

    /**
     * Returns the default view as an IView; the final getView call applies the site and read
     * checks.
     */
    @Override
    public IView getDefaultView(IAuthenticatedUser user, int workbookId) {
        com.elverel.model.workgroup.Workbook workbookEntity = m_workbookDao.findById(workbookId);
        com.elverel.model.workgroup.View viewEntity = getDefaultView(user, workbookEntity, true);
        return getView(user, viewEntity.getId());
    }

    /**
     * Per-action availability for a view, computed by the view actions helper for this user.
     */
    @Override
    public Map<ContentAction, Boolean> getViewActions(IAuthenticatedUser user, int viewId) {
        final com.elverel.model.workgroup.View entity = m_viewDao.findBySiteIdAndId(user.getSiteId(), viewId);
        if (entity == null) {
            throw new NotFoundException(CommonErrorCode.VIEW_NOT_FOUND,
                "View with id " + viewId + " could not be found in site " + user.getSiteId() + ".");
        }
        return m_viewActionsPermissionsHelper.getActionsMap(user, entity);
    }

    /**
     * Per-action availability for a workbook, computed by the workbook actions helper for this
     * user.
     */
    @Override
    public Map<ContentAction, Boolean> getWorkbookActions(IAuthenticatedUser user, int workbookId) {
        final com.elverel.model.workgroup.Workbook entity = m_workbookDao.findBySiteIdAndId(user.getSiteId(), workbookId);
        if (entity == null) {
            throw new NotFoundException(CommonErrorCode.WORKBOOK_NOT_FOUND,
                "Workbook with id " + workbookId + " could not be found in site " + user.getSiteId() + ".");
        }
        return m_workbookActionsPermissionsHelper.getActionsMap(user, entity);
    }

    /**
     * System-admin cleanup of every shared view a user made, together with their stats.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void deleteSharedViewsByUser(final IAuthenticatedUser authenticatedUser,
            final int userId) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new WorkbookService$AjcClosure53(new Object[] {this, authenticatedUser, userId}), ajc$tjp_14);
    }

    static final void deleteSharedViewsByUser_aroundBody52(WorkbookService ajc$this, final IAuthenticatedUser authenticatedUser,
            final int userId) {

        if (!authenticatedUser.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Only a system administrator can delete shared views by user");
        }

        // Stats tied to each shared view are removed first, then all the user's shared views in
        // one DAO call.
        final List<SharedView> sharedViews = ajc$this.m_sharedViewDao.findByUser(userId);
        for (final SharedView sv : sharedViews) {
            ajc$this.m_viewsStatDao.deleteBySharedView(sv.getId());
        }

        ajc$this.m_sharedViewDao.deleteByUser(userId);
    }

    /**
     * Removes the entities the shared-views query returns for a base view; called from
     * deleteViewInternal.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    private void deleteSharedViewsByBaseView(int viewId) {
        // The body still runs through the transaction advice, which joins the caller's transaction
        // under REQUIRED.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new WorkbookService$AjcClosure55(new Object[] {this, viewId}), ajc$tjp_15);
    }

    static final void deleteSharedViewsByBaseView_aroundBody54(WorkbookService ajc$this, int viewId)
    {
        Query customizeViewQuery = ajc$this.m_viewDao.getSharedViewsByBaseViewQuery(viewId);
        // Entities are removed one by one through the view DAO.
        List<CustomizedView> customizedViewEntities = customizeViewQuery.list();
        for (CustomizedView customizedViewEntity : customizedViewEntities) {
            ajc$this.m_viewDao.remove(customizedViewEntity);
        }
    }

    /**
     * Removes one user's view statistics within the caller's site, view by view.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void deleteViewsStatsByUser(IAuthenticatedUser authenticatedUser, int userId) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new WorkbookService$AjcClosure57(new Object[] {this, authenticatedUser, userId}), ajc$tjp_16);
    }

    static final void deleteViewsStatsByUser_aroundBody56(WorkbookService ajc$this, IAuthenticatedUser authenticatedUser, int userId) {
        // The first query finds the views; for each one a second query finds that user's stats
        // rows.
        Query viewsQuery = ajc$this.m_viewDao.getViewsStatsByUserQuery(authenticatedUser.getSiteId(), userId);
        List<com.elverel.model.workgroup.View> viewEntities = viewsQuery.list();
        for (com.elverel.model.workgroup.View viewEntity : viewEntities) {
            // The same variable is reused for the per-view query.
            viewsQuery = ajc$this.m_viewDao.getViewStatsByViewQuery(viewEntity.getId(), userId);
            List<ViewsStat> viewStatsEntities = viewsQuery.list();
            for (ViewsStat viewStatsEntity : viewStatsEntities) {
                ajc$this.m_viewDao.remove(viewStatsEntity);
            }
        }
    }

    /**
     * Removes every user-default link attached to the customized views the query returns for this
     * user.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void deleteUserDefaultCustomizedViewsByUser(IAuthenticatedUser user, int userId) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new WorkbookService$AjcClosure59(new Object[] {this, user, userId}), ajc$tjp_17);
    }

    static final void deleteUserDefaultCustomizedViewsByUser_aroundBody58(WorkbookService ajc$this, IAuthenticatedUser user, int userId) {
        Query hqlQuery = ajc$this.m_viewDao.getUserDefaultCustomizedViewsQuery(userId);
        List<CustomizedView> customizedViewEntities = hqlQuery.list();
        for (CustomizedView customizedViewEntity : customizedViewEntities) {
            // Iterates over a copy, so the loop is unaffected if removing an entry also changes
            // the entity's own collection.
            Set<UserDefaultCustomizedView> defaultViewUserEntities
                = new HashSet<UserDefaultCustomizedView>(customizedViewEntity.getDefaultForUsers());
            for (UserDefaultCustomizedView defaultViewUserEntity : defaultViewUserEntities) {
                ajc$this.m_viewDao.remove(defaultViewUserEntity);
            }
        }
    }

    /**
     * Deletes a user's customized views along with their shared-user links.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void deleteCustomizedViewsByUser(IAuthenticatedUser user, int userId) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new WorkbookService$AjcClosure61(new Object[] {this, user, userId}), ajc$tjp_18);
    }

    static final void deleteCustomizedViewsByUser_aroundBody60(WorkbookService ajc$this, IAuthenticatedUser user, int userId)
    {
        Query hqlQuery = ajc$this.m_viewDao.getCustomViewUserQuery(userId);
        List<CustomizedView> customizedViewEntities = hqlQuery.list();
        for (CustomizedView customizedViewEntity : customizedViewEntities) {
            // Link rows go first, then the collection is emptied and the customized view removed.
            for (UserDefaultCustomizedView cvu : customizedViewEntity.getSharedUsers()) {
                ajc$this.m_viewDao.remove(cvu);
            }
            customizedViewEntity.getSharedUsers().clear();
            ajc$this.m_viewDao.remove(customizedViewEntity);
        }
    }

    /**
     * Removes every sheet image the query returns for the user, one at a time.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void deleteSheetImagesByUser(IAuthenticatedUser user, int userId) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new WorkbookService$AjcClosure63(new Object[] {this, user, userId}), ajc$tjp_19);
    }

    static final void deleteSheetImagesByUser_aroundBody62(WorkbookService ajc$this, IAuthenticatedUser user, int userId)
    {
        Query hqlQuery = ajc$this.m_viewDao.getSheetImagesByUserQuery(userId);
        List<SheetImage> sheetImageEntities = hqlQuery.list();
        for (SheetImage sheetImageEntity : sheetImageEntities) {
            ajc$this.m_viewDao.remove(sheetImageEntity);
        }
    }

    /**
     * Same cleanup as deleteCustomizedViewsByUser, selected by base view; called while deleting a
     * view.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    private void deleteCustomizedViewsByView(int viewId) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new WorkbookService$AjcClosure65(new Object[] {this, viewId}), ajc$tjp_20);
    }

    static final void deleteCustomizedViewsByView_aroundBody64(WorkbookService ajc$this, int viewId)
    {
        Query hqlQuery = ajc$this.m_viewDao.getCustomizedViewsByViewQuery(viewId);
        List<CustomizedView> customizedViewEntities = hqlQuery.list();
        for (CustomizedView customizedViewEntity : customizedViewEntities) {
            for (UserDefaultCustomizedView cvu : customizedViewEntity.getSharedUsers()) {
                ajc$this.m_viewDao.remove(cvu);
            }
            customizedViewEntity.getSharedUsers().clear();
            ajc$this.m_viewDao.remove(customizedViewEntity);
        }
    }

    /**
     * Tells whether an extract task type may run on a workbook, after role, ownership and site
     * checks.
     */
    @Override
    public boolean isExtractOperationAllowed(IAuthenticatedUser user, int workbookId, ITask.TaskType type) {
        // Not site-scoped; the site check comes later.
        com.elverel.model.workgroup.Workbook workbook = m_workbookDao.findById(workbookId);
        if (workbook == null) {
            throw new NotFoundException(CommonErrorCode.WORKBOOK_NOT_FOUND, "Workbook with id " + workbookId + " could not be found.");
        }

        // System admins skip the ownership check and the site check; content admins skip only the
        // ownership check; others must own the workbook and scheduling must be allowed globally.
        boolean shouldCheckExtractsSiteOption = true;
        if (user.isSystemAdmin()) {
            shouldCheckExtractsSiteOption = false;
        } else if (!user.isContentAdmin()) {
            // the calling user is not the system admin or the content admin check the permissions and scheduling capability
            if (workbook.getOwner().getId() != user.getUserId()) {
                throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Calling user does not have permissions for this method.");
            } else if (!m_globalSettingService.getBoolean(GlobalSetting.Setting.ALLOW_SCHEDULING)) {
                throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Calling user does not have permissions for this method.");
            }
        }
        // only system admins may act on workbooks of another site
        if (shouldCheckExtractsSiteOption && workbook.getSite().getId() != user.getSiteId()) {
            // Example: a content admin of site 2 asking about a site 3 workbook is refused; a
            // system admin is not.
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS);
        } else {
            // INCREMENT_EXTRACT and REFRESH_EXTRACT use the workbook's own flags; CREATE_EXTRACT
            // and any other type answer false.
            switch (type) {
                case INCREMENT_EXTRACT:
                    return workbook.getIncrementableExtracts();
                case REFRESH_EXTRACT:
                    return workbook.getRefreshableExtracts();
                case CREATE_EXTRACT:
                default:
                    return false;
            }
        }
    }

    /**
     * Lists a workbook's extract tasks if the caller can read it; the scheduling query then runs
     * as the service process user.
     */
    @Override
    public PageOfItems<ITask> getExtractTasksForWorkbook(IAuthenticatedUser user, Integer workbookId,
                                                         FilterParams filterParams, List<SortOrderClause> sortOrderClauses, PagingParams pagingParams) {
        com.elverel.model.workgroup.Workbook workbook = m_workbookDao.findById(workbookId);
        if (workbook == null) {
            throw new NotFoundException(CommonErrorCode.WORKBOOK_NOT_FOUND, "Workbook with id " + workbookId + " could not be found.");
        } else if (!m_permissionService.userHasCapabilityForResource(IResource.Type.WORKBOOK, workbook.getId(), user.getUser(), ICapability.Cap.read)) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "Calling user does not have permissions for this method.");
        }

        // The null argument and the workbook id go straight to the scheduling service with the
        // caller's filter, sort and paging.
        return m_schedulingService.getExtractTasks(m_authorizationService.getAuthenticatedServiceProcessUser(), null, workbookId,
            filterParams, sortOrderClauses, pagingParams);
    }

    /**
     * Answers whether a user owns at least one workbook; allowed for system admins, service
     * processes and content admins.
     */
    @Override
    public boolean isUserOwnerOfAnyWorkbook(IAuthenticatedUser authUser, int userId) {
        if (!authUser.isSystemAdmin() && !authUser.isServiceProcessUser() && !authUser.isContentAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "Calling user does not have permissions for this method.");
        } else {
            // Content admins look the user up through getUsers as themselves; an empty result
            // answers false instead of raising an error.
            if (!authUser.isSystemAdmin() && !authUser.isServiceProcessUser()) {
                List<IUser> users = m_userService.getUsers(authUser, Lists.newArrayList(userId));
                if (users.isEmpty()) {
                    return false;
                }
            } else {
                // System admins and service processes look the user up by id, and an absent user
                // is not found.
                if (m_userService.getUserForId(userId) == null) {
                    throw new NotFoundException(CommonErrorCode.SITE_USER_NOT_FOUND, String.format("User not found, id = %d", userId));
                }
            }

            // Asks for one id only, enough for a yes or no.
            List<Integer> foundWorkbookIdsOwnedByUserId = m_workbookDao.findIdsOwnedByUserIds(Lists.newArrayList(userId), -1, 1);
            return !foundWorkbookIdsOwnedByUserId.isEmpty();
        }
    }

    /**
     * Lists subscriptions of a readable workbook; the workbook filter is combined with the
     * caller's filters and the query runs as the service process user.
     */
    @Override
    public PageOfItems<ISubscription> getSubscriptionsForWorkbook(IAuthenticatedUser user, Integer workbookId,
                                                                  FilterParams filterParams, List<SortOrderClause> sortOrderClauses, PagingParams pagingParams) {
        // Not site-scoped; read is checked below through the authorization service.
        com.elverel.model.workgroup.Workbook workbook = m_workbookDao.findById(workbookId);
        if (workbook == null) {
            throw new NotFoundException(CommonErrorCode.WORKBOOK_NOT_FOUND, "Workbook with id " + workbookId + " could not be found.");
        } else if (!m_authorizationService.userHasCapabilityForResources(user.getUserId(), IResource.Type.WORKBOOK,
            Lists.newArrayList(workbookId), m_authorizationService.getCapability(ICapability.Cap.read).getId())) {
            throw new UserCannotSeeException(CommonErrorCode.WORKBOOK_NOT_FOUND,
                "Workbook with id " + workbookId + " could not be found.");
        } else {
            // The workbook's clause comes first, so the subscriptions listed are those to this workbook.
            List<FilterClause> filterClauses = Lists.newArrayList(new FilterClause("workbookId", FilterClause.Operator.EQUALS, String.valueOf(workbookId)));
            // Precondition: filterParams must not be null, since its clauses are appended.
            filterClauses.addAll(filterParams.clauses);
            return m_subscriptionService.getSubscriptions(m_authorizationService.getAuthenticatedServiceProcessUser(),
                new FilterParams(true, filterClauses), sortOrderClauses, pagingParams);
        }
    }

    /**
     * Pages through ids of the given user's site that the user holds a capability on; an admin may
     * ask about another user through impersonation.
     */
    @Override
    public PageOfItems<IWorkbook> getWorkbooksForUserWithCapability(IAuthenticatedUser authenticatedUser, IUser user,
                                                                    ICapability.Cap capability, PagingParams pagingParams) {
        // Paging is validated against the configured maximum page size first.
        SharedParameterValidator.validatePagingParams(pagingParams, m_app.getInt("vizportal.max_page_size"));

        // Every workbook id of the target user's site is loaded, then filtered in memory.
        List<Integer> workbookIds = m_workbookDao.findIdsBySite(user.getSiteId());

        List<Integer> workbooksWithCapability;
        // If the user passed in is the same as the requesting user
        if (authenticatedUser.getUserId() == user.getId()) {
            // Asking about oneself filters with one's own identity.
            workbooksWithCapability = filterWorkbookIdsByUserAndCapability(authenticatedUser, workbookIds, capability);
        } else {
            LOGGER.debug(String.format("Authenticated user id %d does not match requesting user Id %d",
                authenticatedUser.getUserId(),
                user.getId()));
            // Asking about someone else needs system or content admin rights.
            if (!authenticatedUser.isSystemAdmin()
                && !authenticatedUser.isContentAdmin()) {
                // if the user is not admin then he cannot impersonate to get workbooks, permission denied
                throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Only admins can query for another user's workbooks");
            }

            // The target user is impersonated as system admin, with a reason string, and filtering
            // runs as that identity.
            IAuthenticatedUser impersonatedUser =
                m_authorizationService.impersonateUserAsSystemAdmin(authenticatedUser, user.getId(),
                    "Impersonating user for REST API query workbooks call.");
            workbooksWithCapability = filterWorkbookIdsByUserAndCapability(impersonatedUser, workbookIds, capability);
        }

        // Example: 20 permitted ids and startIndex 20 fail; with no permitted ids any start index
        // passes and yields an empty page.
        if (workbooksWithCapability.size() <= pagingParams.startIndex && workbooksWithCapability.size() != 0) {
            throw new InvalidParameterException(CommonErrorCode.INVALID_START_INDEX);
        }

        // Example: startIndex 20, maxItems 10 and 25 ids give endIndex 25, ids 20 to 24, and no
        // further page since 25 is not above 25.
        int endIndex = pagingParams.startIndex + pagingParams.maxItems < workbooksWithCapability.size()
            ? pagingParams.startIndex + pagingParams.maxItems : workbooksWithCapability.size();
        List<com.elverel.model.workgroup.Workbook> entities = new ArrayList<com.elverel.model.workgroup.Workbook>();
        if (workbooksWithCapability.size() > 0) {
            // Only the page's ids are loaded as entities.
            entities = m_workbookDao.findByIds(workbooksWithCapability.subList(pagingParams.startIndex,
                endIndex));
        }


        // The total is the permitted count; more pages exist when that count passes endIndex.
        return new PageOfItems<IWorkbook>(convertToIWorkbooks(entities),
            workbooksWithCapability.size(), workbooksWithCapability.size() > endIndex);
    }

    /**
     * Keeps the ids the authorization filter permits for one capability, in their input order.
     */
    private List<Integer> filterWorkbookIdsByUserAndCapability(IAuthenticatedUser user, List<Integer> workbookIds, ICapability.Cap capability) {
        List<ICapability.Cap> capabilities = Lists.newArrayList(capability);
        IAuthorizationFilter filter = m_authorizationService.getPermissibleResourcesFilter(user, IResource.Type.WORKBOOK,
            capabilities);

        List<Integer> workbooksWithCapability = new ArrayList<Integer>();
        for (Integer workbookId : workbookIds) {
            if (filter.isPermissible(workbookId)) {
                workbooksWithCapability.add(workbookId);
            }
        }
        return workbooksWithCapability;
    }

    /**
     * Pages through the workbooks the caller owns in their own site.
     */
    @Override
    public PageOfItems<IWorkbook> getWorkbooksOwnedByUser(IAuthenticatedUser authenticatedUser, PagingParams pagingParams) {
        SharedParameterValidator.validatePagingParams(pagingParams, m_app.getInt("vizportal.max_page_size"));
        long numWorkbooksOwned;

        numWorkbooksOwned = m_workbookDao.getWorkbooksCountForUserAndSite(authenticatedUser.getUserId(), authenticatedUser.getSiteId());
        // Example: 20 owned and startIndex 20 fail; 0 owned accepts any start and returns an empty
        // page.
        if (numWorkbooksOwned <= pagingParams.startIndex && numWorkbooksOwned != 0) {
            throw new InvalidParameterException(CommonErrorCode.INVALID_START_INDEX);
        }

        List<com.elverel.model.workgroup.Workbook> entities = m_workbookDao.findByOwnerAndSitePaged(authenticatedUser.getUserId(),
            authenticatedUser.getSiteId(), pagingParams.startIndex, pagingParams.maxItems);

        // The count is narrowed to int; more pages exist when it exceeds startIndex plus maxItems,
        // so 25 owned with start 10 and max 10 reports more.
        return new PageOfItems<IWorkbook>(convertToIWorkbooks(entities),
            (int) numWorkbooksOwned, numWorkbooksOwned > pagingParams.startIndex + pagingParams.maxItems);
    }

    /**
     * Moves workbooks owned by one user in the caller's site to another user, and gives each
     * workbook's lowest-index view to the new owner.
     */
    @Override
    @RequiresIndexUpdate
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void transferWorkbooksAndViewsOwnership(IPendingItemsTracker tracker, IAuthenticatedUser authenticatedUser,
                                                   int oldUserId, int newUserId) {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_21, this, this, new Object[] {tracker, authenticatedUser, oldUserId, newUserId});
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new WorkbookService$AjcClosure69(new Object[] {this, tracker, authenticatedUser, oldUserId, newUserId, ajc$joinPoint}), ajc$tjp_21);
    }

    /**
     * Body of transferWorkbooksAndViewsOwnership.
     */
    static final void transferWorkbooksAndViewsOwnership_aroundBody66(WorkbookService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser authenticatedUser,
                                                   int oldUserId, int newUserId, JoinPoint ajc$joinPoint) {
        // The new owner's entity comes from the user service by id.
        User newOwner = (User) ajc$this.m_userService.getUserForId(newUserId).getStructuralObject();
        // Transfer the workbook ownership & update the owner of the views in each workbook
        List<com.elverel.model.workgroup.Workbook> workbooks = ajc$this.m_workbookDao.findByOwner(oldUserId, authenticatedUser.getSiteId());

        com.elverel.model.workgroup.View defaultView = null;
        for (com.elverel.model.workgroup.Workbook workbook : workbooks) {
            // false ignores the stored default index and takes the lowest index; a workbook with
            // no views makes this throw, which ends the whole transfer.
            defaultView = ajc$this.getDefaultView(authenticatedUser, workbook, false);
            LOGGER.debug(String.format("default workbook view %s", defaultView.getName()));
            workbook.setOwner(newOwner);
            // Saved explicitly, then queued for UPDATE.
            ajc$this.m_workbookDao.saveOrUpdate(workbook);

            // Mark the workbook for index update
            tracker.addWorkbookForIndexing(IndexOperation.UPDATE, workbook.getId());

            // Transfer the view ownership
            if (defaultView != null) {
                int defaultViewId = defaultView.getId();
                // Fetches the workbook's views still owned by the old user, passing the chosen
                // view as well.
                List<com.elverel.model.workgroup.View> views = ajc$this.m_viewDao.findByWorkbookIdAndOwnerId(defaultView, workbook.getId(), oldUserId);

                for (com.elverel.model.workgroup.View view : views) {
                    // Only the chosen view changes owner; the other fetched views keep the old
                    // owner but are still reindexed.
                    if (view.getId() == defaultViewId) {
                        view.setOwner(newOwner);
                        ajc$this.m_viewDao.saveOrUpdate(view);
                    }

                    // Mark the view for index update
                    tracker.addViewForIndexing(IndexOperation.UPDATE, view.getId());
                }
            }
        }
    }

    static final void transferWorkbooksAndViewsOwnership_aroundBody68(WorkbookService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser authenticatedUser,
                                                   int oldUserId, int newUserId, JoinPoint ajc$joinPoint) {
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new WorkbookService$AjcClosure67(new Object[] {ajc$this, tracker, authenticatedUser, oldUserId, newUserId, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }

    /**
     * {@inheritDoc}
     *
     * Create a {@link com.elverel.model.workgroup.Subscription} that is set to trigger for
     * a Workbook
     *
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public int createSubscriptionForWorkbook(IAuthenticatedUser user, int scheduleId, String subject,
            Integer customizedViewId, int workbookId) {
        return Conversions.intValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new WorkbookService$AjcClosure71(new Object[] {this, user, scheduleId, subject, customizedViewId, workbookId}), ajc$tjp_22));
    }

    /**
     * Body: read check through getWorkbook, then the subscription targets the workbook's
     * repository url.
     */
    static final int createSubscriptionForWorkbook_aroundBody70(WorkbookService ajc$this, IAuthenticatedUser user, int scheduleId, String subject,
            Integer customizedViewId, int workbookId) {
        IWorkbook workbook = ajc$this.getWorkbook(user, workbookId);
        List<Integer> allMatchingCustomizedViews = new ArrayList<Integer>();

        // Without a customized view the list stays empty and the plain workbook is subscribed.
        if (customizedViewId != null) {
            // Subscribe every customized view of this workbook that has the same creator and name
            // as the requested customized view.
            ICustomizedView customizedView = ajc$this.getCustomizedView(user, customizedViewId);
            // Example: a customized view named Q1 by user 4 on one view, with matching Q1 views by
            // user 4 on two more views, yields three ids.
            List<ICustomizedView> customizedViewList = ajc$this.getCustomizedViewsForWorkbookByCreatorAndName(
                    user, customizedView.getCreator().getId(), workbookId, customizedView.getName());

            for (ICustomizedView customizedViewForList : customizedViewList) {
                allMatchingCustomizedViews.add(customizedViewForList.getId());
            }

            LOGGER.info("Found " + allMatchingCustomizedViews.size() + " customized views for subscription" +
                    " to workbookId " + workbookId + " for requesting user " + user.getUserId());
        }

        // The subscription is created as the caller with target type WORKBOOK.
        int subscriptionId = ajc$this.m_subscriptionService.createSubscription(
                    user, scheduleId, subject, allMatchingCustomizedViews,
                    ISubscriptionService.SubscriptionTargetType.WORKBOOK, workbook.getRepositoryUrl());

        return subscriptionId;
    }

    /**
     * {@inheritDoc}
     *
     * Create a {@link com.elverel.model.workgroup.Subscription} that is set to trigger for
     * a View or a Customized view
     *
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public int createSubscriptionForView(IAuthenticatedUser user, int scheduleId, String subject,
            Integer customizedViewId, int viewId) {
        return Conversions.intValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new WorkbookService$AjcClosure73(new Object[] {this, user, scheduleId, subject, customizedViewId, viewId}), ajc$tjp_23));
    }

    /**
     * Body: getView enforces the site and read checks; at most one customized view id is passed
     * on.
     */
    static final int createSubscriptionForView_aroundBody72(WorkbookService ajc$this, IAuthenticatedUser user, int scheduleId, String subject,
            Integer customizedViewId, int viewId) {
        IView view = ajc$this.getView(user, viewId);
        List<Integer> resolvedCustomizedId = new ArrayList<Integer>();

        if (customizedViewId != null) {
            // getCustomizedView checks read on the customized view's base view.
            ICustomizedView customizedView = ajc$this.getCustomizedView(user, customizedViewId);
            resolvedCustomizedId.add(customizedView.getId());
        }

        int subscriptionId = ajc$this.m_subscriptionService.createSubscription(
                    user, scheduleId, subject, resolvedCustomizedId,
                    ISubscriptionService.SubscriptionTargetType.VIEW, view.getRepositoryUrl());

        return subscriptionId;
    }

    /**
     * Read-only; joins a surrounding transaction if one exists and otherwise runs without one.
     */
    @Transactional(readOnly = true, propagation = Propagation.SUPPORTS)
    public ICustomizedView getCustomizedView(IAuthenticatedUser user, int customizedViewId) {
        return (ICustomizedView) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new WorkbookService$AjcClosure75(new Object[] {this, user, customizedViewId}), ajc$tjp_24);
    }

    /**
     * Same transaction setting as getCustomizedView; the list is cast from the advice's Object
     * result.
     */
    @Transactional(readOnly = true, propagation = Propagation.SUPPORTS)
    public List<ICustomizedView> getCustomizedViewsForWorkbookByCreatorAndName(IAuthenticatedUser user, int creatorId, int workbookId, String name) {
        return (List<ICustomizedView>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new WorkbookService$AjcClosure77(new Object[] {this, user, creatorId, workbookId, name}), ajc$tjp_25);
    }

    /**
     * Finds by luid in the given site, which need not be the caller's own; read is then checked.
     */
    @Override
    public IWorkbook getWorkbookByLuid(IAuthenticatedUser user, String workbookLuid, int siteId) {
        com.elverel.model.workgroup.Workbook workbook = m_workbookDao.findByLuid(workbookLuid, siteId);
        if (workbook == null) {
            throw new NotFoundException(CommonErrorCode.WORKBOOK_NOT_FOUND, "Workbook Luid " + workbookLuid + " could not be found.");
        }
        if (!m_permissionService.userHasCapabilityForResource(IResource.Type.WORKBOOK, workbook.getId(), user.getUser(), ICapability.Cap.read)) {
            throw new UserCannotSeeException(CommonErrorCode.WORKBOOK_NOT_FOUND, "Workbook Luid " + workbookLuid + " could not be found.");
        }
        return new com.elverel.domain.content.Workbook(workbook, getWorkbookTags(workbook));
    }

    /**
     * Distinct owner ids of workbooks, paged by the search service with one sort clause on
     * ownerName.
     */
    public PageOfItems<Integer> getWorkbookPublisherIds(IAuthenticatedUser user, PagingParams pagingParams) {
        List<SortOrderClause> sortClauses = new ArrayList<SortOrderClause>();
        sortClauses.add(new SortOrderClause("ownerName", true));
        return m_searchService.getDistinctWorkbookPublishers(user, sortClauses, pagingParams);
    }

    /**
     * Returns the distinct parent workbooks of readable views, in the order their views come back.
     */
    public List<ILimitedWorkbook> getLimitedWorkbooksForViewIds(IAuthenticatedUser user, List<Integer> viewIds) {
        if (viewIds == null || viewIds.size() == 0) {
            throw new InvalidParameterException(WorkbookErrorCode.WORKBOOK_NULL_OR_EMPTY_VIEW_IDS);
        }
        
        // A single boolean answers for all the ids; false rejects the whole request as not found.
        boolean result = m_authorizationService.userHasCapabilityForResources(user.getUserId(), IResource.Type.VIEW, viewIds,  
                m_authorizationService.getCapability(ICapability.Cap.read).getId());
        if (!result) {
            throw new UserCannotSeeException(CommonErrorCode.VIEW_NOT_FOUND, "Views could not be found.");
        }

        // Example: views 10 and 11 in workbook 5 and view 12 in workbook 6 give workbooks 5 then
        // 6.
        Set<Integer> seenWorkbookIds = Sets.<Integer>newHashSet();
        List<ILimitedWorkbook> limitedWorkbooks = new ArrayList<ILimitedWorkbook>();
        List<com.elverel.model.workgroup.View> viewEntities = m_viewDao.findByIds(viewIds);
        for (com.elverel.model.workgroup.View viewEntity : viewEntities) {
            com.elverel.model.workgroup.Workbook workbookEntity = viewEntity.getWorkbook();
            if (!seenWorkbookIds.contains(workbookEntity.getId())) {
                seenWorkbookIds.add(workbookEntity.getId());
                ILimitedWorkbook limitedWorkbook = new LimitedWorkbook(workbookEntity);
                limitedWorkbooks.add(limitedWorkbook);
            }
        }
        
        return limitedWorkbooks;
    }

    /**
     * System-admin count of workbooks in one project.
     */
    @Override
    public int getWorkbooksInProjectCount(IAuthenticatedUser user, int projectId) {
        if (!user.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Calling user does not have permissions for this method.");
        }
        
        return m_workbookDao.getCountByProject(projectId);
    }

    /**
     * System-admin count of workbooks in one site.
     */
    public int getWorkbooksCount(IAuthenticatedUser user, int siteId) {
        if (!user.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Calling user does not have permissions for this method.");
        }
        
        return m_workbookDao.getCountBySiteId(siteId);
    }

    /**
     * Ids from the input that exist in the caller's site; system admins, content admins and
     * service processes only.
     */
    public List<Integer> getExistingWorkbookIds(IAuthenticatedUser user, Collection<Integer> workbookIds) {
        if (!(user.isSystemAdmin() || user.isServiceProcessUser() || user.isContentAdmin())) {
            throw new PermissionDeniedException(
                    CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "the calling user must be a system admin, service process user, or site admin");
        }
        return m_workbookDao.getExistingResourceIds(workbookIds, user.getSiteId());
    }

    public List<Integer> getExistingViewIds(IAuthenticatedUser user, Collection<Integer> viewIds) {
        if (!(user.isSystemAdmin() || user.isServiceProcessUser() || user.isContentAdmin())) {
            throw new PermissionDeniedException(
                    CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "the calling user must be a system admin, service process user, or site admin");
        }
        return m_viewDao.getExistingResourceIds(viewIds, user.getSiteId());
    }

    /**
     * Delegates to the base class's getContentVersions with the paging parameters.
     */
    public PageOfItems<IResourceVersion> getWorkbookVersions(IAuthenticatedUser user, int workbookId, FilterParams filterParams, PagingParams pagingParams) {
        return getContentVersions(user, workbookId, pagingParams);
    }

    /**
     * Transactional entry; the body republishes the chosen version, and any exception rolls the
     * transaction back.
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void revertWorkbook(IAuthenticatedUser user, int workbookId, int version, IRevertResourceParams revertResourceParams,
            List<KeychainAttributes> credentials, Boolean saveCredentials) throws Exception {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new WorkbookService$AjcClosure79(new Object[] {this, user, workbookId, version, revertResourceParams, credentials, saveCredentials}), ajc$tjp_26);
    }

    /**
     * Builds a copy of twbWithOldExtracts whose extract connections point at the databases of
     * same-named extracts in twbWithNewExtracts.
     */
    File replaceExtractsInWorkbook(File twbWithOldExtracts, File twbWithNewExtracts) throws IOException {
        // Both files are read through the VQL server service for their extract lists.
        ExtractAndDCInfoList origExtractList = m_vqlServerService.getWorkbookMetaInfo(twbWithOldExtracts.getPath()).getExtractAndDCInfoList();
        ExtractAndDCInfoList newExtractList = m_vqlServerService.getWorkbookMetaInfo(twbWithNewExtracts.getPath()).getExtractAndDCInfoList();

        Map<String, ExtractAndDCInfo> newExtracts = new HashMap<String, ExtractAndDCInfo>();

        // The list is iterated as plain objects and cast to ExtractAndDCInfo; a later name
        // overwrites an earlier one.
        for (Object newExtract : newExtractList) {
            ExtractAndDCInfo info = (ExtractAndDCInfo) newExtract;
            LOGGER.debug("Found new extract named " + info.getName());
            newExtracts.put(info.getName(), info);
        }

        Map<String, Map<String, String>> changes = new HashMap<String, Map<String, String>>();
        // Example: old extracts Orders and Returns with new extract Orders give one change, Orders
        // with dbname set to the new extract database.
        for (Object origExtract : origExtractList) {
            ExtractAndDCInfo info = (ExtractAndDCInfo) origExtract;
            ExtractAndDCInfo newExtractInfo = newExtracts.get(info.getName());
            if (newExtractInfo != null) {
                LOGGER.debug(String.format("Replacing old extract with name %s with new extract %s",
                                           info.getName(), newExtractInfo.getExtractDatabase()));
                HashMap<String, String> modifications = new HashMap<String, String>();
                modifications.put("dbname", newExtractInfo.getExtractDatabase());
                changes.put(info.getName(), modifications);
            }
        }

        // No shared names: the old file is returned untouched and not deleted.
        if (changes.isEmpty()) {
            return twbWithOldExtracts;
        } else {
            // The edited copy goes to a new temp file, and the old file is deleted whether editing
            // succeeds or fails.
            File fileWithReplacedExtracts = File.createTempFile("ReplaceExtract", ".tmp");
            try {
                m_vqlServerService.editExtractConnections(twbWithOldExtracts, fileWithReplacedExtracts, IPublishedResource.Type.Workbook, changes);
            } finally {
                twbWithOldExtracts.delete();
            }
            return fileWithReplacedExtracts;
        }
    }

    /**
     * Transactional entry for removing one stored version's content.
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void removeWorkbookVersionContent(IAuthenticatedUser user, final int workbookId, final int version) throws Exception {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new WorkbookService$AjcClosure81(new Object[] {this, user, workbookId, version}), ajc$tjp_27);
    }

    /**
     * The four overrides below feed the base class: resource type, not-found code, display name
     * and the versioning switch.
     */
    @Override
    protected IResource.Type getContentType() {
        return IResource.Type.WORKBOOK;
    }

    @Override
    protected CommonErrorCode getContentNotFoundError() {
        return CommonErrorCode.WORKBOOK_NOT_FOUND;
    }

    @Override
    protected String getPrettyContentName() {
        return "Workbook";
    }

    @Override
    protected boolean isVersioningFeatureFlagEnabled() {
        // Read from configuration on each call.
        return m_configurationSupportService.isWorkbookVersioningEnabled();
    }

    /**
     * Clears the view cache for the given projects; system admins, content admins and service
     * processes only.
     */
    @Override
    public void invalidateCacheForAllViewsInProjects(IAuthenticatedUser user, Collection<Integer> projectIds) {
        if (!(user.isSystemAdmin() || user.isServiceProcessUser() || user.isContentAdmin())) {
            throw new PermissionDeniedException(
                    CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "the calling user must be a system admin, service process user, or site admin");
        }
        m_viewDao.invalidateCacheForAllViewsInProjects(projectIds);
    }

    /**
     * Lists editable credentials found in a stored workbook version, with passwords left null.
     */
    public Set<KeychainAttributes> getWorkbookVersionUniqueEditableCredentials(IAuthenticatedUser user, int workbookId, int version) throws Exception {
        // Both the feature switch and the site's version history must be on.
        if (!isVersioningFeatureFlagEnabled() || !user.getSite().isVersionHistoryEnabled()) {
            throw new ForbiddenOperationException(WorkbookErrorCode.WORKBOOK_VERSION_HISTORY_NOT_ENABLED,
                                                  "Cannot remove workbook version content, version history is not currently enabled.");
        }

        LOGGER.info(String.format("Retrieving keychain info for workbook %d version %d.", workbookId, version));

        com.elverel.model.workgroup.Workbook workbook = m_workbookDao.findBySiteIdAndId(user.getSiteId(), workbookId);
        if (workbook == null) {
            // An absent workbook is an invalid parameter here, not a not-found error.
            throw new InvalidParameterException(CommonErrorCode.WORKBOOK_NOT_FOUND, "Workbook Id " + workbookId + " not found on site Id " + user.getSiteId());
        }

        // The base class's manage-versions check runs before any file is restored.
        verifyUserCanManageVersions(user, workbook);

        // The revision is restored without extracts.
        File f = m_workbookFileStoringHandler.restoreResourceRevisionFile(user, workbook, version, false);

        List<Map<String, String>> keychainAttrsList = null;
        keychainAttrsList = m_vqlServerService.getKeychainAttrsList(f.getAbsolutePath());

        Set<KeychainAttributes> editableKeychains = new HashSet<KeychainAttributes>();
        for (final Map<String, String> keychainAttrs : keychainAttrsList) {
            // Only connections whose class and authentication the data connection service calls
            // editable are kept; server, port, dbname, class and username are copied.
            if (m_dataConnectionService.isConnectionTypeEditable(keychainAttrs.get("class"), keychainAttrs.get("authentication"))) {
                editableKeychains.add(new KeychainAttributes(keychainAttrs.get("server"), keychainAttrs.get("port"), keychainAttrs.get("dbname"), keychainAttrs.get("class"), keychainAttrs.get("username"), null));
            }
        }

        return editableKeychains;
    }

    /**
     * Restores a stored version of a workbook found by url in the caller's site and returns it
     * with the workbook and its tags.
     */
    public WorkbookFileData getWorkbookVersionFile(IAuthenticatedUser user, String workbookUrl, Integer versionNumber, boolean withExtract) throws Exception {
        if (!isVersioningFeatureFlagEnabled() || !user.getSite().isVersionHistoryEnabled()) {
            throw new ForbiddenOperationException(WorkbookErrorCode.WORKBOOK_VERSION_HISTORY_NOT_ENABLED,
                                                  "Cannot remove workbook version content, version history is not currently enabled.");
        }
        com.elverel.model.workgroup.Workbook workbook = m_workbookDao.findByRepositoryUrl(workbookUrl, user.getSiteId());
        if (workbook == null) {
            throw new NotFoundException(CommonErrorCode.WORKBOOK_NOT_FOUND, "Workbook " + workbookUrl + " not found on site Id " + user.getSiteId());
        }

        verifyUserCanManageVersions(user, workbook);

        // withExtract decides whether extracts are restored with the file.
        File f = m_workbookFileStoringHandler.restoreResourceRevisionFile(user, workbook, versionNumber, withExtract);
        return new WorkbookFileData(f, new com.elverel.domain.content.Workbook(workbook, getWorkbookTags(workbook)));
    }

    /**
     * Static descriptions of the intercepted methods, filled once by ajc$preClinit when the class
     * loads and passed to the aspects with each call.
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
    private static JoinPoint.StaticPart ajc$tjp_12;
    private static JoinPoint.StaticPart ajc$tjp_13;
    private static JoinPoint.StaticPart ajc$tjp_14;
    private static JoinPoint.StaticPart ajc$tjp_15;
    private static JoinPoint.StaticPart ajc$tjp_16;
    private static JoinPoint.StaticPart ajc$tjp_17;
    private static JoinPoint.StaticPart ajc$tjp_18;
    private static JoinPoint.StaticPart ajc$tjp_19;
    private static JoinPoint.StaticPart ajc$tjp_20;
    private static JoinPoint.StaticPart ajc$tjp_21;
    private static JoinPoint.StaticPart ajc$tjp_22;
    private static JoinPoint.StaticPart ajc$tjp_23;
    private static JoinPoint.StaticPart ajc$tjp_24;
    private static JoinPoint.StaticPart ajc$tjp_25;
    private static JoinPoint.StaticPart ajc$tjp_26;
    private static JoinPoint.StaticPart ajc$tjp_27;

    static {
        // Runs when the class loads, before any instance exists, so each description is ready for
        // the first call.
        ajc$preClinit();
    }

    /**
     * Looks up a customized view that the user is allowed to read.
     */
    static final ICustomizedView getCustomizedView_aroundBody74(
            WorkbookService ws, IAuthenticatedUser authenticatedUser, int customizedViewId) {


        // Find the CustomizedView for this Id
        final com.elverel.model.workgroup.CustomizedView customizedViewEntity = ws.m_customizedViewDao.findBySiteIdAndId(
                authenticatedUser.getSiteId(), customizedViewId);

        // No customized view with this id in the caller's site.
        if (customizedViewEntity == null) {
            throw new NotFoundException(
                    CommonErrorCode.CUSTOMIZED_VIEW_NOT_FOUND,
                    "Custom view with id " + customizedViewId + " could not be found.");
        }

        // Check if the user has permission to see this View (based on access to the
        // underlying View)
        if (!ws.m_permissionService.userHasCapabilityForResource(IResource.Type.VIEW,
                customizedViewEntity.getView().getId(),
                authenticatedUser.getUser(), ICapability.Cap.read)) {
            // Visibility follows read capability on the underlying view.
            throw new UserCannotSeeException(CommonErrorCode.CUSTOMIZED_VIEW_NOT_FOUND,
                    "Custom view with id " + customizedViewId + " could not be found.");
        }

        // Wraps the entity as the domain CustomizedView.
        return new com.elverel.domain.content.CustomizedView(customizedViewEntity);
    }

    /**
     * Finds CustomizedViews with a given name, belonging to a given creator Id, for a given
     * workbook Id. Other creators' views are only found when shared.
     */
    static final List<ICustomizedView> getCustomizedViewsForWorkbookByCreatorAndName_aroundBody76(
            WorkbookService ws, IAuthenticatedUser authenticatedUser, int creatorId,
            int workbookId, String name) {
        // Starts from the views the caller can read in the workbook.
        final SortedSet<IView> views = ws.getViewsForWorkbook(authenticatedUser, workbookId);
        List<ICustomizedView> customizedViews = new ArrayList<ICustomizedView>();

        // When the caller is the creator, their customized views match whether shared or not; for
        // anyone else only shared ones match.
        final boolean userFound = creatorId == authenticatedUser.getUserId();
        if (userFound) {
            for (IView view : views) {
                final com.elverel.model.workgroup.CustomizedView customizedViewEntity = ws.m_customizedViewDao
                        .findByViewIdCreatorIdAndName(view.getId(), authenticatedUser.getUserId(),
                                name);

                if (customizedViewEntity != null) {
                    LOGGER.debug("Customized view " + customizedViewEntity.getName() + " found "
                            + "for view " + view.getName() + " for requesting/creator userId "
                            + authenticatedUser.getUserId());
                    customizedViews.add(new com.elverel.domain.content.CustomizedView(customizedViewEntity));
                }
            }
        } else {
            for (IView view : views) {
                final com.elverel.model.workgroup.CustomizedView customizedViewEntity = ws.m_customizedViewDao
                        .findByViewIdCreatorIdSharedAndName(view.getId(), creatorId, name);

                if (customizedViewEntity != null) {
                    LOGGER.debug(
                            "Shared Customized view " + customizedViewEntity.getName() + " found "
                                    + "for view " + view.getName() + " for creatorId " + creatorId);
                    customizedViews.add(new com.elverel.domain.content.CustomizedView(customizedViewEntity));
                }
            }
        }

        return customizedViews;
    }

    /**
     * Reverts a workbook to a previous version by republishing that version.
     */
    static final void revertWorkbook_aroundBody78(WorkbookService ws, IAuthenticatedUser user,
            int workbookId, int version, IRevertResourceParams revertResourceParams,
            List credentials, Boolean saveCredentials) {
        // Every throwable is passed to rethrow$, so checked publishing exceptions leave unchanged.
        try {
            // check if version history is enabled
            if (!ws.isVersioningFeatureFlagEnabled() || !user.getSite().isVersionHistoryEnabled()) {
                throw new ForbiddenOperationException(
                        WorkbookErrorCode.WORKBOOK_VERSION_HISTORY_NOT_ENABLED,
                        "Cannot revert workbook, version history is not currently enabled.");
            }

            LOGGER.info(String.format("User %d reverting workbook %d to version %d.",
                    user.getUserId(), workbookId, version));

            // find workbook
            com.elverel.model.workgroup.Workbook workbook = ws.m_workbookDao.findBySiteIdAndId(
                    user.getSiteId(), workbookId);

            // An absent workbook is an invalid parameter here.
            if (workbook == null) {
                throw new InvalidParameterException(
                        CommonErrorCode.WORKBOOK_NOT_FOUND,
                        "Workbook Id " + workbookId + " not found on site Id " + user.getSiteId());
            }

            // check that the user may manage versions of this workbook
            ws.verifyUserCanManageVersions(user, workbook);

            // get specified version of workbook
            File revisionFile = ws.m_workbookFileStoringHandler.restoreResourceRevisionFile(user,
                    workbook, version, false);

            // build publish workbook params object
            final PublishWorkbookParams params = new PublishWorkbookParams(workbook);
            // Host and xml base come from the revert parameters; the session id is the caller's.
            params.host = revertResourceParams.getHost();
            params.xmlbase = revertResourceParams.getXmlBase();
            params.workgroupSessionId = user.getSessionId();
            // Tags are republished empty.
            params.tags = Collections.emptySet();

            // if the current workbook has an extract, keep that extract and combine it
            // with the twb file from the restored revision.
            Extract extract = ws.m_extractService.getExtractForWorkbook(workbook);
            // With a current extract, the restored file keeps it: the workbook is published as a
            // reduced twbx with the current extract descriptor.
            if (extract != null) {
                String descriptor = extract.getDescriptor();
                LOGGER.info(String.format("Found extract for current workbook %d with descriptor %s.",
                        workbookId, descriptor));
                // treat the workbook as a reduced twbx
                params.isReducedTwbx = true;

                // use existing extract, but new twb file
                params.extractsDescriptor = descriptor;
                File oldFile = revisionFile;

                // The current published file, without extracts, supplies the extract connections
                // to carry over.
                File currentFile = ws.m_workbookFileStoringHandler.getPublishedResourceFile(user,
                        workbook, false);

                try {
                    // If names match, the restored file is replaced by an edited copy and deleted;
                    // otherwise it is kept.
                    revisionFile = ws.replaceExtractsInWorkbook(oldFile, currentFile);
                } finally {
                    // The current file is always deleted after use.
                    currentFile.delete();
                }
            }
            params.twbPath = revisionFile.getAbsolutePath();

            // convert credentials from list into a keychain string
            final Keychain theKeychain;
            // No credentials means an empty keychain.
            if (credentials == null) {
                LOGGER.debug("No credentials provided as a part of revert workbook call");
                credentials = new LinkedList<>();
            } else {
                LOGGER.debug("" + credentials.size()
                        + " credentials provided as a part of revert workbook call");
            }
            theKeychain = new Keychain(credentials);

            // null or true stores the keychain with the workbook; false uses it only to compute
            // metadata.
            if (saveCredentials == null || saveCredentials == true) {
                LOGGER.debug("Persisting credentials passed in with workbook");
                params.nonEncryptedKeychain = theKeychain.getString();
            } else {
                LOGGER.debug("Not persisting credentials passed in with  workbook. "
                        + "Using keychain for computing metadata only");
                params.computeMetadataKeychain = theKeychain.getString();
            }

            // The same locale string builds both the language code and the locale code passed to
            // publishing.
            User usr = (User) user.getUser().getStructuralObject();

            // publish revision file
            ws.m_workbookPublishingService.publishWorkbook(null, params, usr,
                    new LanguageCode(revertResourceParams.getLocale()),
                    new LocaleCode(revertResourceParams.getLocale()));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Removes the stored content of one version of a workbook.
     */
    static final void removeWorkbookVersionContent_aroundBody80(WorkbookService ws, IAuthenticatedUser user,
            int workbookId, int version) {
        // Same checks as revert, then the stored revision file is removed.
        try {
            // check if version history is enabled
            if (!ws.isVersioningFeatureFlagEnabled() || !user.getSite().isVersionHistoryEnabled()) {
                throw new ForbiddenOperationException(
                        WorkbookErrorCode.WORKBOOK_VERSION_HISTORY_NOT_ENABLED,
                        "Cannot remove workbook version content, version history is not currently enabled.");
            }

            LOGGER.info(String.format("User %d removing version %d of workbook %d",
                    user.getUserId(), version, workbookId));

            // find workbook
            com.elverel.model.workgroup.Workbook workbook = ws.m_workbookDao.findBySiteIdAndId(
                    user.getSiteId(), workbookId);

            // Here an absent workbook is not found, unlike revert's invalid parameter.
            if (workbook == null) {
                throw new NotFoundException(
                        CommonErrorCode.WORKBOOK_NOT_FOUND,
                        "Workbook Id " + workbookId + " not found on site Id " + user.getSiteId());
            }

            // check that the user may manage versions of this workbook
            ws.verifyUserCanManageVersions(user, workbook);

            // remove version content
            ws.m_workbookFileStoringHandler.removeResourceRevisionFile(user,
                    workbook, version);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Builds each static description from the method's kind, modifiers, name, declaring type,
     * parameter types and names, declared exceptions and return type, plus a trailing number.
     */
    private static void ajc$preClinit() {
        // The factory is tied to this class and its source file name.
        Factory factory = new Factory("WorkbookService.java",
                WorkbookService.class);

        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1",
                "getWorkbookFile", "com.elverel.domain.content.WorkbookService",
                "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:boolean:boolean:java.lang.String:java.lang.String",
                "user:workbookUrl:withExtract:recordUsage:requestUrl:languageCode",
                "java.lang.Exception", "com.elverel.domain.content.WorkbookFileData"), 334);
        // Parameter names recorded here are descriptive strings and need not match the Java names;
        // addWorkbookTags lists tags where the method has tagValues.
        ajc$tjp_1 = factory.makeSJP("method-execution", factory
                .makeMethodSig("1", "addWorkbookTags",
                        "com.elverel.domain.content.WorkbookService",
                        "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:java.util.Set",
                        "tracker:user:workbookId:tags", "", "void"), 540);
        ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1",
                "deleteView", "com.elverel.domain.content.WorkbookService",
                "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int",
                "tracker:user:viewId", "", "void"), 1037);
        ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1",
                "addViewTags", "com.elverel.domain.content.WorkbookService",
                "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:java.util.Set",
                "tracker:user:viewId:tags", "", "void"), 1380);
        ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("1",
                "removeViewTags", "com.elverel.domain.content.WorkbookService",
                "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:java.util.Set",
                "tracker:user:viewId:tags", "", "void"), 1419);
        ajc$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig(
                "2", "pushEncryptionChanges", "com.elverel.domain.content.WorkbookService",
                "com.elverel.core.encryption.IEncryptedKeychainColumnItem",
                "updatedKeychain", "", "int"), 1618);
        ajc$tjp_14 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteSharedViewsByUser",
                        "com.elverel.domain.content.WorkbookService",
                        "com.elverel.domain.user.IAuthenticatedUser:int",
                        "authenticatedUser:userId", "", "void"), 2016);
        ajc$tjp_15 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "deleteSharedViewsByBaseView",
                        "com.elverel.domain.content.WorkbookService", "int", "viewId", "",
                        "void"), 2031);
        ajc$tjp_16 = factory
                .makeSJP("method-execution",
                        factory.makeMethodSig("1", "deleteViewsStatsByUser",
                                "com.elverel.domain.content.WorkbookService",
                                "com.elverel.domain.user.IAuthenticatedUser:int",
                                "authenticatedUser:userId", "", "void"), 2042);
        ajc$tjp_17 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteUserDefaultCustomizedViewsByUser",
                        "com.elverel.domain.content.WorkbookService",
                        "com.elverel.domain.user.IAuthenticatedUser:int", "user:userId", "",
                        "void"), 2052);
        ajc$tjp_18 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteCustomizedViewsByUser",
                        "com.elverel.domain.content.WorkbookService",
                        "com.elverel.domain.user.IAuthenticatedUser:int", "user:userId",
                        "", "void"), 2062);
        ajc$tjp_19 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteSheetImagesByUser",
                        "com.elverel.domain.content.WorkbookService",
                        "com.elverel.domain.user.IAuthenticatedUser:int", "user:userId",
                        "", "void"), 2076);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory
                .makeMethodSig("1", "removeWorkbookTags",
                        "com.elverel.domain.content.WorkbookService",
                        "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:java.util.Set",
                        "tracker:user:workbookId:tags", "", "void"), 586);
        ajc$tjp_20 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "deleteCustomizedViewsByView",
                        "com.elverel.domain.content.WorkbookService", "int", "viewId", "",
                        "void"), 2085);
        ajc$tjp_21 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "transferWorkbooksAndViewsOwnership",
                        "com.elverel.domain.content.WorkbookService",
                        "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:int",
                        "tracker:authenticatedUser:oldUserId:newUserId", "", "void"), 2278);
        ajc$tjp_22 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "createSubscriptionForWorkbook",
                        "com.elverel.domain.content.WorkbookService",
                        "com.elverel.domain.user.IAuthenticatedUser:int:java.lang.String:java.lang.Integer:int",
                        "user:scheduleId:subject:customizedViewId:workbookId", "", "int"), 2311);
        ajc$tjp_23 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "createSubscriptionForView",
                        "com.elverel.domain.content.WorkbookService",
                        "com.elverel.domain.user.IAuthenticatedUser:int:java.lang.String:java.lang.Integer:int",
                        "user:scheduleId:subject:customizedViewId:viewId", "", "int"), 2351);
        ajc$tjp_24 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getCustomizedView",
                        "com.elverel.domain.content.WorkbookService",
                        "com.elverel.domain.user.IAuthenticatedUser:int",
                        "user:customizedViewId", "",
                        "com.elverel.domain.content.ICustomizedView"), 2381);
        ajc$tjp_25 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getCustomizedViewsForWorkbookByCreatorAndName",
                        "com.elverel.domain.content.WorkbookService",
                        "com.elverel.domain.user.IAuthenticatedUser:int:int:java.lang.String",
                        "user:creatorId:workbookId:name", "", "java.util.List"), 2404);
        ajc$tjp_26 = factory
                .makeSJP(
                        "method-execution",
                        factory.makeMethodSig(
                                "1",
                                "revertWorkbook",
                                "com.elverel.domain.content.WorkbookService",
                                "com.elverel.domain.user.IAuthenticatedUser:int:int:com.elverel.domain.content.IRevertResourceParams:java.util.List:java.lang.Boolean",
                                "user:workbookId:version:revertResourceParams:credentials:saveCredentials",
                                "java.lang.Exception", "void"), 2547);
        ajc$tjp_27 = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig(
                        "1",
                        "removeWorkbookVersionContent",
                        "com.elverel.domain.content.WorkbookService",
                        "com.elverel.domain.user.IAuthenticatedUser:int:int",
                        "user:workbookId:version", "java.lang.Exception", "void"), 2687);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1",
                "moveWorkbook", "com.elverel.domain.content.WorkbookService",
                "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:int",
                "tracker:user:workbookId:projectIdTo", "", "void"), 672);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1",
                "setDisplayTabs", "com.elverel.domain.content.WorkbookService",
                "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:java.lang.Integer:boolean",
                "tracker:user:workbookId:displayTabs", "", "void"), 764);
        ajc$tjp_5 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setWorkbookDescription",
                        "com.elverel.domain.content.WorkbookService",
                        "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:java.lang.String",
                        "tracker:user:workbookId:description", "", "void"), 793);
        ajc$tjp_6 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setWorkbookName",
                        "com.elverel.domain.content.WorkbookService",
                        "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:java.lang.String",
                        "tracker:user:workbookId:name",
                        "com.elverel.domain.exceptions.PermissionDeniedException", "void"),
                825);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1",
                "deleteWorkbook", "com.elverel.domain.content.WorkbookService",
                "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int",
                "tracker:user:workbookId", "", "void"), 867);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig(
                "1", "deleteWorkbookInternal", "com.elverel.domain.content.WorkbookService",
                "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int",
                "tracker:serviceProcessUser:workbookId", "", "void"), 890);
        ajc$tjp_9 = factory
                .makeSJP(
                        "method-execution",
                        factory.makeMethodSig(
                                "1",
                                "setWorkbookOwner",
                                "com.elverel.domain.content.WorkbookService",
                                "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:int",
                                "tracker:user:workbookId:ownerId",
                                "com.elverel.domain.content.ResourceNotFoundException:com.elverel.domain.exceptions.PermissionDeniedException",
                                "void"), 963);

    }

    /**
     * Rethrows any throwable without requiring it to be declared.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // Erasure makes this cast unchecked, so the original throwable is thrown without wrapping;
        // the RuntimeException return type only lets callers write throw rethrow$(...).
        throw (T) thrown;
    }

}
