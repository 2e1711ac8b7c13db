/*
 * Pairs a probed status with the process description it was taken for, so callers can tell which
 * host and port each result refers to.
 */
package com.elverel.domain.admin;

public class WorkerProcessStatus implements IWorkerProcessStatus {
    private final Status m_status;
    private final IWorkerProcessInfo m_workerProcessInfo;

    public WorkerProcessStatus(Status status, IWorkerProcessInfo workerProcessInfo) {
        m_status = status;
        m_workerProcessInfo = workerProcessInfo;
    }

    @Override
    public Status getStatus() {
        return m_status;
    }

    public IWorkerProcessInfo getWorkerProcessInfo() {
        return m_workerProcessInfo;
    }
}
