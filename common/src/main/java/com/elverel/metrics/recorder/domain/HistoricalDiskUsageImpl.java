/*
 * Read-side snapshot of one disk usage measurement, built either from caller-supplied enums or by
 * copying an entity's columns. Resource type and state are kept as integer codes, the same form
 * the entity stores, and each getter call turns them back into ResourceType and State through
 * findByValue.
 */
package com.elverel.metrics.recorder.domain;

import com.elverel.cluster.storage.ResourceType;
import com.elverel.cluster.storage.State;
import com.elverel.metrics.recorder.jpa.HistoricalDiskUsage;

import java.util.Date;

/**
 * Immutable implementation of {@link IHistoricalDiskUsage}
 *
 */
public class HistoricalDiskUsageImpl implements IHistoricalDiskUsage {

    protected String m_workerId;
    protected Integer m_resourceType;
    protected String m_path;
    protected Long m_totalSpaceBytes;
    protected Long m_usedSpaceBytes;
    protected Integer m_state;
    protected Date m_timestamp;

    public HistoricalDiskUsageImpl(String workerId, ResourceType resourceType, String path,
            Long totalSpaceBytes, Long usedSpaceBytes, State state, Date timestamp) {
        m_workerId = workerId;
        // resourceType and state must not be null, since getValue() is called on each and a null
        // enum throws NullPointerException.
        m_resourceType = resourceType.getValue();
        m_path = path;
        m_totalSpaceBytes = totalSpaceBytes;
        m_usedSpaceBytes = usedSpaceBytes;
        m_state = state.getValue();
        m_timestamp = timestamp;
    }

    /**
     * Copies the entity's raw Integer codes as they are, so no enum lookup happens until a getter
     * is called.
     */
    public HistoricalDiskUsageImpl(HistoricalDiskUsage record) {
        m_workerId = record.getWorkerId();
        m_resourceType = record.getResourceType();
        m_path = record.getPath();
        m_totalSpaceBytes = record.getTotalSpaceBytes();
        m_usedSpaceBytes = record.getUsedSpaceBytes();
        m_state = record.getState();
        m_timestamp = record.getTimestamp();
    }

    @Override
    public String getWorker() {
        return m_workerId;
    }

    @Override
    public ResourceType getResourceType() {
        return ResourceType.findByValue(m_resourceType);
    }

    @Override
    public String getPath() {
        return m_path;
    }

    @Override
    public long getTotalSpaceBytes() {
        // The Long field is unboxed to long, so a null total, or a null used size in the next
        // getter, throws NullPointerException when read.
        return m_totalSpaceBytes;
    }

    @Override
    public long getUsedSpaceBytes() {
        return m_usedSpaceBytes;
    }

    @Override
    public State getState() {
        return State.findByValue(m_state);
    }

    @Override
    public Date getTimestamp() {
        return m_timestamp;
    }
}
