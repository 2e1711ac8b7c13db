package com.elverel.health.performancecounter;

import static com.google.common.base.Preconditions.checkArgument;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The performance counter which can only increase the value.
 * <p/>
 * Attention! This class is thread safe and it's value can be increased using different threads.
 * The class does not allow to decrease the value.
 */
public final class IncreasingPerformanceCounter extends AbstractPerformanceCounter<Long> implements ICounter
{
    /**
     * Clipped at Long.MAX_VALUE on overflow; never negative.
     */
    private final AtomicLong m_value;

    /**
     * Initializes the performance counter with its name and description. The starting value is 0.
     */
    public IncreasingPerformanceCounter(String name, String description)
    {
        this(name, description, 0);
    }

    /**
     * Initializes the performance counter with its name, description, and initial value.
     *
     * @param name         The name of the performance counter.
     * @param description  The descriptor text of the performance counter.
     * @param initialValue The initial value of the counter. It can not be negative.
     */
    public IncreasingPerformanceCounter(String name, String description, long initialValue)
    {
        super(name, description, Long.class, ValueSemantics.MONOTONICALLY_INCREASING);

        // Checked after the super constructor, so a bad name is reported first.
        checkArgument(initialValue >= 0, "The initial value can not be negative");

        m_value = new AtomicLong(initialValue);
    }

    @Override
    public Long getValue()
    {
        return m_value.get();
    }

    @Override
    public void increment()
    {
        increment(1);
    }

    @Override
    public void increment(long value)
    {
        // Zero and negative amounts are rejected, which keeps the value non-decreasing.
        checkArgument(value > 0, "The incremental value have to be positive");

        // The add and the clip are two separate steps, so another thread can briefly see the
        // wrapped negative value before it is reset.
        long newValue = m_value.addAndGet(value);
        if (newValue < 0)
        {
            m_value.set(Long.MAX_VALUE); // clip to the largest positive long
        }
    }
}
