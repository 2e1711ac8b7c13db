package com.elverel.model.workgroup.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.model.workgroup.CustomizedView;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.dao.ICustomizedViewDao;

import java.util.List;

import javax.persistence.Query;

import org.springframework.stereotype.Repository;

/**
 * Customized View Data Access Object (DAO).
 * 
 */
@Repository
public class CustomizedViewDaoJpa extends BaseDaoJpa<CustomizedView>
                                  implements ICustomizedViewDao 
{
    protected CustomizedViewDaoJpa()
    {
        super(CustomizedView.class);
    }

    @Override
    public CustomizedView findBySiteIdAndId(int siteId, int id)
    {
        // Scoping by site keeps an id from another site from matching.
        return queryForSingleResult(
            "SELECT cv from CustomizedView cv WHERE cv.site.id = ? AND cv.id = ?", siteId, id);
    }

    /**
     * Get all customized views for a given view.
     * @param view
     * @return the list of customized views found
     */
    @Override
    public List<CustomizedView> findByView(View view)
    {
        return queryForMultipleResults("SELECT cv FROM CustomizedView cv WHERE cv.view = ?", view);
    }

    /**
     * Get all customized views for a given view or its start view.
     * @param viewId
     * @return the list of customized views found
     */
    @Override
    public List<CustomizedView> findByViewOrStartView(int viewId)
    {
        // The same id is bound twice so a view matches either as the base view or as the start
        // view.
        return queryForMultipleResults("SELECT cv FROM CustomizedView cv WHERE cv.view.id = ?1 OR cv.startView.id = ?2",
                                       viewId, viewId);
    }

    // Get all customized views for a particular user id.
    @Override
    public List<CustomizedView> findByUser(int userId)
    {
        return queryForMultipleResults("SELECT cv FROM CustomizedView cv WHERE cv.creator.id = ?", userId);
    }

    /**
     * Find the customized view for a customized view that exists for the base
     * view, user and customized view name passed in.
     */
    @Override
    public CustomizedView findByViewCreatorAndName(View view, User creator,
            String name)
    {
        // Expects at most one match for this view, creator and name combination.
        return super.queryForSingleResult(
                "SELECT customizedView FROM CustomizedView customizedView WHERE customizedView.view = ? " +
                "AND customizedView.creator = ? AND customizedView.name = ?",
                view, creator, name);
    }

    /**
     * Finds the customized view for a view that exists for the base view id, user and customized view name passed in.
     */
    @Override
    public CustomizedView findByViewIdCreatorIdAndName(int viewId, int userId, String name)
    {
        return super.queryForSingleResult(
                "SELECT customizedView FROM CustomizedView customizedView WHERE customizedView.view.id = ? " +
                "AND customizedView.creator.id = ? AND customizedView.name = ?",
                viewId, userId, name);
    }

    /**
     * Finds the shared customized view for a view that exists for the base view id, user and customized view name passed in.
     */
    @Override
    public CustomizedView findByViewIdCreatorIdSharedAndName(int viewId, int userId, String name)
    {
        // Only customized views marked shared match, so a private view with the same name is
        // ignored.
        return super.queryForSingleResult(
                "SELECT customizedView FROM CustomizedView customizedView WHERE customizedView.view.id = ? " +
                "AND customizedView.creator.id = ? AND customizedView.shared = true " +
                "AND customizedView.name = ?",
                viewId, userId, name);
    }

    @Override
    public CustomizedView findByViewCreatorAndUrlId(View view, User creator,
            String urlId)
    {
        return super.queryForSingleResult(
                "SELECT customizedView FROM CustomizedView customizedView WHERE customizedView.view = ? " +
                "AND customizedView.creator = ? AND customizedView.urlId = ?",
                view, creator, urlId);
    }

    @Override
    public List<CustomizedView> findAllByViewAndCreator(View view, User creator)
    {
        return super.queryForMultipleResults(
                "SELECT customizedView FROM CustomizedView customizedView " +
                "WHERE customizedView.view = ? AND customizedView.creator = ?",
                view, creator);
    }

    /**
     * Get all the customized views for a particular view created by the given user
     * and all shared customized views for this view.
     * @param view the view id
     * @param creator the user id
     * @return the list of customized views found
     */
    @Override
    public List<CustomizedView> findByViewAndCreatorOrShared(Integer view, Integer creator)
    {
        // Returns the caller's own views plus everyone's shared views for this view id; a view
        // that is both appears once.
        return super.queryForMultipleResults(
                "SELECT customizedView FROM CustomizedView customizedView WHERE customizedView.view.id = ? " +
                "AND (customizedView.creator.id = ? OR customizedView.shared = true)",
                view, creator);
    }

    /**
     * Get all customized views that have no associated repository data id.
     * @return the list of customized views found
     */
    @Override
    public List<CustomizedView> findWhereRepositoryDataIsNull()
    {
        // Selects rows whose repositoryDataId is unset, for callers that fill it in later.
        return queryForMultipleResults("SELECT cv FROM CustomizedView cv WHERE cv.repositoryDataId IS NULL ");
    }

    @Override
    public void deleteByView(View view)
    {
        // Flush before the bulk delete, because JPQL bulk deletes skip the persistence context and
        // would miss unflushed rows.
        m_entityManager.flush();
        Query query = m_entityManager.createQuery(
                "DELETE FROM CustomizedView customizedView WHERE customizedView.view = :view");
        query.setParameter("view", view);
        query.executeUpdate();
    }

    @Override
    public void deleteByUser(Integer userId)
    {
        m_entityManager.flush();
        Query query = m_entityManager.createQuery("DELETE FROM CustomizedView cv WHERE cv.creator.id = :userId");
        query.setParameter("userId", userId);
        query.executeUpdate();
    }

    /**
     * Delete the customized view with a given id.
     * The caller must not hold references to such an object.
     * 
     * @param id
     */
    @Override
    public void deleteById(int id)
    {
        // Loaded CustomizedView entities with this id remain in memory after the bulk delete and
        // must not be used.
        m_entityManager.flush();
        m_entityManager.createQuery("DELETE FROM CustomizedView cv WHERE cv.id = :id")
            .setParameter("id", id)
            .executeUpdate();
    }
}
