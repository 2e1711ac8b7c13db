/*
 * Contract with one method that returns a MonitoringDataengine instance.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.MonitoringDataengine;

public interface IMonitoringDataengineService {

	MonitoringDataengine getMonitoringDataengineInstance();	
}
