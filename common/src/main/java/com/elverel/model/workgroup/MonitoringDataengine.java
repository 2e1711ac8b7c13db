/*
 * Maps rows of monitoring_dataengine, holding a primary and a secondary address and port, plus who
 * last changed the row and when. Unlike its neighbouring entities it has no generated id, and no
 * timestamps are filled in automatically.
 */
package com.elverel.model.workgroup;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "monitoring_dataengine")
public class MonitoringDataengine implements Serializable {
  /**
   * The primary and secondary address/port pairs are stored as four independent nullable columns;
   * nothing here checks that they are set together.
   */
  private String m_primaryIp;
  private String m_secondaryIp;
  private Date m_updatedAt;
  private Integer m_primaryPort;
  private Integer m_secondaryPort;
  private String m_updatedBy;
  private Integer m_pk;

  @Column(name = "primary_ip")
  public String getPrimaryIp() {
    return m_primaryIp;
  }

  public void setPrimaryIp(String primaryIp) {
    this.m_primaryIp = primaryIp;
  }

  @Column(name = "secondary_ip")
  public String getSecondaryIp() {
    return m_secondaryIp;
  }

  public void setSecondaryIp(String secondaryIp) {
    m_secondaryIp = secondaryIp;
  }

  @Column(name = "updated_at")
  public Date getUpdatedAt() {
    return m_updatedAt;
  }

  public void setUpdatedAt(Date updatedAt) {
    m_updatedAt = updatedAt;
  }

  @Column(name = "primary_port")
  public Integer getPrimaryPort() {
    return m_primaryPort;
  }

  public void setPrimaryPort(Integer primaryPort) {
    m_primaryPort = primaryPort;
  }

  @Column(name = "secondary_port")
  public Integer getSecondaryPort() {
    return m_secondaryPort;
  }

  public void setSecondaryPort(Integer secondaryPort) {
    m_secondaryPort = secondaryPort;
  }

  @Column(name="updated_by")
  public String getUpdatedBy() {
    return m_updatedBy;
  }

  public void setUpdatedBy(String updatedBy) {
    m_updatedBy = updatedBy;
  }

  @Id
  @Column(name="pk")
  public Integer getPk() {
    return m_pk;
  }

  public void setPk(Integer pk) {
    m_pk = pk;
  }
}
