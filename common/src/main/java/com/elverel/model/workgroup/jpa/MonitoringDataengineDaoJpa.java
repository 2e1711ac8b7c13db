/*
 * Gives access to MonitoringDataengine rows and adds a lookup that returns one row from an
 * unfiltered query.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.model.workgroup.MonitoringDataengine;
import com.elverel.model.workgroup.dao.IMonitoringDataengineDao;

import org.springframework.stereotype.Repository;

@Repository
public class MonitoringDataengineDaoJpa extends BaseDaoJpa<MonitoringDataengine> implements IMonitoringDataengineDao
{
    public MonitoringDataengineDaoJpa() {
        super(MonitoringDataengine.class);
    }

    @Override
    public MonitoringDataengine findFirst()
    {
        // The query has no ORDER BY, so which row counts as first is left to the database. The
        // empty array means no parameters are bound.
        return queryForTop1Result("SELECT md FROM MonitoringDataengine md", new Object[0]);
    }
}
