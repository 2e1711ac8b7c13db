/*
 * Stores a refresh token in refresh_tokens. It records the client and user it was issued to, its
 * issue, last-use and expiry times, an optional session id, and the token secret kept only as a
 * hash with its salt. A second hash and salt pair in the next_ columns can hold another secret
 * alongside the current one. Each token may point at a RefreshTokenDevice through
 * refresh_token_device_id. That column is mapped twice: as the eagerly loaded device object, which
 * writes it, and as a read-only integer id. The class has only the implicit empty constructor, so
 * every field is filled through setters.
 */
package com.elverel.model.workgroup;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.hibernate.annotations.Type;

@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "refresh_tokens")
public class RefreshToken implements Serializable
{
  /**
   * A UUID separate from the numeric primary key m_id.
   */
  private UUID m_guid;
  private String m_clientId;
  private String m_clientName;
  private Integer m_systemUserId;
  private Date m_expiresAt;
  private Date m_lastUsedAt;
  private Date m_issuedAt;
  /**
   * The secret exists here only as a salt and hash pair; no field holds the plain secret.
   */
  private String m_salt;
  private String m_hashedSecret;
  private Integer m_id;
  private String m_sessionId;
  private RefreshTokenDevice m_refreshTokenDevice;
  private Integer m_refreshTokenDeviceId;
  private String m_nextHashedSecret;
  private String m_nextSalt;

  /**
   * pg-uuid stores the value in a native PostgreSQL uuid column.
   */
  @Type(type="pg-uuid")
  @Column(name="guid")
  public UUID getGuid()
  {
    return m_guid;
  }
  
  public void setGuid(UUID guid)
  {
    m_guid = guid;
  }

  @Column(name="client_id")
  public String getClientId()
  {
    return m_clientId;
  }

  public void setClientId(String clientId)
  {
    m_clientId = clientId;
  }
  
  @Column(name="client_name")
  public String getClientName()
  {
    return m_clientName;
  }

  public void setClientName(String clientName)
  {
    m_clientName = clientName;
  }

  @Column(name="system_user_id")
  public Integer getSystemUserId()
  {
    return m_systemUserId;
  }

  public void setSystemUserId(Integer systemUserId)
  {
    m_systemUserId = systemUserId;
  }

  /**
   * No Temporal annotation, so this Date uses Hibernate's default mapping for java.util.Date, a
   * timestamp. The same applies to the last-used and issued times.
   */
  @Column(name="expires_at")
  public Date getExpiresAt()
  {
    return m_expiresAt;
  }

  public void setExpiresAt(Date expiresAt)
  {
    m_expiresAt = expiresAt;
  }

  @Column(name="salt")
  public String getSalt()
  {
    return m_salt;
  }

  public void setSalt(String salt)
  {
    m_salt = salt;
  }

  @Column(name="hashed_secret")
  public String getHashedSecret()
  {
    return m_hashedSecret;
  }

  public void setHashedSecret(String hashedSecret)
  {
    m_hashedSecret = hashedSecret;
  }

  @Column(name="last_used_at")
  public Date getLastUsedAt()
  {
    return m_lastUsedAt;
  }

  public void setLastUsedAt(Date lastUsedAt)
  {
    m_lastUsedAt = lastUsedAt;
  }

  @Column(name="issued_at")
  public Date getIssuedAt()
  {
    return m_issuedAt;
  }

  public void setIssuedAt(Date issuedAt)
  {
    m_issuedAt = issuedAt;
  }

  /**
   * Null until Hibernate takes a value from refresh_tokens_id_seq on first save.
   */
  @Id
  @SequenceGenerator(name="RefreshTokenGen", sequenceName="refresh_tokens_id_seq")
  @GeneratedValue(generator="RefreshTokenGen")
  public Integer getId()
  {
    return m_id;
  }

  public void setId(Integer id)
  {
    m_id = id;
  }

  @Column(name="session_id")
  public String getSessionId()
  {
    return m_sessionId;
  }
  
  public void setSessionId(String sessionId)
  {
    m_sessionId = sessionId;
  }

  /**
   * Eager fetch loads the device with every token. This is the writable mapping of
   * refresh_token_device_id, and the mappedBy in RefreshTokenDevice names this property.
   */
  @ManyToOne(fetch = FetchType.EAGER)
  @JoinColumn(name="refresh_token_device_id")
  public RefreshTokenDevice getRefreshTokenDevice()
  {
    return m_refreshTokenDevice;
  }

  public void setRefreshTokenDevice(RefreshTokenDevice m_refreshTokenDevice)
  {
    this.m_refreshTokenDevice = m_refreshTokenDevice;
  }

  /**
   * insertable and updatable set to false make this a read-only copy of the same column. Setting
   * it changes nothing in the database, so change the device through setRefreshTokenDevice. After
   * a load it holds the device's id.
   */
  @Column(name="refresh_token_device_id",insertable = false, updatable = false)
  public Integer getRefreshTokenDeviceId()
  {
    return m_refreshTokenDeviceId;
  }

  public void setRefreshTokenDeviceId(Integer refreshTokenDeviceId)
  {
    m_refreshTokenDeviceId = refreshTokenDeviceId;
  }

  /**
   * Kept alongside the current hash; both pairs are separate columns and can be set independently.
   */
  @Column(name="next_hashed_secret")
  public String getNextHashedSecret()
  {
    return m_nextHashedSecret;
  }

  public void setNextHashedSecret(String m_nextHashedSecret)
  {
    this.m_nextHashedSecret = m_nextHashedSecret;
  }
  
  @Column(name="next_salt")
  public String getNextSalt()
  {
    return m_nextSalt;
  }

  public void setNextSalt(String m_nextSalt)
  {
    this.m_nextSalt = m_nextSalt;
  }
}
