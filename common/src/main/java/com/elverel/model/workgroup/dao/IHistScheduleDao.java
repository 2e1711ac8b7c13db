package com.elverel.model.workgroup.dao;

import com.elverel.model.workgroup.HistSchedule;

/**
 * Matching is on the schedule name.
 */
public interface IHistScheduleDao extends IHistEntityDao<HistSchedule> {
	
    /**
     * Find the schedule with the specified name.
     * 
     * @param potential
     * @return
     */
    public HistSchedule findOrCreate(HistSchedule potential); 
}
