package com.elverel.core.metrics;

/**
 * Finds the metrics recorded for a view session.
 */
public interface ISessionMetricsInfoTracker {

    /**
     * @return the session's metrics, or null when the session is not tracked
     */
    SessionMetricsInfo getSessionMetricsInfo(String sessionId);
}
