package com.elverel.domain.remoterefresh;

import java.util.Date;

/**
 * A remote agent that refreshes data sources on a user's own machine.
 */
public interface IRemoteAgent {
    int getId();

    String getName();

    /**
     * The owner is held by user id only.
     */
    int getOwnerId();

    String getDeviceId();

    Date getSchedulesSyncedAt();
}
