package com.elverel.domain.content;

import java.util.Collection;
import java.util.Date;

/**
 * A datasource as one item, whether published or embedded in a workbook: the published datasource's
 * properties together with those of its data connection.
 */
public interface IUnifiedDatasource {

    int getId();

    /**
     * A boxed Integer, so it may be null, unlike the int id.
     */
    Integer getParentId();

    /**
     * True for a published datasource, false for one embedded in a workbook.
     */
    boolean isPublishedDatasource();

    int getSiteId();

    String getName();

    int getOwnerId();

    Date getCreatedAt();

    Date getUpdatedAt();

    int getProjectId();

    String getProjectName();

    String getDatasourceType();

    String getDBClass();

    String getDBName();

    String getTablename();

    String getRepositoryUrl();

    String getRevision();

    long getSize();

    boolean isConnectable();

    boolean isHierarchical();

    Collection<String> getTags();

    boolean hasExtracts();

    Date getExtractsRefreshedAt();

    Date getExtractsIncrementedAt();

    Date getExtractsUpdatedAt();

    String getDescription();

    boolean hasIncrementalExtract();

    /**
     * Integer and may be null, as in IDataConnection.
     */
    Integer getPort();

    boolean hasPassword();

    String getServer();

    String getUsername();

    boolean hasAlert();

    Date getAlertCreatedAt();

    String getAuthenticationType();

    String getWDCChannel();
}
