/*
 * Maps one row of most_recent_refreshes, recording a refresh run: its event type, worker,
 * duration, details, task, site, data connection, failure flag, and the workbook or data source
 * involved. The creation time is set automatically on first persist. Equality and hashing use the
 * recorded values, not the database id, so two rows with the same contents are treated as the same
 * refresh.
 */
package com.elverel.model.workgroup;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "most_recent_refreshes")
public class MostRecentRefresh implements Serializable {
  protected Integer m_id;
  protected Integer m_historicalEventTypeId;
  protected String m_worker;
  /**
   * A duration in milliseconds stored as an Integer, so about 2147483647 ms (roughly 24.8 days) is
   * the largest value it can hold.
   */
  protected Integer m_durationInMs;
  protected String m_details;
  protected Integer m_taskId;
  protected Integer m_siteId;
  protected Integer m_dataConnectionId;
  /**
   * A Boolean wrapper, so the flag has three states: true, false, or null when not recorded.
   */
  protected Boolean m_isFailure;
  protected Date m_createdAt;
  protected Integer m_workbookId;
  protected Integer m_datasourceId;

  /**
   * Replaces any createdAt set before the first insert with the current time.
   */
  @PrePersist
  protected void onCreate() {
    m_createdAt = new Date();
  }

  @Id
  @SequenceGenerator(name = "MostRecentRefreshGen", sequenceName = "most_recent_refreshes_id_seq")
  @GeneratedValue(generator = "MostRecentRefreshGen")
  public Integer getId() {
    return m_id;
  }

  public void setId(Integer id) {
    m_id = id;
  }

  @Column(name = "historical_event_type_id")
  public Integer getHistoricalEventTypeId() {
    return m_historicalEventTypeId;
  }

  public void setHistoricalEventTypeId(Integer historicalEventTypeId) {
    m_historicalEventTypeId = historicalEventTypeId;
  }

  @Column(name = "worker")
  public String getWorker() {
    return m_worker;
  }

  public void setWorker(String worker) {
    m_worker = worker;
  }

  @Column(name = "duration_in_ms")
  public Integer getDurationInMs() {
    return m_durationInMs;
  }

  public void setDurationInMs(Integer durationInMs) {
    m_durationInMs = durationInMs;
  }

  @Column(name = "details")
  public String getDetails() {
    return m_details;
  }

  public void setDetails(String details) {
    m_details = details;
  }

  @Column(name = "task_id")
  public Integer getTaskId() {
    return m_taskId;
  }

  public void setTaskId(Integer taskId) {
    m_taskId = taskId;
  }

  @Column(name = "site_id")
  public Integer getSiteId() {
    return m_siteId;
  }

  public void setSiteId(Integer siteId) {
    m_siteId = siteId;
  }

  @Column(name = "data_connection_id")
  public Integer getDataConnectionId() {
    return m_dataConnectionId;
  }

  public void setDataConnectionId(Integer dataConnectionId) {
    m_dataConnectionId = dataConnectionId;
  }

  @Temporal(TemporalType.TIMESTAMP)
  @Column(name = "created_at")
  public Date getCreatedAt() {
    return m_createdAt;
  }

  public void setCreatedAt(Date createdAt) {
    m_createdAt = createdAt;
  }

  @Column(name = "is_failure")
  public Boolean getIsFailure() {
    return m_isFailure;
  }


  public void setIsFailure(Boolean isFailure) {
    m_isFailure = isFailure;
  }

  @Column(name = "workbook_id")
  public Integer getWorkbookId() {
    return m_workbookId;
  }

  public void setWorkbookId(Integer workbookId) {
    m_workbookId = workbookId;
  }

  @Column(name = "datasource_id")
  public Integer getDatasourceId() {
    return m_datasourceId;
  }

  public void setDatasourceId(Integer datasourceId) {
    m_datasourceId = datasourceId;
  }

  /**
   * Compares the ten value fields but leaves out m_id and m_createdAt. For example, two refreshes
   * with identical values but ids 5 and 9 and different creation times are equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // getClass means an instance of a subclass is never equal to a MostRecentRefresh, even when
    // every field matches.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    MostRecentRefresh mostRecentRefresh = (MostRecentRefresh) o;
    // Objects.equals treats two nulls as equal, so fields left unset on both sides still match.
    return Objects.equals(m_historicalEventTypeId, mostRecentRefresh.getHistoricalEventTypeId()) &&
        Objects.equals(m_worker, mostRecentRefresh.getWorker()) &&
        Objects.equals(m_durationInMs, mostRecentRefresh.getDurationInMs()) &&
        Objects.equals(m_details, mostRecentRefresh.getDetails()) &&
        Objects.equals(m_taskId, mostRecentRefresh.getTaskId()) &&
        Objects.equals(m_siteId, mostRecentRefresh.getSiteId()) &&
        Objects.equals(m_dataConnectionId, mostRecentRefresh.getDataConnectionId()) &&
        Objects.equals(m_isFailure, mostRecentRefresh.getIsFailure()) &&
        Objects.equals(m_workbookId, mostRecentRefresh.getWorkbookId()) &&
        Objects.equals(m_datasourceId, mostRecentRefresh.getDatasourceId());
  }

  /**
   * Hashes exactly the fields that equals compares, so equal objects always get equal hashes.
   * Because the fields are mutable, changing one after the object is placed in a hash-based
   * collection moves it to a different bucket.
   */
  @Override
  public int hashCode() {
    return Objects.hash(m_historicalEventTypeId, m_worker, m_durationInMs, m_details,
        m_taskId, m_siteId, m_dataConnectionId, m_isFailure, m_workbookId, m_datasourceId);
  }
}
