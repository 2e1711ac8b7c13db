/*
 * Stores one permission row in next_gen_permissions. The row holds an integer permission value for
 * a capability, granted on an authorizable object identified by type and id to a grantee
 * identified by type and id. The constructors fill more of the row in turn: capability only, then
 * authorizable type with capability and value, then every field but the id. Whatever a shorter
 * constructor leaves null stays null until a setter runs. With DynamicInsert, null fields are left
 * out of the insert.
 */
package com.elverel.model.workgroup;

import com.elverel.domain.authorization.IPermission;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "next_gen_permissions")
public class Permission implements Serializable
{
  protected Integer m_id;

  /**
   * Persisted by constant name, so the names in IPermission.AuthorizableType must match the stored
   * text.
   */
  protected IPermission.AuthorizableType m_authorizableType;

  protected Integer m_authorizableId;

  protected Integer m_granteeId;
  protected IPermission.GranteeType m_granteeType;

  protected Integer m_capabilityId;
  protected Integer m_permission; 

  /**
   * Default constructor required by hibernate
   */
  public Permission()
  {
  }

  /**
   * Sets only the capability. Authorizable, grantee and permission stay null.
   */
  public Permission(Integer capabilityId)
  {
    m_capabilityId = capabilityId;
  }
  
  /**
   * Leaves the authorizable id and both grantee fields null.
   */
  public Permission(IPermission.AuthorizableType authorizableType, Integer capabilityId,
      Integer permission)
  {
    m_authorizableType = authorizableType;
    m_capabilityId = capabilityId;
    m_permission = permission;    
  }
  
  public Permission(IPermission.AuthorizableType authorizableType, Integer authorizableId,
                    IPermission.GranteeType granteeType, Integer granteeId, Integer capabilityId,
                    Integer permission)
  {
    m_authorizableType = authorizableType;
    m_authorizableId = authorizableId;
    m_granteeType = granteeType;
    m_granteeId = granteeId;
    m_capabilityId = capabilityId;
    m_permission = permission;
  }

  /**
   * Null until Hibernate takes a value from next_gen_permissions_id_seq on first save.
   */
  @Id
  @SequenceGenerator(name = "NGPermissionsGen", sequenceName = "next_gen_permissions_id_seq")
  @GeneratedValue(generator = "NGPermissionsGen")
  public Integer getId()
  {
    return m_id;
  }

  public void setId(Integer id)
  {
    m_id = id;
  }

  @Column(name = "authorizable_type")
  @Enumerated(EnumType.STRING)
  public IPermission.AuthorizableType getAuthorizableType()
  {
    return m_authorizableType;
  }
  
  public void setAuthorizableType(IPermission.AuthorizableType authorizableType)
  {
    m_authorizableType = authorizableType;
  }

  @Column(name = "authorizable_id")
  public Integer getAuthorizableId()
  {
    return m_authorizableId;
  }

  public void setAuthorizableId(Integer authorizableId)
  {
    m_authorizableId = authorizableId;
  }

  @Column(name = "grantee_id")
  public Integer getGranteeId()
  {
    return m_granteeId;
  }

  public void setGranteeId(Integer granteeId)
  {
    m_granteeId = granteeId;
  }

  /**
   * Persisted by name like the authorizable type.
   */
  @Column(name = "grantee_type")
  @Enumerated(EnumType.STRING)
  public IPermission.GranteeType getGranteeType()
  {
    return m_granteeType;
  }
  
  public void setGranteeType(IPermission.GranteeType granteeType)
  {
    m_granteeType = granteeType;
  }

  @Column(name = "capability_id")
  public Integer getCapabilityId()
  {
    return m_capabilityId;
  }

  public void setCapabilityId(Integer capabilityId)
  {
    m_capabilityId = capabilityId;
  }

  /**
   * Has no Column annotation, so default JPA naming maps it to a column named after the property,
   * permission.
   */
  public Integer getPermission()
  {
    return m_permission;
  }
  
  public void setPermission(Integer permission)
  {
    m_permission = permission;
  }
}
