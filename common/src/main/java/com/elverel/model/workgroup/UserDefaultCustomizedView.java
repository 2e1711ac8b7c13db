/*
 * Persistent link recording which customized view a user has chosen as the default for a given
 * view, stored in user_default_customized_views as three many-to-one foreign keys: view_id,
 * user_id and customized_view_id. The mapping sits on the getters, so the persistence provider
 * works through these accessors.
 */
package com.elverel.model.workgroup;

import com.elverel.core.entity.BaseEntity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

/**
 *  A user's default customized view for a given view
 */
@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "user_default_customized_views")
public class UserDefaultCustomizedView
  extends BaseEntity
  implements Serializable
{
  protected Integer         m_id;
  protected View            m_view;
  protected User            m_user;
  protected CustomizedView  m_customizedView;

  public UserDefaultCustomizedView()
  {
  }

  /**
   * The id stays null until the entity is persisted and the sequence assigns one, and the three
   * references are stored as given, null included.
   */
  public UserDefaultCustomizedView(View view,
    User user,
    CustomizedView customizedView)
  {
    m_view = view;
    m_user = user;
    m_customizedView = customizedView;
  }

  /**
   * Overrides the BaseEntity id accessor so that the id is drawn from
   * user_default_customized_views_id_seq.
   */
  @Override
  @Id
  @SequenceGenerator(name = "userDefaultCustomizedViewGen",
    sequenceName = "user_default_customized_views_id_seq")
  @GeneratedValue(generator = "userDefaultCustomizedViewGen")
  public Integer getId()
  {
    return m_id;
  }

  public void setId(Integer id)
  {
    m_id = id;
  }

  @ManyToOne
  @JoinColumn(name = "view_id")
  public View getView()
  {
    return m_view;
  }

  public void setView(View view)
  {
    m_view = view;
  }

  @ManyToOne
  @JoinColumn(name = "user_id")
  public User getUser()
  {
    return m_user;
  }

  public void setUser(User user)
  {
    m_user = user;
  }

  @ManyToOne
  @JoinColumn(name = "customized_view_id")
  public CustomizedView getCustomizedView()
  {
    return m_customizedView;
  }

  public void setCustomizedView(CustomizedView customizedView)
  {
    m_customizedView = customizedView;
  }
}
