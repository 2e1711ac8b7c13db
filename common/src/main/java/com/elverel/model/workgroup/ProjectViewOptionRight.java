/*
 * Stores in projects_view_option_rights a pairing of a project with a view option key. Both links
 * are required many-to-one associations on non-nullable join columns, so a row cannot be saved
 * unless both are set. The id usually comes from a sequence, and the full constructor also takes
 * one directly.
 */
package com.elverel.model.workgroup;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "projects_view_option_rights")
public class ProjectViewOptionRight implements Serializable
{
  protected Integer m_id;
  protected Project m_project;
  protected ViewOptionKey m_viewOptionKey;

  public ProjectViewOptionRight()
  {
  }

  /**
   * The int id is boxed into the Integer field, so unlike the empty constructor this one never
   * leaves the id null. For example, passing 0 stores 0.
   */
  public ProjectViewOptionRight(int id, Project project,
      ViewOptionKey viewOptionKey)
  {
    m_id = id;
    m_project = project;
    m_viewOptionKey = viewOptionKey;
  }

  /**
   * Generated from projects_view_option_rights_view_option_right_id_seq and stored in
   * view_option_right_id.
   */
  @Id
  @Column(name = "view_option_right_id")
  @SequenceGenerator(name = "viewOptionRightRequestGen", sequenceName = "projects_view_option_rights_view_option_right_id_seq")
  @GeneratedValue(generator = "viewOptionRightRequestGen")
  public Integer getId()
  {
    return m_id;
  }

  public void setId(Integer id)
  {
    m_id = id;
  }

  /**
   * Required link. Both the association and the column reject a null project.
   */
  @ManyToOne(optional = false)
  @JoinColumn(name = "project_id", nullable = false)
  public Project getProject()
  {
    return m_project;
  }

  public void setProject(Project project)
  {
    m_project = project;
  }

  /**
   * Required link to the option key through view_option_key_id. Like the project, it must be set
   * before saving.
   */
  @ManyToOne(optional = false)
  @JoinColumn(name = "view_option_key_id", nullable = false)
  public ViewOptionKey getViewOptionKey()
  {
    return m_viewOptionKey;
  }

  public void setViewOptionKey(ViewOptionKey viewOptionKey)
  {
    m_viewOptionKey = viewOptionKey;
  }
}
