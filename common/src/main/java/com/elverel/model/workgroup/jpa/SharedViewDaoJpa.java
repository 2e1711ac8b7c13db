/*
 * Finds shared views by base view, creator or guid, and deletes them in bulk by age, usage, base
 * view or creator. Each delete flushes first, so pending changes reach the database before a bulk
 * statement that skips loaded entities. Both age-based deletes compute a cutoff a given number of
 * days back. One removes old views that were never recorded in stats, and the other removes views
 * whose latest recorded view is older than the cutoff.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.core.util.DateUtils;
import com.elverel.model.workgroup.SharedView;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.dao.ISharedViewDao;

import java.util.Date;
import java.util.List;

import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.springframework.stereotype.Repository;

/**
 * JPA implementation of our shared views DAO.
 */
@Repository
public class SharedViewDaoJpa extends BaseDaoJpa<SharedView> implements ISharedViewDao {

    /** Creates a shared view DAO using the JPA/Hibernate entity manager */
    public SharedViewDaoJpa() {
        super(SharedView.class);
    }

	@Override
	public List<SharedView> findByView(int viewId) {
		return queryForMultipleResults("SELECT sv FROM SharedView sv WHERE sv.baseView.id = ?1", viewId);
	}

	@Override
	public List<SharedView> findByUser(int userId) {
		return queryForMultipleResults("SELECT sv FROM SharedView sv WHERE sv.creator.id = ?1", userId);
	}

	@Override
    public SharedView findSharedViewByGuid(String guid) {
        TypedQuery<SharedView> query = m_entityManager.createQuery(
                "select sv from SharedView sv left outer join FETCH sv.bigText where sv.guid = :guidString ", SharedView.class);
        query.setParameter("guidString", guid);
        List<SharedView> result = query.getResultList();
        if (result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

    @Override
    public Integer deleteUnusedSharedViews(Integer thresholdDays) {

        // The cutoff is found by passing the negated day count, so 30 becomes -30. A null
        // thresholdDays throws NullPointerException on unboxing.
        Date thresholdDate = DateUtils.getNDaysFrom(new Date(), -1 * thresholdDays);

        m_entityManager.flush();
        // Deletes only views created before the cutoff that have no ViewsStat rows at all.
        Query query = m_entityManager.createQuery("DELETE SharedView sv WHERE sv.createdAt < :thresholdDate AND sv.viewsStats IS EMPTY");
        query.setParameter("thresholdDate", thresholdDate);
        return query.executeUpdate();
    }

    @Override
    public Integer deleteAncientSharedViews(Integer thresholdDays) {

        Date thresholdDate = DateUtils.getNDaysFrom(new Date(), -1 * thresholdDays);

        m_entityManager.flush();
        // With thresholdDays 30, a view last seen 40 days ago is deleted, while one also seen 10
        // days ago stays. Views with no stats are never matched here.
        Query query = m_entityManager.createQuery(
            "DELETE FROM SharedView sv WHERE sv IN"
            + "(SELECT viewsStat.sharedView FROM ViewsStat viewsStat "
            + " WHERE viewsStat.sharedView IS NOT NULL "
            + " GROUP BY viewsStat.sharedView "
            + " HAVING MAX(viewsStat.time) < :thresholdDate)");
        query.setParameter("thresholdDate", thresholdDate);
        return query.executeUpdate();
    }

    @Override
    public void deleteByBaseView(View baseView) {
        m_entityManager.flush();
        Query query = m_entityManager.createQuery("DELETE FROM SharedView sharedView WHERE sharedView.baseView = :baseView");
        query.setParameter("baseView", baseView);
        query.executeUpdate();
    }

    @Override
    public void deleteByUser(Integer userId) {
        m_entityManager.flush();
        Query query = m_entityManager.createQuery("DELETE FROM SharedView sharedView WHERE sharedView.creator.id = :user_id");
        query.setParameter("user_id", userId);
        query.executeUpdate();
    }

	@Override
	public void deleteByBaseViewId(int baseViewId) {
		m_entityManager.flush();
        m_entityManager.createQuery("DELETE FROM SharedView sv WHERE sv.baseView.id = :baseViewId")
        	.setParameter("baseViewId", baseViewId)
            .executeUpdate();
	}

}
