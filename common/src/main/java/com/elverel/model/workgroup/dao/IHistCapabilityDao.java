package com.elverel.model.workgroup.dao;

import com.elverel.model.workgroup.HistCapability;

/**
 * Matching is on content type, content id, action type and user id, so two calls with equal fields
 * return the same row.
 */
public interface IHistCapabilityDao  extends IHistEntityDao<HistCapability>{
    /**
     * Find the capability with the specified content type, content id,
     * action type, and user id.  If one does not exist yet in the database, create it.
     * 
     * @param potential
     * @return
     */
    public HistCapability findOrCreate(HistCapability potential);
}
