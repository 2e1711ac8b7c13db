/*
 * Presents a workgroup datasource entity through IDatasource, adding a type label, a tag set and
 * alert state that are fixed when the object is built. Most getters read through to the wrapped
 * entity on every call. getExtractsUpdatedAt works out the latest extract update time from the
 * entity's creation, full-refresh and incremental timestamps.
 */
package com.elverel.domain.content;

import com.elverel.domain.alerts.AlertData;

import java.util.Collection;
import java.util.Date;
import java.util.Set;

public class Datasource implements IDatasource {

   /**
    * The alert may be null. When it is present, only its failure timestamp is kept and hasAlert
    * becomes true. The tag set is stored by reference and returned as it is by getTags.
    */
   public Datasource(com.elverel.model.workgroup.Datasource entity, String datasourceType, Set<String> tags,
         AlertData.Alert alert) {
      m_entity = entity;
      m_datasourceType = datasourceType;
      m_tags = tags;
      if (alert != null) {
         m_alertCreatedAt = alert.failureTimestampInternal;
         m_hasAlert = true;
      } else {
         m_alertCreatedAt = null;
         m_hasAlert = false;
      }
   }

   @Override
   public int getId() {
      return m_entity.getId();
   }

   /**
    * A constant, independent of the entity's data.
    */
   public IResource.Type getType() {
      return IResource.Type.DATASOURCE;
   }

   @Override
   public int getOwnerId() {
      // This reads the owner association directly, so the entity must have an owner. Project and
      // site are dereferenced the same way below.
      return m_entity.getOwner().getId();
   }

   @Override
   public int getProjectId() {
      return m_entity.getProject().getId();
   }

   @Override
   public String getProjectName() {
      return m_entity.getProject().getName();
   }

   @Override
   public String getName() {
      return m_entity.getName();
   }

   @Override
   public long getSize() {
      return m_entity.getSize();
   }

   @Override
   public String getDatasourceType() {
      return m_datasourceType;
   }

   public Date getCreatedAt() {
      return m_entity.getCreatedAt();
   }

   public Date getUpdatedAt() {
      return m_entity.getUpdatedAt();
   }

   @Override
   public String getRepositoryUrl() {
      return m_entity.getRepositoryUrl();
   }

   @Override
   public String getRevision() {
      return m_entity.getRevision();
   }

   @Override
   public int getSiteId() {
      return m_entity.getSite().getId();
   }

   @Override
   public boolean isConnectable() {
      return m_entity.getConnectable();
   }

   @Override
   public boolean isHierarchical() {
      return m_entity.getIsHierarchical();
   }

   public boolean isActive() {
      return m_entity.isActive();
   }

   @Override
   public Collection<String> getTags() {
      return m_tags;
   }

   public String getDBClass() {
      return m_entity.getDbClass();
   }

   @Override
   public String getLuid() {
      return m_entity.getLuid();
   }

   @Override
   public boolean hasExtracts(){
       return m_entity.getRefreshableExtracts();
   }
   
   @Override
   public boolean hasAlert() {
      return m_hasAlert;
   }
   
   @Override
   public Date getAlertCreatedAt(){
       return m_alertCreatedAt;
   }

   @Override
   public Date getExtractsRefreshedAt() {
        return m_entity.getExtractsRefreshedAt();
   }
   
   @Override
   public Date getExtractsIncrementedAt() {
        return m_entity.getExtractsIncrementedAt();
   }   
   
   @Override
   public String getDescription() {
        return m_entity.getDescription();
   }
   
   /**
    * Returns null when the entity has no refreshable extracts. Otherwise it returns the later of
    * the refresh and incremental times, whichever one exists if only one does, or the creation
    * time if neither does.
    */
   @Override
   public Date getExtractsUpdatedAt() {
        Date extractsUpdatedAt = null;
        if (m_entity.getRefreshableExtracts()) {
            Date extractsCreatedAt = m_entity.getCreatedAt();
            Date extractsRefreshedAt = m_entity.getExtractsRefreshedAt();
            Date extractsIncrementedAt = m_entity.getExtractsIncrementedAt();
            if (extractsRefreshedAt == null && extractsIncrementedAt == null) {
                // With no refresh of either kind recorded, the creation time stands in as the last
                // update.
                extractsUpdatedAt = extractsCreatedAt;
            }
            else if (extractsRefreshedAt == null) {
                extractsUpdatedAt = extractsIncrementedAt;
            }
            else if (extractsIncrementedAt == null) {
                extractsUpdatedAt = extractsRefreshedAt;
            }
            else {
                // before is false for equal times, so a tie yields the refresh Date. For example,
                // a refresh at t=5 and an increment at t=8 yield the increment, while both at t=5
                // yield the refresh.
                extractsUpdatedAt = extractsRefreshedAt.before(extractsIncrementedAt) ? extractsIncrementedAt : extractsRefreshedAt;
            }
        }

        return extractsUpdatedAt;
   }
    
   @Override
   public boolean hasIncrementalExtract() {
      return m_entity.getIncrementableExtracts();
   }

   private final com.elverel.model.workgroup.Datasource m_entity;
   private final String m_datasourceType;
   private final Set<String> m_tags;
   /**
    * This depends only on whether an alert was passed in. When it is false, m_alertCreatedAt is
    * null.
    */
   private final boolean m_hasAlert;
   private final Date m_alertCreatedAt;
}
