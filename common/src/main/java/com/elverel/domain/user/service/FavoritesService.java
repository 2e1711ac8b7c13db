/*
 * Manages users' favorites of workbooks and views, which are stored as items in a per-user,
 * per-site asset list found by the name in FAVORITES_NAME. Adding, removing and bulk deletion run
 * in transactions that roll back on any Exception, and each changed item id is recorded on an
 * IPendingItemsTracker so the search index can follow. The paged per-user read goes to
 * ISearchService, not the database. The other reads and counts go straight to the asset list DAOs
 * after a permission check that differs by method: system admin, authenticated service process
 * user, or one of several roles.
 */
package com.elverel.domain.user.service;

import com.google.common.collect.Lists;
import com.elverel.core.search.annotations.RequiresIndexUpdate;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.content.IResource;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.search.IPendingSearchUpdate;
import com.elverel.domain.search.ISearchService;
import com.elverel.domain.user.Favorite;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IFavorite;
import com.elverel.domain.user.IFavoritesService;
import com.elverel.domain.user.exceptions.errorcodes.UserErrorCode;
import com.elverel.model.workgroup.AssetList;
import com.elverel.model.workgroup.AssetListItem;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.dao.IAssetListDao;
import com.elverel.model.workgroup.dao.IAssetListItemDao;

import java.util.Collection;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import com.elverel.aspects.search.RequiresIndexUpdateAspect;
@Service()
public class FavoritesService implements IFavoritesService
{
	/**
	 * Static join-point descriptors, one for each transactional public method: tjp_0 for add,
	 * tjp_1 for remove, tjp_2 for deleteByUser. They are filled once by ajc$preClinit.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;

	static {
		// Runs at class initialization, so the descriptors exist before any public method passes
		// them to the aspects.
		ajc$preClinit();
	}

	private final IAssetListItemDao m_assetListItemDao;

	private final IAuthorizationService m_authorizationService;

	private final IAssetListDao m_assetListDao;

	/**
	 * Logger named after the runtime class. It is used only for info lines when an add or remove
	 * finds nothing to do.
	 */
	private final Log m_logger;

	/**
	 * Name under which add looks up or creates the user's favorites list for the current site.
	 */
	private static final String FAVORITES_NAME = "favorites";

	private final ISearchService m_searchService;

    @Autowired
	public FavoritesService(IAssetListItemDao assetListItemDao,
				IAuthorizationService authorizationService,
				IAssetListDao assetListDao, ISearchService searchService)
	{
		this.m_logger = LogFactory.getLog(getClass());
		this.m_assetListItemDao = assetListItemDao;
		this.m_authorizationService = authorizationService;
		this.m_assetListDao = assetListDao;
		this.m_searchService = searchService;
	}

	@Override
	public PageOfItems<IFavorite> getFavoritesForUser(IAuthenticatedUser user, FilterParams filterParams, PagingParams pagingParams)
	{
		// The filter check runs first, so a rejected filter stops the call before any search.
		// Results come from the search service, so they show indexed state.
		m_searchService.verifyFilterParamsOnlyMatches(filterParams);
		return m_searchService.getFavorites(user, filterParams, pagingParams);
	}

	/**
	 * Adds a favorite only if the user has none for this type and id. The public method hands a
	 * closure over its arguments to the Spring transaction aspect's around advice. The real work
	 * is in addFavoriteByTypeAndId_aroundBody0.
	 */
	@Override
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    @RequiresIndexUpdate
	public void addFavoriteByTypeAndId(IPendingItemsTracker tracker,
                                       IAuthenticatedUser authenticatedUser,
                                       IResource.Type resourceType,
                                       int resourceId,
                                       String resourceName)
	{
	    // Join point built from tjp_0 and the argument array, so the advice can see the
	    // intercepted call and its arguments.
	    JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[] {tracker, authenticatedUser, resourceType, resourceId, resourceName});
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new FavoritesService$AjcClosure3(new Object[] {this, tracker, authenticatedUser, resourceType, resourceId, resourceName, ajc$joinPoint}), ajc$tjp_0);
	}

	/**
	 * Body of the add. It maps the type, looks for an existing item, and otherwise finds or
	 * creates the favorites list and appends a new item at the end.
	 */
	static final void addFavoriteByTypeAndId_aroundBody0(FavoritesService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser authenticatedUser, IResource.Type resourceType, int resourceId, String resourceName, JoinPoint ajc$joinPoint)
	{
		// Any type other than workbook or view throws here, before any lookup or write.
		AssetListItem.UseableType useableType = ajc$this.getUseableTypeFromResourceType(resourceType);
		AssetListItem assetListItem = ajc$this.m_assetListItemDao.findByUserAndUseable(authenticatedUser.getUserId(), useableType, resourceId);

		// A duplicate is not an error. Nothing is written and the tracker is not called, so the
		// index is untouched.
		if (assetListItem != null)
		{
			ajc$this.m_logger.info("Tried to favorite already favorited " + useableType + " " + resourceId + " for user " + authenticatedUser.getUserId());
		}
		else
		{
			// Note, we don't need to set up the parent object. Since we're favoriting a useable object,
			// it goes under the user's favorites asset list.
			// They can't choose which asset list in the add favorites API.
			AssetList assetList = new AssetList(FAVORITES_NAME, (User) authenticatedUser.getUser().getStructuralObject(),
					(Site) authenticatedUser.getSite().getStructuralObject());
			// The stored list returned by findOrCreate replaces the new in-memory one. The item is
			// then linked to a list that has an id, which getCountByAssetList needs.
			assetList = ajc$this.m_assetListDao.findOrCreate(assetList);

			// Position in list is 1 plus the number of elements now in it
			int position = 1 + ajc$this.m_assetListItemDao.getCountByAssetList(assetList.getId());

			// Example: a list already holding 3 items gives position 4, and an empty list gives
			// position 1.
			assetListItem = new AssetListItem();
			assetListItem.setAssetList(assetList);
			assetListItem.setPosition(position);
			assetListItem.setUseableId(resourceId);
			assetListItem.setUseableType(useableType);
			assetListItem.setUsedObjectName(resourceName);
			// The item is persisted before the tracker call because the tracker is given the
			// item's id.
			ajc$this.m_assetListItemDao.persist(assetListItem);
			tracker.addFavoriteForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE, assetListItem.getId());
		}
	}

	/**
	 * Passes a closure over the same arguments, together with the tracker, to
	 * RequiresIndexUpdateAspect.setupTransactionTracking. This lets the index-update aspect tie
	 * the tracker to the running call.
	 */
	static final void addFavoriteByTypeAndId_aroundBody2(FavoritesService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser authenticatedUser, IResource.Type resourceType, int resourceId, String resourceName, JoinPoint ajc$joinPoint)
	{
	    RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new FavoritesService$AjcClosure1(new Object[] {ajc$this, tracker, authenticatedUser, resourceType, resourceId, resourceName, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
	}

	/**
	 * Removes a single favorite from the current user
	 */
	@Override
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    @RequiresIndexUpdate
	public void removeFavoriteByTypeAndId(IPendingItemsTracker tracker, IAuthenticatedUser authenticatedUser,
                                          IResource.Type resourceType, int resourceId, String resourceName)
	{
	    // Same routing as add, using tjp_1, so the remove also runs in a transaction that rolls
	    // back on any Exception.
	    JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[] {tracker, authenticatedUser, resourceType, resourceId, resourceName});
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new FavoritesService$AjcClosure7(new Object[] {this, tracker, authenticatedUser, resourceType, resourceId, resourceName, ajc$joinPoint}), ajc$tjp_1);
	}

	/**
	 * Body of the remove. It looks up the item by user, type and id, and does nothing beyond an
	 * info log when no item exists.
	 */
	static final void removeFavoriteByTypeAndId_aroundBody4(FavoritesService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser authenticatedUser, IResource.Type resourceType, int resourceId, String resourceName, JoinPoint ajc$joinPoint)
	{
		AssetListItem.UseableType useableType = ajc$this.getUseableTypeFromResourceType(resourceType);
		AssetListItem assetListItem = ajc$this.m_assetListItemDao.findByUserAndUseable(authenticatedUser.getUserId(), useableType, resourceId);

		if (assetListItem != null)
		{
			// The DELETE is queued while the id is still in hand, then the row is deleted. A later
			// failure in the same transaction rolls the delete back.
			tracker.addFavoriteForIndexing(IPendingSearchUpdate.IndexOperation.DELETE, assetListItem.getId());
			ajc$this.m_assetListItemDao.deleteById(assetListItem.getId());
		}
		else
		{
			ajc$this.m_logger.info("Tried to unfavorite already unfavorited " + useableType + " " + resourceId + " for user " + authenticatedUser.getUserId());
		}
	}

	static final void removeFavoriteByTypeAndId_aroundBody6(FavoritesService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser authenticatedUser, IResource.Type resourceType, int resourceId, String resourceName, JoinPoint ajc$joinPoint)
	{
	    // Hands the remove's arguments and tracker to the index-update aspect, as the add path
	    // does.
	    RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new FavoritesService$AjcClosure5(new Object[] {ajc$this, tracker, authenticatedUser, resourceType, resourceId, resourceName, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
	}

	/**
	 * Get a paginated list of the favorites for a tableau system
	 */
	@Override
	public List<IFavorite> getFavorites(IAuthenticatedUser user, int siteId, int startId, int maxItems) throws PermissionDeniedException
	{
		// Only system admins may page through a site's favorites. Other users get
		// PermissionDeniedException before any query runs.
		if(!user.isSystemAdmin())
		{
			throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Calling user does not have permissions for this method.");
		}

		final List<IFavorite> favorites = Lists.newArrayList();
		// startId and maxItems go to the DAO unchanged. Each entity is wrapped in a Favorite, and
		// DAO order is kept.
		List<AssetListItem> entities = m_assetListItemDao.findFavoritesPaged(siteId, startId, maxItems);

		for (AssetListItem entity : entities)
		{
			favorites.add(new Favorite(entity));
		}

		return favorites;
	}

	@Override
	public Collection<IFavorite> getFavoritesForIds(IAuthenticatedUser user, Collection<Integer> favoriteIds) throws PermissionDeniedException
	{
		// Only the user the authorization service accepts as the authenticated service process
		// user may resolve favorites by id.
		if(!m_authorizationService.isAuthenticatedServiceProcessUser(user))
		{
			throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Calling user does not have permissions for this method.");
		}

		final List<IFavorite> favorites = Lists.newArrayList();

		// An empty id collection returns an empty list without a DAO call.
		if (!favoriteIds.isEmpty())
		{
			List<AssetListItem> entities = m_assetListItemDao.findFavoritesByIds(favoriteIds);

			for (AssetListItem entity : entities)
			{
				favorites.add(new Favorite(entity));
			}
		}

		return favorites;
	}

	@Override
	public List<Integer> getFavoriteIdsForWorkbookIndexing(IAuthenticatedUser user, Collection<Integer> workbookIds, int startId, int maxItems) throws PermissionDeniedException
	{
		// A null collection fails with IllegalArgumentException before permissions are checked. An
		// empty collection returns an empty list without a query. Both checks run before the DAO
		// call.
		if(workbookIds == null)
		{
			throw new IllegalArgumentException("Workbook Ids must be provided.");
		}

		if(!m_authorizationService.isAuthenticatedServiceProcessUser(user))
		{
			throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
					"Calling user does not have permissions for this method.");
		}

		if (!workbookIds.isEmpty())
		{
			// startId and maxItems are passed through to the DAO, which pages the favorite ids for
			// these workbooks.
			return m_assetListItemDao.findIdsByWorkbookIds(workbookIds, startId, maxItems);
		}
		else
		{
			return Lists.newArrayList();
		}
	}

	@Override
	public List<Integer> getFavoriteIdsForViewIndexing(IAuthenticatedUser user, Collection<Integer> viewIds, int startId, int maxItems) throws PermissionDeniedException
	{
		// Same rules as the workbook variant: null is rejected first, then the caller's permission
		// is checked, and an empty collection skips the query.
		if(viewIds == null)
		{
			throw new IllegalArgumentException("View Ids must be provided.");
		}

		if(!m_authorizationService.isAuthenticatedServiceProcessUser(user))
		{
			throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
					"Calling user does not have permissions for this method.");
		}

		if (!viewIds.isEmpty())
		{
			return m_assetListItemDao.findIdsByViewIds(viewIds, startId, maxItems);
		}
		else
		{
			return Lists.newArrayList();
		}
	}

	@Override
	public long getAllFavoritesCount(IAuthenticatedUser user) throws PermissionDeniedException
	{
		// Counts favorites across all sites. Only system admins may call it.
		if(!user.isSystemAdmin())
		{
			throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Calling user does not have permissions for this method.");
		}

		return m_assetListItemDao.getAllFavoritesCount();
	}

	@Override
	public long getTotalFavoritesForWorkbook(IAuthenticatedUser user, int workbookId)
	{
		// PermissionDeniedException is not declared on this method, which compiles only because
		// the exception is unchecked.
		if(!m_authorizationService.isAuthenticatedServiceProcessUser(user))
		{
			throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Only the Service Process User is allowed to access this data.");
		}

		return m_assetListItemDao.getFavoritesCountForWorkbook(workbookId);
	}

	@Override
	public long getTotalFavoritesForView(IAuthenticatedUser user, int viewId)
	{
		if(!m_authorizationService.isAuthenticatedServiceProcessUser(user))
		{
			// Same service-process-user check as the workbook count, asked of the authorization
			// service.
			throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Only the Service Process User is allowed to access this data.");
		}

		return m_assetListItemDao.getFavoritesCountForView(viewId);
	}

	/**
	 * Removes all favorites for a given user.
	 */
	@Override
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    @RequiresIndexUpdate
	public void deleteByUser(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser serviceProcessUser, Integer userId)
	{
	    // Deletes all of a user's favorites and favorites lists in one transaction. The join point
	    // carries tjp_2 and the three arguments.
	    JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[] {pendingItemsTracker, serviceProcessUser, userId});
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new FavoritesService$AjcClosure9(new Object[] {this, pendingItemsTracker, serviceProcessUser, userId, ajc$joinPoint}), ajc$tjp_2);
	}

	static final void deleteByUser_aroundBody8(FavoritesService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser serviceProcessUser, Integer userId, JoinPoint ajc$joinPoint)
	{
		// The role is read from the user object itself, unlike the methods above that ask the
		// authorization service.
		if(!serviceProcessUser.isServiceProcessUser())
		{
				throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Only a service process user can delete all favorites for a user");
		}

		List<AssetListItem> assetListItems = ajc$this.m_assetListItemDao.findFavoritesByUser(userId);
		// Each id is queued as a DELETE and collected, then one bulk DAO call removes them all. A
		// user with no favorites gives the bulk delete an empty list.
		List<Integer> assetListItemsIds = Lists.newArrayListWithExpectedSize(assetListItems.size());
		for(AssetListItem assetListItem : assetListItems)
		{
			assetListItemsIds.add(assetListItem.getId());
			pendingItemsTracker.addFavoriteForIndexing(IPendingSearchUpdate.IndexOperation.DELETE, assetListItem.getId());
		}
		ajc$this.m_assetListItemDao.deleteFavoritesByIds(assetListItemsIds);

		// The user's asset lists are deleted only after the items that belong to them.
		ajc$this.m_assetListDao.deleteForUser(userId);
	}

	@Override
	public List<IFavorite> getFavoritesForUser(IAuthenticatedUser serviceProcessUser, Integer userId)
	{
		// Returns every favorite of the given user without paging. The service process role is
		// checked on the user object.
		if(!serviceProcessUser.isServiceProcessUser())
		{
				throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Only a service process user can get non paginated list of favorites for a user");
		}

		final List<IFavorite> favorites = Lists.newArrayList();
		List<AssetListItem> entities = m_assetListItemDao.findFavoritesByUser(userId);

		for (AssetListItem entity : entities)
		{
			favorites.add(new Favorite(entity));
		}

		return favorites;
	}

	@Override
	public List<Integer> getExistingFavoriteIds(IAuthenticatedUser user, Collection<Integer> favoriteIds)
	{
		// Any one of the three roles is enough. The DAO is asked which of the given ids exist in
		// the caller's own site, taken from user.getSiteId().
		if(!user.isSystemAdmin() && !user.isServiceProcessUser() && !user.isContentAdmin())
		{
			throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "the calling user must be a system admin, service process user, or site admin");
		}

		return m_assetListItemDao.getExistingAssetListItemIds(favoriteIds, user.getSiteId());
	}

	/**
	 * Returns the UseableType that corresponds to the given resource type.
	 */
	private AssetListItem.UseableType getUseableTypeFromResourceType(IResource.Type resourceType)
	{
		// Example: WORKBOOK maps to Workbook, and any other type throws
		// ForbiddenOperationException with USER_CANNOT_FAVORITE_TYPE. A null type throws
		// NullPointerException from the enum switch.
		switch(resourceType){
			case WORKBOOK:
				return AssetListItem.UseableType.Workbook;
			case VIEW:
				return AssetListItem.UseableType.View;
			default:
				throw new ForbiddenOperationException(UserErrorCode.USER_CANNOT_FAVORITE_TYPE,
						"Cannot currently favorite a " + resourceType);
		}
	}

	@Override
	public int getFavoritesCount(IAuthenticatedUser user, int siteId) {
		// Counts the favorites in one site. Only system admins may call it.
		if(!user.isSystemAdmin())
		{
			throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Calling user does not have permissions for this method.");
		}

		return m_assetListItemDao.getCountBySiteId(siteId);
	}

	/**
	 * Builds each descriptor from the method's name, declaring class, parameter types and names,
	 * and return type. The assignment order matches the tjp fields used by the public methods.
	 */
	private static void ajc$preClinit() {
		Factory factory = new Factory("FavoritesService.java", FavoritesService.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "addFavoriteByTypeAndId", "com.elverel.domain.user.service.FavoritesService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.content.IResource$Type:int:java.lang.String", "tracker:authenticatedUser:resourceType:resourceId:resourceName", "", "void"), 77);
		ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "removeFavoriteByTypeAndId", "com.elverel.domain.user.service.FavoritesService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.content.IResource$Type:int:java.lang.String", "tracker:authenticatedUser:resourceType:resourceId:resourceName", "", "void"), 128);
		ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteByUser", "com.elverel.domain.user.service.FavoritesService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:java.lang.Integer", "pendingItemsTracker:serviceProcessUser:userId", "", "void"), 296);
	}
}
