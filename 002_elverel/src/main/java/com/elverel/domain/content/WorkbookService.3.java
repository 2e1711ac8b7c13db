package com.elverel.domain.content;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.elverel.core.search.annotations.RequiresIndexUpdate;
import com.elverel.domain.FilterParams;
import com.elverel.domain.ImageData;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.authorization.IEffectivePermissionsMatrix;
import com.elverel.domain.content.exceptions.errorcodes.WorkbookErrorCode;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.UserCannotSeeException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.search.IPendingSearchUpdate;
import com.elverel.domain.search.ISearchService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.model.repository.RepositoryException;
import com.elverel.model.repository.service.IRepositoryService;
import com.elverel.model.workgroup.AssetListItem;
import com.elverel.model.workgroup.CustomizedView;
import com.elverel.model.workgroup.TagLabel;
import com.elverel.model.workgroup.Tagging;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.dao.IAssetListItemDao;
import com.elverel.model.workgroup.dao.IBigTextDao;
import com.elverel.model.workgroup.dao.ICommentDao;
import com.elverel.model.workgroup.dao.ICustomizedViewDao;
import com.elverel.model.workgroup.dao.ITagDao;
import com.elverel.model.workgroup.dao.ITaggingDao;
import com.elverel.model.workgroup.dao.IUserDefaultCustomizedViewDao;
import com.elverel.model.workgroup.dao.IViewDao;
import com.elverel.model.workgroup.dao.IViewsStatDao;
import com.elverel.model.workgroup.dao.IWorkbookDao;
import com.elverel.model.workgroup.service.IPermissionService;
import com.elverel.model.workgroup.service.ISheetImageDao;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component("VizPortalWorkbookService")
public class WorkbookService extends PublishedResourceService<Workbook> implements IWorkbookService {
    private final IAuthorizationService m_authorizationService;

    private final IViewDao m_viewDao;
    private final IBigTextDao m_bigTextDao;
    private final ISheetImageDao m_sheetImageDao;
    private final IWorkbookDao m_workbookDao;
    private final IAssetListItemDao m_assetListItemDao;
    private final IViewsStatDao m_viewsStatDao;
    private final IRepositoryService m_repositoryService;
    private final IUserDefaultCustomizedViewDao m_userDefaultCustomizedViewDao;
    private final ICustomizedViewDao m_customizedViewDao;
    private final ICommentDao m_commentDao;
    private final ITagDao m_tagDao;
    private final ITaggingDao m_taggingDao;
    private final IUserService m_userService;

    private final IUsageService m_usageService;
    private final IPermissionService m_permissionService;
    private final ISearchService m_searchService;

    private void deleteViewInternal(IPendingItemsTracker pendingItemsTracker, View view, boolean skipWbSideEffect) {
        Workbook workbook = view.getWorkbook();
        int viewId = view.getId();
        IAuthenticatedUser authUser = m_authorizationService.getAuthenticatedServiceProcessUser();
        // delete potential view stats usages
        m_usageService.deleteByView(authUser, viewId);
        m_userDefaultCustomizedViewDao.deleteByView(view);
        this.deleteCustomizedViewsByView(viewId);
        m_bigTextDao.deleteByBaseView(view);
        this.deleteSharedViewsByBaseView(viewId);
        m_viewsStatDao.deleteByView(view);
        m_authorizationService.deletePermissionsForResource(authUser, IResource.Type.VIEW, view.getId());
        m_taggingDao.removeTags(view);
        m_commentDao.deleteByTypeAndId("View", viewId);
        m_sheetImageDao.deleteByView(viewId);
        m_viewDao.deleteById(viewId);
        // mark view as deleted for search service
        pendingItemsTracker.addViewForIndexing(IPendingSearchUpdate.IndexOperation.DELETE, viewId);

        if ( skipWbSideEffect ) return;

        // update the Workbook including descendant updates - top level call will update all its children
        workbook.setViewCount(workbook.getViewCount() - 1);
        // check if this is not the last view
        if ( workbook.getViewCount() != 0 ) {
            int viewIndex = view.getIndex();
            // adjust index for other views after this
            if ((workbook.getDefaultViewIndex() == null) || (workbook.getDefaultViewIndex() == viewIndex)) {
                // if this view was the new default view assign the
                // view with the lowest index as new default view
                workbook.setDefaultViewIndex(1);
            }
            for (View otherView : workbook.getViews()) {
                if (otherView.getIndex() > viewIndex) {
                    int newIndex = otherView.getIndex() - 1;
                    // adjust default view index
                    if (otherView.getIndex().equals(workbook.getDefaultViewIndex())) {
                        workbook.setDefaultViewIndex(newIndex);
                    }
                    otherView.setIndex(newIndex);
                }
            }
            pendingItemsTracker.addWorkbookForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE_CHILDREN, workbook.getId());
        } else {
            // this is last view in the workbook, delete the workbook, there is no need to update descendants
            deleteWorkbook(pendingItemsTracker, workbook, true);
        }
    }

    public Set<Integer> getFavoriteWorkbookIds(IAuthenticatedUser authUser) {
        Set<Integer> favoriteWorkbookIds = Sets.newHashSet();
        List<AssetListItem> favoriteWorkbooks =
                m_assetListItemDao.findFavoritesByUserAndType(authUser.getUserId(), AssetListItem.UseableType.Workbook);
        for (AssetListItem assetListItem : favoriteWorkbooks) {
            favoriteWorkbookIds.add(assetListItem.getUseableId());
        }
        return favoriteWorkbookIds;
    }

    public Set<Integer> getFavoriteViewIds(IAuthenticatedUser authUser) {
        Set<Integer> favoriteViewIds = Sets.newHashSet();
        List<AssetListItem> favoriteViews =
                m_assetListItemDao.findFavoritesByUserAndType(authUser.getUserId(), AssetListItem.UseableType.View);
        for (AssetListItem assetListItem : favoriteViews) {
            favoriteViewIds.add(assetListItem.getUseableId());
        }
        return favoriteViewIds;
    }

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
        Map<Integer, Set<String>> tagsForViews = m_tagDao.getTagsForViewIds(Lists.newArrayList(entity.getId()));
        return new com.elverel.domain.content.View(entity, getViewTags(tagsForViews, entity));
    }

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

    public IView getViewByPath(IAuthenticatedUser authUser, String path) {
        String[] components = path.split("/");
        if ( components.length != 2 && components.length != 4 ) {
            throw new InvalidParameterException(WorkbookErrorCode.WORKBOOK_INVALID_VIEW_PATH, "Invalid path: " + path);
        }
        View entity = m_viewDao.findByPath(components[0], components[1], authUser.getSiteId());
        if (entity == null) {
            throw new NotFoundException(CommonErrorCode.VIEW_NOT_FOUND, "View with path " + path + " could not be found.");
        }
        if (!m_permissionService.userHasCapabilityForResource(IResource.Type.VIEW, entity.getId(), authUser.getUser(), ICapability.Cap.read)) {
            if (m_userService.isGuestUserAllowed() && m_permissionService.userHasCapabilityForResource(IResource.Type.VIEW, entity.getId(),
                    m_userService.getGuestUser(authUser.getSiteId()), ICapability.Cap.read)) {
                throw new UserCannotSeeException(CommonErrorCode.GUEST_PERMITTED_VIEW_NOT_FOUND,
                        "View with path " + path + " could not be found.");
            } else {
                throw new UserCannotSeeException(CommonErrorCode.VIEW_NOT_FOUND, "View with path " + path + " could not be found.");
            }
        }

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

        if (!workbookIdCopy.isEmpty() && useDefaultViewIndex){
            List<View> entities = m_viewDao.findDefaultIndexedViewsByWorkbookIds(workbookIdCopy);

            for (View entity : entities) {
                IView view = new com.elverel.domain.content.View(entity, null);
                Integer workbookId = entity.getWorkbook().getId();
                workbookIdToViewsMap.put(workbookId, view);
                // remove the workbook from workbook to find the lowest index view for
                workbookIdCopy.remove(workbookId);
            }
        }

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

    @Override
    public SortedSet<IView> getViewsForWorkbook(IAuthenticatedUser authUser, int workbookId) {
        List<Integer> workbookIds = new ArrayList<Integer>();
        workbookIds.add(workbookId);
        // sort the returned collection based on the index property of the views
        SortedSet<IView> views = new TreeSet<IView>(new Comparator<IView>() {
            @Override
            public int compare(IView o1, IView o2) {
                // ignore equal items
                return o1.getIndex() - o2.getIndex();
            }
        });
        List<View> entities = m_viewDao.findBySiteIdAndWorkbookIds(authUser.getSiteId(), workbookIds);

        List<Integer> viewIds = Lists.newArrayListWithExpectedSize(entities.size());
        for (View view : entities) {
            viewIds.add(view.getId());
        }
        IAuthenticatedUser superUser = m_authorizationService.getAuthenticatedServiceProcessUser(authUser.getSiteId());
        IEffectivePermissionsMatrix matrix =
                m_authorizationService.getEffectivePermissions(superUser, Collections.singletonList(authUser.getUserId()),
                        IResource.Type.VIEW, viewIds, Collections.singletonList(ICapability.Cap.read));
        int readCapabilityId = m_authorizationService.getCapability(ICapability.Cap.read).getId();

        Map<Integer, Set<String>> tagsForViews =m_tagDao.getTagsForViewIds(getViewIds(entities));
        for (View view : entities) {
            if (matrix.getEffectivePermission(authUser.getUserId(), view.getId(), readCapabilityId).getPermissionReason().isAllowed()) {
                views.add(new com.elverel.domain.content.View(view, getViewTags(tagsForViews, view)));
            }
        }
        return views;
    }

    public PageOfItems<IView> getViewsForUserSite(IAuthenticatedUser authUser, FilterParams filterParams,
                                                  List<SortOrderClause> sortOrderClause, PagingParams pagingParams) {
        return m_searchService.getViews( authUser, filterParams, sortOrderClause, pagingParams );
    }

    public int getViewsOnSiteCount(IAuthenticatedUser authUser, int siteId) {
        if (!authUser.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Calling user does not have permissions for this method.");
        }

        return m_viewDao.getCountBySiteId(siteId);
    }

    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public void addViewTags(IPendingItemsTracker indexUpdateTracker, IAuthenticatedUser authUser, int viewId, Set<String> tags) {
        // find view
        View view = m_viewDao.findBySiteIdAndId(authUser.getSiteId(), viewId);
        if ((view == null) || (!view.getSiteId().equals(authUser.getSiteId()))) {
            throw new NotFoundException(CommonErrorCode.VIEW_NOT_FOUND, "View could not be found.");
        }

        List<Integer> viewIds = new ArrayList<Integer>();
        viewIds.add(view.getId());
        Map<Integer, Set<String>> tagsForViews = m_tagDao.getTagsForViewIds(viewIds);
        Set<String> viewTags = getViewTags(tagsForViews, view);

        for (String tagStr : tags) {
            // check if tag exists
            TagLabel tag = m_tagDao.findBySiteIdAndName(authUser.getSiteId(), tagStr);
            if (tag == null) {
                // tag doesn't exist - create one
                tag = new TagLabel(authUser.getSiteId(), tagStr);
                m_tagDao.create(tag);
            }

            if ( !viewTags.contains(tagStr) ) {
                Tagging tagging = new Tagging(view, tag);
                m_taggingDao.create(tagging);
            }
        }
        indexUpdateTracker.addViewForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE, view.getId());
    }

    public List<String> getViewTags(IAuthenticatedUser authUser, long viewId) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public void removeViewTags(IPendingItemsTracker indexUpdateTracker, IAuthenticatedUser authUser, int viewId, Set<String> tags) {
        // find view
        View view = m_viewDao.findBySiteIdAndId(authUser.getSiteId(), viewId);
        if ((view == null) || (!view.getSiteId().equals(authUser.getSiteId()))) {
            throw new NotFoundException(CommonErrorCode.VIEW_NOT_FOUND, "View could not be found.");
        }

        List<Integer> viewIds = new ArrayList<Integer>();
        viewIds.add(view.getId());
        Map<Integer, Set<String>> tagsForViews = m_tagDao.getTagsForViewIds(viewIds);
        Set<String> viewTags = getViewTags(tagsForViews, view);

        for (String tagStr : tags) {
            // check if tag exists
            TagLabel tag = m_tagDao.findBySiteIdAndName(authUser.getSiteId(), tagStr);
            if (tag == null) {
                // tag doesn't exist. NoOp
                continue;
            }
            if (viewTags.contains(tagStr)) {
                m_taggingDao.removeTagFromView(tag, view);
            }
        }
        indexUpdateTracker.addViewForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE, view.getId());
    }

    public void addViewComment(IAuthenticatedUser authUser, long viewId, String comment) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    public List<String> getViewComments(IAuthenticatedUser authUser, long viewId) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    public ImageData getViewThumbnail(IAuthenticatedUser authUser, Integer id, Date ifModifiedSinceDate) {
        final View entity = m_viewDao.findBySiteIdAndId(authUser.getSiteId(), id);
        if (null == entity) {
            throw new NotFoundException(CommonErrorCode.VIEW_NOT_FOUND, "View with id " + id + " could not be found.");
        }
        if ( !m_permissionService.userHasCapabilityForView(entity, authUser.getUser(), m_authorizationService.getCapability(ICapability.Cap.read).getId())) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Access denied");
        }

        if (ifModifiedSinceDate == null || ifModifiedSinceDate.before(entity.getUpdatedAt())) {
            try {
                final byte[] data = m_repositoryService.get(entity.getRepositoryDataId());
                return new ImageData(entity.getUpdatedAt(), data);
            } catch (RepositoryException e) {
                throw new NotFoundException(CommonErrorCode.VIEW_NOT_FOUND, "View with id " + id + " could not be found.");
            }
        } else {
            return null;
        }
    }

    public ImageData getViewThumbnail(IAuthenticatedUser authUser, String workbookRepositoryUrl, String sheetId) {
        final Workbook workbookEntity = m_workbookDao.findByRepositoryUrl(workbookRepositoryUrl, authUser.getSiteId());
        if (workbookEntity == null) {
            throw new NotFoundException(CommonErrorCode.WORKBOOK_NOT_FOUND, "Workbook with URL " + workbookRepositoryUrl + " could not be found.");
        }

        final String viewRepositoryUrl = workbookRepositoryUrl + "/sheets/" + sheetId;
        IView view = getView(authUser, viewRepositoryUrl);
        return getViewThumbnail(authUser, view.getId(), null);
    }

}
