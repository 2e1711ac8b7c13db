/*
 * Contract for reading, adding and removing favorites, each picked out by a resource type and id.
 * Writes take an IPendingItemsTracker alongside the caller. Reads come either as a PageOfItems
 * shaped by FilterParams and PagingParams, or as plain lists batched by start id and maximum
 * count. Several reads declare PermissionDeniedException, which callers must handle.
 */
package com.elverel.domain.user;

import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.content.IResource;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.search.IPendingItemsTracker;

import java.util.Collection;
import java.util.List;

/**
 * Keeps the favorites (workbooks, views, ...) that users mark.
 */
public interface IFavoritesService {

    PageOfItems<IFavorite> getFavoritesForUser(IAuthenticatedUser user, FilterParams filterParams, PagingParams pagingParams);

    void addFavoriteByTypeAndId(IPendingItemsTracker tracker, IAuthenticatedUser authenticatedUser, IResource.Type resourceType, int resourceId, String resourceName);

    void removeFavoriteByTypeAndId(IPendingItemsTracker tracker, IAuthenticatedUser authenticatedUser, IResource.Type resourceType, int resourceId, String resourceName);

    List<IFavorite> getFavorites(IAuthenticatedUser user, int siteId, int startId, int maxItems) throws PermissionDeniedException;

    Collection<IFavorite> getFavoritesForIds(IAuthenticatedUser user, Collection<Integer> favoriteIds) throws PermissionDeniedException;

    /**
     * Returns only favorite ids for the given workbook ids, batched by startId and maxItems; the
     * view variant below has the same shape.
     */
    List<Integer> getFavoriteIdsForWorkbookIndexing(IAuthenticatedUser user, Collection<Integer> workbookIds, int startId, int maxItems) throws PermissionDeniedException;

    List<Integer> getFavoriteIdsForViewIndexing(IAuthenticatedUser user, Collection<Integer> viewIds, int startId, int maxItems) throws PermissionDeniedException;

    long getAllFavoritesCount(IAuthenticatedUser user) throws PermissionDeniedException;

    long getTotalFavoritesForWorkbook(IAuthenticatedUser user, int workbookId);

    long getTotalFavoritesForView(IAuthenticatedUser user, int viewId);

    void deleteByUser(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser serviceProcessUser, Integer userId);

    /**
     * Overloads the paged getFavoritesForUser above: this one takes a user id and returns a plain
     * list, with no filtering or paging.
     */
    List<IFavorite> getFavoritesForUser(IAuthenticatedUser serviceProcessUser, Integer userId);

    List<Integer> getExistingFavoriteIds(IAuthenticatedUser user, Collection<Integer> favoriteIds);

    int getFavoritesCount(IAuthenticatedUser user, int siteId);

}
