/*
 * Pairs an overall status with the list of per-worker statuses it summarizes. The list reference
 * is kept as passed in, so later changes to that list show through the getter.
 */
package com.elverel.domain.admin;

import java.util.List;

public class SystemStatus implements ISystemStatus {

    private final IWorkerProcessStatus.Status m_status;
    private final List<IWorkerProcessStatus> m_workerProcessStatusList;

    public SystemStatus(IWorkerProcessStatus.Status status, List<IWorkerProcessStatus> workerProcessStatusList){
        m_status = status;
        m_workerProcessStatusList = workerProcessStatusList;
    }

    @Override
    public List<IWorkerProcessStatus> getWorkerProcessStatuses() { return m_workerProcessStatusList; }

    @Override
    public IWorkerProcessStatus.Status getOverallSystemStatus() { return m_status; }

}
