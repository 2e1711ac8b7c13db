/*
 * Maps one row of mru_lists: a list kind, taken from IUsageService.ObjectType, owned by a User.
 * Each row ties one user to one list type, and the id comes from mru_lists_id_seq.
 */
package com.elverel.model.workgroup;

import com.elverel.domain.content.IUsageService;

import java.io.Serializable;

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

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Entity
@DynamicInsert
@DynamicUpdate
@Table(name="mru_lists")
public class MruList implements Serializable {
  private Integer m_id;
  private User m_user;
  /**
   * Stored by the constant's name, so renaming an ObjectType constant leaves existing rows
   * unreadable, while reordering the constants is harmless.
   */
  private IUsageService.ObjectType m_listType;

  /**
   * A public no-argument constructor, which the persistence provider uses when loading rows.
   */
  public MruList() {

  }

  public MruList(User user, IUsageService.ObjectType listType) {
    m_user = user;
    m_listType = listType;
  }

  @SequenceGenerator(name="MruListIdGenerator", sequenceName="mru_lists_id_seq")
  @Id
  @GeneratedValue(generator = "MruListIdGenerator")
  public Integer getId() {
    return m_id;
  }

  public void setId(Integer id) {
    m_id = id;
  }

  @Column(name="list_type")
  @Enumerated(EnumType.STRING)
  public IUsageService.ObjectType getListType() {
    return m_listType;
  }

  public void setListType(IUsageService.ObjectType listType) {
    m_listType = listType;
  }

  /**
   * Fetched lazily, so the User is loaded only when it is first accessed, and that must happen
   * while its session is still open.
   */
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "user_id")
  public User getUser() {
    return m_user;
  }

  public void setUser(User user) {
    m_user = user;
  }


}
