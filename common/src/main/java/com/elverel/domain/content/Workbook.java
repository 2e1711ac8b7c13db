/*
 * Read-only workbook adapter over a workgroup Workbook entity plus a caller-supplied tag set. Most
 * getters read the entity directly at call time. Alert, default-view id or URL, hit and favorite
 * totals are not available here and throw. The extracts-updated time is derived from the publish,
 * refresh and increment times of the entity.
 */
package com.elverel.domain.content;

import java.util.Date;
import java.util.Set;

import org.apache.commons.lang.NotImplementedException;

/**
 * Each instance reports its type as WORKBOOK.
 */
public class Workbook implements IWorkbook {
  private final com.elverel.model.workgroup.Workbook m_entity;
  /**
   * Stored as passed in and returned unchanged by getTags.
   */
  private final Set<String> m_tags;

  public Workbook(com.elverel.model.workgroup.Workbook entity, Set<String> tags) {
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
    return m_entity.getSite().getId();
  }

  @Override
  public Type getType() {
    return Type.WORKBOOK;
  }

  @Override
  public String getName() {
    return m_entity.getName();
  }

  @Override
  public String getRevision() {
    return m_entity.getRevision();
  }

  @Override
  public int getOwnerId() {
    return m_entity.getOwner().getId();
  }

  @Override
  public Date getCreatedAt() {
    return m_entity.getCreatedAt();
  }

  @Override
  public long getSize() {
    return m_entity.getSize();
  }

  @Override
  public boolean getDisplayTabs() {
    return m_entity.getDisplayTabs();
  }

  @Override
  public Date getUpdatedAt() {
    return m_entity.getUpdatedAt();
  }

  /**
   * The project id is read through the entity's project and boxed into an Integer.
   */
  @Override
  public Integer getProjectId() {
    return m_entity.getProject().getId();
  }

  @Override
  public String getDescription() {
    return m_entity.getDescription();
  }

  @Override
  public Set<String> getTags() {
    return m_tags;
  }

  @Override
  public String getRepositoryUrl() {
    return m_entity.getRepositoryUrl();
  }

  @Override
  public Integer getThumbUserId() {
    return m_entity.getThumbUserId();
  }

  @Override
  public int getViewCount() {
    return m_entity.getViewCount();
  }

  @Override
  public boolean hasExtracts() {
    // Extract presence is taken from the entity's refreshable-extracts flag.
    return m_entity.getRefreshableExtracts();
  }

  @Override
  public Date getExtractsRefreshedAt() {
    return m_entity.getExtractsRefreshedAt();
  }

  @Override
  public Date getExtractsIncrementedAt() {
    return m_entity.getExtractsIncrementedAt();
  }

  /**
   * Not implemented. Should only call for Solr type.
   * @throws NotImplementedException
   */
  @Override
  public boolean hasAlert() {
    throw new NotImplementedException("hasAlert is not implemented for a non-Solr type.");
  }

  /**
   * Not implemented. Should only call for Solr type.
   * @throws NotImplementedException
   */
  @Override
  public Date getAlertCreatedAt() {
    throw new NotImplementedException("getAlertCreatedAt is not implemented for a non-Solr type.");
  }

  @Override
  public boolean hasIncrementalExtract() {
    // Incremental extract presence comes from a separate entity flag.
    return m_entity.getIncrementableExtracts();
  }

  /**
   * Not implemented. Should only call for Solr type.
   * @throws NotImplementedException
   */
  @Override
  public Integer getDefaultViewId() {
    throw new NotImplementedException("getDefaultViewId is not implemented for a non-Solr type.");
  }

  @Override
  public Integer getDefaultViewIndex() {
    // The default view index is read from the entity, while the default view id and URL throw.
    return m_entity.getDefaultViewIndex();
  }

  /**
   * Not implemented. Should only call for Solr type.
   * @throws NotImplementedException
   */
  @Override
  public String getDefaultViewUrl() {
    throw new NotImplementedException("getDefaultViewUrl is not implemented for a non-Solr type.");
  }

  /**
   * Not implemented. Should only call for Solr type.
   * @throws NotImplementedException
   */
  @Override
  public Long getHitsTotal() {
    throw new NotImplementedException("getHitsTotal is not implemented for a non-Solr type.");
  }

  /**
   * Not implemented. Should only call for Solr type.
   * @throws NotImplementedException
   */
  @Override
  public Long getHitsLastTwoWeeksTotal() {
    throw new NotImplementedException("getHitsLastTwoWeeksTotal is not implemented for a non-Solr type.");
  }

  /**
   * Not implemented. Should only call for Solr type.
   * @throws NotImplementedException
   */
  @Override
  public Long getFavoritesTotal() {
    throw new NotImplementedException("getFavoritesTotal is not implemented for a non-Solr type.");
  }

  @Override
  public Date getExtractsUpdatedAt() {
    // Without refreshable extracts the result is null, even if refresh or increment times are set.
    if (m_entity.getRefreshableExtracts()) {
      Date published = m_entity.getCreatedAt();
      Date refreshed = m_entity.getExtractsRefreshedAt();
      Date incremented = m_entity.getExtractsIncrementedAt();
      // With neither a refresh time nor an increment time, the publish time counts as the last
      // extract update.
      if (refreshed == null && incremented == null) return published;
      if (refreshed == null) return incremented;
      if (incremented == null) return refreshed;
      // The later of the two times is returned; with refresh at 5 and increment at 9 the result is
      // 9, and equal times return the refresh time, because before() is false for equal dates.
      return refreshed.before(incremented) ? incremented : refreshed;
    }

    return null;
  }

  @Override
  public boolean isActive() {
    return m_entity.isActive();
  }

  @Override
  public String getChecksum() {
    return m_entity.getChecksum();
  }

}
