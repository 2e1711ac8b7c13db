package com.elverel.health.performancecounter;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The simple storage for the collection of the performance counters.
 */
public final class PerformanceCounterCollection implements Cloneable
{
    /**
     * Keyed by counter name; replaced by an immutable map in copies, so register on a copy throws
     * UnsupportedOperationException.
     */
    private Map<String, IPerformanceCounter<?>> m_performanceCounters = Maps.newHashMap();

    private final Log m_logger = LogFactory.getLog(getClass());

    public synchronized <T> void register(IPerformanceCounter<T> performanceCounter)
    {
        checkNotNull(performanceCounter, "The performance counter can not be null");

        // Names must be unique within a collection; a duplicate is logged and rejected without
        // replacing the existing counter.
        if (m_performanceCounters.containsKey(performanceCounter.getName()))
        {
            String errorMessage = String.format("There is already an instance of the performance counter: %s in the collection", performanceCounter.getName());
            m_logger.error(errorMessage);

            throw new PerformanceCounterException(errorMessage);
        }

        m_performanceCounters.put(performanceCounter.getName(), performanceCounter);
    }

    /**
     * Returns the collection of the performance counters.
     *
     * @return The collection of the performance counters.
     */
    public synchronized Collection<IPerformanceCounter<?>> getPerformanceCounters()
    {
        // This is a live view of the map and is not guarded by the lock once it is returned.
        return m_performanceCounters.values();
    }

    /**
     * Checks whether the current collection of the performance counters is empty or not.
     *
     * @return True if the collection of the performance counters is empty. Otherwise, it returns false.
     */
    public synchronized boolean isEmpty()
    {
        return m_performanceCounters.isEmpty();
    }

    /**
     * Reads the other collection's map while holding its lock; the copy is a fixed snapshot of
     * the counters at that moment.
     */
    public static PerformanceCounterCollection copyOf(PerformanceCounterCollection other)
    {
        PerformanceCounterCollection performanceCounterCollection = new PerformanceCounterCollection();
        synchronized (other)
        {
            performanceCounterCollection.m_performanceCounters = new ImmutableMap.Builder<String, IPerformanceCounter<?>>().putAll(other.m_performanceCounters).build();
        }

        return performanceCounterCollection;
    }
}
