package com.elverel.health.performancecounter;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Performance counter which is thread safe so it can be updated from multiple threads without
 * external synchronization.
 */
public final class LongPerformanceCounter extends NumericPerformanceCounter<Long>
{
    private final AtomicLong m_value;

    /**
     * Initialize the thread safe long number performance counter which starts with the value zero.
     *
     * @param name        The name of the performance counter.
     * @param description The descriptor text of the performance counter.
     */
    public LongPerformanceCounter(String name, String description)
    {
        this(name, description, 0);
    }

    /**
     * Initialize the thread safe long number performance counter which starts with the specified start value.
     *
     * @param name         The name of the performance counter.
     * @param description  The descriptor text of the performance counter.
     * @param initialValue The initial value of the long number performance counter.
     */
    public LongPerformanceCounter(String name, String description, long initialValue)
    {
        super(name, description, Long.class);

        m_value = new AtomicLong(initialValue);
    }

    @Override
    public Long getValue()
    {
        return m_value.get();
    }

    public void setValue(long value)
    {
        m_value.set(value);
    }

    @Override
    public void increment()
    {
        increment(1);
    }

    /**
     * Overflow wraps silently; negative amounts decrease the value.
     */
    public void increment(long value)
    {
        m_value.addAndGet(value);
    }

    @Override
    public void decrement()
    {
        decrement(1l);
    }

    /**
     * Unboxes the argument, so a null value throws NullPointerException.
     */
    public void decrement(Long value)
    {
        increment(-value);
    }
}
