package com.elverel.model.workgroup.dao;

import com.elverel.model.workgroup.HistSite;

/**
 * Returns the existing site history row or inserts a new one.
 */
public interface IHistSiteDao extends IHistEntityDao<HistSite> {
    /**
     * Find the Site corresponding to potential
     * Create it, if it doesn't exist 
     * 
     * @param potential: HistSite object
     * @return
     */
    public HistSite findOrCreate(HistSite potential); 
}
