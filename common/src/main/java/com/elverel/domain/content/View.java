/*
 * Read-only view adapter over a workgroup View entity plus a set of tags supplied by the caller.
 * Each getter reads the entity when it is called, so values follow the entity's current state. The
 * type is fixed to VIEW, and the path is built from the owning workbook. Hit and favorite totals
 * are not available here and throw.
 */
package com.elverel.domain.content;

import java.util.Date;
import java.util.Set;

import org.apache.commons.lang.NotImplementedException;

public class View implements IView {

  /**
   * Every getter except getTags and getType reads through this entity.
   */
  private final com.elverel.model.workgroup.View m_entity;
  /**
   * Kept as the reference passed in; getTags returns this same set.
   */
  private final Set<String> m_tags;

  public View(com.elverel.model.workgroup.View entity, Set<String> tags) {
    m_entity = entity;
    m_tags = tags;
  }

  @Override
  public int getId() {
    return m_entity.getId();
  }

  @Override
  public String getLuid() {
    return m_entity.getLuid();
  }

  @Override
  public int getSiteId() {
    // Site id is read through the entity's site object.
    return m_entity.getSite().getId();
  }

  @Override
  public Type getType() {
    return Type.VIEW;
  }

  @Override
  public int getOwnerId() {
    return m_entity.getOwner().getId();
  }

  @Override
  public String getName() {
    return m_entity.getName();
  }

  @Override
  public String getCaption() {
    return m_entity.getCaption();
  }

  @Override
  public java.util.Date getCreatedAt() {
    return m_entity.getCreatedAt();
  }

  @Override
  public java.util.Date getUpdatedAt() {
    return m_entity.getUpdatedAt();
  }

  @Override
  public String getPath() {
    // Joins the workbook's repository URL and the sheet id with a slash; a workbook URL "sales"
    // and sheet id "Sheet1" give "sales/Sheet1".
    return m_entity.getWorkbook().getRepositoryUrl() + "/" + m_entity.getSheetId();
  }

  @Override
  public java.util.Set<String> getTags() {
    return m_tags;
  }

  @Override
  public int getIndex() {
    return m_entity.getIndex();
  }

  @Override
  public int getWorkbookId() {
    return m_entity.getWorkbook().getId();
  }

  @Override
  public String getRepositoryUrl() {
    return m_entity.getRepositoryUrl();
  }

  @Override
  public String getTitle() {
    return m_entity.getTitle();
  }

  @Override
  public String getSheetId() {
    return m_entity.getSheetId();
  }

  @Override
  public String getFields() {
    return m_entity.getFields();
  }

  @Override
  public String getRevision() {
    return m_entity.getRevision();
  }

  @Override
  public String getSheetType() {
    return m_entity.getSheetType();
  }

  /**
   * Not implemented. Should only call for Solr type.
   * @throws NotImplementedException
   */
  @Override
  public Long getHitsTotal() {
    // Any caller asking a View of this class for totals gets a NotImplementedException.
    throw new NotImplementedException("getHitsTotal is not implemented for non-Solr type.");
  }

  /**
   * Not implemented. Should only call for Solr type.
   * @throws NotImplementedException
   */
  @Override
  public Long getFavoritesTotal() {
    throw new NotImplementedException("getFavoritesTotal is not implemented for non-Solr type.");
  }

}
