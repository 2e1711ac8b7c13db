package com.elverel.health.performancecounter;

import com.google.common.util.concurrent.AtomicDouble;

/**
 * Performance counter which is thread safe so it can be updated from multiple threads without
 * external synchronization.
 */
public final class DoublePerformanceCounter extends NumericPerformanceCounter<Double>
{
    private final AtomicDouble m_value;

    /**
     * Initialize the thread safe double number performance counter which starts with the value zero.
     *
     * @param name        The name of the performance counter.
     * @param description The descriptor text of the performance counter.
     */
    public DoublePerformanceCounter(String name, String description)
    {
        // The int 0 widens to the double constructor.
        this(name, description, 0);
    }

    /**
     * Initialize the thread safe double number performance counter which starts with the specified start value.
     *
     * @param name         The name of the performance counter.
     * @param description  The descriptor text of the performance counter.
     * @param initialValue The initial value of the double number performance counter.
     */
    public DoublePerformanceCounter(String name, String description, double initialValue)
    {
        super(name, description, Double.class);

        m_value = new AtomicDouble(initialValue);
    }

    @Override
    public Double getValue()
    {
        return m_value.get();
    }

    public void setValue(double value)
    {
        m_value.set(value);
    }

    @Override
    public void increment()
    {
        increment(1);
    }

    /**
     * A negative amount lowers the value, and decrement relies on this.
     */
    public void increment(double value)
    {
        m_value.addAndGet(value);
    }

    @Override
    public void decrement()
    {
        decrement(1d);
    }

    /**
     * Unboxes the argument, so a null value throws NullPointerException.
     */
    public void decrement(Double value)
    {
        increment(-value);
    }
}
