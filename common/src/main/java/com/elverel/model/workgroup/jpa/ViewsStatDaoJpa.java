/*
 * Reads, sums and bulk-deletes per-view statistics rows, using JPQL on ViewsStat entities or
 * native SQL on the views_stats table when only raw ids are given. The sums add up the nViews
 * column and return 0 when no row matches. The deletes flush pending changes before they run in
 * the database.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.model.workgroup.SharedView;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.ViewsStat;
import com.elverel.model.workgroup.dao.IViewsStatDao;

import java.util.List;

import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.springframework.stereotype.Repository;

@Repository
public class ViewsStatDaoJpa extends BaseDaoJpa<ViewsStat>
	implements IViewsStatDao
{

	protected ViewsStatDaoJpa()
	{
		super(ViewsStat.class);
	}

	@Override
	public List<ViewsStat> findByView(View view)
	{
		return queryForMultipleResults("SELECT vs FROM ViewsStat vs WHERE vs.view = ?",
				new Object[]{ view });
	}

	@Override
	public ViewsStat findByViewUserAndSharedView(View view, User user, SharedView sharedView)
	{
		String query = " SELECT vs" +
			" FROM ViewsStat vs " +
			" WHERE vs.view = :view " +
			" AND vs.user = :user ";
		// A null shared view becomes IS NULL, because comparing a column to a null parameter with
		// = matches no row in SQL.
		query += sharedView !=  null ? " AND vs.sharedView = :sharedView " : " AND vs.sharedView IS NULL ";
		
		TypedQuery<ViewsStat> typedQuery = m_entityManager.createQuery(query, ViewsStat.class);
		typedQuery.setParameter("view", view);
		typedQuery.setParameter("user", user);
		
		// The parameter is bound only when the query names it, since JPA throws
		// IllegalArgumentException for a parameter the query lacks.
		if (sharedView != null)
		{
			typedQuery.setParameter("sharedView", sharedView);
		}
		
		// Returns the first matching row, or null when none match; the query has no ORDER BY, so
		// when several rows match, which one comes first is not fixed.
		return typedQuery.getResultList().size() > 0 ? typedQuery.getResultList().get(0) : null;
	}

	@Override
	public Integer getTotalViewsByViewId(Integer viewId)
	{
		String queryStr = "SELECT sum(nViews) FROM views_stats WHERE views_stats.view_id=?";
		Query query = m_entityManager.createNativeQuery(queryStr);
		query.setParameter(1, viewId);
		// SUM over no matching rows yields SQL NULL, which becomes 0 below; intValue narrows the
		// database number to int.
		Number nViews = (Number)query.getSingleResult();
		if (nViews == null)
			return 0;
		return nViews.intValue();
	}

	@Override
	public Integer getTotalViewsForViewIds(List<Integer> viewIds)
	{
		// A null or empty list returns 0 without a query, so no empty IN list is ever built.
		if (viewIds == null || viewIds.size() == 0)
			return 0;

		String queryStr = "SELECT sum(nViews) FROM views_stats WHERE views_stats.view_id IN (:viewIds)";
		Query query = m_entityManager.createNativeQuery(queryStr);
		query.setParameter("viewIds", viewIds);
		Number nViews = (Number)query.getSingleResult();
		if (nViews == null)
			return 0;
		return nViews.intValue();
	}

	@Override
	public void deleteByView(View view)
	{
		// Flushing first makes pending inserts and updates reach the database, because the bulk
		// DELETE bypasses the persistence context; ViewsStat entities already loaded stay in
		// memory afterwards.
		m_entityManager.flush();
		
		Query query = m_entityManager.createQuery("DELETE FROM ViewsStat viewsStat WHERE viewsStat.view = :view");
		query.setParameter("view", view);
		query.executeUpdate();
	}

	@Override
	public void deleteByUser(Integer userId)
	{
		m_entityManager.flush();
		
		Query query = m_entityManager.createQuery("DELETE FROM ViewsStat viewsStat WHERE viewsStat.user.id = :user_id");
		query.setParameter("user_id", userId);
		query.executeUpdate();
	}

	@Override
	public void deleteBySharedView(int sharedViewId)
	{
		m_entityManager.flush();
		
		Query query = m_entityManager.createQuery("DELETE FROM ViewsStat viewsStat WHERE viewsStat.sharedView.id = :sharedViewId");
		query.setParameter("sharedViewId", sharedViewId).executeUpdate();
	}

	@Override
	public Integer getTotalViewsByOwnerId(Integer ownerId, Integer siteId)
	{
		String queryStr = "SELECT sum(nViews) FROM views_stats WHERE views_stats.user_id=?1 AND views_stats.site_id=?2";
		Query query = m_entityManager.createNativeQuery(queryStr);
		query.setParameter(1, ownerId);
		query.setParameter(2, siteId);
		Number nViews = (Number)query.getSingleResult();
		if (nViews == null)
			return 0;
		return nViews.intValue();
	}
}
