package com.elverel.health.performancecounter;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Performance counter which is thread safe so it can be updated from multiple threads without
 * external synchronization.
 */
public final class IntegerPerformanceCounter extends NumericPerformanceCounter<Integer>
{
    private final AtomicInteger m_value;

    /**
     * Initialize the thread safe integer number performance counter which starts with the value zero.
     *
     * @param name        The name of the performance counter.
     * @param description The descriptor text of the performance counter.
     */
    public IntegerPerformanceCounter(String name, String description)
    {
        this(name, description, 0);
    }

    /**
     * Initialize the thread safe integer number performance counter which starts with the specified start value.
     *
     * @param name         The name of the performance counter.
     * @param description  The descriptor text of the performance counter.
     * @param initialValue The initial value of the integer number performance counter.
     */
    public IntegerPerformanceCounter(String name, String description, int initialValue)
    {
        super(name, description, Integer.class);

        m_value = new AtomicInteger(initialValue);
    }

    @Override
    public Integer getValue()
    {
        return m_value.get();
    }

    @Override
    public void increment()
    {
        increment(1);
    }

    /**
     * Overflow wraps silently, as with AtomicInteger.
     */
    public void increment(int value)
    {
        m_value.addAndGet(value);
    }

    @Override
    public void decrement()
    {
        decrement(1);
    }

    /**
     * Unboxes the argument, so a null value throws NullPointerException.
     */
    public void decrement(Integer value)
    {
        increment(-value);
    }
}
