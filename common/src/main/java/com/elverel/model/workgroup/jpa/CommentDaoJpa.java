/*
 * Queries and bulk-deletes Comment rows, which point at their target through a commentableType
 * string and a commentableId rather than a mapped relation; the view lookups fix the type to
 * 'View'. Reads go through the base DAO's query helpers, while deletes run JPQL bulk statements on
 * the shared entity manager after flushing it. Lists of one user's or one view's comments come
 * back newest first.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.model.workgroup.Comment;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.dao.ICommentDao;

import java.util.Collection;
import java.util.List;

import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.springframework.stereotype.Repository;

@Repository
public class CommentDaoJpa extends BaseDaoJpa<Comment> implements ICommentDao
{
    protected CommentDaoJpa()
    {
        super(Comment.class);
    }

    @Override
    public List<Comment> findByUser(User user)
    {
        // Sorting by id after createdAt gives a fixed order when two comments share the same
        // timestamp.
        return super.queryForMultipleResults(
                "select c from Comment c where c.user = ?1 " +
                "order by c.createdAt desc, c.id desc", user);
    }

    @Override
    public List<Comment> findByViewId(int viewId)
    {
        StringBuilder queryString = new StringBuilder();
        queryString.append("select c from Comment c ");
        queryString.append("where c.commentableId = ?1 and c.commentableType = 'View' ");
        queryString.append("order by c.createdAt desc, c.id desc");

        return queryForMultipleResults(queryString.toString(), viewId);
    }

    @Override
    public List<Comment> findByViewIds(Collection<Integer> viewIds)
    {
        return queryForMultipleResults(
            "SELECT comment FROM Comment comment WHERE comment.commentableType = 'View' AND comment.commentableId IN (?1)",
            viewIds);
    }

    @Override
    public View getView(Comment comment)
    {
        View result = null;
        // A null comment, or a comment on anything other than a view, yields null without running
        // a query.
        if (comment != null && comment.getCommentableType().equals("View"))
        {
            TypedQuery<View> query = m_entityManager.createQuery("select v from View v where v.id = :view_id", View.class);
            query.setParameter("view_id", comment.getCommentableId());
            // getSingleResult throws NoResultException rather than returning null if the
            // referenced view row no longer exists.
            result = query.getSingleResult();
        }

        return result;
    }

    @Override
    public void deleteByTypeAndId(String commentableType, Integer commentableId)
    {
        // The flush writes pending changes to the database first, because the bulk DELETE runs
        // there directly and bypasses the persistence context; unflushed comments for this target
        // would otherwise not be seen by the delete.
        m_entityManager.flush();
        Query query = m_entityManager.createQuery("DELETE FROM Comment comment " +
                "WHERE comment.commentableType = :commentableType AND comment.commentableId = :commentableId");
        query.setParameter("commentableType", commentableType);
        query.setParameter("commentableId", commentableId);
        query.executeUpdate();
    }

    @Override
    public void deleteByUser(Integer userId)
    {
        m_entityManager.flush();
        // The path comment.user.id matches on the user's key, so only the id is needed and no User
        // has to be loaded.
        Query query = m_entityManager.createQuery("DELETE FROM Comment comment WHERE comment.user.id = :userId");
        query.setParameter("userId", userId);
        query.executeUpdate();
    }

    @Override
    public Comment findBySiteIdAndId(int siteId, int id)
    {
        return queryForSingleResult("SELECT c FROM Comment c WHERE c.user.site.id = ? AND c.id = ?", siteId, id);
    }

    /**
     * Delete the Comment object with a given id.
     * The caller must not hold references to such an object.
     * 
     * @param commentId
     */
    @Override
    public void deleteById(int commentId)
    {
        m_entityManager.flush();
        m_entityManager.createQuery("DELETE FROM Comment c WHERE c.id = :commentId")
            .setParameter("commentId", commentId)
            .executeUpdate();
    }
}
