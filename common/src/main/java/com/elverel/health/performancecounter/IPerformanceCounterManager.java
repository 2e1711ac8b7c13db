package com.elverel.health.performancecounter;

import java.util.Collection;

/**
 * Collections are created by name; counters must be registered before monitoring starts, because
 * the view snapshots the collection at start.
 */
public interface IPerformanceCounterManager
{
    /**
     * Creates a performance counter collection with the specific name which is associated with its
     * own monitoring view.
     *
     * @param collectionName The name of the performance counter collection.
     */
    void createPerformanceCounterCollection(String collectionName);

    /**
     * Checks whether the performance counter collection exists or not.
     *
     * @param collectionName The name of the performance counter collection.
     *
     * @return True if the performance counter collection is registered. Otherwise, it returns false.
     */
    boolean hasPerformanceCounterCollection(String collectionName);

    /**
     * Starts monitoring the collection of the performance counters with the name specified by the collectionName.
     *
     * @param collectionName The name of the performance counter collection which should be monitored.
     */
    void startMonitoring(String collectionName);

    /**
     * Stops monitoring the collection of the performance counters with the name specified by the collectionName.
     *
     * @param collectionName The name of the performance counter collection which should be stopped from being monitored.
     */
    void stopMonitoring(String collectionName);

    /**
     * Returns the collection of the monitoring views which have been created.
     *
     * @return The collection of the monitoring views which have been created.
     */
    Collection<IMonitoringView> getMonitoringViews();

    /**
     * Registers the performance counter with the specified collection name.
     *
     * @param performanceCounter The instance of the performance counter.
     * @param collectionName     The name of the performance counter collection in which the specific performance counter
     *                           should be registered.
     */
    <T extends Object> void registerPerformanceCounter(IPerformanceCounter<T> performanceCounter, String collectionName);
}
