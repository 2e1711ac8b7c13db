package com.elverel.model.workgroup.dao;

import com.elverel.model.workgroup.HistComment;

/**
 * Matching is on user id, view id and creation date.
 */
public interface IHistCommentDao extends IHistEntityDao<HistComment> {
    /**
     * Find the comment with the specified user id, view id and date created.
     * 
     * @param potential
     * @return
     */
    public HistComment findOrCreate(HistComment potential);
}
