package com.elverel.health.performancecounter;

import static com.google.common.base.Preconditions.checkArgument;

/**
 * The performance counter for holding the percent value. This is a composite value which is calculated
 * from two numbers; the main value and base value.
 */
public final class PercentPerformanceCounter extends AbstractPerformanceCounter<Double>
{
    /**
     * Both fields are read and written only under this object's lock, so the ratio is always taken
     * from a consistent pair.
     */
    private long m_value;
    private long m_baseValue;

    /**
     * Initialize the percent performance counter with its name and description.
     *
     * @param name        The name of the performance counter.
     * @param description The descriptor text of the performance counter.
     */
    public PercentPerformanceCounter(String name, String description)
    {
        super(name, description, Double.class, ValueSemantics.PERCENT);
    }

    /**
     * Returns the percent value of the current performance counter.
     *
     * @return The percent basic performance counter value.
     */
    @Override
    public synchronized Double getValue()
    {
        double value = m_value;
        double baseValue = m_baseValue;
        // The result is a fraction, not multiplied by 100, and a base of zero gives 0. Example: 3
        // positives and 1 negative give 3 / 4 = 0.75 before rounding.
        double percent = baseValue == 0 ? 0d : value / baseValue;

        return PerformanceUtils.round(percent);
    }

    /**
     * Increments both the main and base values by 1.
     */
    public synchronized void recordPositive()
    {
        increment();
        incrementBase();
    }

    /**
     * Increments both the main and base values by numberOfEvents.
     *
     * @param numberOfEvents The number of the events which were performed from the last update event.
     */
    public synchronized void recordPositive(long numberOfEvents)
    {
        // Zero and negative counts are rejected, so the main value never exceeds the base and the
        // ratio stays between 0 and 1.
        checkArgument(numberOfEvents > 0, "The number of the events have to be positive");

        increment(numberOfEvents);
        incrementBase(numberOfEvents);
    }

    /**
     * Increments only the base value by 1.
     */
    public synchronized void recordNegative()
    {
        incrementBase();
    }

    /**
     * Increments only the base value by numberOfEvents.
     *
     * @param numberOfEvents The number of the events which were not performed from the last update event.
     */
    public synchronized void recordNegative(long numberOfEvents)
    {
        checkArgument(numberOfEvents > 0, "The number of the events have to be positive");

        incrementBase(numberOfEvents);
    }

    private void increment()
    {
        increment(1);
    }

    private void increment(long value)
    {
        m_value += value;
    }

    private void incrementBase()
    {
        incrementBase(1);
    }

    private void incrementBase(long value)
    {
        m_baseValue += value;
    }
}
