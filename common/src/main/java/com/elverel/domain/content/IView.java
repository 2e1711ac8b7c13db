package com.elverel.domain.content;

import java.util.Collection;
import java.util.Date;

/**
 * A sheet of a published workbook as a view: its place in the workbook, its repository url and, when
 * read from the search index, its usage counts.
 */
public interface IView extends IResource {

    String getLuid();

    int getSiteId();

    int getOwnerId();

    String getName();

    String getCaption();

    Date getCreatedAt();

    Date getUpdatedAt();

    String getPath();

    Collection<String> getTags();

    /**
     * Position of the sheet within its workbook.
     */
    int getIndex();

    int getWorkbookId();

    String getRepositoryUrl();

    String getTitle();

    String getSheetId();

    String getFields();

    String getRevision();

    String getSheetType();

    /**
     * Boxed Long. These counts may be null when the view was not read from the search index.
     */
    Long getHitsTotal();

    Long getFavoritesTotal();
}
