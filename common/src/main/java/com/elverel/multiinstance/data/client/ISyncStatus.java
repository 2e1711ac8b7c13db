package com.elverel.multiinstance.data.client;

import java.util.UUID;

import org.joda.time.DateTime;

/**
 * The public interface to the Tableau site synchronization status.
 */
public interface ISyncStatus
{
    /**
     * Copies the state of the given status into this one. Callers rely on the status keeping the
     * same id and taking on the state, start and end times and error message of the right-hand
     * side.
     */
    public void assign(ISyncStatus rhs);

    /**
     * The site id.
     */
    public UUID getId();

    /**
     * The state of the most recent synchronization with the underlying Tableau site.
     */
    public SyncState getState();

    /**
     * Sets the state of the sync status.
     */
    public void setState(SyncState state);

    /**
     * The time at which the site sync has started.
     */
    public DateTime getStartTime();

    /**
     * Sets the time at which the site sync has started.
     */
    public void setStartTime(DateTime startTime);

    /**
     * The time at which the site sync has ended.
     */
    public DateTime getEndTime();

    /**
     * Sets the time at which the site sync has ended.
     */
    public void setEndTime(DateTime endTime);

    /**
     * Set the error message when the sync fails.
     */
    public void setErrorMessage(String errorMessage);

    /**
     * The error message when the sync fails on the Tableau site.
     */
    public String getErrorMessage();

    /**
     * The sync status data in JSON string format.
     */
    public String toJsonString();
}
