package com.elverel.health.performancecounter;

/**
 * The monitoring view interface which is used for monitoring the values of the performance counters. This can
 * be implemented in different ways. For example, the view could be outputting the state of the performance
 * counters to the log, displaying it in the GUI, sending the state of the performance counters over
 * the socket, etc.
 */
public interface IMonitoringView
{
    /**
     * Returns the name of the current monitoring view.
     */
    String getName();

    /**
     * Returns the collection of the performance counters which are associated with the current view.
     *
     * @return The collection of performance counters which can be monitored using this view.
     */
    PerformanceCounterCollection getPerformanceCounterCollection();

    /**
     * Signals the current view that it needs to start polling or whatever the view needs to do
     * for monitoring the specified performance counters.
     *
     * @param performanceCounters The collection of the performance counters which should be monitored using this view.
     */
    void startMonitoring(PerformanceCounterCollection performanceCounters);

    /**
     * Signals the view that it needs to unregister the event for monitoring.
     */
    void stopMonitoring();

    /**
     * Checks whether the performance counters specified by this view are actively being monitored.
     *
     * @return true if the monitoring has been started. Otherwise, it returns false.
     */
    boolean monitoring();
}
