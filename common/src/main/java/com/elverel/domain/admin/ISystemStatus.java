package com.elverel.domain.admin;

import java.util.List;

/**
 * The status of every worker process and of the system as a whole.
 */
public interface ISystemStatus {
    List<IWorkerProcessStatus> getWorkerProcessStatuses();

    /**
     * In AdminService, the most severe listed status: Down, then Unlicensed, then Busy, else
     * Active.
     */
    IWorkerProcessStatus.Status getOverallSystemStatus();
}
