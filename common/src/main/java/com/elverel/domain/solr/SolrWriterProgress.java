package com.elverel.domain.solr;

import com.elverel.core.configuration.IApp;
import com.elverel.core.search.IPendingSearchItemsService;
import com.elverel.domain.search.IPendingSearchUpdate;

/**
 * A writer for the worker to track its work and update the status in the database.
 *
 * Workers call {@link #stillWorking()} while processing a pending search update; a heartbeat is recorded for that
 * update at most once per configured interval.
 */
public class SolrWriterProgress
{
    private static final int MILLISECONDS_IN_A_SECOND = 1000;
    /**
     * Configuration key for the minimum number of seconds between two recorded heartbeats.
     */
    private static final String HEARTBEAT_INTERVAL_IN_SECONDS = "searchserver.pending_search_updates.heartbeat_interval_in_seconds";

    /**
     * Used only in the constructor to read the heartbeat interval.
     */
    private final IApp m_app;
    private final IPendingSearchItemsService m_pendingSearchItemsService;
    private final IPendingSearchUpdate m_pendingSearchUpdate;

    private final int m_heartBeatIntervalInSeconds;

    private long m_lastUpdatedTimeMillis;

    public SolrWriterProgress(IApp app, IPendingSearchItemsService pendingSearchItemsService, IPendingSearchUpdate pendingSearchUpdate)
    {
        m_app = app;
        m_pendingSearchItemsService = pendingSearchItemsService;
        m_pendingSearchUpdate = pendingSearchUpdate;

        // Read once at construction; later configuration changes do not affect an existing
        // instance.
        m_heartBeatIntervalInSeconds = m_app.getInt(HEARTBEAT_INTERVAL_IN_SECONDS);

        // The first heartbeat is recorded only after a full interval has passed.
        m_lastUpdatedTimeMillis = System.currentTimeMillis();
    }

    /**
     * This will update the database if the heartbeat interval has passed since the last update.
     */
    public void stillWorking()
    {
        final long currentTimeMillis = System.currentTimeMillis();
        // Integer division truncates toward zero, so 2999 ms elapsed counts as 2 seconds; with a
        // 3-second interval the heartbeat waits until 3000 ms have passed.
        final long elapsedTimeInSeconds = (currentTimeMillis - m_lastUpdatedTimeMillis) / MILLISECONDS_IN_A_SECOND;
        // An interval of zero or less makes every call record a heartbeat, since elapsed seconds
        // are never negative unless the clock moves backwards.
        if (elapsedTimeInSeconds >= m_heartBeatIntervalInSeconds)
        {
            // The timestamp is advanced before the asynchronous call, so the next interval counts
            // from this call's time whether or not the recording succeeds.
            m_lastUpdatedTimeMillis = currentTimeMillis;
            m_pendingSearchItemsService.recordHeartbeatAsync(m_pendingSearchUpdate.getId());
        }
    }
}
