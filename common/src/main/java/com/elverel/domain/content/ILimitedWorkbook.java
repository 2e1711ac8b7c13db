package com.elverel.domain.content;

/**
 * The few properties of a workbook that its listing needs.
 */
public interface ILimitedWorkbook {

    int getId();

    String getName();

    int getOwnerId();

    boolean getDisplayTabs();

    /**
     * Integer, so unlike the owner id the project id may be null.
     */
    Integer getProjectId();

    String getRepositoryUrl();

    int getViewCount();
}
