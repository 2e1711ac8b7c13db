package com.elverel.metrics.recorder.service;

import com.elverel.cluster.storage.ResourceType;
import com.elverel.cluster.storage.State;
import com.elverel.metrics.recorder.domain.IHistoricalDiskUsage;

import java.util.Date;

/**
 * Service for recording historical disk usage information
 *
 */
public interface IHistoricalDiskUsageService {

    /**
     * Creates and persists one disk usage record and returns an immutable view of the stored
     * values.
     */
    IHistoricalDiskUsage createDiskUsageRecord(String workerId, ResourceType resourceType,
            String path, long totalSpaceBytes, long usedSpaceBytes, State state, Date timestamp);

    /**
     * Removes any old disk usage records
     */
    void reapDiskUsageRecords();
}
