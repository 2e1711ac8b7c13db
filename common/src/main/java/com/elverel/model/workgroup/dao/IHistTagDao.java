package com.elverel.model.workgroup.dao;

import com.elverel.model.workgroup.HistTag;

/**
 * Matching is on localId together with version.
 */
public interface IHistTagDao extends IHistEntityDao<HistTag> {
    /**
     * Find the tag with the specified localId and version.
     * 
     * @param potential
     * @return
     */
    public HistTag findOrCreate(HistTag potential);
}
