package com.elverel.health.performancecounter;

import static com.google.common.base.Preconditions.checkNotNull;

import java.util.Collection;

/**
 * The performance counter which gets the average result of the collected values. The value type
 * for the performance counter is always a double and value type for the sample is a long
 */
public final class AverageLongPerformanceCounter extends AveragePerformanceCounter<Double, Long>
{
    /**
     * Initialize the average performance counter with its description and the maximum number of
     * values which should be stored in the sample.
     *
     * @param name              The name of the performance counter.
     * @param description       The descriptor text of the performance counter.
     * @param maxNumberOfValues The maximum number of values which can be kept in the underlying sample.
     */
    public AverageLongPerformanceCounter(String name, String description, int maxNumberOfValues)
    {
        super(name, description, new Sample<Long>(maxNumberOfValues), Double.class);
    }

    @Override
    protected Double calculateAverage()
    {
        return calculateAverage(getValues());
    }

    /**
     * Shared with AverageTimePerformanceCounter; the sum is kept as a double so adding large longs
     * cannot overflow.
     */
    public static double calculateAverage(Collection<Long> values)
    {
        checkNotNull(values, "The collection of the values can not be null");

        // An empty sample averages to 0.0 rather than throwing.
        if (values.size() != 0)
        {
            double sum = 0;

            for (Long value : values)
            {
                sum += value;
            }

            // Example: values 1, 2 and 4 give 7.0 / 3, about 2.333.
            double average = sum / values.size();
            return average;
        }
        else
        {
            return 0.0;
        }
    }
}
