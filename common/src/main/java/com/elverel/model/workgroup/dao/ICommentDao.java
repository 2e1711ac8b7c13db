package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.model.workgroup.Comment;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;

import java.util.Collection;
import java.util.List;

/**
 * Comments are linked to resources by type name plus local id, which is why deleteByTypeAndId
 * takes a string type.
 */
public interface ICommentDao extends IBaseDao<Comment> {

    /**
     * Gets all comments made by the specified user.
     * 
     * @param user
     * @return a list of comments made by the specified user
     */
    public List<Comment> findByUser(User user);

    /**
     * Returns all comments on the view with the specified local ID.
     * 
     * @param localId
     * @return
     */
    public List<Comment> findByViewId(int localId);

    /**
     * Returns all comments on the views with the specified local IDs.
     * 
     * @param localIds
     * @return
     */
    public List<Comment> findByViewIds(Collection<Integer> localIds);

    /**
     * Gets the view that the given comment is on.
     * 
     * @param comment
     * @return The view that the comment resides on.
     */
    public View getView(Comment comment);

    /**
     * Deletes all comments of the given type and id.
     * 
     * @param resourceTypeEntityName
     * @param resourceLocalId
     */
    public void deleteByTypeAndId(String resourceTypeEntityName, Integer resourceLocalId);

    /**
     * Delete all the comments made by the specified user.
     * 
     * @param userId
     */
    public void deleteByUser(Integer userId);

    /**
     * Gets a comment based on the site and comment identifiers
     * 
     * @param siteId 
     * @param id
     * @return
     */
    Comment findBySiteIdAndId(int siteId, int id);

    /**
     * Delete comment by id.
     * 
     * @param id
     */
    public void deleteById(int id);
}
