package com.elverel.health.performancecounter;

import static com.google.common.base.Preconditions.checkNotNull;

import org.joda.time.DateTime;
import org.joda.time.Duration;

/**
 * The average performance counter which is specialized for calculating an average of time values and caters
 * for the different time precision units.
 */
public final class AverageTimePerformanceCounter extends AveragePerformanceCounter<Double, Long>
{
    /**
     * Unit in which every duration is stored; the average is reported in the same unit.
     */
    private final TimePrecision m_timePrecision;

    /**
     * Initialize the average time performance counter with its description, a number of values
     * which should be considered for the averaging algorithm, and the time precision unit.
     *
     * @param name              The name of the performance counter.
     * @param description       The descriptor text of the performance counter.
     * @param timePrecision     The precision for the counter values.
     * @param maxNumberOfValues The number of values which should be considered to calculate an average value.
     */
    public AverageTimePerformanceCounter(String name, String description, TimePrecision timePrecision, int maxNumberOfValues)
    {
        super(name, description, new Sample<Long>(maxNumberOfValues), Double.class);

        m_timePrecision = timePrecision;
    }

    /**
     * The time precision which is used for the current performance counter.
     *
     * @return The time precision which is used for the current performance counter.
     */
    public TimePrecision getTimePrecision()
    {
        return m_timePrecision;
    }

    /**
     * Adds the time value to the current counter's sample. The time precision of this counter will be used to
     * correctly convert the specified amount of time to the correct units.
     *
     * @param duration The amount of time which should be added to the current counter.
     */
    public void addTime(Duration duration)
    {
        checkNotNull(duration, "The duration can not be null");

        // Converted at insert time, so the sample holds numbers in this unit and never raw
        // milliseconds.
        long durationInTimeUnits = m_timePrecision.getNumberOfUnits(duration);
        super.addValue(durationInTimeUnits);
    }

    /**
     * Adds the time value to the current counter's sample. The time precision of this counter will be used to
     * correctly convert the specified amount of time to the correct units.
     *
     * @param startTimeInMilliseconds The time at the beginning of this event.
     */
    public void addTime(long startTimeInMilliseconds)
    {
        // Measures from the given start to the current wall-clock time in milliseconds.
        Duration duration = new Duration(DateTime.now().getMillis() - startTimeInMilliseconds);
        addTime(duration);
    }

    /**
     * Adds the time value to the current counter's sample. The time precision of this counter will be used to
     * correctly convert the specified amount of time to the correct units.
     *
     * @param startTimeInMilliseconds The time at the beginning of this event.
     * @param endTimeInMilliseconds   The time the event ended.
     */
    public void addTime(long startTimeInMilliseconds, long endTimeInMilliseconds)
    {
        // An end earlier than the start gives a negative duration, which is passed on as is.
        Duration duration = new Duration(endTimeInMilliseconds - startTimeInMilliseconds);
        addTime(duration);
    }

    @Override
    protected Double calculateAverage()
    {
        return AverageLongPerformanceCounter.calculateAverage(getValues());
    }
}
