/*
 * Queries and changes View rows through JPQL, native SQL and the Hibernate Session behind the
 * entity manager. Lookups use either the base class's single- and multiple-result helpers or typed
 * queries, and several of them fetch-join the workbook and its project so these load together with
 * the view. findPaged and findIdsByWorkbookIds page by id: each call returns ids greater than
 * startId in ascending order, and the caller passes the last id of one page as startId for the
 * next. The get...Query methods return Hibernate queries with their parameters bound but not yet
 * run, for the caller to execute.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.core.util.LUIDValidator;
import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.dao.IViewDao;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.hibernate.Session;
import org.springframework.stereotype.Repository;

@Repository
public class ViewDaoJpa extends BaseDaoJpa<View> implements IViewDao {
    public ViewDaoJpa() {
        super(View.class);
    }

    /**
     * Matches on name alone, with no site or workbook filter.
     */
    public View findByName(String name) {
        return super
                .queryForSingleResult("SELECT v FROM View v WHERE v.name = ?",
                        new Object[] { name });
    }

    public List<Integer> getExistingResourceIds(Collection<Integer> viewIds, int siteId) {
        // Keeps only the given ids that exist on this site. For example, ids 3, 7 and 9, with 7 on
        // another site, return 3 and 9. There is no ORDER BY, so the order is not fixed.
        TypedQuery<Integer> q = m_entityManager.createQuery(// @format
                " SELECT v.id "
                        + " FROM View v "
                        + " WHERE v.id IN (:ids) "
                        + " AND v.site.id = :siteId ",
                Integer.class);
        q.setParameter("ids", viewIds);
        q.setParameter("siteId", siteId);
        return q.getResultList();
    }

    @Override
    public View findByNameAndWorkbook(String name, Workbook workbook) {
        return super.queryForSingleResult(
                "SELECT v FROM View v WHERE v.name = ? AND v.workbook = ?",
                new Object[] { name, workbook });
    }

    @Override
    public View findByRepositoryUrl(String repositoryUrl, Integer siteId) {
        // The inner fetch join loads the workbook in the same query and drops views that have no
        // workbook.
        return super.queryForSingleResult(// @format
                " SELECT v FROM View v "
                        + " INNER JOIN FETCH v.workbook w "
                        + " WHERE v.repositoryUrl = ?1 AND v.site.id = ?2",
                new Object[] { repositoryUrl, siteId });
    }

    @Override
    public View findByPath(String workbookRepositoryUrl, String sheetId, int siteId) {
        // Finds a sheet by its workbook's repository URL and its sheetId on one site. If several
        // rows match, the first one returned wins, in no set order, and no match gives null.
        TypedQuery<View> query = m_entityManager.createQuery(//@format
                        " SELECT v FROM View v "
                        + " INNER JOIN FETCH v.workbook w "
                        + " WHERE w.repositoryUrl = :workbookRepositoryUrl AND v.sheetId = :sheetId AND v.site.id = :siteId ",
                View.class);
        query.setParameter("workbookRepositoryUrl", workbookRepositoryUrl);
        query.setParameter("sheetId", sheetId);
        query.setParameter("siteId", siteId);
        List<View> resultList = query.getResultList();
        if (resultList.isEmpty()) {
            return null;
        }
        return resultList.get(0);
    }

    public List<View> findWhereRepositoryDataIsNull() {
        return super.queryForMultipleResults(
                "SELECT v FROM View v WHERE v.repositoryDataId IS NULL",
                new Object[] {});
    }

    @Override
    public Date getUpdatedAt(View view) {
        // Reads the stored column rather than the field of the passed View, and returns null when
        // no row matches it.
        TypedQuery<Date> typedQuery = m_entityManager.createQuery(
                "SELECT v.updatedAt FROM View v WHERE v = :view", Date.class);
        typedQuery.setParameter("view", view);
        List<Date> results = typedQuery.getResultList();

        if (results.size() > 0) {
            return results.get(0);
        } else {
            return null;
        }
    }

    public List<View> findViewsByWorkbook(Workbook workbook) {
        // Ordered by the view's index field, lowest first.
        return super.queryForMultipleResults(
                "SELECT v FROM View v WHERE v.workbook = ? ORDER BY v.index",
                new Object[] { workbook });
    }

    @Override
    public Date getForCacheUpdatedAt(View view) {
        // Works like getUpdatedAt but for forCacheUpdatedAt, the column that
        // invalidateCacheForAllViewsInProjects sets to the current time.
        TypedQuery<Date> typedQuery = m_entityManager.createQuery(
                "SELECT v.forCacheUpdatedAt FROM View v WHERE v = :view", Date.class);
        typedQuery.setParameter("view", view);
        List<Date> results = typedQuery.getResultList();

        if (results.size() > 0) {
            return results.get(0);
        } else {
            return null;
        }

    }

    @Override
    public View findViewByUserAndId(IUser u, Integer id) {
        // u must be non-null. A view owned by another user gives no result even when the id
        // matches.
        return super.queryForSingleResult(//
                "SELECT v FROM View v WHERE v.owner.id = ?1 and v.id = ?2",
                new Object[] { u.getId(), id });
    }

    @Override
    public View findViewByWorkbookAndName(Workbook w, String name) {
        return super.queryForSingleResult(//
                "SELECT v FROM View v WHERE v.workbook.id = ?1 and v.name = ?2",
                new Object[] { w.getId(), name });
    }

    public View findByNameWorkbookAndProject(String name, String workbookName, Integer projectId) {
        // Note the argument order: ?1 is the workbook name and ?2 the view name, the reverse of
        // the method's parameters.
        return super.queryForSingleResult(
                "SELECT v FROM View v WHERE v.workbook.name = ?1 AND v.name = ?2 and v.workbook.project.id = ?3",
                new Object[] { workbookName, name, projectId });
    }

    @Override
    public View findBySiteIdAndId(int siteId, int viewId) {
        return queryForSingleResult("SELECT v FROM View v WHERE v.site.id = ? AND v.id = ?",
                new Object[] {siteId, viewId});
    }

    @Override
    public List<View> findBySiteIdAndWorkbookIds(int siteId, List<Integer> workbookIds) {
        // LEFT JOIN FETCH keeps views whose workbook has no project, while the plain fetch join to
        // workbook drops views that have no workbook.
        return queryForMultipleResults(//@format
                "SELECT DISTINCT view "
                        + "FROM View view "
                        + "JOIN FETCH view.workbook workbook "
                        + "LEFT JOIN FETCH workbook.project "
                        + "WHERE view.site.id = ?1 "
                        + "AND view.workbook.id IN (?2))",
                new Object[] {siteId, workbookIds});
    }

    @Override
    public View findByLuid(String luid, int siteId) {
        // When parseLuid gives null, the method returns null without running a query.
        final UUID uuid = LUIDValidator.parseLuid(luid);
        if (uuid == null) {
            return null;
        }
        return super.queryForSingleResult(
                " SELECT v FROM View v "
                        + "WHERE v.luidUUID = ?1 "
                        + "AND v.site.id = ?2",
                new Object[] {uuid, siteId});
    }

    @Override
    public List<View> findByIds(Collection<Integer> ids) {
        // There is no site filter, so views of any site with the given ids are returned, in no set
        // order.
        return queryForMultipleResults(//@format
                "SELECT view "
                        + "FROM View view "
                        + "JOIN FETCH view.workbook workbook "
                        + "LEFT JOIN FETCH workbook.project "
                        + "WHERE view.id IN (?1)",
                new Object[] {ids});
    }

    @Override
    public View findBySheetIdWorkbookIdAndSiteId(String sheetId, Integer workbookId, Integer siteId) {
        // Filters on the scalar workbookId and siteId properties instead of the associations used
        // elsewhere in this class.
        return super.queryForSingleResult(//
                "SELECT v FROM View v WHERE v.sheetId = ?1 AND v.workbookId = ?2 AND v.siteId = ?3",
                new Object[] {sheetId, workbookId, siteId});
    }

    @Override
    public List<View> findPaged(int siteId, int startId, int maxItems) {
        // Example: startId 0 and maxItems 50 give the 50 lowest view ids on the site, and the next
        // call passes the last of those ids as startId.
        TypedQuery<View> typedQuery = m_entityManager.createQuery(//@format
                "SELECT view "
                        + "FROM View view "
                        + "JOIN FETCH view.workbook workbook "
                        + "LEFT JOIN FETCH workbook.project "
                        + "WHERE view.site.id = :siteId "
                        + "AND view.id > :startId "
                        + "ORDER BY view.id", View.class);
        typedQuery.setParameter("siteId", siteId);
        typedQuery.setParameter("startId", startId);
        typedQuery.setMaxResults(maxItems);
        return typedQuery.getResultList();
    }

    @Override
    public List<View> findByWorkbookIds(Collection<Integer> workbookIds) {
        return queryForMultipleResults(//@format
                "SELECT view "
                        + "FROM View view "
                        + "JOIN FETCH view.workbook workbook "
                        + "LEFT JOIN FETCH workbook.project "
                        + "WHERE view.workbook.id IN (?1))",
                new Object[] {workbookIds});
    }

    @Override
    public List<Integer> findIdsByWorkbookIds(Collection<Integer> workbookIds, int startId, int maxResults) {
        // Uses the same id-based paging as findPaged, but returns only ids and has no site filter.
        TypedQuery<Integer> q = m_entityManager.createQuery(// @format
                " SELECT v.id "
                        + " FROM View v "
                        + " INNER JOIN v.workbook w "
                        + " WHERE w.id IN (:ids) AND v.id > :startId "
                        + " ORDER BY v.id",
                Integer.class);
        q.setParameter("ids", workbookIds);
        q.setParameter("startId", startId);
        q.setMaxResults(maxResults);
        return q.getResultList();
    }

    /**
     * Joins each view back to its workbook's min(index). For example, a workbook whose views have
     * indexes 2, 0 and 1 yields the index-0 view, and two views tied at the minimum both come
     * back.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<View> findLowestIndexedViewsByWorkbookIds(Collection<Integer> workbookIds) {
        //Find the view with the lowest index for the workbook 
        Query query = m_entityManager.createNativeQuery(//@format
                "SELECT v.* "
                + "FROM views v "
                + "INNER JOIN "
                + "    (SELECT min(v.index) AS min_index,v.workbook_id "
                + "     FROM views v WHERE v.workbook_id IN (?1) "
                + "     GROUP BY v.workbook_id ) AS mins ON mins.min_index = v.index "
                + " AND mins.workbook_id = v.workbook_id", View.class);
        query.setParameter(1, workbookIds);
        return query.getResultList();
    }

    /**
     * A workbook whose default_view_index matches none of its views contributes no row. The native
     * rows are mapped to View.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<View> findDefaultIndexedViewsByWorkbookIds(Collection<Integer> workbookIds) {
        //Find the view with the specified index for the workbook
        Query query = m_entityManager.createNativeQuery(//@format
                "SELECT v.* " + "FROM views v "
                + "INNER JOIN workbooks wb ON wb.default_view_index = v.index AND wb.id = v.workbook_id "
                + "WHERE wb.id IN (?1)", View.class);
        query.setParameter(1, workbookIds);
        return query.getResultList();
    }

    @Override
    public long getAllViewsCount() {
        // Counts views on every site.
        return queryForCount("SELECT count(*) FROM View", new Object[] {});
    }

    @Override
    public void deleteById(int viewId) {
        // Flushes first so that pending changes are written before the bulk delete bypasses the
        // persistence context.
        m_entityManager.flush();
        Query deleteQuery = m_entityManager
                .createQuery("DELETE FROM View v WHERE v.id = :viewId");
        deleteQuery.setParameter("viewId", viewId);
        deleteQuery.executeUpdate();
    }

    @Override
    public int getCountBySiteId(int siteId) {
        // The count is narrowed to int with intValue.
        return queryForCount("SELECT COUNT(v) FROM View v WHERE v.site.id = ?1", new Object[] {siteId}).intValue();
    }

    @Override
    public int invalidateCacheForAllViewsInProjects(Collection<Integer> projectIds) {
        // A native UPDATE with a FROM join touches every view whose workbook belongs to one of the
        // projects and returns the row count. View entities that are already loaded keep their old
        // forCacheUpdatedAt.
        return m_entityManager.createNativeQuery("UPDATE views as v SET for_cache_updated_at = CURRENT_TIMESTAMP "
                + "FROM workbooks as w "
                + "WHERE v.workbook_id = w.id AND w.project_id IN (:projectIds)")
                .setParameter("projectIds", projectIds)
                .executeUpdate();
    }

    @Override
    public List<View> findByWorkbookIdAndOwnerId(View defaultView, int workbookId, int ownerId) {
        // Returns the user's views in the workbook plus defaultView whoever owns it, but only if
        // defaultView is in that workbook, since the workbook test applies to both.
        return queryForMultipleResults("SELECT v FROM View v WHERE v.workbook.id = ?1 AND (v.owner.id = ?2 OR v = ?3)",
                workbookId, ownerId, defaultView);
    }

    @Override
    public void saveOrUpdate(View view) {
        // Uses Hibernate's saveOrUpdate: a transient View is inserted and a detached one is
        // updated.
        m_entityManager.unwrap(Session.class).saveOrUpdate(view);
    }

    @Override
    public org.hibernate.Query getSharedViewsByBaseViewQuery(int viewId) {
        // Limited to shared customized views of the base view.
        return createHibernateQuery("SELECT cv FROM CustomizedView cv WHERE cv.view.id = :viewId AND cv.shared = true")
                .setParameter("viewId", viewId);
    }

    @Override
    public org.hibernate.Query getViewsStatsByUserQuery(int siteId, int userId) {
        // DISTINCT returns each view once, however many stat rows the user has for it on the site.
        return createHibernateQuery("SELECT DISTINCT vs.view FROM ViewsStat vs WHERE vs.site.id = :siteId AND vs.user.id = :userId")
                .setParameter("siteId", siteId)
                .setParameter("userId", userId);
    }

    @Override
    public org.hibernate.Query getViewStatsByViewQuery(int viewId, int userId) {
        return createHibernateQuery("SELECT vs FROM ViewsStat vs WHERE vs.view.id = :viewId AND vs.user.id = :userId")
                .setParameter("viewId", viewId)
                .setParameter("userId", userId);
    }

    @Override
    public org.hibernate.Query getUserDefaultCustomizedViewsQuery(int userId) {
        return createHibernateQuery("SELECT cv FROM CustomizedView cv WHERE cv.creator.id = :userId")
                .setParameter("userId", userId);
    }

    @Override
    public org.hibernate.Query getCustomViewUserQuery(int userId) {
        return createHibernateQuery("SELECT cv FROM CustomizedView cv WHERE cv.creator.id = :userId")
                .setParameter("userId", userId);
    }

    @Override
    public org.hibernate.Query getSheetImagesByUserQuery(int userId) {
        return createHibernateQuery("SELECT si FROM SheetImage si WHERE si.generatedAsUserId = :userId")
                .setParameter("userId", userId);
    }

    @Override
    public org.hibernate.Query getCustomizedViewsByViewQuery(int viewId) {
        return createHibernateQuery("SELECT cv FROM CustomizedView cv WHERE cv.view.id = :viewId")
                .setParameter("viewId", viewId);
    }

    private org.hibernate.Query createHibernateQuery(String hql) {
        // Each call unwraps the Session currently behind the entity manager, so the returned query
        // belongs to that session.
        return m_entityManager.unwrap(Session.class).createQuery(hql);
    }
}
