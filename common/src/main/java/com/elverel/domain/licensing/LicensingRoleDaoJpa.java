/*
 * Gives access to licensing roles. The four fixed roles are fetched by id through a concurrent
 * cache that fills on first lookup and is shared with getMaxLicenseLevelForUser. Native SQL counts
 * system users whose highest-ranked role equals a given role, or finds one system user's
 * highest-ranked role.
 */
package com.elverel.domain.licensing;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.domain.user.ILicensingRole;
import com.elverel.model.workgroup.LicensingRole;

import java.math.BigInteger;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.persistence.Query;

import org.springframework.stereotype.Repository;

@Repository
public class LicensingRoleDaoJpa extends BaseDaoJpa<LicensingRole> implements ILicensingRoleDao {

    private final ConcurrentMap<Integer, LicensingRole> m_roleCache = new ConcurrentHashMap<Integer, LicensingRole>();

    public LicensingRoleDaoJpa() {
        super(LicensingRole.class);
    }

    @Override
    public LicensingRole getUnlicensed() {
        return lookup(ILicensingRole.LicensingRoleId.UNLICENSED_ID.getValue());
    }

    @Override
    public LicensingRole getViewer() {
        return lookup(ILicensingRole.LicensingRoleId.VIEWER_ID.getValue());
    }

    @Override
    public LicensingRole getInteractor() {
        return lookup(ILicensingRole.LicensingRoleId.INTERACTOR_ID.getValue());
    }

    @Override
    public LicensingRole getGuest() {
        return lookup(ILicensingRole.LicensingRoleId.GUEST_ID.getValue());
    }

    /**
     * Check-then-put is not atomic, so two threads missing the same id may both call findById and
     * the later put wins. ConcurrentHashMap rejects null values, so an id with no row makes put
     * throw NullPointerException.
     */
    private LicensingRole lookup(final Integer id) {
        LicensingRole role = m_roleCache.get(id);
        if (role == null) {
            role = findById(id);
            m_roleCache.put(id, role);
        }

        return role;
    }

    @Override
    public int getCountUsers(LicensingRole role, List<Integer> hiddenUsers) {
        Query q = null;
        // The NOT IN filter is added only for a non-empty list. A null or empty list counts every
        // system user.
        if (hiddenUsers != null && !hiddenUsers.isEmpty()) {
            // Rows are grouped per system user and kept only when the highest rank across that
            // user's roles equals the given rank. For example, someone holding both rank 1 and
            // rank 2 roles counts only toward rank 2.
            q = m_entityManager.createNativeQuery(
                " SELECT COUNT(DISTINCT(mr.su_id))"
                + "  FROM ("
                + "  SELECT su.id AS su_id, MAX(lr.rank)"
                + "  FROM system_users su"
                + "  JOIN users u ON su.id = u.system_user_id"
                + "  JOIN licensing_roles lr ON lr.id = u.licensing_role_id"
                + "  WHERE su.id NOT IN (:hiddenUsers)"
                +   "  GROUP BY su.id"
                +   "  HAVING MAX(lr.rank) = :rank"
                + "  ) as mr");

            q.setParameter("hiddenUsers", hiddenUsers);

        } else {
            q = m_entityManager.createNativeQuery(
                " SELECT COUNT(DISTINCT(mr.su_id))"
                + "  FROM ("
                + "  SELECT su.id AS su_id, MAX(lr.rank)"
                + "  FROM system_users su"
                + "  JOIN users u ON su.id = u.system_user_id"
                + "  JOIN licensing_roles lr ON lr.id = u.licensing_role_id"
                +   "  GROUP BY su.id"
                +   "  HAVING MAX(lr.rank) = :rank"
                + "  ) as mr");
        }
        // Both query variants use :rank, so it is bound after the branch. A null role fails here.
        q.setParameter("rank", role.getRank());

        // The cast assumes the driver returns COUNT as BigInteger, then narrows it to int.
        return ((BigInteger)q.getSingleResult()).intValue();
    }

    @Override
    public LicensingRole getMaxLicenseLevelForUser(int systemUserId) {
        // Get the most highly ranked licensing role for a particular
        // system user.  That licencing role will be the user's "max"
        // licensing role.
        Query query = m_entityManager.createNativeQuery(""
                + " SELECT u.licensing_role_id "
                + " FROM users u "
                + " JOIN licensing_roles lr ON lr.id = u.licensing_role_id "
                + " JOIN system_users su ON su.id = u.system_user_id "
                + " WHERE su.id = :systemUserId "
                + " ORDER BY lr.rank DESC "
                + " LIMIT 1 ");

        query.setParameter("systemUserId", systemUserId);

        List<Object> resultSet = query.getResultList();
        // Empty when the system user has no users rows joined to a licensing role.
        if(resultSet.isEmpty()) {
            return null;
        }

        Integer maxRoleId = (Integer) resultSet.get(0);

        // Resolving through lookup returns the cached instance rather than a fresh entity.
        return lookup(maxRoleId);
    }
}
