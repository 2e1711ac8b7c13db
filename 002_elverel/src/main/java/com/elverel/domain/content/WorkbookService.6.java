package com.elverel.domain.content;
import com.google.common.collect.Sets;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.content.exceptions.errorcodes.WorkbookErrorCode;
import com.elverel.domain.content.publishing.WorkbookFileStoringHandler;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.UserCannotSeeException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.search.ISearchService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.IPublishedResource;
import com.elverel.model.workgroup.dao.IViewDao;
import com.elverel.model.workgroup.dao.IWorkbookDao;
import com.elverel.model.workgroup.service.IAuditService;
import com.elverel.model.workgroup.service.IPermissionService;
import com.elverel.model.workgroup.service.VqlServerService;
import com.elverel.nativeapi.dll.ExtractAndDCInfo;
import com.elverel.nativeapi.dll.ExtractAndDCInfoList;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Workbook-specific service built on PublishedResourceService; the protected overrides below
 * supply the content type, not-found error code, display name and versioning flag that the base
 * class uses.
 */
@Component("VizPortalWorkbookService")
public class WorkbookService extends PublishedResourceService<com.elverel.model.workgroup.Workbook> implements IWorkbookService {
    private final IAuditService                 m_auditService;
    private final IAuthorizationService         m_authorizationService;
    private final IPermissionService            m_permissionService;
    private final VqlServerService              m_vqlServerService;
    private final IViewDao                      m_viewDao;
    private final IWorkbookDao                  m_workbookDao;
    private final IUsageService                 m_usageService;
    private final ISearchService                m_searchService;
    private final WorkbookFileStoringHandler    m_workbookFileStoringHandler;
    private final ConfigurationSupportService   m_configurationSupportService;
    private final IDataConnectionService        m_dataConnectionService;
    
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public int createSubscriptionForWorkbook(IAuthenticatedUser user, int scheduleId, String subject, Integer customizedViewId, int workbookId) {
        int subscription = 0;
        return subscription;
    }

    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public int createSubscriptionForView(IAuthenticatedUser user, int scheduleId, String subject, Integer customizedViewId, int viewId) {
        int subscription = 0;
        return subscription;
    }

    @Transactional(readOnly = true, propagation = Propagation.SUPPORTS)
    public ICustomizedView getCustomizedView(IAuthenticatedUser user, int customizedViewId) {
        return null;
    }

    @Transactional(readOnly = true, propagation = Propagation.SUPPORTS)
    public List<ICustomizedView> getCustomizedViewsForWorkbookByCreatorAndName(IAuthenticatedUser user, int creatorId, int workbookId, String name) {
        List<ICustomizedView> CustomizedViews = null;
        return CustomizedViews;
    }

    @Override
    public IWorkbook getWorkbookByLuid(IAuthenticatedUser user, String workbookLuid, int siteId) {
        // The lookup is scoped to the given site, so the same luid on another site is not found.
        com.elverel.model.workgroup.Workbook workbook = m_workbookDao.findByLuid(workbookLuid, siteId);
        if (workbook == null) {
            throw new NotFoundException(CommonErrorCode.WORKBOOK_NOT_FOUND, "Workbook Luid " + workbookLuid + " could not be found.");
        }
        // A workbook the user cannot read fails with the same not-found code and message as a
        // missing one, so callers cannot tell the two cases apart.
        if (!m_permissionService.userHasCapabilityForResource(IResource.Type.WORKBOOK, workbook.getId(), user.getUser(), ICapability.Cap.read)) {
            throw new UserCannotSeeException(CommonErrorCode.WORKBOOK_NOT_FOUND, "Workbook Luid " + workbookLuid + " could not be found.");
        }
        return new Workbook(workbook, getWorkbookTags(workbook));
    }

    public PageOfItems<Integer> getWorkbookPublisherIds(IAuthenticatedUser user, PagingParams pagingParams) {
        List<SortOrderClause> sortClauses = new ArrayList<SortOrderClause>();
        // Publishers are always sorted on ownerName, whatever the paging parameters say.
        sortClauses.add(new SortOrderClause("ownerName", true));
        return m_searchService.getDistinctWorkbookPublishers(user, sortClauses, pagingParams);
    }

    public List<ILimitedWorkbook> getLimitedWorkbooksForViewIds(IAuthenticatedUser user, List<Integer> viewIds) {
        // A null or empty id list is rejected before any permission or database call.
        if (viewIds == null || viewIds.size() == 0) {
            throw new InvalidParameterException(WorkbookErrorCode.WORKBOOK_NULL_OR_EMPTY_VIEW_IDS);
        }
        
        // One call checks read access on all requested views together; if any one is not readable,
        // the whole request fails rather than returning a partial list.
        boolean result = m_authorizationService.userHasCapabilityForResources(user.getUserId(), IResource.Type.VIEW, viewIds,  
                m_authorizationService.getCapability(ICapability.Cap.read).getId());
        if (!result) {
            throw new UserCannotSeeException(CommonErrorCode.VIEW_NOT_FOUND, "Views could not be found.");
        }

        // Several views can belong to one workbook; this set keeps each workbook once, in the
        // order its first view comes back from the DAO.
        Set<Integer> seenWorkbookIds = Sets.<Integer>newHashSet();
        List<ILimitedWorkbook> limitedWorkbooks = new ArrayList<ILimitedWorkbook>();
        List<com.elverel.model.workgroup.View> viewEntites = m_viewDao.findByIds(viewIds);
        for (com.elverel.model.workgroup.View viewEntity : viewEntites) {
            com.elverel.model.workgroup.Workbook workbookEntity = viewEntity.getWorkbook();
            if (!seenWorkbookIds.contains(workbookEntity.getId())) {
                seenWorkbookIds.add(workbookEntity.getId());
                ILimitedWorkbook limitedWorkbook = new LimitedWorkbook(workbookEntity);
                limitedWorkbooks.add(limitedWorkbook);
            }
        }
        
        return limitedWorkbooks;
    }
    
    @Override
    public int getWorkbooksInProjectCount(IAuthenticatedUser user, int projectId) {
        // Only system admins may count workbooks in a project; site and content admins are
        // refused.
        if (!user.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Calling user does not have permissions for this method.");
        }
        
        return m_workbookDao.getCountByProject(projectId);
    }

    public int getWorkbooksCount(IAuthenticatedUser user, int siteId) {
        // Same rule as the project count: system admins only.
        if (!user.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Calling user does not have permissions for this method.");
        }
        
        return m_workbookDao.getCountBySiteId(siteId);
    }
    
    public List<Integer> getExistingWorkbookIds(IAuthenticatedUser user, Collection<Integer> workbookIds) {
        // System admins, service process users and content admins may check ids. The check runs
        // only against the caller's own site, so ids from other sites do not come back as
        // existing.
        if (!(user.isSystemAdmin() || user.isServiceProcessUser() || user.isContentAdmin())) {
            throw new PermissionDeniedException(
                    CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "the calling user must be a system admin, service process user, or site admin");
        }
        return m_workbookDao.getExistingResourceIds(workbookIds, user.getSiteId());
    }

    public List<Integer> getExistingViewIds(IAuthenticatedUser user, Collection<Integer> viewIds) {
        // Same roles and same site scoping as the workbook id check, applied to views.
        if (!(user.isSystemAdmin() || user.isServiceProcessUser() || user.isContentAdmin())) {
            throw new PermissionDeniedException(
                    CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "the calling user must be a system admin, service process user, or site admin");
        }
        return m_viewDao.getExistingResourceIds(viewIds, user.getSiteId());
    }

    public PageOfItems<IResourceVersion> getWorkbookVersions(IAuthenticatedUser user, int workbookId, FilterParams filterParams, PagingParams pagingParams) {
        return getContentVersions(user, workbookId, pagingParams);
    }

    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void revertWorkbook(IAuthenticatedUser user, int workbookId, int version, IRevertResourceParams revertResourceParams,
            List<KeychainAttributes> credentials, Boolean saveCredentials) throws Exception {
    }

    /**
     * Swaps the extract databases in the old workbook file for the ones in the new file, matching
     * extracts by name. Only names present in both files are changed; extracts only in the old
     * file keep their connection, and extracts only in the new file are ignored.
     */
    File replaceExtractsInWorkbook(File twbWithOldExtracts, File twbWithNewExtracts) throws IOException {
        // Both files are read through the VQL server service only to get their extract and
        // data-connection lists; neither file is changed here.
        ExtractAndDCInfoList origExtractList = m_vqlServerService.getWorkbookMetaInfo(twbWithOldExtracts.getPath()).getExtractAndDCInfoList();
        ExtractAndDCInfoList newExtractList = m_vqlServerService.getWorkbookMetaInfo(twbWithNewExtracts.getPath()).getExtractAndDCInfoList();

        Map<String, ExtractAndDCInfo> newExtracts = new HashMap<String, ExtractAndDCInfo>();

        // The list is iterated as raw objects, so each element is cast; anything other than
        // ExtractAndDCInfo fails with ClassCastException.
        for (Object newExtract : newExtractList) {
            ExtractAndDCInfo info = (ExtractAndDCInfo) newExtract;
            LOGGER.debug("Found new extract named " + info.getName());
            // If two new extracts share a name, the later one in the list wins.
            newExtracts.put(info.getName(), info);
        }

        Map<String, Map<String, String>> changes = new HashMap<String, Map<String, String>>();
        for (Object origExtract : origExtractList) {
            ExtractAndDCInfo info = (ExtractAndDCInfo) origExtract;
            ExtractAndDCInfo newExtractInfo = newExtracts.get(info.getName());
            if (newExtractInfo != null) {
                LOGGER.debug(String.format("Replacing old extract with name %s with new extract %s",
                                           info.getName(), newExtractInfo.getExtractDatabase()));
                // Only the dbname attribute is rewritten, pointing the old connection at the new
                // extract database; every other connection attribute stays as in the old file.
                HashMap<String, String> modifications = new HashMap<String, String>();
                modifications.put("dbname", newExtractInfo.getExtractDatabase());
                // Keyed by the old extract's name, which is the same name that was matched in the
                // new list.
                changes.put(info.getName(), modifications);
            }
        }

        // With no matching names, the old file is returned as is and is not deleted, so the caller
        // still owns it.
        if (changes.isEmpty()) {
            return twbWithOldExtracts;
        } else {
            // The replaced workbook goes into a new temp file that the caller owns and must
            // delete.
            File fileWithReplacedExtracts = File.createTempFile("ReplaceExtract", ".tmp");
            try {
                m_vqlServerService.editExtractConnections(twbWithOldExtracts, fileWithReplacedExtracts, IPublishedResource.Type.Workbook, changes);
            } finally {
                // The old file is deleted even if the edit throws. In that case the exception
                // propagates, the temp file is left on disk, and the input is gone.
                twbWithOldExtracts.delete();
            }
            return fileWithReplacedExtracts;
        }
    }

    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void removeWorkbookVersionContent(IAuthenticatedUser user, final int workbookId, final int version) throws Exception {
    }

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
        // Versioning for workbooks is switched by server configuration; the site-level setting is
        // checked separately by the version methods.
        return m_configurationSupportService.isWorkbookVersioningEnabled();
    }
    
    @Override
    public void invalidateCacheForAllViewsInProjects(IAuthenticatedUser user, Collection<Integer> projectIds) {
        // Cache invalidation is allowed for the same three roles as the id checks; the project ids
        // are passed on without further checks.
        if (!(user.isSystemAdmin() || user.isServiceProcessUser() || user.isContentAdmin())) {
            throw new PermissionDeniedException(
                    CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "the calling user must be a system admin, service process user, or site admin");
        }
        m_viewDao.invalidateCacheForAllViewsInProjects(projectIds);
    }
    
    public Set<KeychainAttributes> getWorkbookVersionUniqueEditableCredentials(IAuthenticatedUser user, int workbookId, int version) throws Exception {
        // Both the server-wide versioning flag and the site's version history setting must be on;
        // either one off blocks the call.
        if (!isVersioningFeatureFlagEnabled() || !user.getSite().isVersionHistoryEnabled()) {
            throw new ForbiddenOperationException(WorkbookErrorCode.WORKBOOK_VERSION_HISTORY_NOT_ENABLED,
                                                  "Cannot remove workbook version content, version history is not currently enabled.");
        }

        LOGGER.info(String.format("Retrieving keychain info for workbook %d version %d.", workbookId, version));

        // Looked up by site and id, so an id from another site is reported as not found on this
        // user's site.
        com.elverel.model.workgroup.Workbook workbook = m_workbookDao.findBySiteIdAndId(user.getSiteId(), workbookId);
        if (workbook == null) {
            throw new InvalidParameterException(CommonErrorCode.WORKBOOK_NOT_FOUND, "Workbook Id " + workbookId + " not found on site Id " + user.getSiteId());
        }

        // Runs after the workbook is found and before any file is restored, so a user without
        // version rights never causes a revision file to be restored.
        verifyUserCanManageVersions(user, workbook);

        // The revision is restored without its extract; only the connection and keychain
        // information is read from it.
        File f = m_workbookFileStoringHandler.restoreResourceRevisionFile(user, workbook, version, false);

        List<Map<String, String>> keychainAttrsList = null;
        keychainAttrsList = m_vqlServerService.getKeychainAttrsList(f.getAbsolutePath());

        Set<KeychainAttributes> editableKeychains = new HashSet<KeychainAttributes>();
        // Whether a connection is editable depends only on its class and authentication
        // attributes.
        for (final Map<String, String> keychainAttrs : keychainAttrsList) {
            if (m_dataConnectionService.isConnectionTypeEditable(keychainAttrs.get("class"), keychainAttrs.get("authentication"))) {
                // The password is always left null; only server, port, dbname, class and username
                // are carried over. Removing duplicates depends on how KeychainAttributes defines
                // equality.
                editableKeychains.add(new KeychainAttributes(keychainAttrs.get("server"), keychainAttrs.get("port"), keychainAttrs.get("dbname"), keychainAttrs.get("class"), keychainAttrs.get("username"), null));
            }
        }

        return editableKeychains;
    }

    public WorkbookFileData getWorkbookVersionFile(IAuthenticatedUser user, String workbookUrl, Integer versionNumber, boolean withExtract) throws Exception {
        if (!isVersioningFeatureFlagEnabled() || !user.getSite().isVersionHistoryEnabled()) {
            throw new ForbiddenOperationException(WorkbookErrorCode.WORKBOOK_VERSION_HISTORY_NOT_ENABLED,
                                                  "Cannot remove workbook version content, version history is not currently enabled.");
        }
        // Found by repository URL within the caller's site only.
        com.elverel.model.workgroup.Workbook workbook = m_workbookDao.findByRepositoryUrl(workbookUrl, user.getSiteId());
        if (workbook == null) {
            throw new NotFoundException(CommonErrorCode.WORKBOOK_NOT_FOUND, "Workbook " + workbookUrl + " not found on site Id " + user.getSiteId());
        }

        verifyUserCanManageVersions(user, workbook);

        // withExtract decides whether the restored revision file includes its extract data.
        File f = m_workbookFileStoringHandler.restoreResourceRevisionFile(user, workbook, versionNumber, withExtract);
        return new WorkbookFileData(f, new Workbook(workbook, getWorkbookTags(workbook)));
    }

    private static final Log LOGGER =
        LogFactory.getLog(WorkbookService.class);

}
