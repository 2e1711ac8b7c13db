/*
 * Gives callers the monitoring data-engine instance by delegating to a DAO, which Spring supplies
 * through the constructor.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.MonitoringDataengine;
import com.elverel.model.workgroup.dao.IMonitoringDataengineDao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MonitoringDataengineService implements IMonitoringDataengineService {

    // dao
    private final IMonitoringDataengineDao m_monitoringDataengineDao;

    /**
     * Constructor
     * 
     * @param monitoringDataengineDao - monitoringDataengine Data Access Object
     */
    @Autowired
    public MonitoringDataengineService( IMonitoringDataengineDao monitoringDataengineDao ) {
        // The field is final and set only here, so the DAO cannot be replaced after construction.
        m_monitoringDataengineDao = monitoringDataengineDao;
    }

    /**
     * Returns a monitoring_dataengine instance
     * 
     * @return monitoring_dataengine instance
     */
    @Override
    public MonitoringDataengine getMonitoringDataengineInstance() {
        // Passes on whatever the DAO's findFirst returns; nothing is cached, so each call goes to
        // the DAO again.
        return m_monitoringDataengineDao.findFirst();
    }
}
