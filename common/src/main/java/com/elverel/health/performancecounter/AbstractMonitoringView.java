/*
 * Base for monitoring views that keeps a display name, a private snapshot of a counter collection
 * and a monitoring flag, and leaves the actual data setup and teardown to the subclass hooks
 * initializeData and unInitializeData. startMonitoring validates the collection, snapshots it,
 * calls initializeData and then raises the flag. stopMonitoring calls unInitializeData and clears
 * the flag. Start, stop and the flag query are synchronized on the instance, so the hooks and the
 * flag change never interleave across threads.
 */
package com.elverel.health.performancecounter;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Strings;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractMonitoringView implements IMonitoringView
{
    private final String m_name;
    /**
     * Null until the first successful start; each start replaces it with a fresh copy, and stop
     * leaves it in place.
     */
    private PerformanceCounterCollection m_performanceCountersCollection;
    private boolean m_monitoring = false;

    /**
     * Built from getClass(), so the log category is the concrete subclass, not this base class.
     */
    protected final Log m_logger = LogFactory.getLog(getClass());

    /**
     * Initializes the monitoring view with the name which will be displayed.
     *
     * @param name The name of the monitoring view.
     */
    protected AbstractMonitoringView(String name)
    {
        checkArgument(!Strings.isNullOrEmpty(name), "The name of the monitoring view can not be null or empty.");

        m_name = name;
    }

    @Override
    public String getName()
    {
        return m_name;
    }

    @Override
    public PerformanceCounterCollection getPerformanceCounterCollection()
    {
        return m_performanceCountersCollection;
    }

    @Override
    public synchronized void startMonitoring(PerformanceCounterCollection performanceCounterCollection)
    {
        checkNotNull(performanceCounterCollection, "The collection of the performance counters can not be null.");
        checkArgument(!performanceCounterCollection.isEmpty(), "The collection of the performance counters can not be empty.");
        // monitoring() is synchronized too, but the caller already holds this monitor and Java
        // monitors are reentrant, so this cannot block.
        verifyNotMonitoring();

        // Copying means counters registered later in the caller's collection are not seen by this
        // view until it is started again.
        m_performanceCountersCollection = PerformanceCounterCollection.copyOf(performanceCounterCollection);
        initializeData();
        // The flag is raised only after initializeData returns, so if the hook throws, the view
        // stays not monitoring and start can be retried.
        m_monitoring = true;

        String informationMessage = String.format("The monitoring of the performance counters: %s has been started", getName());
        m_logger.debug(informationMessage);
    }

    @Override
    public synchronized void stopMonitoring()
    {
        // The flag is not checked first, so subclasses must accept unInitializeData being called
        // when initializeData never ran.
        unInitializeData();
        m_monitoring = false;

        String informationMessage = String.format("The monitoring of the performance counters: %s has been stopped", getName());
        m_logger.debug(informationMessage);
    }

    @Override
    public synchronized boolean monitoring()
    {
        return m_monitoring;
    }

    /**
     * Allows the specified monitoring view to initialize its data to be ready for monitoring.
     */
    protected abstract void initializeData();

    /**
     * Allows the specified monitoring view to uninitialize the allocated data.
     */
    protected abstract void unInitializeData();

    private void verifyNotMonitoring()
    {
        if (monitoring())
        {
            String errorMessage = "The performance counters monitoring has already been started";
            m_logger.error(errorMessage);

            throw new PerformanceCounterException(errorMessage);
        }
    }
}
