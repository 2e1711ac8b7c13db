package com.elverel.metrics.recorder.domain;

import com.elverel.cluster.storage.ResourceType;
import com.elverel.cluster.storage.State;

import java.util.Date;

/**
 * Represents a historical data point of a storage resource
 *
 */
public interface IHistoricalDiskUsage {

    /**
     * Returns the id of the worker corresponding to this data point
     */
    String getWorker();

    /**
     * Returns the type of resource that was measured
     */
    ResourceType getResourceType();

    /**
     * Returns the path associated with the resource measured
     */
    String getPath();

    /**
     * Returns the total space of the disk in bytes
     */
    long getTotalSpaceBytes();

    /**
     * Returns the used disk space in bytes
     */
    long getUsedSpaceBytes();

    /**
     * Returns the state of the disk associated with this resource
     */
    State getState();

    /**
     * Returns the timestamp this data point was recorded at
     */
    Date getTimestamp();
}
