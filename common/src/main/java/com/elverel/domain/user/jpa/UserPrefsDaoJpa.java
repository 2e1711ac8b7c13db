/*
 * Finds and deletes the single preferences row tied to a system user, using JPQL through the base
 * DAO helpers.
 */
package com.elverel.domain.user.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.domain.user.ISystemUser;
import com.elverel.domain.user.dao.IUserPrefsDao;
import com.elverel.model.workgroup.UserPref;

import org.springframework.stereotype.Repository;

@Repository
public class UserPrefsDaoJpa extends BaseDaoJpa<UserPref> implements IUserPrefsDao {
    protected UserPrefsDaoJpa() {
        super(UserPref.class);
    }

    @Override
    public UserPref findBySystemUser(ISystemUser systemUser) {
        // A null user returns null without running a query; otherwise this is the same lookup as
        // findBySystemUserId, using the user's id.
        if (systemUser == null) {
            return null;
        } else {
            return super.queryForSingleResult("select up from UserPref up where up.systemUser.id = ?1", new Object[] {
                    systemUser.getId()
            });
        }
    }

    @Override
    public void deleteBySystemUserId(int systemUserId) {
        // Flushes pending changes before the bulk DELETE, because that statement bypasses the
        // persistence context.
        m_entityManager.flush();
        m_entityManager.createQuery("DELETE FROM UserPref up WHERE up.systemUser.id = :systemUserId")
            .setParameter("systemUserId", systemUserId)
            .executeUpdate();
    }

    @Override
    public UserPref findBySystemUserId(int systemUserId) {
        // The id is a primitive, so unlike findBySystemUser this needs no null check.
        return queryForSingleResult("select up from UserPref up where up.systemUser.id = ?1",
            new Object[]{systemUserId});
    }
}
