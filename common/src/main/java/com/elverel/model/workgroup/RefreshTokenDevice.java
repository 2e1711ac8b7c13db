/*
 * Stores, in refresh_token_devices, a device that refresh tokens belong to, with its device id and
 * name, the owning user id and the time of last use. The token list is the inverse side of
 * RefreshToken's device link. Membership is therefore decided by each token's
 * refresh_token_device_id, and editing this list writes nothing to the database.
 */
package com.elverel.model.workgroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.hibernate.annotations.Immutable;

@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "refresh_token_devices")
public class RefreshTokenDevice implements Serializable
{
  private Integer m_id;
  private String m_deviceId;
  private String m_deviceName;
  private Date m_lastUsedAt;
  private Integer m_systemUserId;
  /**
   * Starts as an empty list, so a new device never returns a null list. Hibernate puts its own
   * collection in place when it loads a device.
   */
  private List<RefreshToken> m_refreshTokens = new ArrayList<RefreshToken>();

  @Id
  @SequenceGenerator(name = "RefreshTokenDeviceGen", sequenceName = "refresh_token_devices_id_seq")
  @GeneratedValue(generator = "RefreshTokenDeviceGen")
  public Integer getId()
  {
    return m_id;
  }

  public void setId(Integer id)
  {
    m_id = id;
  }
  
  @Column(name = "device_id")
  public String getDeviceId()
  {
    return m_deviceId;
  }

  public void setDeviceId(String deviceId)
  {
    m_deviceId = deviceId;
  }

  @Column(name = "device_name")
  public String getDeviceName()
  {
    return m_deviceName;
  }

  public void setDeviceName(String deviceName)
  {
    m_deviceName = deviceName;
  }

  @Column(name = "last_used_at")
  public Date getLastUsedAt()
  {
    return m_lastUsedAt;
  }

  public void setLastUsedAt(Date lastUsedAt)
  {
    m_lastUsedAt = lastUsedAt;
  }

  /**
   * mappedBy makes this the non-owning side, and Immutable marks the collection as not changeable
   * through Hibernate. To attach a token to a device, set the device on the token.
   */
  @Immutable
  @OneToMany(mappedBy = "refreshTokenDevice")
  public List<RefreshToken> getRefreshTokens()
  {
    return m_refreshTokens;
  }

  /**
   * Replaces the list reference itself. Hibernate calls this when loading.
   */
  public void setRefreshTokens(List<RefreshToken> refreshTokens)
  {
    this.m_refreshTokens = refreshTokens;
  }

  @Column(name = "system_user_id")
  public Integer getSystemUserId()
  {
    return m_systemUserId;
  }

  public void setSystemUserId(Integer systemUserId)
  {
    m_systemUserId = systemUserId;
  }
}
