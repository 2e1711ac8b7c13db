package com.elverel.domain.content;
import com.google.common.collect.Lists;
import com.google.common.primitives.Ints;
import com.elverel.aspects.search.RequiresIndexUpdate;
import com.elverel.core.encryption.EncryptedAttributesService;
import com.elverel.core.encryption.IEncryptedKeychainColumnItem;
import com.elverel.domain.backgroundjobs.ISubscriptionService;
import com.elverel.domain.content.permissions.ViewActionsPermissionsHelper;
import com.elverel.domain.content.permissions.WorkbookActionsPermissionsHelper;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.search.IPendingSearchUpdate.IndexOperation;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.auth.UnencryptedAttribute;
import com.elverel.model.workgroup.SharedView;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.dao.ICustomizedViewDao;
import com.elverel.model.workgroup.dao.IDataConnectionDao;
import com.elverel.model.workgroup.dao.ISharedViewDao;
import com.elverel.model.workgroup.dao.IUserDefaultCustomizedViewDao;
import com.elverel.model.workgroup.dao.IViewDao;
import com.elverel.model.workgroup.dao.IViewsStatDao;
import com.elverel.model.workgroup.dao.IWorkbookDao;
import com.elverel.model.workgroup.service.IAuditService;
import com.elverel.model.workgroup.service.ICustomizedViewDataService;
import com.elverel.model.workgroup.service.ISheetImageDao;
import com.elverel.model.workgroup.util.Keychain;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Component;

/**
 * Service layer for working with Workbooks, Views and CustomizedViews objects.
 */
@Component("VizPortalWorkbookService")
public class WorkbookService extends PublishedResourceService<com.elverel.model.workgroup.Workbook>
        implements IWorkbookService {

    private final ITagService m_tagService;

    private final ICustomizedViewDao m_customizedViewDao;

    private final IUserDefaultCustomizedViewDao m_userDefaultCustomizedViewDao;

    private final ISharedViewDao m_sharedViewDao;

    private final IViewsStatDao m_viewsStatDao;

    private final IViewDao m_viewDao;
    private final IAuditService m_auditService;

    private final IUserService m_userService;
    private final ViewActionsPermissionsHelper m_viewActionsPermissionsHelper;

    private final WorkbookActionsPermissionsHelper m_workbookActionsPermissionsHelper;

    private final ICustomizedViewDataService m_customizedViewDataService;

    private final ISheetImageDao m_sheetImageDao;

    private final ISubscriptionService m_subscriptionService;

    private final EncryptedAttributesService m_encryptedAttributesService;

    private final IWorkbookDao m_workbookDao;

    private final IDataConnectionDao m_dataConnectionDao;

    private static final Log LOGGER = LogFactory.getLog(WorkbookService.class);

    /**
     * Gives a workbook and all of its views to ownerId. If ownerId already owns the workbook, this
     * returns before any feature or permission check and changes nothing. Otherwise the workbook
     * must exist on the caller's site, the CHANGE_OWNER action must be enabled and permitted, and
     * the new owner must exist and must not be a guest.
     */
    @Override
    @RequiresIndexUpdate
    public void setWorkbookOwner(final IPendingItemsTracker unitOfWork, final IAuthenticatedUser user,
            final int workbookId, final int ownerId) {

        final com.elverel.model.workgroup.Workbook workbook =
                m_workbookDao.findBySiteIdAndId(user.getSiteId(), workbookId);
        if (workbook == null) {
            throw new ResourceNotFoundException(com.elverel.model.workgroup.Workbook.class, workbookId);
        }

        final User oldUser = workbook.getOwner();
        if (oldUser.getId() == ownerId) {
            return;
        }

        if (!m_workbookActionsPermissionsHelper.isActionEnabled(ContentAction.CHANGE_OWNER)) {
            throw new IllegalStateException("Changing workbook owner is not enabled");
        }

        if (!m_workbookActionsPermissionsHelper.canPerformAction(ContentAction.CHANGE_OWNER, user, workbook)) {
            throw new PermissionDeniedException(
                    CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Calling user does not have permissions for this method.");
        }

        // An empty result covers both an unknown id and a user the caller is not allowed to see;
        // either way it is reported as not found.
        final List<IUser> userList = m_userService.getUsers(user, Lists.newArrayList(ownerId));
        if (userList.size() == 0) {
            throw new ResourceNotFoundException(User.class, ownerId);
        }
        final User newUser = (User)userList.get(0).getStructuralObject();

        if (newUser.isGuest()) {
            throw new IllegalArgumentException("New owner cannot be guest.");
        }

        LOGGER.info("Changing owner of workbook '" + workbook.getLuid() + "' from '"
                + workbook.getOwner().getLuid() + "' to '" + newUser.getLuid() + "'.");
        // The log line above reads the old owner from the workbook, so it has to run before this
        // call replaces the owner.
        workbook.setOwner(newUser);
        final List<com.elverel.model.workgroup.View> views = m_viewDao.findViewsByWorkbook(workbook);
        for(final com.elverel.model.workgroup.View view : views) {
            view.setOwner(newUser);
        }

        // Remove the stored passwords from the workbook's embedded keychain.
        final UnencryptedAttribute decryptedAttribute = m_encryptedAttributesService.decryptAttribute(
                workbook.getEmbeddedAndAssetKey());
        final Keychain keychain = new Keychain(decryptedAttribute.getPlainText());
        keychain.deletePasswords();
        workbook.setEmbeddedAndAssetKey(m_encryptedAttributesService.encryptAttribute(
                keychain.getString()));

        // Clear the password flag on the workbook's data connections
        final List<com.elverel.model.workgroup.DataConnection> dataConnections =
                m_dataConnectionDao.findByWorkbookId(workbookId);
        // This keeps each connection's password flag consistent with the keychain, which no longer
        // holds any passwords.
        for (final com.elverel.model.workgroup.DataConnection dataConnection : dataConnections) {
            dataConnection.setPassword(false);
        }
        m_auditService.auditSetWorkbookOwner(user.getUser(), workbook, oldUser, newUser);

        // UPDATE_CHILDREN is used so the search index also refreshes the views whose owner changed
        // in the loop above.
        unitOfWork.addWorkbookForIndexing(IndexOperation.UPDATE_CHILDREN, workbookId);
    }

    /**
     * Deletes a view on the caller's site. The audit record is written before deleteViewInternal
     * runs, while the view is still loaded and intact, so the log entry can still describe it.
     */
    @RequiresIndexUpdate
    @Override
    public void deleteView (
            final IPendingItemsTracker unitOfWork,
            final IAuthenticatedUser user,
            final int viewId) {

        final com.elverel.model.workgroup.View view = m_viewDao.findBySiteIdAndId(user.getSiteId(), viewId);
        if (view == null) {
            throw new com.elverel.domain.exceptions.NotFoundException(
                    CommonErrorCode.VIEW_NOT_FOUND,
                    "View with id " + viewId + " could not be found.");
        }

        if (!m_viewActionsPermissionsHelper.canPerformAction(ContentAction.DELETE, user, view)) {
            throw new PermissionDeniedException(
                    CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User " + user.getName() + " does not have delete permissions for view " + viewId);
        }

        m_auditService.auditDeleteView(user.getUser(), view);

        deleteViewInternal(unitOfWork, view, false);
    }

    /**
     * Adds tags to a view on the caller's site, after checking ADD_REMOVE_TAGS permission on that
     * view. Both the view and its workbook are queued for reindexing, because a workbook's index
     * entry reflects the tags of its views.
     */
    @RequiresIndexUpdate
    @Override
    public void addViewTags(final IPendingItemsTracker unitOfWork,
                            final IAuthenticatedUser user,
                            final int viewId,
                            final Set<String> tags) {
        final com.elverel.model.workgroup.View view = m_viewDao.findBySiteIdAndId(user.getSiteId(), viewId);

        if (view == null) {
            throw new com.elverel.domain.exceptions.NotFoundException(
                    CommonErrorCode.VIEW_NOT_FOUND,
                    "View with id " + viewId + " could not be found in site " + user.getSiteId() + ".");
        }

        if (!m_viewActionsPermissionsHelper.canPerformAction(ContentAction.ADD_REMOVE_TAGS, user, view)) {
            throw new PermissionDeniedException(
                    CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User does not have sufficient permissions to add tags to this view");
        }

        m_tagService.addTagsForView(unitOfWork, user, viewId, tags);
        // Adding tags also ensures the caller is a member of the site; removing tags does not.
        m_userService.ensureSiteMembership(unitOfWork, user);
        unitOfWork.addViewForIndexing(IndexOperation.UPDATE, viewId);
        unitOfWork.addWorkbookForIndexing(IndexOperation.UPDATE, view.getWorkbookId());
    }

    @RequiresIndexUpdate
    @Override
    public void removeViewTags(final IPendingItemsTracker unitOfWork,
                            final IAuthenticatedUser user,
                            final int viewId,
                            final Set<String> tags) {
        final com.elverel.model.workgroup.View view = m_viewDao.findBySiteIdAndId(user.getSiteId(), viewId);

        if (view == null) {
            throw new com.elverel.domain.exceptions.NotFoundException(
                    CommonErrorCode.VIEW_NOT_FOUND, "View with id " + viewId + " could not be found in site " +
                    user.getSiteId() + ".");
        }

        if (!m_viewActionsPermissionsHelper.canPerformAction(ContentAction.ADD_REMOVE_TAGS, user, view)) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "User does not have sufficient permissions to remove tags from this view");
        }

        m_tagService.removeTagsForView(unitOfWork, user, viewId, tags);
        unitOfWork.addViewForIndexing(IndexOperation.UPDATE, viewId);
        unitOfWork.addWorkbookForIndexing(IndexOperation.UPDATE, view.getWorkbookId());
    }

    /**
     * Rewrites the workbook's embedded keychain, passing both the new and the old encrypted value.
     * Returns the count reported by updateEmbedded.
     */
    @Override
    public int pushEncryptionChanges(final IEncryptedKeychainColumnItem updatedKeychain) {

        return m_workbookDao.updateEmbedded(updatedKeychain.getNewEncryptedAttribute(), updatedKeychain.getOldEncryptedAttribute(),
            updatedKeychain.getId());

    }

    /**
     * View stats that point at each shared view are deleted first, then the shared views
     * themselves, so no stats row is left referring to a removed shared view.
     */
    @Override
    public void deleteSharedViewsByUser(final IAuthenticatedUser authenticatedUser,
            final int userId) {

        if (!authenticatedUser.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Only a system administrator can delete shared views by user");
        }

        final List<SharedView> sharedViews = m_sharedViewDao.findByUser(userId);
        for (final SharedView sv : sharedViews) {
            m_viewsStatDao.deleteBySharedView(sv.getId());
        }

        m_sharedViewDao.deleteByUser(userId);
    }

    /**
     * Uses the same order as deleteSharedViewsByUser: stats first, then the shared views. This
     * method does no permission check of its own.
     */
    @Override
    public void deleteSharedViewsByBaseView(final int viewId) {
        final List<SharedView> sharedViews = m_sharedViewDao.findByView(viewId);
        for (final SharedView sv : sharedViews) {
            m_viewsStatDao.deleteBySharedView(sv.getId());
        }

        m_sharedViewDao.deleteByBaseViewId(viewId);
    }

    @Override
    public void deleteViewsStatsByUser(final IAuthenticatedUser authenticatedUser,
            final int userId) {
        if (!authenticatedUser.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Only a system administrator can delete views stats");
        }

        m_viewsStatDao.deleteByUser(userId);
    }

    @Override
    public void deleteUserDefaultCustomizedViewsByUser(final IAuthenticatedUser by, final int userId) {
        if (!by.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Only a system administrator can delete user default customized views by user");
        }

        m_userDefaultCustomizedViewDao.deleteByUser(userId);
    }

    /**
     * {@inheritDoc}
     *
     * Delete all customized views of the given user through the customized view data service.
     *
     */
    @Override
    public void deleteCustomizedViewsByUser(final IAuthenticatedUser by, final int userId) {
        if (!by.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Only a system administrator can delete customized views by user");
        }

        // Each customized view is destroyed one at a time through the data service rather than
        // removed in bulk by the DAO, so whatever that service does per view happens for every
        // one.
        for (final com.elverel.model.workgroup.CustomizedView cv : m_customizedViewDao.findByUser(userId)) {
            m_customizedViewDataService.destroyCustomizedView(cv);
        }
    }

    @Override
    public void deleteSheetImagesByUser(final IAuthenticatedUser by, final int userId) {
        if (!by.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Only a system administrator can delete a sheet image");
        }

        m_sheetImageDao.deleteByUserId(userId);
    }

    /**
     * Covers customized views whose view or whose start view is viewId. No permission check is
     * made here.
     */
    @Override
    public void deleteCustomizedViewsByView(final int viewId) {
        final List<com.elverel.model.workgroup.CustomizedView> customizedViews =
                m_customizedViewDao.findByViewOrStartView(viewId);
        for (final com.elverel.model.workgroup.CustomizedView customizedView : customizedViews) {
            m_customizedViewDataService.destroyCustomizedView(customizedView);
        }
    }

    /**
     * Moves every workbook owned by oldUserId, and every view in those workbooks, to newUserId.
     * Only a service process user may call this. Unlike setWorkbookOwner, it runs no per-workbook
     * permission or guest checks. It drops each embedded keychain entirely rather than stripping
     * only its passwords.
     */
    @Override
    @RequiresIndexUpdate
    public void transferWorkbooksAndViewsOwnership(
            final IPendingItemsTracker unitOfWork,
            final IAuthenticatedUser authenticatedUser,
            final int oldUserId,
            final int newUserId) {

        if (!authenticatedUser.isServiceProcessUser()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Only a service process user can transfer workbook and view ownership");
        }

        final IUser user = m_userService.getUserForId(newUserId);
        final User domainUser = (User)user.getStructuralObject();

        // The range 0 to Integer.MAX_VALUE fetches every matching id in one call, with no paging.
        final List<Integer> objs = m_workbookDao.findIdsOwnedByUserIds(Ints.asList(oldUserId), 0, Integer.MAX_VALUE);

        for(final int id : objs) {
            final com.elverel.model.workgroup.Workbook workbook = m_workbookDao.findById(id);
            workbook.setOwner(domainUser);
            // Clear the embedded keychain together with its stored passwords.
            workbook.setEmbeddedAndAssetKey(null);
            unitOfWork.addWorkbookForIndexing(IndexOperation.UPDATE_CHILDREN, id);
        }

        // Views are looked up by the collected workbook ids. This is skipped when there are none,
        // so the DAO never receives an empty id list.
        if (objs.size() > 0) {
            final List<Integer> views = m_viewDao.findIdsByWorkbookIds(objs, 0, Integer.MAX_VALUE);

            for(final int id : views) {
                final com.elverel.model.workgroup.View view = m_viewDao.findById(id);
                view.setOwner(domainUser);
                unitOfWork.addViewForIndexing(IndexOperation.UPDATE, id);
            }
        }
    }

    /**
     * {@inheritDoc}
     *
     * Create a {@link com.elverel.model.workgroup.Subscription} that is set to trigger for
     * a Workbook
     *
     */
    @Override
    public int createSubscriptionForWorkbook(IAuthenticatedUser user, int scheduleId, String subject,
            Integer customizedViewId, int workbookId) {
        IWorkbook workbook = getWorkbook(user, workbookId);
        List<Integer> allMatchingCustomizedViews = new ArrayList<Integer>();

        // Several customized views in one workbook can share a creator and a name. For example, if
        // a creator has a "Q1" customized view on each of 3 sheets, requesting one of them
        // subscribes all 3. The list passed on can also come back empty.
        if (customizedViewId != null) {
            // Subscribe every customized view of this workbook that has the same creator and name
            // as the requested customized view.
            ICustomizedView customizedView = getCustomizedView(user, customizedViewId);
            List<ICustomizedView> customizedViewList = getCustomizedViewsForWorkbookByCreatorAndName(
                    user, customizedView.getCreator().getId(), workbookId, customizedView.getName());

            for (ICustomizedView customizedViewForList : customizedViewList) {
                allMatchingCustomizedViews.add(customizedViewForList.getId());
            }

            LOGGER.info("Found " + allMatchingCustomizedViews.size() + " customized views for subscription" +
                    " to workbookId " + workbookId + " for requesting user " + user.getUserId());
        }

        int subscriptionId = m_subscriptionService.createSubscription(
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
    public int createSubscriptionForView(IAuthenticatedUser user, int scheduleId, String subject,
            Integer customizedViewId, int viewId) {
        IView view = getView(user, viewId);
        List<Integer> resolvedCustomizedId = new ArrayList<Integer>();

        if (customizedViewId != null) {
            ICustomizedView customizedView = getCustomizedView(user, customizedViewId);
            resolvedCustomizedId.add(customizedView.getId());
        }

        int subscriptionId = m_subscriptionService.createSubscription(
                    user, scheduleId, subject, resolvedCustomizedId,
                    ISubscriptionService.SubscriptionTargetType.VIEW, view.getRepositoryUrl());

        return subscriptionId;
    }
}
