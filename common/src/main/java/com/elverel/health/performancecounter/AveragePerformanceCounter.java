package com.elverel.health.performancecounter;

import static com.google.common.base.Preconditions.checkNotNull;

import java.util.Collection;

/**
 * The performance counter which gets the average result of the collected values.
 *
 * @param <VALUE_TYPE>        The performance counter value type.
 * @param <SAMPLE_VALUE_TYPE> The type of the sample value.
 */
public abstract class AveragePerformanceCounter<VALUE_TYPE, SAMPLE_VALUE_TYPE> extends AbstractPerformanceCounter<VALUE_TYPE>
{
    /**
     * Holds at most the number of values given to the sample's constructor; all access goes
     * through this object's lock.
     */
    private final Sample<SAMPLE_VALUE_TYPE> m_sample;

    /**
     * Initialize the average performance counter with its description and the specified sample.
     *
     * @param name        The name of the performance counter.
     * @param description The descriptor text of the performance counter.
     * @param sample      The sample which is used to calculate the performance counter value.
     * @param valueClass  The performance counter's data type.
     */
    public AveragePerformanceCounter(String name, String description, Sample<SAMPLE_VALUE_TYPE> sample, Class<VALUE_TYPE> valueClass)
    {
        super(name, description, valueClass, ValueSemantics.AVERAGE);

        m_sample = sample;
    }

    /**
     * Recomputed from the sample on every read, so the cost grows with the sample size.
     */
    @Override
    public synchronized VALUE_TYPE getValue()
    {
        return calculateAverage();
    }

    /**
     * Adds a new value to the associated sample.
     *
     * @param value The value which should be added to the underlying sample.
     */
    public synchronized void addValue(SAMPLE_VALUE_TYPE value)
    {
        // Nulls are rejected so the averaging loops never unbox null.
        checkNotNull(value, "The value can not be null");

        m_sample.addValue(value);
    }

    /**
     * Callers iterate the result outside this lock, so its safety depends on what Sample returns.
     */
    public synchronized Collection<SAMPLE_VALUE_TYPE> getValues()
    {
        return m_sample.getValues();
    }

    protected abstract VALUE_TYPE calculateAverage();
}
