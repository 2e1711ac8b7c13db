package com.elverel.model.workgroup;

import com.elverel.core.configuration.IApp;
import com.elverel.core.util.ApplicationContextHolder;
import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.containermessages.VizqlSessionData;
import com.elverel.model.workgroup.containermessages.WgSessionData;
import com.elverel.model.workgroup.user.UserImpl;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.jackson.map.ObjectMapper;
import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.hibernate.annotations.Type;
import org.joda.time.DateTime;

/**
 * Each session row keeps two JSON blobs, one for workgroup data and one for vizql data, alongside
 * a separate "data" text column; the transient fields hold their parsed forms.
 */
@Entity
@DynamicInsert
@DynamicUpdate
@Table(name="sessions")
public class Session implements Serializable {

  protected Integer m_id;
  protected String  m_sessionId;
  protected User    m_user;
  protected Date    m_updatedAt;
  protected Date    m_createdAt;
  protected String  m_wgSharedData;
  protected String  m_vizqlSharedData;
  private transient WgSessionData m_wgData = new WgSessionData();
  private transient VizqlSessionData m_vizqlData = new VizqlSessionData();
  private transient boolean m_forceWgWrite = false;

  private static Log s_logger = LogFactory.getLog(Session.class);

  @PrePersist
  protected void onCreate() {
    // Only a first insert pushes the expiry into the unmarshalled session data; a plain update
    // changes updated_at only.
    updateAccessTime(true /* update ruby session object */);
  }

  @PreUpdate
  protected void onUpdate() {
    updateAccessTime(false /* don't update ruby session object */);
  }

  @Transient
  private int getSessionIdleLimit() {
    // If no IApp bean is available, the limit falls back to 240 minutes.
    IApp appConfiguration = ApplicationContextHolder.getBean(IApp.class);

    // 240 can be used as a default if we are some how missing the config value
    int sessionIdleTime = 240;
    if (appConfiguration != null) {
      sessionIdleTime = appConfiguration.getInt("wgserver.session.idle_limit");
    }

    return sessionIdleTime;
  }

  /**
   * Updates the 'updated at' time of the session and expiry time in ruby session if specified
   * @param updateRubySessionObject whether the ruby session has to modified
   */
  private void updateAccessTime(boolean updateRubySessionObject) {
    DateTime now = new DateTime();
    m_updatedAt = now.toDate();

    // The expiry is written back into m_data, so the persisted "data" column picks up the new
    // expiry.
    if (updateRubySessionObject && m_unmarshalledRubySessionObject != null) {
      int sessionIdleTime = getSessionIdleLimit();
      m_data = WGSessionDataHelper.updateExpiryTime(now.plusMinutes(sessionIdleTime),
          m_unmarshalledRubySessionObject);
    }
  }

  @Id
  @SequenceGenerator(name="sessionGen", sequenceName="sessions_id_seq")
  @GeneratedValue(generator="sessionGen")
  public Integer getId() {
    return m_id;
  }

  public void setId(Integer id) {
    m_id = id;
  }

  @Column(name="session_id")
  public String getSessionId() {
    return m_sessionId;
  }

  public void setSessionId(String sessionId) {
    m_sessionId = sessionId;
  }

  @ManyToOne
  @JoinColumn(name="user_id")
  public User getUser() {
    return m_user;
  }

  public void setUser(User user) {
    m_user = user;
  }

  @Transient
  public IUser getIUser()
  {
    return UserImpl.getIUser(m_user);
  }

  @Temporal(TemporalType.TIMESTAMP)
  @Column(name="updated_at")
  public Date getUpdatedAt() {
    return m_updatedAt;
  }

  public void setUpdatedAt(Date updatedAt) {
    m_updatedAt = updatedAt;
  }

  @Temporal(TemporalType.TIMESTAMP)
  @Column(name="created_at")
  public Date getCreatedAt() {
    return m_createdAt;
  }

  public void setCreatedAt(Date createdAt) {
    m_createdAt = createdAt;
  }

  @Type(type="org.hibernate.type.TextType")
  @Column(name="shared_wg_write")
  public String getWgSharedData() {
    return m_wgSharedData;
  }

  public void setWgSharedData(String wgSharedData) {
    m_wgSharedData = wgSharedData;
    // Setting the raw string reparses it at once, so malformed JSON fails here with a
    // RuntimeException.
    setupWgData();
  }

  public void setWgSharedData(WgSessionData wgSessionData) {
    try {
      setWgSharedData(JSON_MAPPER.writeValueAsString(wgSessionData), wgSessionData);
    } catch (Exception e) {
      throw new RuntimeException(e.getMessage());
    }
  }

  @Transient
  public void setWgSharedData(String wgSharedData, WgSessionData wgSessionData) {
    m_wgSharedData = wgSharedData;
    m_wgData = wgSessionData;
  }

  @Type(type="org.hibernate.type.TextType")
  @Column(name="data")
  public String getData() {
    return m_data;
  }

  @Transient
  public Cloneable getWGSessionData() {
    return m_unmarshalledRubySessionObject;
  }

  public void setData(String sessionData) {
    // A null string clears m_data but keeps the earlier unmarshalled object.
    m_data = sessionData;

    if (sessionData != null) {
      m_unmarshalledRubySessionObject = WGSessionDataHelper.getWGSessionData(sessionData);
    }
  }

  @Transient
  public void setData(Cloneable rubySessionData) {
    m_unmarshalledRubySessionObject = rubySessionData;
  }

  @Type(type="org.hibernate.type.TextType")
  @Column(name="shared_vizql_write")
  public String getVizqlSharedData() {
    return m_vizqlSharedData;
  }

  public void setVizqlSharedData(String vizqlSharedData) {
    m_vizqlSharedData = vizqlSharedData;
    setupVizqlData();
  }

  /**
   * The vizql data is always serialized back, but the workgroup data only when
   * setForceWgWrite(true) has been called.
   */
  public void update()
  {
    if (m_vizqlData != null)
    {
      try {
        setVizqlSharedData(JSON_MAPPER.writeValueAsString(m_vizqlData));
        if (m_forceWgWrite && m_wgData != null ) {
          setWgSharedData(JSON_MAPPER.writeValueAsString(m_wgData));
        }
      }
      catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
  }

  @Transient
  public WgSessionData getWgData()
  {
    if (m_wgData == null)
    {
      m_wgData = new WgSessionData();
    }

    return m_wgData;
  }

  @Transient
  public VizqlSessionData getVizqlData()
  {
    if (m_vizqlData == null)
    {
      m_vizqlData = new VizqlSessionData();
    }

    return m_vizqlData;
  }

  /**
   * Returns true if the session in question has a guest user, and false if it
   * has a valid user.
   *
   * This does not account for "trusted sessions" where there may be a valid
   * vizql session user and a null WG user.
   *
   * @return true if the user corresponds to the guest user, false if it does not.
   */
  @Transient
  public boolean isUserForSessionGuest()
  {
    // A missing user counts as a guest.
    if ((m_user == null) || m_user.isGuest())
    {
      return true;
    }

    return false;
  }

  /**
   * Returns true if the session in question is a trusted session, false if it
   * is not.  This is true if and only if the vizql session data has a
   * trusted user.
   *
   * @return true if the session is trusted
   */
  @Transient
  public boolean isTrustedSession()
  {
    if (getVizqlData().trustedUser != null)
    {
      return true;
    }

    return false;
  }

  /*
   * Validate session epoch time to see if it is expired / checks for null session
   */
  @Transient
  public static boolean isSessionExpiredOrNull(Session session, long timeoutInMinutes, long lifeTimeInMinutes, boolean applyLifetimeLimit) {
    if (session == null) {
      s_logger.debug("No Session was passed in");
      return true;
    }

    // A session with no updatedAt is treated as expired, not as fresh.
    if (session.getUpdatedAt() == null) {
      s_logger.debug("Session was passed in but had no updatedAt.");
      return true;
    }

    // For example, a 240-minute timeout adds 14,400,000 ms to the last update time.
    long expiryTime = session.getUpdatedAt().getTime() + timeoutInMinutes*60*1000;
    long currentTime = new Date().getTime();

    // check is max life of session expired (we apply this only if the caller wants
    // us to use it);
    if (applyLifetimeLimit) {
      // With the lifetime limit on, a null createdAt throws NullPointerException here.
      long lifecycleTime = session.getCreatedAt().getTime() + lifeTimeInMinutes*60*1000;

      if (currentTime >= lifecycleTime) {
        s_logger.info("Session maximum lifetime expires at epoch "
            + lifecycleTime
            + " current time epoch is " + currentTime);
        return true;
      }
    }

    // now get the session expiry based on idle limit
    if (currentTime >= expiryTime) {
      s_logger.info("Session expired at epoch "
          + expiryTime
          + " current time epoch is " + currentTime);
      return true;
    }

    return false;
  }

  /**
   * Gets number of seconds until this session expires.
   * @return the seconds until expiration, never negative
   */
  @Transient
  public long getSecondsUntilExpiration() {
    int sessionIdleLimitInSeconds = getSessionIdleLimit() * 60;
    Date now = new Date();
    // For example, with a 240-minute limit and 100 seconds idle, the result is 14,400 - 100 =
    // 14,300 seconds.
    long idleTimeInSeconds = (now.getTime() - getUpdatedAt().getTime()) / 1000;

    // Clamped at zero, so a session that has already expired reports 0.
    return Math.max(sessionIdleLimitInSeconds - idleTimeInSeconds, 0);
  }

  protected String m_data;
  private transient Cloneable m_unmarshalledRubySessionObject;

  private static final ObjectMapper JSON_MAPPER = new ObjectMapper();

  private void setupWgData() {
    // An empty or null string gives a fresh, empty WgSessionData instead of a parse error.
    if (m_wgSharedData != null && !m_wgSharedData.isEmpty()) {
      try {
        m_wgData = JSON_MAPPER.readValue(m_wgSharedData, WgSessionData.class);
      }
      catch (Exception e) {
        throw new RuntimeException(e.getMessage());
      }
    }
    else {
      m_wgData = new WgSessionData();
    }
  }

  private void setupVizqlData()
  {
    // An empty or null string gives a fresh VizqlSessionData.
    if (m_vizqlSharedData != null && !m_vizqlSharedData.isEmpty())
    {
      try
      {
        m_vizqlData = JSON_MAPPER.readValue(m_vizqlSharedData, VizqlSessionData.class);
      }
      catch (Exception e)
      {
        throw new RuntimeException(e.getMessage());
      }
    }
    else
    {
      m_vizqlData = new VizqlSessionData();
    }
  }

  public void setForceWgWrite(boolean forceWgWrite) {
    m_forceWgWrite = forceWgWrite;
  }

}
