/*
 * Finds and bulk-deletes records that link a user, a view and a customized view. Lookups pass
 * positional parameters to the base class's single-result helper and match the view either by id
 * or by repository URL and site. Each delete flushes pending changes first, so queued inserts and
 * updates reach the database before the bulk statement bypasses the persistence context.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.model.workgroup.CustomizedView;
import com.elverel.model.workgroup.UserDefaultCustomizedView;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.dao.IUserDefaultCustomizedViewDao;

import javax.persistence.Query;

import org.springframework.stereotype.Repository;

@Repository
public class UserDefaultCustomizedViewDaoJpa extends BaseDaoJpa<UserDefaultCustomizedView>
        implements IUserDefaultCustomizedViewDao {
    /**
     * Fixes UserDefaultCustomizedView as the entity type that the base DAO helpers work on.
     */
    protected UserDefaultCustomizedViewDaoJpa() {
        super(UserDefaultCustomizedView.class);
    }

    public UserDefaultCustomizedView findByViewAndUser(Integer viewId, Integer userId) {
        return super.queryForSingleResult(
                "SELECT dcv FROM UserDefaultCustomizedView dcv WHERE dcv.view.id = ? AND dcv.user.id = ?",
                new Object[] { viewId, userId });
    }

    @Override
    public UserDefaultCustomizedView findByRepoUrlSiteAndUser(String repoUrl,
            Integer siteId, Integer userId) {
        // Reaches the view through its repositoryUrl and site rather than its id; the user id must
        // match as well.
        return super.queryForSingleResult(
                "SELECT dcv FROM UserDefaultCustomizedView dcv WHERE dcv.view.repositoryUrl = ? AND dcv.view.site.id = ? AND dcv.user.id = ?",
                new Object[] { repoUrl, siteId, userId });
    }

    public void deleteByView(View view) {
        // remove associated default CVs
        m_entityManager.flush();
        Query deleteQuery = m_entityManager.createQuery(
                "DELETE FROM UserDefaultCustomizedView userDefaultCustomizedView WHERE userDefaultCustomizedView.view = :view");
        // Binds the View entity itself, and JPA compares it by its identifier.
        deleteQuery.setParameter("view", view);
        deleteQuery.executeUpdate();
    }

    public void deleteByUser(Integer userid) {
        // remove the user's default customized views
        m_entityManager.flush();
        // Covers all of the user's records across every view.
        Query deleteQuery = m_entityManager.createQuery(
                "DELETE FROM UserDefaultCustomizedView userDefaultCustomizedView WHERE userDefaultCustomizedView.user.id = :userId");
        deleteQuery.setParameter("userId", userid);
        deleteQuery.executeUpdate();
    }

    @Override
    public void deleteByCustomizedView(CustomizedView cv) {
        m_entityManager.flush();
        Query deleteQuery = m_entityManager.createQuery(
                "DELETE FROM UserDefaultCustomizedView userDefaultCustomizedView WHERE userDefaultCustomizedView.customizedView.id = :customizedViewId");
        // Binds cv.getId(), so cv must not be null.
        deleteQuery.setParameter("customizedViewId", cv.getId());
        deleteQuery.executeUpdate();
    }

    /**
     * Only rows matching both ids are deleted; because they are primitive ints, neither id can be
     * null.
     */
    public void deleteByViewAndUser(int viewId, int userId) {
        m_entityManager.flush();
        Query deleteQuery = m_entityManager
                .createQuery("DELETE FROM UserDefaultCustomizedView dcv WHERE dcv.view.id = :viewId AND dcv.user.id = :userId");
        deleteQuery.setParameter("viewId", viewId).setParameter("userId", userId);
        deleteQuery.executeUpdate();
    }
}
