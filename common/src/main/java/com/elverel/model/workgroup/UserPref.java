/*
 * Persistent preferences for a system user: language and locale ids, start page, display mode, a
 * getting-started notification flag and an opaque serialized byte block, tagged with a format
 * version number. Each row points to one SystemUser through a one-to-one system_user_id key. New
 * objects are stamped with the current version, while loaded rows keep whatever version was
 * stored.
 */
package com.elverel.model.workgroup;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

/**
 * A system user's preferences, including serialized preferences as a byte[].
 */
@Table(name = "user_prefs")
@Entity
@DynamicInsert
@DynamicUpdate
public class UserPref implements Serializable {

    /**
     * Both the field initializer and the four-argument constructor stamp this version number on
     * every newly constructed object.
     */
    private static final int CURRENT_PREFS_VERSION = 5;
  
  private Integer m_id;
  private String m_languageId;
  private String m_localeId;
  private byte[] m_serializedPrefs;
  private SystemUser m_systemUser;
  private String       m_startPage;
  private boolean            m_suppressGettingStartedNotifications;
  private String m_displayMode;
  private Integer        m_version = CURRENT_PREFS_VERSION;
  
  public UserPref() {
  }
  
    public UserPref(
            SystemUser systemUser, 
            String languageId, 
            String localeId, 
            byte[] serializedPrefs)
  {
        m_systemUser = systemUser;
        m_languageId = languageId;
        m_localeId = localeId;
        m_serializedPrefs = serializedPrefs;
        m_version = CURRENT_PREFS_VERSION;
  }

  /**
   * Lets callers compare a loaded row's getVersion() with the current number, for example a stored
   * 4 against the current 5.
   */
  public static final int getCurrentVersion() {
    return CURRENT_PREFS_VERSION;
  }

  @SequenceGenerator(name = "UserPrefGenerator", sequenceName = "user_prefs_id_seq")
  @Id
  @GeneratedValue(generator = "UserPrefGenerator")
  public Integer getId() {
    return m_id;
  }

  /**
   * Private, so only the persistence provider, through property access, and this class itself can
   * assign the id, and setVersion works the same way.
   */
  private void setId(Integer id) {
    m_id = id;
  }

  @Column(name = "language_id")
  public String getLanguageId() {
    return m_languageId;
  }

  public void setLanguageId(String languageId) {
    m_languageId = languageId;
  }

  @Column(name = "locale_id")
  public String getLocaleId() {
    return m_localeId;
  }

  public void setLocaleId(String localeId) {
    m_localeId = localeId;
  }

  @Column(name = "prefs", nullable = true)
  public byte[] getSerializedPrefs() {
    return m_serializedPrefs;
  }

  public void setSerializedPrefs(byte[] prefs) {
    m_serializedPrefs = prefs;
  }

  @OneToOne
  @JoinColumn(name = "system_user_id")
  public SystemUser getSystemUser() {
    return m_systemUser;
  }

  public void setSystemUser(SystemUser systemUser) {
    m_systemUser = systemUser;
  }
  
  @Column(name="version")
  public Integer getVersion() {
    return m_version;
  }

  private void setVersion(Integer version) {
        m_version = version;
  }

  @Column(name="start_page")
  public String getStartPage() {
        return m_startPage;
  }

  public void setStartPage(String startPage) {
    this.m_startPage = startPage;
  }

  /**
   * Backed by a primitive boolean, so the boxed result is never null and is false by default.
   */
  @Column(name="suppress_getting_started_notifications")
  public Boolean getSuppressGettingStartedNotifications() {
        return m_suppressGettingStartedNotifications;
  }

  /**
   * Unboxes the argument, so null throws NullPointerException, and so does a null column loaded
   * through property access.
   */
  public void setSuppressGettingStartedNotifications(Boolean suppressGettingStartedNotifications) {
        this.m_suppressGettingStartedNotifications = suppressGettingStartedNotifications;
  }

  @Column(name="display_mode")
  public String getDisplayMode() {
    return m_displayMode;
  }

  public void setDisplayMode(String displayMode) {
    m_displayMode = displayMode;
  }
}
