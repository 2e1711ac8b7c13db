/*
 * JPA entity for one row of the historical_disk_usage table, holding a single disk measurement.
 * Annotations sit on the getters, so Hibernate uses property access and reads and writes through
 * the getters and the private setters. Enums arrive as Integer codes, and every data column is
 * non-null and left out of updates, so a row is written once and afterwards only read or deleted.
 */
package com.elverel.metrics.recorder.jpa;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

/**
 * JPA entity for disk usage information
 *
 */
@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "historical_disk_usage")
public class HistoricalDiskUsage implements Serializable {

    protected Integer m_id;
    protected String m_workerId;
    protected Integer m_resourceType;
    protected String m_path;
    protected Long m_totalSpaceBytes;
    protected Long m_usedSpaceBytes;
    protected Integer m_state;
    protected Date m_timestamp;

    /**
     * No-argument constructor that JPA needs to build instances when loading rows; it leaves every
     * field null.
     */
    public HistoricalDiskUsage() {
    }

    /**
     * The id stays null here and is assigned from the sequence when the entity is persisted.
     */
    public HistoricalDiskUsage(String workerId, Integer resourceType, String path,
            Long totalSpaceBytes, Long usedSpaceBytes, Integer state, Date timestamp) {
        m_workerId = workerId;
        m_resourceType = resourceType;
        m_path = path;
        m_totalSpaceBytes = totalSpaceBytes;
        m_usedSpaceBytes = usedSpaceBytes;
        m_state = state;
        m_timestamp = timestamp;
    }

    /**
     * Ids are drawn from the historical_disk_usage_id_seq sequence at persist time; the private
     * setter leaves assignment to Hibernate.
     */
    @Id
    @SequenceGenerator(name = "historicalDiskUsageGen", sequenceName = "historical_disk_usage_id_seq")
    @GeneratedValue(generator="historicalDiskUsageGen")
    public Integer getId() {
        return m_id;
    }

    private void setId(Integer id) {
        m_id = id;
    }

    /**
     * updatable = false keeps this column out of UPDATE statements, so changing the field on a
     * managed entity is never written back; the same holds for each column below.
     */
    @Column(name = "worker_id", nullable = false, updatable = false)
    public String getWorkerId() {
        return m_workerId;
    }

    private void setWorkerId(String workerId) {
        m_workerId = workerId;
    }

    @Column(name = "resource_type", nullable = false, updatable = false)
    public Integer getResourceType() {
        return m_resourceType;
    }

    private void setResourceType(Integer resourceType) {
        m_resourceType = resourceType;
    }

    @Column(name = "path", nullable = false, updatable = false)
    public String getPath() {
        return m_path;
    }

    private void setPath(String path) {
        m_path = path;
    }

    @Column(name = "total_space_bytes", nullable = false, updatable = false)
    public Long getTotalSpaceBytes() {
        return m_totalSpaceBytes;
    }

    private void setTotalSpaceBytes(Long totalSpaceBytes) {
        m_totalSpaceBytes = totalSpaceBytes;
    }

    @Column(name = "used_space_bytes", nullable = false, updatable = false)
    public Long getUsedSpaceBytes() {
        return m_usedSpaceBytes;
    }

    private void setUsedSpaceBytes(Long usedSpaceBytes) {
        m_usedSpaceBytes = usedSpaceBytes;
    }

    @Column(name = "state", nullable = false, updatable = false)
    public Integer getState() {
        return m_state;
    }

    private void setState(Integer state) {
        m_state = state;
    }

    /**
     * TIMESTAMP keeps both the date and the time of day, which the cutoff delete compares against;
     * the JPQL name timestamp in that query comes from this getter.
     */
    @Column(name = "record_timestamp", nullable = false, updatable = false)
    @Temporal(TemporalType.TIMESTAMP)
    public Date getTimestamp() {
        return m_timestamp;
    }

    private void setTimestamp(Date created) {
        m_timestamp = created;
    }
}
