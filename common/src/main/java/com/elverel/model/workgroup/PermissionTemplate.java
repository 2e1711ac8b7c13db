/*
 * Stores one row of permissions_templates: for a project and a template type, the integer
 * permission that a grantee of a given type and id receives for a capability. It has the same
 * grantee, capability and permission fields as Permission, but it is keyed by project and template
 * type instead of an authorizable object. The full constructor sets every field except the id,
 * which Hibernate assigns from a sequence on first save. The empty constructor is for loading.
 */
package com.elverel.model.workgroup;

import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.authorization.IPermissionTemplate;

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
@Table(name = "permissions_templates")
public class PermissionTemplate implements Serializable
{
  protected Integer m_id;
  protected Integer m_projectId;
  /**
   * Persisted by constant name through getTemplateType, so renaming a TemplateType constant breaks
   * existing rows.
   */
  protected IPermissionTemplate.TemplateType m_templateType;
  protected Integer m_granteeId;
  protected IPermission.GranteeType m_granteeType;
  protected Integer m_capabilityId;
  protected Integer m_permission; 

  /**
   * Default constructor required by hibernate
   */
  public PermissionTemplate()
  {
  }

  /**
   * Each argument is stored as given, with no null checks. A null argument becomes a column left
   * out of the insert because of DynamicInsert.
   */
  public PermissionTemplate(Integer projectId,
                            IPermissionTemplate.TemplateType templateType,
                            IPermission.GranteeType granteeType, 
                            Integer granteeId, 
                            Integer capabilityId,
                            Integer permission)
  {
    m_projectId = projectId;
    m_templateType = templateType;
    m_granteeType = granteeType;
    m_granteeId = granteeId;
    m_capabilityId = capabilityId;
    m_permission = permission;
  }

  /**
   * Assigned from permissions_templates_id_seq when the row is first persisted, and null before
   * that.
   */
  @Id
  @SequenceGenerator(name = "PermissionTemplateGen", sequenceName = "permissions_templates_id_seq")
  @GeneratedValue(generator = "PermissionTemplateGen")
  public Integer getId()
  {
    return m_id;
  }

  public void setId(Integer id)
  {
    m_id = id;
  }
  
  @Column(name = "project_id")
  public Integer getProjectId()
  {
    return m_projectId;
  }

  public void setProjectId(Integer projectId)
  {
    m_projectId = projectId;
  }
  
  @Column(name = "template_type")
  @Enumerated(EnumType.STRING)
  public IPermissionTemplate.TemplateType getTemplateType()
  {
    return m_templateType;
  }

  public void setTemplateType(IPermissionTemplate.TemplateType templateType)
  {
    m_templateType = templateType;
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
   * Persisted as the constant's name, the same way as in Permission.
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
   * Without a Column annotation the column name defaults to the property name, permission.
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
