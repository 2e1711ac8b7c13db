/*
 * Extends the plain worker status with filestore figures: pending and failed transfer counts and a
 * sync timestamp. The counts are boxed and the date is stored as passed, so any of the three may
 * be null.
 */
package com.elverel.domain.admin;

import java.util.Date;

public class WorkerFilestoreProcessStatus extends WorkerProcessStatus implements IWorkerFilestoreProcessStatus {

    private final Integer m_pendingTransfers;
    private final Integer m_failedTransfers;
    private final Date m_syncTimestamp;

    public WorkerFilestoreProcessStatus(Status status, IWorkerProcessInfo workerProcessInfo, Integer pendingTransfers, Integer failedTransfers, Date syncTimestamp) {
        super(status, workerProcessInfo);
        m_pendingTransfers = pendingTransfers;
        m_failedTransfers = failedTransfers;
        m_syncTimestamp = syncTimestamp;
    }

    @Override
    public Integer getPendingTransfers() {
        return m_pendingTransfers;
    }

    @Override
    public Integer getFailedTransfers() {
        return m_failedTransfers;
    }

    @Override
    public Date getSyncTimestamp() { return m_syncTimestamp; }
}
