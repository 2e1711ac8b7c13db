package com.elverel.domain.content;

import java.util.Collection;
import java.util.Date;

/**
 * A published datasource: its place (site, project, owner), its connection type, its extracts and
 * alert state.
 */
public interface IDatasource extends IResource {

    /**
     * Owner and project are plain int ids. getProjectName gives the name alongside the id.
     */
    int getOwnerId();

    int getProjectId();

    String getProjectName();

    String getName();

    long getSize();

    String getDatasourceType();

    String getRepositoryUrl();

    String getRevision();

    int getSiteId();

    boolean isConnectable();

    boolean isHierarchical();

    Collection<String> getTags();

    /**
     * A String luid kept beside the int id from IResource. Lookups by luid go through
     * getDatasourceByLuid.
     */
    String getLuid();

    boolean hasExtracts();

    boolean hasAlert();

    Date getAlertCreatedAt();

    Date getExtractsRefreshedAt();

    Date getExtractsIncrementedAt();

    String getDescription();

    Date getExtractsUpdatedAt();

    boolean hasIncrementalExtract();
}
