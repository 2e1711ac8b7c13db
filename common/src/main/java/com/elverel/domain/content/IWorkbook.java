package com.elverel.domain.content;

import java.util.Collection;
import java.util.Date;

/**
 * A published workbook: its place (site, project, owner), its file in the repository, its extracts
 * and, when read from the search index, its usage counts.
 */
public interface IWorkbook extends IResource {

    String getLuid();

    int getSiteId();

    String getName();

    String getRevision();

    int getOwnerId();

    Date getCreatedAt();

    long getSize();

    boolean getDisplayTabs();

    Date getUpdatedAt();

    /**
     * Integer, so it may be null, unlike the int owner and site ids.
     */
    Integer getProjectId();

    String getDescription();

    Collection<String> getTags();

    String getRepositoryUrl();

    /**
     * Integer, so the thumbnail user id may be null.
     */
    Integer getThumbUserId();

    int getViewCount();

    boolean hasExtracts();

    Date getExtractsRefreshedAt();

    Date getExtractsIncrementedAt();

    boolean hasAlert();

    Date getAlertCreatedAt();

    boolean hasIncrementalExtract();

    /**
     * The default view id and index are boxed, so either may be null.
     */
    Integer getDefaultViewId();

    Integer getDefaultViewIndex();

    String getDefaultViewUrl();

    /**
     * Boxed Long counts, filled in when the workbook is read from the search index.
     */
    Long getHitsTotal();

    Long getHitsLastTwoWeeksTotal();

    Long getFavoritesTotal();

    Date getExtractsUpdatedAt();

    boolean isActive();

    String getChecksum();
}
