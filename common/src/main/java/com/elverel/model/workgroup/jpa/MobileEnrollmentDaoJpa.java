/*
 * Reads and deletes mobile enrollments, each recording a user's screen width, height and pixel
 * ratio and when that device last enrolled. One lookup matches a user's device exactly. Others
 * list, count or fetch enrollments newer than a cutoff, and the user-id list can be paged. A bulk
 * delete removes all of a user's enrollments after flushing the entity manager.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.domain.PagingParams;
import com.elverel.model.workgroup.MobileEnrollment;
import com.elverel.model.workgroup.dao.IMobileEnrollmentDao;

import java.util.Date;
import java.util.List;

import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.springframework.stereotype.Repository;

/**
 * JPA DAO for MobileEnrollment entities
 */
@Repository
public class MobileEnrollmentDaoJpa extends BaseDaoJpa<MobileEnrollment> implements IMobileEnrollmentDao {

    protected MobileEnrollmentDaoJpa() {
        super(MobileEnrollment.class);
    }

    @Override
    public MobileEnrollment findByUserIdAndDeviceAttributes(final Integer userId, final Integer width, final Integer height, final float pixelRatio) {
        // pixelRatio is a float compared by exact equality, so the stored value must match
        // exactly. If several rows match, the first element of an unordered list is returned.
        TypedQuery<MobileEnrollment> query = m_entityManager.createQuery("SELECT me FROM MobileEnrollment me WHERE me.width = :width AND me.height = :height AND me.pixelRatio = :pixelRatio AND me.userId = :userId", MobileEnrollment.class);
        query.setParameter("width", width);
        query.setParameter("height", height);
        query.setParameter("pixelRatio", pixelRatio);
        query.setParameter("userId", userId);

        // Returns null rather than throwing when nothing matches
        final List<MobileEnrollment> mobileEnrollment = query.getResultList();
        return mobileEnrollment.size() == 0 ? null : mobileEnrollment.get(0);
    }

    @Override
    public void deleteAllByUserId(int userId) {
        // Flushing before the bulk delete writes pending changes that the delete would otherwise
        // bypass.
        m_entityManager.flush();
        Query query = m_entityManager.createQuery("DELETE FROM MobileEnrollment me WHERE me.userId = :userId");
        query.setParameter("userId", userId);

        query.executeUpdate();
    }

    @Override
    public List<Integer> getActiveMobileUserIds(final Date activeSince, final PagingParams pagingParams) {
        // Ordering by userId gives a stable sequence, so successive startIndex/maxItems pages do
        // not overlap. The comparison is strict, so an enrollment exactly at activeSince is
        // excluded.
        TypedQuery<Integer> query = m_entityManager.createQuery(
                "SELECT DISTINCT me.userId FROM MobileEnrollment me " +
                "WHERE me.lastEnrolledAt > :activeSince " +
                "ORDER BY me.userId",
                Integer.class);

        query.setParameter("activeSince", activeSince);
        // A null pagingParams, or a null field within it, leaves that bound off and returns the
        // whole list.
        if (pagingParams != null) {
            if (pagingParams.startIndex != null) {
                query.setFirstResult(pagingParams.startIndex);
            }
            if (pagingParams.maxItems != null) {
                query.setMaxResults(pagingParams.maxItems);
            }
        }

        return query.getResultList();
    }

    @Override
    public int getActiveMobileUserCount(final Date activeSince) {
        // This native SQL uses table and column names rather than entity fields. COUNT's Java type
        // varies by driver, so the result is cast to Number before intValue.
        final Query query = m_entityManager.createNativeQuery(
                "SELECT COUNT(DISTINCT me.user_id) FROM mobile_enrollments me " +
                "WHERE me.last_enrolled_at > :activeSince");
        query.setParameter("activeSince", activeSince);

        return ((Number) query.getSingleResult()).intValue();
    }

    @Override
    public List<MobileEnrollment> getAllEnrollmentsForUser(int userId, final Date activeSince) {
        // The cutoff is strict here too, so only enrollments later than activeSince are returned
        // for the user.
        TypedQuery<MobileEnrollment> query = m_entityManager.createQuery(
                "SELECT me FROM MobileEnrollment me " +
                "WHERE me.userId = :userId " +
                "AND me.lastEnrolledAt > :activeSince",
                MobileEnrollment.class
        );

        query.setParameter("userId", userId);
        query.setParameter("activeSince", activeSince);

        return query.getResultList();
    }
}
