package com.elverel.model.workgroup.dao;

import com.elverel.model.workgroup.HistConfig;

/**
 * There is one row for each current core configuration, and a new one is created only when none
 * matches.
 */
public interface IHistConfigDao  extends IHistEntityDao<HistConfig> {
    /**
     * Find the HistConfig corresponding to the one that is currently in the core DB
     * Create it, if it doesn't exist 
     * 
     * @param potential: HistConfig object 
     * @return
     */
    public HistConfig findOrCreate(HistConfig potential); 
}
