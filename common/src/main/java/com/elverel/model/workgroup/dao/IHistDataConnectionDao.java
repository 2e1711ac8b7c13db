package com.elverel.model.workgroup.dao;

import com.elverel.model.workgroup.HistDataConnection;

/**
 * Returns the existing history row or inserts a new one, never a duplicate.
 */
public interface IHistDataConnectionDao extends IHistEntityDao<HistDataConnection> {

    /**
     * Find the HistDataConnection corresponding to potential
     * Create it, if it doesn't exist 
     * 
     * @param potential: HistDataConnection object
     * @return
     */
    public HistDataConnection findOrCreate(HistDataConnection potential); 
}
