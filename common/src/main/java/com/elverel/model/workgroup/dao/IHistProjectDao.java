package com.elverel.model.workgroup.dao;

import com.elverel.model.workgroup.HistProject;

/**
 * Returns the existing history row or inserts a new one.
 */
public interface IHistProjectDao extends IHistEntityDao<HistProject> {

    /**
     * Find the HistProject corresponding to potential
     * Create it, if it doesn't exist 
     * 
     * @param potential: HistProject object
     * @return
     */
    public HistProject findOrCreate(HistProject potential); 
}
