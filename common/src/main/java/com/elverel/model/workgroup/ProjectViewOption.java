/*
 * Stores a project-scoped view option in projects_view_options, reusing the option id, value and
 * key fields inherited from ViewOption. Each row must belong to exactly one project through the
 * required project_id join.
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
@Table(name = "projects_view_options")
public class ProjectViewOption extends ViewOption implements Serializable
{
  protected Project m_project;

  public ProjectViewOption ()
  {
  }

  /**
   * Fills the inherited fields directly and leaves the project null. Set the project before
   * saving, because its column is required.
   */
  public ProjectViewOption (int id, String value, ViewOptionKey viewOptionKey)
  {
    m_viewOptionId = id;
    m_value = value;
    m_viewOptionKey = viewOptionKey;
  }

  /**
   * Maps the inherited option id onto view_option_id, drawn from this table's own sequence.
   */
  @Id
  @SequenceGenerator(name = "projectViewOptionsIdGen", sequenceName = "projects_view_options_view_option_id_seq")
  @GeneratedValue(generator = "projectViewOptionsIdGen")
  @Column(name="view_option_id")
  public Integer getId()
  {
    return m_viewOptionId;
  }

  /**
   * optional=false and nullable=false both require a project. Saving without one fails.
   */
  @ManyToOne(optional=false)
  @JoinColumn(name="project_id", nullable = false)
  public Project getProject()
  {
    return m_project;
  }

  public void setProject(Project project)
  {
    m_project = project;
  }
}
