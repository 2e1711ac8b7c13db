package com.elverel.domain.content;
import com.google.common.collect.Lists;
import com.elverel.core.configuration.GlobalSetting;
import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.IGlobalSettingService;
import com.elverel.core.search.annotations.RequiresIndexUpdate;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.authorization.IAuthorizationFilter;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.backgroundjobs.ISchedulingService;
import com.elverel.domain.backgroundjobs.ISubscription;
import com.elverel.domain.backgroundjobs.ISubscriptionService;
import com.elverel.domain.backgroundjobs.ITask;
import com.elverel.domain.content.permissions.ViewActionsPermissionsHelper;
import com.elverel.domain.content.permissions.WorkbookActionsPermissionsHelper;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.UserCannotSeeException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.search.ISearchService;
import com.elverel.domain.shared.SharedParameterValidator;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.model.workgroup.CustomViewUser;
import com.elverel.model.workgroup.CustomizedView;
import com.elverel.model.workgroup.SheetImage;
import com.elverel.model.workgroup.UserCustomizedViewProperties;
import com.elverel.model.workgroup.ViewShareInfo;
import com.elverel.model.workgroup.ViewStats;
import com.elverel.model.workgroup.dao.IViewDao;
import com.elverel.model.workgroup.dao.IWorkbookDao;
import com.elverel.model.workgroup.service.IPermissionService;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Query;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component("VizPortalWorkbookService")
public class WorkbookService extends PublishedResourceService<com.elverel.model.workgroup.Workbook> implements IWorkbookService {

    private static final Log LOGGER = LogFactory.getLog(WorkbookService.class);
    private final IApp m_app;
    private final IGlobalSettingService m_globalSettingService;
    private final IAuthorizationService m_authorizationService;
    private final IPermissionService m_permissionService;
    private final ISchedulingService m_schedulingService;
    private final IUserService m_userService;
    private final IViewDao m_viewDao;
    private final IWorkbookDao m_workbookDao;
    private final ISearchService m_searchService;
    private final ViewActionsPermissionsHelper m_viewActionsPermissionsHelper;
    private final WorkbookActionsPermissionsHelper m_workbookActionsPermissionsHelper;
    private final ISubscriptionService m_subscriptionService;

    @Override
    public Map<IAnalyticsService.StatType, Long> getWorkbookMaxStatsMap(IAuthenticatedUser user,
                                                                        FilterParams filterParams,
                                                                        Collection<IAnalyticsService.StatType> statParams) {
        return m_searchService.getMaxStatsMap(user, filterParams, IResource.Type.WORKBOOK, statParams);
    }

    @Override
    public String getDefaultViewId(IAuthenticatedUser user, int workbookId) {
        com.elverel.model.workgroup.Workbook workbookEntity = m_workbookDao.findById(workbookId);
        com.elverel.model.workgroup.View viewEntity = getDefaultView(user, workbookEntity, true);
        return viewEntity.getSheetId();
    }

    @Override
    public IView getDefaultView(IAuthenticatedUser user, int workbookId) {
        com.elverel.model.workgroup.Workbook workbookEntity = m_workbookDao.findById(workbookId);
        com.elverel.model.workgroup.View viewEntity = getDefaultView(user, workbookEntity, true);
        return getView(user, viewEntity.getId());
    }

    @Override
    public Map<ContentAction, Boolean> getViewActions(IAuthenticatedUser user, int viewId) {
        final com.elverel.model.workgroup.View entity = m_viewDao.findBySiteIdAndId(user.getSiteId(), viewId);
        if (entity == null) {
            throw new NotFoundException(CommonErrorCode.VIEW_NOT_FOUND,
                "View with id " + viewId + " could not be found in site " + user.getSiteId() + ".");
        }
        return m_viewActionsPermissionsHelper.getActionsMap(user, entity);
    }

    @Override
    public Map<ContentAction, Boolean> getWorkbookActions(IAuthenticatedUser user, int workbookId) {
        final com.elverel.model.workgroup.Workbook entity = m_workbookDao.findBySiteIdAndId(user.getSiteId(), workbookId);
        if (entity == null) {
            throw new NotFoundException(CommonErrorCode.WORKBOOK_NOT_FOUND,
                "Workbook with id " + workbookId + " could not be found in site " + user.getSiteId() + ".");
        }
        return m_workbookActionsPermissionsHelper.getActionsMap(user, entity);
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void deleteSharedViewsByUser(IAuthenticatedUser authenticatedUser, int userId) {
        Query hqlQuery = m_viewDao.getSharedViewsQuery(userId, authenticatedUser.getSiteId());
        List<com.elverel.model.workgroup.View> viewEntities = hqlQuery.list();
        for (com.elverel.model.workgroup.View viewEntity : viewEntities) {
            deleteSharedViewsByBaseView(viewEntity.getId());
            deleteCustomizedViewsByView(viewEntity.getId());
            viewEntity.setViewShareInfo((ViewShareInfo)null);
            m_viewDao.saveOrUpdate(viewEntity);
        }
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    private void deleteSharedViewsByBaseView(int viewId) {
        Query customizeViewQuery = m_viewDao.getSharedViewsByBaseViewQuery(viewId);
        List<CustomizedView> customizedViewEntities = customizeViewQuery.list();
        for (CustomizedView customizedViewEntity : customizedViewEntities) {
            m_viewDao.remove(customizedViewEntity);
        }
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void deleteViewsStatsByUser(IAuthenticatedUser authenticatedUser, int userId) {
        Query viewsQuery = m_viewDao.getViewsStatsByUserQuery(authenticatedUser.getSiteId(), userId);
        List<com.elverel.model.workgroup.View> viewEntities = viewsQuery.list();
        for (com.elverel.model.workgroup.View viewEntity : viewEntities) {
            viewsQuery = m_viewDao.getViewStatsByViewQuery(viewEntity.getId(), userId);
            List<ViewStats> viewStatsEntities = viewsQuery.list();
            for (ViewStats viewStatsEntity : viewStatsEntities) {
                m_viewDao.remove(viewStatsEntity);
            }
        }
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void deleteUserDefaultCustomizedViewsByUser(IAuthenticatedUser user, int userId) {
        Query hqlQuery = m_viewDao.getUserDefaultCustomizedViewsQuery(userId);
        List<CustomizedView> customizedViewEntities = hqlQuery.list();
        for (CustomizedView customizedViewEntity : customizedViewEntities) {
            Set<UserCustomizedViewProperties.DefaultViewUser> defaultViewUserEntities
                = new HashSet<UserCustomizedViewProperties.DefaultViewUser>(customizedViewEntity.getDefaultForUsers());
            for (UserCustomizedViewProperties.DefaultViewUser defaultViewUserEntity : defaultViewUserEntities) {
                m_viewDao.remove(defaultViewUserEntity);
            }
        }
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void deleteCustomizedViewsByUser(IAuthenticatedUser user, int userId) {
        Query hqlQuery = m_viewDao.getCustomViewUserQuery(userId);
        List<CustomizedView> customizedViewEntities = hqlQuery.list();
        for (CustomizedView customizedViewEntity : customizedViewEntities) {
            for (CustomViewUser cvu : customizedViewEntity.getSharedUsers()) {
                m_viewDao.remove(cvu);
            }
            customizedViewEntity.getSharedUsers().clear();
            m_viewDao.remove(customizedViewEntity);
        }
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void deleteSheetImagesByUser(IAuthenticatedUser user, int userId) {
        Query hqlQuery = m_viewDao.getSheetImagesByUserQuery(userId);
        List<SheetImage> sheetImageEntities = hqlQuery.list();
        for (SheetImage sheetImageEntity : sheetImageEntities) {
            m_viewDao.remove(sheetImageEntity);
        }
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    private void deleteCustomizedViewsByView(int viewId) {
        Query hqlQuery = m_viewDao.getCustomizedViewsByViewQuery(viewId);
        List<CustomizedView> customizedViewEntities = hqlQuery.list();
        for (CustomizedView customizedViewEntity : customizedViewEntities) {
            for (CustomViewUser cvu : customizedViewEntity.getSharedUsers()) {
                m_viewDao.remove(cvu);
            }
            customizedViewEntity.getSharedUsers().clear();
            m_viewDao.remove(customizedViewEntity);
        }
    }

    @Override
    public boolean isExtractOperationAllowed(IAuthenticatedUser user, int workbookId, ITask.TaskType type) {
        com.elverel.model.workgroup.Workbook workbook = m_workbookDao.findById(workbookId);
        if (workbook == null) {
            throw new NotFoundException(CommonErrorCode.WORKBOOK_NOT_FOUND, "Workbook with id " + workbookId + " could not be found.");
        }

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
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS);
        } else {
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

        return m_schedulingService.getExtractTasks(m_authorizationService.getAuthenticatedServiceProcessUser(), null, workbookId,
            filterParams, sortOrderClauses, pagingParams);
    }

    @Override
    public boolean isUserOwnerOfAnyWorkbook(IAuthenticatedUser authUser, int userId) {
        if (!authUser.isSystemAdmin() && !authUser.isServiceProcessUser() && !authUser.isContentAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "Calling user does not have permissions for this method.");
        } else {
            if (!authUser.isSystemAdmin() && !authUser.isServiceProcessUser()) {
                List<IUser> users = m_userService.getUsers(authUser, Lists.newArrayList(userId));
                if (users.isEmpty()) {
                    return false;
                }
            } else {
                if (m_userService.getUserForId(userId) == null) {
                    throw new NotFoundException(CommonErrorCode.SITE_USER_NOT_FOUND, String.format("User not found, id = %d", userId));
                }
            }

            List<Integer> foundWorkbookIdsOwnedByUserId = m_workbookDao.findIdsOwnedByUserIds(Lists.newArrayList(userId), -1, 1);
            return !foundWorkbookIdsOwnedByUserId.isEmpty();
        }
    }

    @Override
    public PageOfItems<ISubscription> getSubscriptionsForWorkbook(IAuthenticatedUser user, Integer workbookId,
                                                                  FilterParams filterParams, List<SortOrderClause> sortOrderClauses, PagingParams pagingParams) {
        com.elverel.model.workgroup.Workbook workbook = m_workbookDao.findById(workbookId);
        if (workbook == null) {
            throw new NotFoundException(CommonErrorCode.WORKBOOK_NOT_FOUND, "Workbook with id " + workbookId + " could not be found.");
        } else if (!m_authorizationService.userHasCapabilityForResources(user.getUserId(), IResource.Type.WORKBOOK,
            Lists.newArrayList(workbookId), m_authorizationService.getCapability(ICapability.Cap.read).getId())) {
            throw new UserCannotSeeException(CommonErrorCode.WORKBOOK_NOT_FOUND,
                "Workbook with id " + workbookId + " could not be found.");
        } else {
            return m_subscriptionService.getSubscriptions(m_authorizationService.getAuthenticatedServiceProcessUser(),
                filterParams, sortOrderClauses, pagingParams);
        }
    }

    @Override
    public PageOfItems<IWorkbook> getWorkbooksForUserWithCapability(IAuthenticatedUser authenticatedUser, IUser user,
                                                                    ICapability.Cap capability, PagingParams pagingParams) {
        SharedParameterValidator.validatePagingParams(pagingParams, m_app.getInt("vizportal.max_page_size"));

        List<Integer> workbookIds = m_workbookDao.findIdsBySite(user.getSiteId());

        List<Integer> workbooksWithCapability;
        // If the user passed in is the same as the requesting user
        if (authenticatedUser.getUserId() == user.getId()) {
            workbooksWithCapability = filterWorkbookIdsByUserAndCapability(authenticatedUser, workbookIds, capability);
        } else {
            LOGGER.debug(String.format("Authenticated user id %d does not match requesting user Id %d",
                authenticatedUser.getUserId(),
                user.getId()));
            if (!authenticatedUser.isSystemAdmin()
                && !authenticatedUser.isContentAdmin()) {
                // if the user is not admin then he cannot impersonate to get workbooks, permission denied
                throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Only admins can query for another user's workbooks");
            }

            IAuthenticatedUser impersonatedUser =
                m_authorizationService.impersonateUserAsSystemAdmin(authenticatedUser, user.getId(),
                    "Impersonating user for REST API query workbooks call.");
            workbooksWithCapability = filterWorkbookIdsByUserAndCapability(impersonatedUser, workbookIds, capability);
        }

        if (workbooksWithCapability.size() <= pagingParams.startIndex && workbooksWithCapability.size() != 0) {
            throw new InvalidParameterException(CommonErrorCode.INVALID_START_INDEX);
        }

        int endIndex = pagingParams.startIndex + pagingParams.maxItems < workbooksWithCapability.size()
            ? pagingParams.startIndex + pagingParams.maxItems : workbooksWithCapability.size();
        List<com.elverel.model.workgroup.Workbook> entities = new ArrayList<com.elverel.model.workgroup.Workbook>();
        if (workbooksWithCapability.size() > 0) {
            entities = m_workbookDao.findByIds(workbooksWithCapability.subList(pagingParams.startIndex,
                endIndex));
        }


        final PageOfItems<IWorkbook> result = new PageOfItems<IWorkbook>(convertToIWorkbooks(entities),
            workbooksWithCapability.size(), workbooksWithCapability.size() > endIndex);

        return result;
    }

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

    @Override
    public PageOfItems<IWorkbook> getWorkbooksOwnedByUser(IAuthenticatedUser authenticatedUser, PagingParams pagingParams) {
        SharedParameterValidator.validatePagingParams(pagingParams, m_app.getInt("vizportal.max_page_size"));
        long numWorkbooksOwned;

        numWorkbooksOwned = m_workbookDao.getWorkbooksCountForUserAndSite(authenticatedUser.getUserId(), authenticatedUser.getSiteId());
        if (numWorkbooksOwned <= pagingParams.startIndex && numWorkbooksOwned != 0) {
            throw new InvalidParameterException(CommonErrorCode.INVALID_START_INDEX);
        }

        List<com.elverel.model.workgroup.Workbook> entities = m_workbookDao.findByOwnerAndSitePaged(authenticatedUser.getUserId(),
            authenticatedUser.getSiteId(), pagingParams.startIndex, pagingParams.maxItems);

        final PageOfItems<IWorkbook> result = new PageOfItems<IWorkbook>(convertToIWorkbooks(entities),
            (int) numWorkbooksOwned, numWorkbooksOwned > pagingParams.startIndex + pagingParams.maxItems);

        return result;
    }

    @Override
    @RequiresIndexUpdate
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void transferWorkbooksAndViewsOwnership(IPendingItemsTracker tracker, IAuthenticatedUser authenticatedUser,
                                                   int oldUserId, int newUserId) {
        // Transfer the workbook ownership & update the owner of the views in each workbook
        List<com.elverel.model.workgroup.Workbook> workbooks = m_workbookDao.findByOwner(oldUserId, authenticatedUser.getSiteId());

        com.elverel.model.workgroup.View defaultView = null;
        for (com.elverel.model.workgroup.Workbook workbook : workbooks) {
            defaultView = getDefaultView(authenticatedUser, workbook, false);
            LOGGER.debug(String.format("default workbook view %s", defaultView.getName()));
            workbook.setOwner(newUserId);
            m_workbookDao.saveOrUpdate(workbook);

            // Mark the workbook for index update
            tracker.updateWorkbookIndex(workbook.getId(), null, Settings.DataFieldsSavingActionType.ALL, Settings.ACTION_TAG_OWNER_SAVE);

            // Transfer the view ownership
            if (defaultView != null) {
                int defaultViewId = defaultView.getId();
                List<com.elverel.model.workgroup.View> views = m_viewDao.findByWorkbookIdAndOwnerId(defaultView, workbook.getId(), oldUserId);

                for (com.elverel.model.workgroup.View view : views) {
                    if (view.getId() == defaultViewId) {
                        view.setOwner(newUserId);
                        m_viewDao.saveOrUpdate(view);
                    }

                    // Mark the view for index update
                    tracker.updateViewIndex(view.getId(), view.getSheetId(), null,
                        Settings.DataFieldsSavingActionType.ALL, Settings.ACTION_TAG_OWNER_SAVE);
                }
            }
        }
    }
}
