package com.elverel.model.workgroup.dao;

import com.elverel.model.workgroup.HistTask;

/**
 * Returns the existing task history row or inserts a new one.
 */
public interface IHistTaskDao extends IHistEntityDao<HistTask>{

    /**
     * Find the Task corresponding to potential
     * Create it, if it doesn't exist 
     * 
     * @param potential: HistTask object
     * @return
     */
    public HistTask findOrCreate(HistTask potential); 
}
