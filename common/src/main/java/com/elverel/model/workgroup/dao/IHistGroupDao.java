package com.elverel.model.workgroup.dao;

import com.elverel.model.workgroup.HistGroup;

/**
 * Matching is on the group name.
 */
public interface IHistGroupDao extends IHistEntityDao<HistGroup>{
    /**
     * Find the group with the specified database name.
     * 
     * @param potential
     * @return
     */
    public HistGroup findOrCreate(HistGroup potential); 
}
