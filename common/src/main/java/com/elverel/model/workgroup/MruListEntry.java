/*
 * Stores one entry of a most-recently-used list as a row in mru_list_entries. The entry points at
 * a tag, workbook or view through an id plus a type value, not through a mapped association. Each
 * of the three typed constructors copies the list id and the used object's id, name and URL, sets
 * the position to zero and stamps the current time. Hibernate reads and writes the columns through
 * the annotated getters and uses the empty constructor when loading. DynamicInsert and
 * DynamicUpdate make the generated SQL carry only non-null columns on insert and only changed
 * columns on update.
 */
package com.elverel.model.workgroup;

import com.elverel.domain.content.ITag;
import com.elverel.domain.content.IView;
import com.elverel.domain.content.IWorkbook;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.hibernate.annotations.Type;

@Entity
@DynamicInsert
@DynamicUpdate
@Table(name="mru_list_entries")
public class MruListEntry implements Serializable
{
  private Integer m_id;
  private Integer m_mruListId;
  private Integer m_useableId;
  private UseableType m_useableType;
  private Integer m_position;
  private Date m_usedAt;
  private String m_usedObjName;
  private String m_usedObjUrl;

  /**
   * Saved by constant name through getUseableType, so renaming a constant makes stored rows with
   * the old name unreadable. Reordering the constants does no harm.
   */
  public static enum UseableType {Tag, Workbook,View}
  
  public MruListEntry()
  {
  }

  /**
   * Tags supply no repository URL here, so the tag name fills both the name and the URL fields.
   */
  public MruListEntry(MruList list, ITag tag)
  {
    m_mruListId = list.getId();
    m_useableType = UseableType.Tag;
    m_useableId = tag.getId();
    m_usedObjName = tag.getName() ;
    m_usedObjUrl = tag.getName() ;
    // Every new entry starts at position 0 with the construction time. Moving it elsewhere in the
    // list is up to the caller, through setPosition.
    m_position = 0;
    m_usedAt = new Date();
  }

  public MruListEntry(MruList list, IWorkbook workbook)
  {
    m_mruListId = list.getId();
    m_useableType = UseableType.Workbook;
    m_useableId = workbook.getId();
    m_usedObjName = workbook.getName();
    m_usedObjUrl = workbook.getRepositoryUrl();
    m_position = 0;
    m_usedAt = new Date();
  }
  
  public MruListEntry(MruList list, IView view)
  {
    m_mruListId = list.getId();
    m_useableType = UseableType.View;
    m_useableId = view.getId();
    m_usedObjName = view.getName();
    m_usedObjUrl = view.getRepositoryUrl();
    m_position = 0;
    m_usedAt = new Date();
  }

  /**
   * Null on a freshly built entry. Hibernate draws the value from mru_list_entries_id_seq when the
   * entry is first persisted.
   */
  @SequenceGenerator(name="MruListEntriesIdGenerator", sequenceName="mru_list_entries_id_seq")
  @Id
  @GeneratedValue(generator="MruListEntriesIdGenerator")
  public Integer getId()
  {
    return m_id;
  }

  public void setId(Integer id)
  {
    m_id = id;
  }

  @Column(name="mru_list_id")
  public Integer getMruListId()
  {
    return m_mruListId;
  }
  
  public void setMruListId(Integer id)
  {
    m_mruListId = id;
  }

  @Column(name="useable_id")
  public Integer getUseableId()
  {
    return m_useableId;
  }

  public void setUseableId(Integer useableId)
  {
    m_useableId = useableId;
  }
  
  /**
   * Written as the constant's name, for example the text Workbook, not as its ordinal.
   */
  @Column(name = "useable_type")
  @Enumerated(EnumType.STRING)
  public UseableType getUseableType()
  {
    return m_useableType;
  }

  public void setUseableType(UseableType type)
  {
    m_useableType = type;
  }

  @Column(name="position")
  public Integer getPosition()
  {
    return m_position;
  }
  
  public void setPosition(Integer position)
  {
    m_position = position;
  }  
  
  /**
   * TIMESTAMP keeps the time of day as well as the date, so entries used on the same day still
   * sort apart.
   */
  @Temporal(TemporalType.TIMESTAMP)
  @Column(name="used_at")
  public Date getUsedAt()
  {
    return m_usedAt;
  }
  
  public void setUsedAt(Date date)
  {
    m_usedAt = date;
  }

  /**
   * TextType maps to an unbounded text column rather than a length-limited varchar, so long names
   * are not cut.
   */
  @Type(type="org.hibernate.type.TextType")
  @Column(name="usedobj_name")
  public String getUsedObjName() 
  {
    return m_usedObjName;
  }
  
  public void setUsedObjName(String usedObjName) 
  {
    m_usedObjName = usedObjName;
  }
  
  @Type(type="org.hibernate.type.TextType")
  @Column(name="usedobj_url")
  public String getUsedObjUrl() 
  {
    return m_usedObjUrl;
  }
  
  public void setUsedObjUrl(String objUrl) 
  {
    m_usedObjUrl = objUrl;
  }
}
