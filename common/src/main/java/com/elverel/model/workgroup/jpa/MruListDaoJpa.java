/*
 * Looks up MruList rows through JPQL passed to BaseDaoJpa's query helpers, by user entity and list
 * type or by user id, and deletes a user's lists with a bulk DELETE after flushing.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.domain.content.IUsageService;
import com.elverel.model.workgroup.MruList;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.dao.IMruListDao;

import java.util.List;

import javax.persistence.Query;

import org.springframework.stereotype.Repository;

@Repository
public class MruListDaoJpa extends BaseDaoJpa<MruList> implements IMruListDao {

    protected MruListDaoJpa() {
        super(MruList.class);
    }

    @Override
    public MruList findByUserAndType(User user, IUsageService.ObjectType objectType) {
        // Compares the User entity itself and the listType enum value, bound as positional
        // parameters.
        String queryStr = "SELECT l from MruList l WHERE l.user = ?1 AND l.listType = ?2";
        return queryForSingleResult(queryStr, new Object[]{user, objectType});
    }

    @Override
    public List<MruList> findByUser(Integer userId) {
        String queryStr = "Select l from MruList l WHERE  l.user.id = ?1";
        return queryForMultipleResults(queryStr, new Object[]{userId});
    }

    @Override
    public void deleteByUserId(int userId) {
        // flush pending changes without committing
        m_entityManager.flush();
        // The bulk DELETE bypasses the persistence context, so MruList objects already loaded for
        // this user remain in memory unchanged.
        Query query = m_entityManager.createQuery("DELETE FROM MruList l WHERE l.user.id = :userId");
        query.setParameter("userId", userId);
        query.executeUpdate();
    }

}
