/*
 * Stores a project row in projects and exposes it as an authorizable object of type Project whose
 * project is itself. Scalar columns map through the annotated getters. Owner and site are
 * many-to-one links through owner_id and site_id, and the owner loads lazily. Several values are
 * derived and marked Transient so Hibernate ignores them: the active check, system control read
 * from the special column, and the luid as a string. The string luid converts to and from a UUID
 * column that is reached only through private accessors.
 */
package com.elverel.model.workgroup;

import com.elverel.core.entity.BaseEntity;
import com.elverel.domain.authorization.IPermission;

import java.io.Serializable;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.hibernate.annotations.Type;

@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "projects")
public class Project extends BaseEntity implements Serializable, IAuthorizable
{
  /**
   * Only one state exists. isActive compares against it, so a project with a null state counts as
   * inactive.
   */
  static public enum State {active};
  /**
   * The one special value that isSystemControlled accepts.
   */
  private static final int SPECIAL_FLAG = 1;

  protected Integer m_id;
  protected String m_name;
  protected User m_owner;
  protected State m_state;
  protected Site m_site;
  protected String m_description;
  protected UUID m_luid;

  /**
   * Integer flags indicating categories of specialness.
   * A value of 1 means the project is controlled by the system.
   */
  protected Integer m_special;

  protected boolean m_controlledPermissionsEnabled;

  @Override
  @Id
  @SequenceGenerator(name="ProjectGen", sequenceName="projects_id_seq")
  @GeneratedValue(generator="ProjectGen")
  public Integer getId()
  {
    return m_id;
  }

  public void setId(Integer id)
  {
    m_id = id;
  }

  @Override
  @Column(name = "name")
  public String getName()
  {
    return m_name;
  }

  public void setName(String name)
  {
    m_name = name;
  }

  /**
   * Lazy fetch: the User row is read on first access to the owner, not when the project loads.
   */
  @Override
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name="owner_id")
  public User getOwner()
  {
    return m_owner;
  }

  public void setOwner(User owner)
  {
    m_owner = owner;
  }

  @Enumerated(EnumType.STRING)
  @Column(name = "state")
  public State getState()
  {
    return m_state;
  }
  
  public void setState(State state)
  {
    m_state = state;
  }

  /**
   * Derived from the state column and never stored itself.
   */
  @Transient
  public boolean isActive()
  {
    // Calling equals on the constant rather than on m_state means a null state yields false
    // instead of a NullPointerException.
    return State.active.equals(m_state);
  }

  /**
   * ManyToOne fetches eagerly by default, so the site loads together with the project.
   */
  @Override
  @ManyToOne
  @JoinColumn(name="site_id")
  public Site getSite()
  {
    return m_site;
  }
  
  public void setSite(Site site)
  {
    m_site = site;
  }

  @Column(name="description")
  public String getDescription()
  {
    return m_description;
  }
  
  public void setDescription(String description)
  {
    this.m_description = description;
  }
  
  @Override
  @Transient
  public IPermission.AuthorizableType getAuthorizableType()
  {
    return IPermission.AuthorizableType.Project;
  }

  /**
   * Returns null when no luid is set.
   */
  @Transient
  public String getLuid()
  {
    // Renders the UUID in its standard hyphenated 36-character text form.
    return getLuidUUID() == null ? null : getLuidUUID().toString();
  }
  
  @Transient
  public void setLuid(String luid)
  {
    // UUID.fromString throws for null or malformed text, so this setter cannot clear the luid.
    // Callers must pass a valid UUID string.
    setLuidUUID(UUID.fromString(luid));
  }

  /**
   * Private accessors keep the UUID type inside the entity while Hibernate still maps them.
   * pg-uuid stores the value in a native PostgreSQL uuid column.
   */
  @Type(type = "pg-uuid") 
  @Column(name="luid")
  private UUID getLuidUUID()
  {
    return m_luid;
  }

  private void setLuidUUID(UUID luid)
  {
    m_luid = luid;
  }

  @Column(name = "special")
  public Integer getSpecial()
  {
    return m_special;
  }

  public void setSpecial(Integer special)
  {
    m_special = special;
  }

  @Transient
  public boolean isSystemControlled()
  {
    // Compares by equality, not as a bit test: special 1 gives true, while null, 0 or 3 all give
    // false.
    if (m_special != null && m_special == SPECIAL_FLAG)
      return true;
    return false;
  }

  @Column(name="controlled_permissions_enabled")
  public boolean isControlledPermissionsEnabled()
  {
    return this.m_controlledPermissionsEnabled;
  }

  public void setControlledPermissionsEnabled(boolean controlledPermissionsEnabled)
  {
    this.m_controlledPermissionsEnabled = controlledPermissionsEnabled;
  }

  /**
   * Returns itself, so code that asks any authorizable for its project gets this project back.
   */
  @Override
  @Transient
  public Project getProject()
  {
    return this;
  }
}
