package com.elverel.domain.backgroundjobs;

import java.util.Date;
import java.util.List;

/**
 * A background job as the domain layer shows it.
 */
public interface IBackgroundJob {
    int getId();

    int getProgress();

    String getName();

    String getTitle();

    String getSubTitle();

    Date getCompletedAt();

    boolean getSucceeded();

    String getNotes();

    /**
     * Raw arguments whose layout depends on the job type; parseExtractJob reads the layout of
     * extract jobs.
     */
    List<Object> getArgs();
}
