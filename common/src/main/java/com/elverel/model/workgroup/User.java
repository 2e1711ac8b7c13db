package com.elverel.model.workgroup;

import com.elverel.core.entity.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

/**
 * Physical User
 */
@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "users")
public class User extends BaseEntity implements Serializable
{
  protected LicensingRole m_licensingRole;
  protected Integer       m_adminLevel;
  protected List<Group>   m_groups;
  protected Site          m_site;
  protected SystemUser    m_systemUser;
  protected Integer       m_id;
  protected Integer       m_publisherTristate;
  protected Boolean       m_systemAdminAuto;
  protected Integer       m_storageLimit;
  protected Boolean       m_extractsRequired;
  protected Integer       m_rowLimit;
  protected List<Workbook>       m_workbooks = new ArrayList<Workbook>();
/*
 * the time this user last logged on
 */
  protected       Date    m_loginAt;
/*
 * LUID for users
 */
  protected UUID m_luid;

    /*
     *  Transient query limit, passed to code further down the stack
    */ 
    protected transient Long m_queryLimit = 0L;
    
    
  /**
   * These are the values of admin_level. isSystemAdmin reads the level from SystemUser instead of
   * this row.
   */
  public static final transient int DB_ADMIN_FULL = 10;   // Full functionality
  public static final transient int DB_ADMIN_CONTENT = 5; // Content admin
  public static final transient int DB_ADMIN_NOT = 0;     // Regular user


  /**
   * These are the values of publisher_tristate. Any value above 0 counts as a publisher.
   */
  public static final transient int DB_PUBLISHER_EXPLICIT = 2; // The user explicitly has publish privileges
  public static final transient int DB_PUBLISHER_IMPLICIT = 1; // The user has implicit publishing privileges from a licensing role
  public static final transient int DB_PUBLISHER_NOT = 0; // Not a publisher i.e. a viewer

  /**
   * Nothing in this class reads these values.
   */
  public static final transient int ACCOUNT_TYPE_NORMAL = 0; // User has an account on this server (default)
  public static final transient int ACCOUNT_TYPE_DIGITAL = 1; // User is digital(hidden -- No licensing role)


  public User()
  {
    super();
  }

  public User(Integer id)
  {
    this();
    m_id = id;
  }

  @ManyToOne
  @JoinColumn(name = "system_user_id", nullable = false)
  public SystemUser getSystemUser()
  {
    return m_systemUser;
  }

  public void setSystemUser(SystemUser su)
  {
    m_systemUser = su;
  }

  @ManyToOne
  @JoinColumn(name = "licensing_role_id")
  public LicensingRole getLicensingRole()
  {
    return m_licensingRole;
  }

  public void setLicensingRole(LicensingRole role)
  {
    m_licensingRole = role;
  }

  // 0 - Regular user ; 5 - Content admin,
  // 10 - Full admin,
  @Column(name = "admin_level")
  public Integer getAdminLevel()
  {
    return m_adminLevel;
  }

  public void setAdminLevel(Integer level)
  {
    m_adminLevel = level;
  }

  @ManyToMany(fetch = FetchType.EAGER)
  @JoinTable(name="group_users",
    joinColumns = {@JoinColumn(name="user_id")},
    inverseJoinColumns = {@JoinColumn(name="group_id")}
    )
  public List<Group> getGroups()
  {
    return m_groups;
  }

  public void setGroups(List<Group> groups)
  {
    m_groups = groups;
  }

  /**
   * This is not persisted. It throws NullPointerException when the site is null.
   */
  @Transient
  public Integer getSiteId() {
    return m_site.getId();
  }

  @Override
  @ManyToOne
  @JoinColumn(name="site_id")
  public Site getSite() {
      return m_site;
  }

  public void setSite(Site site) {
    m_site = site;
  }

  // User can publish, but not necessarily by implication from a LicensingRole...
  @Transient
  public boolean isExplicitPublisher()
  {
      // The Integer is unboxed for the comparison, so a null tristate throws NullPointerException
      // here. isPublisher checks for null first and returns false instead.
      return getPublisherTristate() == DB_PUBLISHER_EXPLICIT;
  }

  // Non-admin user with the ability to create a new workbook (or to overwrite
  // their own workbooks) and impose security restrictions
  @Transient
  public boolean isPublisher()
  {
  // User can publish so long as they have either a (not user, not viewer) role
  // of any kind OR they have an explicitly assigned "Publisher" role
      return getPublisherTristate() != null && 0 < getPublisherTristate();
  }


  @Transient
  public boolean isAdmin()
  {
      return isAdmin(false);
  }

  @Transient
  public boolean isAdmin(boolean full)
  {
      // With full set, only a system admin qualifies. Otherwise a content admin also qualifies.
      return full ? isSystemAdmin() : (isSystemAdmin() || isContentAdmin());
  }
  
  
  /**
   * A null admin level on the SystemUser counts as not a system admin, but a null SystemUser
   * throws.
   */
  @Transient
  public boolean isSystemAdmin()
  {
      // The admin level comes from the systemUser, which is shared across sites
      return (null == getSystemUser().getAdminLevel()) ? false : (DB_ADMIN_FULL == getSystemUser().getAdminLevel()); // [ Server Admin ]
  }

  @Transient
  public boolean isContentAdmin()
  {
      // A null admin_level counts as not a content admin.
      return getAdminLevel() != null && getAdminLevel() == DB_ADMIN_CONTENT; // [ Content Admin ]
  }
  
  /* 
   * we want to evaluate admincombinedLevel from the max of user->adminLevel and systemUser->adminlevel
   */
  @Transient
  public Integer getCombinedAdminLevel()
  {
      // This takes the higher of the two levels. For example, user level 5 and system level 10
      // give 10. A null on either side throws NullPointerException.
      return Math.max(m_adminLevel.intValue(), getSystemUser().getAdminLevel());
  }
  
  @Transient
  public boolean isGuest()
  {
    // Starting from an empty name makes a missing licensing role count as not a guest. The match
    // on "Guest" ignores case.
    String licensingRoleName = "";
    LicensingRole licensingRole = getLicensingRole();

    if (licensingRole != null)
      licensingRoleName = licensingRole.getName();

    return "Guest".equalsIgnoreCase(licensingRoleName);
  }

  @Transient
  public Long getQueryLimit() {
      // This is never null unless set so; it starts at 0 and is not saved with the user.
      return m_queryLimit;
  }

  @Transient
  public void setQueryLimit(long queryLimit) {
      m_queryLimit = new Long(queryLimit);
  }

    
  /**
   * This uses the same rule as isPublisher, so keep the two in step.
   */
  @Transient
  public boolean canPublish()
  {
      // User can publish so long as they have either a (not user, not viewer) role
      // of any kind OR they have an explicitly assigned "Publisher" role
      return getPublisherTristate() != null && 0 < getPublisherTristate();
  }

  @Override
  @Id
  @SequenceGenerator(name="UserGen", sequenceName="users_id_seq")
  @GeneratedValue(generator="UserGen")
  public Integer getId() {
    return m_id;
  }

  public void setId(Integer id) {
      m_id = id;
  }

  // publisher_tristate is 2 if the user was explicitly added as a publisher
  // (i.e. was assigned a License Role of "Publisher"). Otherwise it is 1
  // if the user has a license role marked as "isPublisher," and is 0 if they do not.
  @Column(name="publisher_tristate")
  public Integer getPublisherTristate()
  {
    return m_publisherTristate;
  }

  public void setPublisherTristate(Integer publisherTristate)
  {
    m_publisherTristate = publisherTristate;
  }

  @Column(name="system_admin_auto")
  public Boolean getSystemAdminAuto()
  {
    return m_systemAdminAuto;
  }

  @Transient
  public boolean isHidden()
  {
      // A null value means false, so a user is hidden exactly when system_admin_auto is true.
      return null == m_systemAdminAuto ? false : m_systemAdminAuto.booleanValue();
  }

  public void setSystemAdminAuto(Boolean systemAdminAuto)
  {
    this.m_systemAdminAuto = systemAdminAuto;
  }

  @Transient
  public String getEmail()
  {
    // The email is read from the SystemUser and is not a column of users. A null SystemUser
    // throws.
    return m_systemUser.getEmail();
  }

  @Column(name="storage_limit")
  public Integer getStorageLimit()
  {
    return m_storageLimit;
  }

  public void setStorageLimit(Integer storageLimit)
  {
    this.m_storageLimit = storageLimit;
  }

  
  
  @Column(name="extracts_required")
  public Boolean getExtractsRequired()
  {
      return m_extractsRequired;
  }
  
    public void setExtractsRequired(Boolean extractsRequired)
    {
      this.m_extractsRequired = extractsRequired;
    }

    @OneToMany(mappedBy="owner")
    public List<Workbook> getWorkbooks()
    {
      return m_workbooks;
    }
    
    public void setWorkbooks(List<Workbook> workbooks)
    {
      this.m_workbooks = workbooks;
    }

    @Column(name="row_limit")
  public Integer getRowLimit()
  {
    return m_rowLimit;
  }

  public void setRowLimit(Integer rowLimit)
  {
    this.m_rowLimit = rowLimit;
  }


  // last login time
  @Column(name="login_at")
  public Date getLoginAt() {
      return m_loginAt;
  }


  public void setLoginAt(Date loginAt) {
      m_loginAt = loginAt;
  }

    /**
     * user luid
     */
    @Transient
    public String getLuid() {
        // This returns null while no LUID is set.
        UUID luid = getLuidUUID();
        return luid != null ? luid.toString() : null;
    }

    @Transient
    public void setLuid(String luid) {
        // UUID.fromString throws IllegalArgumentException on a malformed string. A null argument
        // fails too, so this setter cannot clear the LUID.
        setLuidUUID(UUID.fromString(luid));
    }

    /**
     * The LUID is stored with Hibernate's pg-uuid type. These private accessors are the mapped
     * ones, while the public String accessors are transient.
     */
    @org.hibernate.annotations.Type(type="pg-uuid")
    @Column(name="luid")
    private UUID getLuidUUID() {
        return m_luid;
    }

    private void setLuidUUID(UUID luid) {
        m_luid = luid;
    }
}
