package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.model.workgroup.MonitoringDataengine;

/**
 * Provides interface to query the single MonitoringDataengine entry
 *
 *
 */
public interface IMonitoringDataengineDao extends IBaseDao<MonitoringDataengine>
{

   /**
    * Fetches the first and only entry in the table
    *
    * @return the shared MonitoringDataengine entry
    */
   MonitoringDataengine findFirst();
}
