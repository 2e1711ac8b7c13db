package com.elverel.model.workgroup.dao;

import com.elverel.model.workgroup.HistDatasource;

/**
 * Returns the existing history row or inserts a new one, never a duplicate.
 */
public interface IHistDatasourceDao extends IHistEntityDao<HistDatasource>{
    /**
     * Find the HistDatasource corresponding to potential
     * Create it, if it doesn't exist 
     * 
     * @param potential: HistDatasource object
     * @return
     */
    public HistDatasource findOrCreate(HistDatasource potential); 
}
