package com.elverel.health.performancecounter;

/**
 * Used by the manager to build one view per collection, named after the collection.
 */
public interface IMonitoringViewFactory
{
    /**
     * Creates a new instance of IMonitoringView
     *
     * @param name The name of this view to create.
     * @return A monitoring view instance.
     */
    public IMonitoringView create(String name);
}
