/*
 * Maps one row of metrics_data, which ties a session id to a repository data id and records when
 * the row was created. The creation time is filled in automatically on the first persist.
 */
package com.elverel.model.workgroup;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "metrics_data")
public class MetricsData implements Serializable {

  /**
   * Generated from metrics_data_id_seq, so it stays null until the entity is persisted.
   */
  protected Integer m_id;
  protected Long m_repositoryDataId;
  protected String m_sessionId;
  protected Date m_createdAt;

  @Id
  @SequenceGenerator(name = "MetricsDataGen", sequenceName = "metrics_data_id_seq")
  @GeneratedValue(generator = "MetricsDataGen")
  public Integer getId() {
    return m_id;
  }

  /**
   * The parameter shares the field's name, so this. is required; without it the assignment would
   * only change the parameter.
   */
  public void setId(Integer m_id) {
    this.m_id = m_id;
  }

  @Column(name = "session_id")
  public String getSessionId() {
    return m_sessionId;
  }

  public void setSessionId(String sessionId) {
    this.m_sessionId = sessionId;
  }

  @Column(name = "repository_data_id")
  public Long getRepositoryDataId() {
    return m_repositoryDataId;
  }

  public void setRepositoryDataId(Long repositoryDataId) {
    this.m_repositoryDataId = repositoryDataId;
  }

  @Column(name = "created_at")
  public Date getCreatedAt() {
    return m_createdAt;
  }

  public void setCreatedAt(Date createdAt) {
    this.m_createdAt = createdAt;
  }

  /**
   * Runs once before the first insert and overwrites any value already given through setCreatedAt,
   * so the stored time is always the persist time.
   */
  @PrePersist
  protected void onCreate() {
    m_createdAt = new Date();
  }
}
