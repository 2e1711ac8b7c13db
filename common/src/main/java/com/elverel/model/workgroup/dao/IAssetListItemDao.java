package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.model.workgroup.AssetListItem;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.Workbook;

import java.util.Collection;
import java.util.List;

/**
 * Items point at views and workbooks through a type plus an id, not a foreign key, so deletes
 * elsewhere must clean up items by type and id.
 */
public interface IAssetListItemDao extends IBaseDao<AssetListItem> {
    public List<AssetListItem> findByView(View view);

    public List<AssetListItem> findByWorkbook(Workbook workbook);

    /**
     * Find all AssetList items for the specified user and type.
     */
    public List<AssetListItem> findFavoritesByUserAndType(Integer userId, AssetListItem.UseableType type);

    /**
     * Return all asset list items for the specified user.
     */
    public List<AssetListItem> findFavoritesByUser(Integer userId);

    /**
     * Removes every item of any user that points at this one asset, and should be used when the
     * asset itself is deleted.
     */
    public void deleteByTypeAndId(AssetListItem.UseableType useableType, Integer useableId);

    /**
     * Gets a list of favorites for the specified SiteId and Page information.
     * 
     * @param siteId to search in
     * @param startId id to start after (exclusive)
     * @param maxItems
     * @return
     */
    public List<AssetListItem> findFavoritesPaged(int siteId, int startId, int maxItems);

    /**
     * Gets a list of favorites for the specified ids.
     * 
     * @param assetListItemIds
     * @return
     */
    public List<AssetListItem> findFavoritesByIds(Collection<Integer> assetListItemIds);

    /**
     * Returns the asset list item that contains the specified View and is
     * owned by the specified User.  Returns null if none was found.
     * 
     * @param view
     * @param owner
     */
    public AssetListItem findFavoriteByViewAndUser(View view, User owner);

    /**
     * Deletes all asset list items of any type whose ID is in the specified collection.
     * 
     * @param ids
     * @return the number of assetListItems deleted.
     */
    public int deleteFavoritesByIds(Collection<Integer> ids);

    /**
     * Queries and returns a list of LocalIDs for a given Workbook list
     * 
     */
    List<Integer> findIdsByWorkbookIds(Collection<Integer> workbookIds, int startId, int maxItems);

    /**
     * Queries and returns a list of LocalIDs for a given View list
     * 
     */
    List<Integer> findIdsByViewIds(Collection<Integer> viewIds, int startId, int maxItems);

    /**
     * Returns the count of all AssetListItems in this repository
     */
    long getAllFavoritesCount();

    /**
     * Gets the number of asset list favorites for the given workbook.
     * 
     * @param workbookId
     */
    long getFavoritesCountForWorkbook(int workbookId);

    /**
     * Get the number of asset list favorites for the given view.
     * 
     * @param viewId
     */
    long getFavoritesCountForView(int viewId);

    /**
     * Unlike the favorites methods, this is not limited to one user.
     */
    public List<AssetListItem> findByUseableTypeAndUseableId(AssetListItem.UseableType useableType, Integer useableId);

    /**
     * Gets the number of asset list items in the asset list with the given id.
     * 
     * @param assetListId
     */
    public int getCountByAssetList(int assetListId);

    /**
     * Gets an AssetListItem based on the user and the our entity unique identifier.
     * 
     * @param userId
     * @param useableType
     * @param useableId
     */
    AssetListItem findByUserAndUseable(int userId, AssetListItem.UseableType useableType, int useableId);

    /**
     * Delete asset list item by id.
     * 
     * @param id
     */
    public void deleteById(int id);

    /**
     * Gets all asset list item ids within the provided collection, that exist, for a specific site.
     * 
     * @param ids List of ids to check for existence
     * @param siteId Site on which to check for existence
     * @return List<Integer> List of asset list item ids that exist
     */
    List<Integer> getExistingAssetListItemIds(Collection<Integer> ids, int siteId);

    /**
     * Returns the count of all AssetListItems for the specified Site.
     * @param siteId The site to get AssetListItems for
     * @return count of all AssetListItems for site
     */
    int getCountBySiteId(int siteId);
}
