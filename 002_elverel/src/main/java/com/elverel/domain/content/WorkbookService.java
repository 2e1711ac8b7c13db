package com.elverel.domain.content;

import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.IGlobalSettingService;
import com.elverel.core.encryption.EncryptedAttributesService;
import com.elverel.core.encryption.IEncryptedAttributesService;
import com.elverel.core.util.RemoteIP;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.backgroundjobs.ISchedulingService;
import com.elverel.domain.backgroundjobs.ISubscriptionService;
import com.elverel.domain.content.dao.IWorkbookVersionDao;
import com.elverel.domain.content.exceptions.errorcodes.WorkbookErrorCode;
import com.elverel.domain.content.permissions.ViewActionsPermissionsHelper;
import com.elverel.domain.content.permissions.WorkbookActionsPermissionsHelper;
import com.elverel.domain.content.publishing.WorkbookFileStoringHandler;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.UserCannotSeeException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.search.ISearchService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.model.repository.service.IRepositoryService;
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

import java.io.File;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component("VizPortalWorkbookService")
public class WorkbookService extends PublishedResourceService<com.elverel.model.workgroup.Workbook> implements IWorkbookService
{
    private static final Log LOGGER = LogFactory.getLog(WorkbookService.class);

    /**
     * Setting key name; it is not read in the methods shown.
     */
    private static final String USE_DEFAULT_VIEW_THUMBNAIL = "wgserver.default_view_thumb.enabled";
    private static final String MAX_DESCRIPTION_LENGTH = "vizportal.max_description_length";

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
    private final EncryptedAttributesService m_encryptedAttributesService;
    private final ConfigurationSupportService m_configurationSupportService;
    private final IWorkbookVersionDao m_workbookVersionDao;
    private final ExtractService m_extractService;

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
        // The workbook dao, version dao and authorization service are also handed to the base
        // class, which uses them for the lookups and capability checks in getWorkbook(user, id,
        // siteId).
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

    @Override
    public IWorkbook getWorkbook(final IAuthenticatedUser currentUser, final int id) 
    {
        // Defaults the site to the one the caller is logged onto.
        return getWorkbook(currentUser, id, currentUser.getSiteId());
    }
    
    public IWorkbook getWorkbookForTask(IAuthenticatedUser currentUser, int id, int siteId) {
        // System admins may load a workbook from any site. Everyone else may only use their own
        // login site, so siteId must equal the caller's site.
        if (! currentUser.isSystemAdmin() && siteId != currentUser.getSiteId()) {
            throw new PermissionDeniedException(
                CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "Only administrators can run tasks for sites they are not logged onto.");
        }        
        return this.getWorkbook(currentUser, id, siteId);
        
    }

    
    private IWorkbook getWorkbook(final IAuthenticatedUser currentUser, final int id, final int siteId) {
        // The lookup and the read check are delegated to the base class. Which exception is thrown
        // for a missing or unreadable workbook is decided there.
        final com.elverel.model.workgroup.Workbook workbookEntity = findContentEntity(siteId, id);
        validateUserCapabilityOnResource(currentUser, workbookEntity.getId(), ICapability.Cap.read);
        return new com.elverel.domain.content.Workbook(workbookEntity, getWorkbookTags(workbookEntity));
    }


    public IWorkbook getWorkbook(final IAuthenticatedUser currentUser, final String url) 
    {
        final com.elverel.model.workgroup.Workbook workbookEntity =
                m_workbookDao.findByRepositoryUrl(url, currentUser.getSiteId());

        // A url with no match on the caller's site is reported as not found.
        if (workbookEntity == null)
        {
            throw new NotFoundException(
                    CommonErrorCode.WORKBOOK_NOT_FOUND,
                    "Workbook url " + url + " could not be found.");
        }

        // Read is checked before anything about the workbook is returned. A failure uses the same
        // not-found code and message as a missing workbook, so callers cannot tell the two cases
        // apart.
        if (!m_permissionService.userHasCapabilityForResource(
                IResource.Type.WORKBOOK,
                workbookEntity.getId(),
                currentUser.getUser(),
                ICapability.Cap.read))
        {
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
     * Runs in a transaction that rolls back on any exception, checked ones included. The returned
     * path points at a file the caller is expected to delete.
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
    	// The lookup is scoped to the caller's site. If no workbook matches the url, the entity
    	// passed on may be null; no null check is made before the permission checks below.
    	com.elverel.model.workgroup.Workbook workbookEntity = 
    			this.m_workbookDao.findByRepositoryUrl(workbookUrl, user.getSiteId());

    	// Verify that the user has capability to download the workbook.
    	this.verifyUserCanDownload(workbookEntity, user, workbookUrl);

   	   	// Get the actual file data.
    	File  file = this.getWorkbookFile(user, workbookEntity, withExtract, requestUrl);

		// The zip name is the same as the workbook name.
		String zipFileName = workbookEntity.getName() + ".twbx";

        // The download name is always the workbook name plus ".twbx", whatever withExtract is. For
        // a workbook named "Sales" this gives "Sales.twbx". recordUsage and languageCode are not
        // read here.
        return new WorkbookFileData(workbookEntity, zipFileName, file.getAbsolutePath());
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
    		// Runs only when view options are enabled and the caller is not a system admin. In
    		// that case, when data access is off for the workbook, only the owner may continue to
    		// the capability checks below.
    		ViewOptions vo = this.m_viewOptionsService.getViewOptionsForWorkbook(workbookEntity);
    		// The owner check compares user ids; a non-owner is refused here even if they or the
    		// guest user hold read and export capabilities.
    		if ( !vo.allowDataAccess && user.getUserId() != workbookEntity.getOwner().getId())
    		{
    			throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, 
                        "User " + user.getName() + " does not have 'download' permissions for workbook " + workbookUrl);
        	
    		}
    	}
    	
    	   	
   	   	// Both flags start false so the final branch can tell a missing read capability from a
   	   	// missing export capability.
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

    	final File workbookFile = m_workbookFileStoringHandler.getPublishedResourceFile(
    			user,
                workbookEntity,
                withExtract);

        // A null file means the repository holds no stored file for the workbook; this is reported
        // with a workbook-specific code rather than the generic not-found code.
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
			// Only workbooks with dataserver or web data connections take this path; all others
			// are returned unchanged from the storing handler.
			try {
				StringBuilder scheme = new StringBuilder();
				StringBuilder host = new StringBuilder();
				StringBuilder port = new StringBuilder();
				m_remoteIP.parseSchemeHostAndPortFromURL(requestUrl, scheme, host, port);

				// Rewrites the workbook file with the scheme, host and port of the incoming
				// request before download; the returned file is a new file, so the caller deletes
				// that one, not the repository copy.
				return m_vqlServerService.editWorkbookOnDownloadFromFile(workbookFile.getAbsolutePath(), scheme.toString(), host.toString(), port.toString());
			} finally {
				// The original temporary file is deleted whether the edit succeeds or throws, so
				// only the edited copy (or nothing) is left behind. Do not reuse workbookFile
				// after this block.
				workbookFile.delete();
			}
		}

        return workbookFile;
    }

    public IWorkbook getWorkbook(final IAuthenticatedUser currentUser,
                                 final int projectId,
                                 final String workbookName)
    {
        // The lookup is by project id and name only, with no site filter; access is then limited
        // solely by the read check below.
        final com.elverel.model.workgroup.Workbook workbookEntity =
                m_workbookDao.findByProjectIdAndName(projectId, workbookName);

        if (workbookEntity == null)
        {
            throw new NotFoundException(
                    CommonErrorCode.WORKBOOK_NOT_FOUND,
                    "Workbook " + workbookName + " could not be found.");
        }

        if (!m_permissionService.userHasCapabilityForResource(
                IResource.Type.WORKBOOK,
                workbookEntity.getId(),
                currentUser.getUser(),
                ICapability.Cap.read))
        {
            // Uses the not-found code and message for an unreadable workbook, matching the missing
            // case above.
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
        // Filtering, sorting, paging and visibility for this user are all decided by the search
        // service.
        return m_searchService.getWorkbooks(
                currentUser,
                filterParams,
                sortParams,
                pagingParams);
    }


    public List<IWorkbook> getWorkbooksForUserSite(final IAuthenticatedUser currentUser)
    {
        // Every call throws; callers must not rely on this method.
        throw new UnsupportedOperationException("Not implemented yet");
    }


}
