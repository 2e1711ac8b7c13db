package com.elverel.health.performancecounter;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import java.util.Collection;

/**
 * The performance counter which gets the average result of the collected values. The value type
 * for the performance counter and value type for the sample are equal in this case.
 */
public final class AverageDoublePerformanceCounter extends AveragePerformanceCounter<Double, Double>
{
    /**
     * Initialize the average performance counter with its description and the maximum number of
     * values which should be stored in the sample.
     *
     * @param name                The name of the performance counter.
     * @param description         The descriptor text of the performance counter.
     * @param maxNumberOfValues   The maximum number of values which can be kept in the underlying sample.
     */
    public AverageDoublePerformanceCounter(String name, String description, int maxNumberOfValues)
    {
        super(name, description, new Sample<Double>(maxNumberOfValues), Double.class);
    }

    @Override
    protected Double calculateAverage()
    {
        Collection<Double> values = getValues();
        return values.isEmpty() ? 0.0 : calculateAverage(values);
    }

    /**
     * An empty collection is rejected; this counter's getValue returns 0.0 until at least one value
     * has been added.
     */
    public static double calculateAverage(Collection<Double> values)
    {
        checkNotNull(values, "The collection of the values can not be null");
        checkArgument(!values.isEmpty(), "The collection of the values can not be empty");

        double sum = 0;
        for (Double value : values)
        {
            sum += value;
        }

        // Example: values 1.0, 2.0 and 6.0 give 9.0 / 3 = 3.0.
        double average = sum / values.size();
        return average;
    }
}
