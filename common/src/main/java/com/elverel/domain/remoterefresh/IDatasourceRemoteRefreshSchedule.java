package com.elverel.domain.remoterefresh;

import com.elverel.domain.content.ExtractRefreshType;

import java.util.Date;

/**
 * One refresh schedule of a data source that a remote agent refreshes: its definition, the kind of
 * refresh and when it runs next.
 */
public interface IDatasourceRemoteRefreshSchedule {
    String getDefinition();

    /**
     * The setters let callers edit schedules before passing them back to
     * updateDatasourceRefreshSchedules.
     */
    void setDefinition(String definition);

    ExtractRefreshType getRefreshType();

    void setRefreshType(ExtractRefreshType refreshType);

    /**
     * No setter for the next run time, so callers can only read it.
     */
    Date getNextRunTime();
}
