package com.elverel.domain.content;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.elverel.core.search.annotations.RequiresIndexUpdate;
import com.elverel.domain.ImageData;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.authorization.IEffectivePermissionsMatrix;
import com.elverel.domain.backgroundjobs.ISchedulingService;
import com.elverel.domain.backgroundjobs.ISubscriptionService;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.search.IPendingSearchUpdate;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.dao.IExtractDao;
import com.elverel.model.workgroup.dao.IKeychainEntryUsageDao;
import com.elverel.model.workgroup.dao.ITaggingDao;
import com.elverel.model.workgroup.dao.IViewDao;
import com.elverel.model.workgroup.dao.IWorkbookDao;
import com.elverel.model.workgroup.dao.IWorkbookViewOptionDao;
import com.elverel.model.workgroup.service.ILockService;
import com.elverel.model.workgroup.service.ISiteService;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component("VizPortalWorkbookService")
public class WorkbookService extends PublishedResourceService<com.elverel.model.workgroup.Workbook> implements IWorkbookService
{
    private final IAuthorizationService m_authorizationService;
    private final IDataConnectionService m_dataConnectionService;
    private final IExtractDao m_extractDao;
    private final ILockService m_lockService;
    private final ISchedulingService m_schedulingService;
    private final ISiteService m_siteService;
    private final ITaggingDao m_taggingDao;
    private final IViewDao m_viewDao;
    private final IWorkbookDao m_workbookDao;
    private final IUsageService m_usageService;
    private final ISubscriptionService m_subscriptionService;
    private final IKeychainEntryUsageDao m_keychainEntryUsageDao;
    private final IWorkbookViewOptionDao m_workbookViewOptionDao;

    private static final Log LOGGER = LogFactory.getLog(WorkbookService.class);

    /**
     * Fetch the list of workbooks for the specified project.
     */
    public List<IWorkbook> getWorkbooksForProject(
            final IAuthenticatedUser user,
            final int projectId,
            final List<ICapability.Cap> capabilities)
    {
        // Capability filtering happens after the full project list is loaded. A null or empty
        // capabilities list skips the permission check entirely and returns every workbook in the
        // project.
        final List<com.elverel.model.workgroup.Workbook> workbooks = m_workbookDao.findByProject(projectId);
        if (capabilities == null || capabilities.isEmpty())
        {
            return convertToIWorkbooks(workbooks);
        }
        else
        {
            List<IWorkbook> iWorkbooks;
            // With capabilities given but no workbooks in the project, this returns an empty list
            // and makes no authorization call.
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
                // The effective-permission matrix is requested as the site's service process user,
                // for the calling user's id only. So the matrix holds one row, and lookups below
                // must use user.getUserId().
                final IAuthenticatedUser serviceProcessUser = m_authorizationService.getAuthenticatedServiceProcessUser(user.getSiteId());
                final IEffectivePermissionsMatrix permissions = m_authorizationService.getEffectivePermissions(
                        serviceProcessUser,
                        Collections.singletonList(user.getUserId()),
                        IResource.Type.WORKBOOK,
                        workbookIds,
                        capabilities);
                // A workbook is kept only if every requested capability is allowed. One denied
                // capability excludes it, so the capabilities are combined with AND, not OR.
                List<com.elverel.model.workgroup.Workbook> permittedWorkbooks = Lists.newArrayListWithExpectedSize(workbooks.size());
                for (com.elverel.model.workgroup.Workbook workbook : workbooks)
                {
                    boolean isPermitted = true;
                    // The loop does not stop at the first denial. Every capability is still looked
                    // up in the matrix, but the result is the same as stopping early.
                    for (ICapability.Cap capability : capabilities)
                    {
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
                iWorkbooks = convertToIWorkbooks(permittedWorkbooks);
            }
            return iWorkbooks;
        }
    }

    /**
     * Tag changes are kept out of the workbook's version number. The search update is only queued
     * through the tracker, so it follows the outcome of this transaction.
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public void addWorkbookTags(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser currentUser, int workbookId, Set<String> tags)
    {
        com.elverel.model.workgroup.Workbook workbook = findByIdAndValidateSite(currentUser, workbookId);
        m_taggingDao.addTags(workbook, tags);
        // This saves without a version change, unlike removeWorkbookTags, which uses save() and so
        // does change the version.
        m_workbookDao.saveWithoutVersionChange(workbook);
        pendingItemsTracker.addWorkbookForIndexing(IPendingSearchUpdate.IndexOperation.ADD_TAGS, workbookId, tags);
    }

    public List<String> getWorkbookTags(IAuthenticatedUser currentUser, long workbookId)
    {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public void removeWorkbookTags(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser currentUser, int workbookId, Set<String> tags)
    {
        com.elverel.model.workgroup.Workbook workbook = findByIdAndValidateSite(currentUser, workbookId);
        m_taggingDao.removeTags(workbook, tags);
        m_workbookDao.save(workbook);

        pendingItemsTracker.addWorkbookForIndexing(IPendingSearchUpdate.IndexOperation.REMOVE_TAGS, workbookId, tags);
    }

    public ImageData getWorkbookThumbnail(IAuthenticatedUser user, Integer workbookId, Date ifModifiedSinceDate)
    {
        final com.elverel.model.workgroup.Workbook workbook = m_workbookDao.findBySiteIdAndId(user.getSiteId(), workbookId);
        if (workbook == null)
        {
            throw new NotFoundException(CommonErrorCode.WORKBOOK_NOT_FOUND, "Workbook with id " + workbookId + " could not found.");
        }
        return getWorkbookPreviewImage(user, workbook.getRepositoryUrl(), ifModifiedSinceDate);
    }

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
        // MAX_VALUE is the starting point for the minimum search below. If the workbook has no
        // views it stays at MAX_VALUE, no view matches, and VIEW_NOT_FOUND reports that index.
        int defaultViewIndex = Integer.MAX_VALUE;
        List<Integer> workbookIds = new ArrayList<Integer>();
        workbookIds.add(workbook.getId());
        List<com.elverel.model.workgroup.View> views = m_viewDao.findBySiteIdAndWorkbookIds(user.getSiteId(), workbookIds);

        // A stored default index is used only when the caller allows it. Otherwise the default is
        // the view with the lowest index.
        if (useDefaultViewIndex && workbook.getDefaultViewIndex() != null)
        {
            // If the stored index matches none of the views, this throws VIEW_NOT_FOUND. It does
            // not fall back to the lowest index.
            defaultViewIndex = workbook.getDefaultViewIndex();
        }
        else
        {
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
            // equals() compares the Integer index with the boxed int. A view whose getIndex() is
            // null makes the comparison at line 180 throw NullPointerException when it unboxes.
            if (view.getIndex().equals(defaultViewIndex))
            {
                return view;
            }
        }

        throw new NotFoundException(CommonErrorCode.VIEW_NOT_FOUND, "The view index " + defaultViewIndex + " could not be found.");
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public void moveWorkbook(final IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, final int workbookId,
            final int projectIdTo)
    {
        com.elverel.model.workgroup.Workbook workbook = findByIdAndValidateSite(user, workbookId);
        com.elverel.model.workgroup.Site site = m_siteService.findSiteById(workbook.getSite().getId());

        IAuthenticatedUser serviceProcessUser = m_authorizationService.getAuthenticatedServiceProcessUser(workbook.getSite().getId());
        // The repository URL is the lock key for the workbook under both the destination and the
        // source project.
        final String originalSiteUid = workbook.getRepositoryUrl();

        // Both the destination and the source project are locked before the project is changed, so
        // the old location and the new one are each held for the move.
        m_lockService.lockOnWorkbook(site, projectIdTo, originalSiteUid);
        m_lockService.lockOnWorkbook(site, workbook.getProject(), originalSiteUid);

        // Propagate the move to the rest of the system.
        final com.elverel.model.workgroup.Project destinationProject =
                findByIdAndValidateSite(user, projectIdTo, com.elverel.model.workgroup.Project.class);
        // The workbook row is saved before permissions and data connections are moved. All of
        // these steps share one transaction, so any exception rolls them all back.
        workbook.setProject(destinationProject);
        m_workbookDao.save(workbook);

        m_authorizationService.moveBetweenProjects(serviceProcessUser, IResource.Type.WORKBOOK, workbookId,
                destinationProject.getId());

        m_dataConnectionService.moveBetweenProjects(pendingItemsTracker, serviceProcessUser, IDataConnection.OwnerType.Workbook, workbookId,
                destinationProject.getId());

        pendingItemsTracker.addWorkbookForIndexing(IPendingSearchUpdate.IndexOperation.MOVE, workbookId);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public void setDisplayTabs(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, Integer workbookId,
                               boolean displayTabs)
    {
        com.elverel.model.workgroup.Workbook workbook = findByIdAndValidateSite(user, workbookId);
        workbook.setDisplayTabs(displayTabs);
        // Toggling tabs saves without a version change, like adding tags.
        m_workbookDao.saveWithoutVersionChange(workbook);

        if (displayTabs)
        {
            pendingItemsTracker.addWorkbookForIndexing(IPendingSearchUpdate.IndexOperation.SHOW_TABS, workbookId);
        }
        else
        {
            pendingItemsTracker.addWorkbookForIndexing(IPendingSearchUpdate.IndexOperation.HIDE_TABS, workbookId);
        }
    }

    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public void setWorkbookDescription(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, int workbookId, String description)
    {
        com.elverel.model.workgroup.Workbook workbook = findByIdAndValidateSite(user, workbookId);
        String oldDescription = workbook.getDescription();
        workbook.setDescription(description);
        m_workbookDao.save(workbook);

        // A null description counts as no description. Going from null to non-null adds it to the
        // index, and going from non-null to null removes it.
        if (oldDescription == null && description != null)
        {
            // Description was empty before and now is not
            pendingItemsTracker.addWorkbookForIndexing(IPendingSearchUpdate.IndexOperation.ADD_DESCRIPTION, workbookId);
        }
        else if (oldDescription != null && description == null)
        {
            // Description was non-empty before but is now empty
            pendingItemsTracker.addWorkbookForIndexing(IPendingSearchUpdate.IndexOperation.REMOVE_DESCRIPTION, workbookId);
        }
        else if(description != null)
        {
            // Description was non-empty before and is still non-empty but has changed
            pendingItemsTracker.addWorkbookForIndexing(IPendingSearchUpdate.IndexOperation.MODIFY_DESCRIPTION, workbookId);
        }
    }


    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public void setWorkbookName(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, int workbookId, String name)
        throws PermissionDeniedException
    {
        com.elverel.model.workgroup.Workbook workbook = findByIdAndValidateSite(user, workbookId);
        com.elverel.model.workgroup.Site site = m_siteService.findSiteById(workbook.getSite().getId());

        // Update the .twb in the repo FS if it exists
        //
        String repoId = workbook.getRepositoryUID();
        // A workbook stored in the content repository is renamed through the repository. Otherwise
        // the old and new names are locked before the rename.
        if (!Strings.isNullOrEmpty(repoId))
        {
            Repository.setTwbName(user, workbook, name, m_contentRepoService);
        }
        else
        {
            final String originalSiteUid = workbook.getRepositoryUrl();
            // The lock is taken on both the current repository URL and the new name within the
            // workbook's project.
            m_lockService.lockOnWorkbook(site, workbook.getProject().getId(), originalSiteUid);
            m_lockService.lockOnWorkbook(site, workbook.getProject().getId(), name);
        }

        workbook.setName(name);
        m_workbookDao.save(workbook);
        pendingItemsTracker.addWorkbookForIndexing(IPendingSearchUpdate.IndexOperation.MODIFY_NAME, workbookId);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public void deleteWorkbook(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser currentUser, int workbookId)
    {
        IAuthenticatedUser user = currentUser;
        com.elverel.model.workgroup.Workbook workbook = findByIdAndValidateSite(user, workbookId);

        // Only this public delete checks the WORKBOOK_DELETE capability. deleteWorkbookInternal
        // deletes without checking permissions.
        boolean allowed = m_authorizationService.getEffectivePermission(
                user.getUserId(),
                workbookId,
                IResource.Type.WORKBOOK,
                m_authorizationService.getCapability(ICapability.Cap.WORKBOOK_DELETE)).getPermissionReason().isAllowed();

        if (!allowed)
        {
            throw new PermissionDeniedException(CommonErrorCode.USER_DOES_NOT_HAVE_PERMISSION_TO_MODIFY_WORKBOOK);
        }
        deleteWorkbook(pendingItemsTracker, workbook, false);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public void deleteWorkbookInternal(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser currentUser, int workbookId)
    {
        com.elverel.model.workgroup.Workbook workbookEntity = findByIdAndValidateSite(currentUser, workbookId);
        // This check is reached only if findByIdAndValidateSite returns null rather than throwing.
        if (workbookEntity == null)
        {
            throw new NotFoundException(CommonErrorCode.WORKBOOK_NOT_FOUND, "Workbook with id " + workbookId + " could not found.");
        }
        deleteWorkbook(pendingItemsTracker, workbookEntity, false);
    }

    /**
     * This is the shared cascade used by both public delete paths. The callers shown always pass
     * areViewsAlreadyDeleted as false, so views are deleted here.
     */
    private void deleteWorkbook(
            final IPendingItemsTracker pendingItemsTracker,
            final com.elverel.model.workgroup.Workbook workbook,
            final boolean areViewsAlreadyDeleted)
    {
        int workbookId = workbook.getId();

        LOGGER.info("Deleting workbook " + workbook.getId());

        com.elverel.model.workgroup.Site site = m_siteService.findSiteById(workbook.getSite().getId());
        // The lock does not block and is keyed by the workbook's name, not its repository URL as
        // in moveWorkbook.
        m_lockService.lockOnWorkbookWithoutBlocking(site, workbook.getProject(), workbook.getName());

        // Unlike elsewhere, this takes the service process user without a site id.
        IAuthenticatedUser serviceProcessUser = m_authorizationService.getAuthenticatedServiceProcessUser();

        // Delete all scheduled subscriptions for this workbook
        m_subscriptionService.deleteAllSubscriptionsForWorkbook(workbookId);

        // Delete views if not done yet.
        if (!areViewsAlreadyDeleted)
        {
            // The true flag tells each view deletion to leave the parent workbook alone, because
            // the workbook row is removed at the end of this method.
            for (com.elverel.model.workgroup.View view : workbook.getViews())
            {
                // The workbook itself is deleted below, so the view deletion leaves it alone.
                deleteViewInternal(pendingItemsTracker, view, true);
            }
        }

        // The dependent rows are cleared before deleteById, so nothing still refers to the
        // workbook when it is removed.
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

        // The index delete is only queued and is processed according to the outcome of the
        // transaction, so queuing it before the row deletion is harmless if a later step fails.
        pendingItemsTracker.addWorkbookForIndexing(IPendingSearchUpdate.IndexOperation.DELETE, workbookId);

        // The row is deleted last, after all the rows that refer to it have been removed.
        m_workbookDao.deleteById(workbookId);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public void setWorkbookOwner(IPendingItemsTracker pendingItemsTracker,
                                 IAuthenticatedUser currentUser,
                                 int workbookId,
                                 int newOwnerId)
            throws ResourceNotFoundException, PermissionDeniedException
    {
        com.elverel.model.workgroup.Workbook workbook = findByIdAndValidateSite(currentUser, workbookId);
        // validateUser decides whether the new owner is acceptable. The workbook is saved only if
        // that call returns without throwing.
        workbook.setOwner(validateUser(currentUser, newOwnerId));
        m_workbookDao.save(workbook);
        pendingItemsTracker.addWorkbookForIndexing(IPendingSearchUpdate.IndexOperation.MODIFY_OWNER, workbookId);
    }

    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public void deleteView(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, int viewId)
    {
        com.elverel.model.workgroup.View viewEntity =
                findByIdAndValidateSite(user, viewId, com.elverel.model.workgroup.View.class);
        // Passing false lets the view deletion also handle the parent workbook when needed, unlike
        // the cascade from deleteWorkbook.
        deleteViewInternal(pendingItemsTracker, viewEntity, false);
    }
}
