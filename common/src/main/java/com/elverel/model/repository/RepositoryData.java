package com.elverel.model.repository;

import java.io.Serializable;
import java.sql.Blob;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

/**
 * Stores named content blobs in the repository_data table.
 */
@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "repository_data")
public class RepositoryData implements Serializable {

  /**
   * JPA maps this entity through its getters, so these fields carry no mapping annotations of
   * their own.
   */
  protected Long m_id;
  protected Date m_createdAt;
  protected String m_name;
  protected Blob m_content;

  /**
   * JPA needs a no-argument constructor; it is protected so application code goes through the
   * public constructor.
   */
  protected RepositoryData() {
    // Used by JPA
  }

  /**
   * @param name the displayable name of the entity
   * @param content the contents
   */
  public RepositoryData(String name, Blob content) {
    // The id and createdAt stay null until the row is persisted; both are filled by the database.
    m_name = name;
    m_content = content;
  }

  /**
   * Gets the DB primary key created by a sequence.
   *
   * @return the DB primary key created by a sequence
   */
  @Id
  @SequenceGenerator(name = "repositoryDataIdGen", sequenceName = "repository_data_id_seq")
  @GeneratedValue(generator = "repositoryDataIdGen")
  public Long getId() {
    // Stays null until the entity is persisted and the sequence assigns a value.
    return m_id;
  }

  /**
   * Sets the DB-created primary key; for internal use only.
   *
   * @param id the id to set
   */
  protected void setId(Long id) {
    // Protected so only JPA or subclasses assign the sequence-generated key.
    m_id = id;
  }

  /**
   * Gets the displayable/human-readable name of the repository entity.
   *
   * @return the displayable name
   */
  @Column(name = "name")
  public String getName() {
    return m_name;
  }

  /**
   * Sets the displayable/human-readable name of the repository entity.
   *
   * @param name the displayable name
   */
  protected void setName(String name) {
    m_name = name;
  }

  /**
   * Gets the content.
   *
   * @return the blob
   */
  @Column(name = "content")
  public Blob getContent() {
    return m_content;
  }

  /**
   * Sets the content.
   *
   * @param content the blob
   */
  protected void setContent(Blob content) {
    m_content = content;
  }

  /**
   * Gets the date the repository entity was created. Set automatically by DB.
   *
   * @return the date created
   */
  @Column(name = "created_at", insertable = false, updatable = false)
  public Date getCreatedAt() {
    // Read-only from JPA's side: the column is excluded from inserts and updates, so it stays null
    // until the row is reloaded.
    return m_createdAt;
  }

  /**
   * Sets the date the repository entity was created; for internal use only.
   *
   * @param createdAt the date created
   */
  protected void setCreatedAt(Date createdAt) {
    // Changing this value never reaches the database, because the mapping excludes the column from
    // writes.
    m_createdAt = createdAt;
  }
}
