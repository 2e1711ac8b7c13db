/*
 * Queries and bulk-deletes AssetListItem rows, each of which points at a view or workbook through
 * a (useableType, useableId) pair and belongs to an AssetList with an owner and a site. Favorites
 * are items whose list is named "favorites", and most queries here add that name as a filter.
 * Paged lookups order by id and take an exclusive startId, so a caller passes the last id of one
 * page to fetch the next. Bulk deletes flush the entity manager first, because a JPQL DELETE
 * bypasses the persistence context.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.model.workgroup.AssetListItem;
import com.elverel.model.workgroup.AssetListItem.UseableType;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.dao.IAssetListItemDao;

import java.util.Collection;
import java.util.List;

import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.springframework.stereotype.Repository;

@Repository
public class AssetListItemDaoJpa extends BaseDaoJpa<AssetListItem> implements IAssetListItemDao {
    /**
     * Concatenated into the JPQL text as a literal rather than bound as a parameter, so it must
     * stay free of quote characters.
     */
    private static final String FAVORITES_ASSET_LIST_NAME = "favorites";

    protected AssetListItemDaoJpa() {
        super(AssetListItem.class);
    }

    @Override
    public List<AssetListItem> findByView(View view) {
        String queryStr = "SELECT ali FROM AssetListItem ali WHERE ali.useableType = ? AND ali.useableId = ?";
        // view must be non-null; matches items of type View with its id in any list and for any
        // owner.
        return queryForMultipleResults(queryStr, new Object[] {AssetListItem.UseableType.View, view.getId()});
    }

    @Override
    public List<AssetListItem> findByWorkbook(Workbook workbook) {
        String queryStr = "SELECT ali FROM AssetListItem ali WHERE ali.useableType = ? AND ali.useableId = ?";
        return queryForMultipleResults(queryStr, new Object[] {AssetListItem.UseableType.Workbook, workbook.getId()});
    }

    @Override
    public List<AssetListItem> findFavoritesByUserAndType(Integer userId, UseableType useableType) {
        // Restricted to lists owned by userId and named favorites, so the same useable held in any
        // other list is excluded.
        Query query = m_entityManager.createQuery(
                "SELECT ali FROM AssetListItem ali WHERE ali.assetList.owner.id = :userId AND ali.useableType = :useableType AND ali.assetList.name = '" + FAVORITES_ASSET_LIST_NAME + "' ");
        query.setParameter("userId", userId);
        query.setParameter("useableType", useableType);
        return query.getResultList();
    }

    @Override
    public List<AssetListItem> findByUseableTypeAndUseableId(UseableType useableType, Integer useableId) {

        // Has no owner or list-name filter, so items from every user's lists are returned.
        Query query = m_entityManager.createQuery(
                "SELECT ali FROM AssetListItem ali WHERE ali.useableId = :useableId AND ali.useableType = :useableType ");
        query.setParameter("useableId", useableId);
        query.setParameter("useableType", useableType);
        return query.getResultList();
    }

    /**
     * Find all favorites owned by user regardless the type.
     */
    @Override
    public List<AssetListItem> findFavoritesByUser(Integer userId) {
        Query query = m_entityManager.createQuery(
                "SELECT ali FROM AssetListItem ali WHERE ali.assetList.owner.id = :userId AND ali.assetList.name = '" + FAVORITES_ASSET_LIST_NAME + "' ");
        query.setParameter("userId", userId);
        // This matches only the favorites list, and every useable type.
        return query.getResultList();
    }

    @Override
    public void deleteByTypeAndId(UseableType useableType, Integer useableId) {
        // force flush to ensure the deleted AssetListItems are not
        // inserted back into the database as this is a bulk delete and
        // hibernate will not know about the operation
        m_entityManager.flush();
        // Entities already loaded into the context are not removed by this statement and stay
        // managed after it runs.
        Query query = m_entityManager.createQuery("DELETE FROM AssetListItem item WHERE item.useableType = :useableType AND item.useableId = :useableId");
        query.setParameter("useableType", useableType);
        query.setParameter("useableId", useableId);
        query.executeUpdate();
    }

    /**
     * Order by id to ensure paging behavior works as expected when running paging queries multiple times.
     * The 'startId' parameter is exclusive.
     */
    @Override
    public List<AssetListItem> findFavoritesPaged(int siteId, int startId, int maxItems) {
        // The strict ali.id > :startId plus ORDER BY ali.id makes pages stable: startId 0 with
        // maxItems 50 might return ids 3..120, and the next call with startId 120 continues after
        // 120 without repeats.
        TypedQuery<AssetListItem> typedQuery =
                m_entityManager.createQuery("SELECT ali FROM AssetListItem ali " +
                                "WHERE ali.assetList.site.id = :siteId " +
                                "AND ali.assetList.name = '" + FAVORITES_ASSET_LIST_NAME + "' " +
                                "AND ali.id > :startId " +
                                "ORDER BY ali.id",
                        AssetListItem.class);
        typedQuery.setParameter("siteId", siteId);
        typedQuery.setParameter("startId", startId);
        typedQuery.setMaxResults(maxItems);
        return typedQuery.getResultList();
    }

    @Override
    public List<AssetListItem> findFavoritesByIds(Collection<Integer> favoriteIds) {
        // Matches by id alone, with no site, owner or list-name condition.
        Query query = m_entityManager.createQuery("SELECT ali " +
                " FROM AssetListItem ali " +
                "WHERE ali.id IN (:ids)");
        query.setParameter("ids", favoriteIds);
        return query.getResultList();
    }

    @Override
    public AssetListItem findFavoriteByViewAndUser(View view, User user) {
        // The three positional parameters bind in order to the View type, the view's id and the
        // user's id.
        return super.queryForSingleResult("SELECT ali " +
                "FROM AssetListItem ali " +
                "WHERE ali.useableType = ? " +
                "AND ali.useableId = ? " +
                "AND ali.assetList.name = '" + FAVORITES_ASSET_LIST_NAME + "' " +
                "AND ali.assetList.owner.id = ?",
                new Object[] {AssetListItem.UseableType.View, view.getId(), user.getId()});
    }

    @Override
    public int deleteFavoritesByIds(Collection<Integer> ids) {
        // Returning 0 for an empty collection avoids issuing a DELETE with an empty IN list and
        // also skips the flush.
        if (ids.isEmpty()) {
            return 0;
        }
        // Flushing first writes pending changes before the bulk delete, which Hibernate does not
        // track.
        m_entityManager.flush();
        return m_entityManager.createQuery("DELETE FROM AssetListItem ali WHERE ali.id IN (:ids)")
                .setParameter("ids", ids)
                .executeUpdate();
    }

    /**
     * Get ids, which is a sequential and primary key, of all assetListItems that point to the given workbookIds,
     * starting from the startId (exclusive) and up to maxItems.
     */
    @Override
    public List<Integer> findIdsByWorkbookIds(Collection<Integer> workbookIds, int startId, int maxItems) {
        // Same paging contract as findIdsByTypeIds, restricted to the Workbook type.
        return findIdsByTypeIds(workbookIds, UseableType.Workbook, startId, maxItems);
    }

    /**
     * Get ids, which is a sequential and primary key, of all assetListItems that point to the given viewIds,
     * starting from the startId (exclusive) and up to maxItems.
     */
    @Override
    public List<Integer> findIdsByViewIds(Collection<Integer> viewIds, int startId, int maxItems) {
        // Same paging contract as findIdsByTypeIds, restricted to the View type.
        return findIdsByTypeIds(viewIds, UseableType.View, startId, maxItems);
    }

    /**
     * Get ids, which is a sequential and primary key, of all assetListItems that point to the given ids and have the
     * specified UseableType, starting from the startId (exclusive) and up to maxItems.
     */
    private List<Integer> findIdsByTypeIds(Collection<Integer> ids, UseableType type, int startId, int maxItems) {

        // Selects only ids of favorites-list items whose useableId is in ids. Ordering by id with
        // an exclusive startId and maxItems lets a caller walk large result sets page by page.
        TypedQuery<Integer> query = m_entityManager.createQuery(" SELECT ali.id " +
                " FROM AssetListItem ali " +
                " WHERE ali.useableType = (:useableType) " +
                " AND ali.useableId IN (:ids) " +
                " AND ali.id > :startId " +
                " AND ali.assetList.name = '" + FAVORITES_ASSET_LIST_NAME + "' " +
                " ORDER BY ali.id", Integer.class);
        query.setParameter("ids", ids);
        query.setParameter("useableType", type);
        query.setParameter("startId", startId);
        query.setMaxResults(maxItems);
        return query.getResultList();
    }

    /**
     * Unlike the other count methods, this one has no list-name filter, so it counts items in
     * every list.
     */
    @Override
    public long getAllFavoritesCount() {
        // NOTE: When we start expanding the type of favorites, we'll have to update this query.
        return queryForCount("SELECT count(*) FROM AssetListItem", new Object[] {});
    }

    @Override
    public long getFavoritesCountForWorkbook(int workbookId) {
        return getFavoritesCount(workbookId, UseableType.Workbook);
    }

    @Override
    public long getFavoritesCountForView(int viewId) {
        return getFavoritesCount(viewId, UseableType.View);
    }

    private long getFavoritesCount(int useableId, UseableType useableType) {
        // ?1 binds useableId and ?2 binds useableType, in the order of the parameter array.
        return queryForCount("SELECT COUNT(*) FROM AssetListItem ali" +
                " WHERE ali.useableId = ?1" +
                " AND ali.useableType = ?2" +
                " AND ali.assetList.name = '" + FAVORITES_ASSET_LIST_NAME + "'", new Object[] {useableId, useableType});
    }

    @Override
    public int getCountByAssetList(int assetListId) {
        // queryForCount's result is narrowed with intValue, so a count above Integer.MAX_VALUE
        // would not fit.
        return queryForCount("SELECT COUNT(*) FROM AssetListItem ali"+
                " WHERE ali.assetList.id = ?1", new Object[] {assetListId}).intValue();
    }

    @Override
    public AssetListItem findByUserAndUseable(int userId, UseableType useableType, int useableId) {
        // Unlike findFavoriteByViewAndUser, this has no list-name filter, so an item in any list
        // owned by userId can match.
        return super.queryForSingleResult("SELECT ali FROM AssetListItem ali" +
                " WHERE ali.useableId = ?1" +
                " AND ali.useableType = ?2" +
                " AND ali.assetList.owner.id = ?3", new Object[] {useableId, useableType, userId});
    }

    @Override
    public void deleteById(int listItemId) {
        // Flushes first for the same reason as the other bulk deletes.
        m_entityManager.flush();
        m_entityManager
                .createQuery("DELETE FROM AssetListItem ali " +
                        "WHERE ali.id = :listItemId")
                .setParameter("listItemId", listItemId)
                .executeUpdate();
    }

    @Override
    public List<Integer> getExistingAssetListItemIds(Collection<Integer> favoriteIds, int siteId) {
        // Returns the subset of favoriteIds that still exist and belong to lists on siteId; ids
        // that are missing or on another site are dropped, so a caller can compare the two
        // collections.
        return m_entityManager
                .createQuery("SELECT ali.id FROM AssetListItem ali" +
                        " WHERE ali.assetList.site.id = :siteId" +
                        " AND ali.id IN (:ids)", Integer.class)
                .setParameter("siteId", siteId)
                .setParameter("ids", favoriteIds)
                .getResultList();
    }

    @Override
    public int getCountBySiteId(int siteId) {
        // Counts items in every list of the site, not only favorites, and narrows the count to
        // int.
        return queryForCount("SELECT count(ali) FROM AssetListItem ali WHERE ali.assetList.site.id = ?1",
                new Object[]{siteId}).intValue();
    }
}
