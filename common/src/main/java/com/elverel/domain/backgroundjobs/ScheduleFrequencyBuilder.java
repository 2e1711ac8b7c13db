/*
 * Mutable builder for ScheduleFrequency: each with-method sets one field and returns the builder
 * for chaining, and build copies the current values into a new frequency.
 */
package com.elverel.domain.backgroundjobs;

import java.util.EnumSet;

public class ScheduleFrequencyBuilder {

    private ISchedule.ScheduleType m_scheduleType = null;
    // Set the defaults but force the user to set them if they want them to be different
    private int m_startTime = 0;
    /**
     * Optional fields start null and stay so unless set, leaving fields that don't fit the chosen
     * type empty.
     */
    private Integer m_endTime = null;
    private Integer m_minutes = null;
    private EnumSet<ISchedule.DayOfWeek> m_daysOfWeek = null;
    private ISchedule.DayOfMonth m_dayOfMonth = null;

    public ScheduleFrequencyBuilder withScheduleType(final ISchedule.ScheduleType scheduleType) {
        m_scheduleType = scheduleType;
        return this;
    }

    public ScheduleFrequencyBuilder withStartTime(final int startTime) {
        m_startTime = startTime;
        return this;
    }

    public ScheduleFrequencyBuilder withEndTime(final Integer endTime) {
        m_endTime = endTime;
        return this;
    }

    public ScheduleFrequencyBuilder withMinutes(final Integer minutes) {
        m_minutes = minutes;
        return this;
    }

    public ScheduleFrequencyBuilder withDaysOfWeek(final EnumSet<ISchedule.DayOfWeek> daysOfWeek) {
        m_daysOfWeek = daysOfWeek;
        return this;
    }

    public ScheduleFrequencyBuilder withDayOfMonth(final ISchedule.DayOfMonth dayOfMonth) {
        m_dayOfMonth = dayOfMonth;
        return this;
    }

    /**
     * No checks are made, so build can be called repeatedly; each result shares the same
     * days-of-week set reference.
     */
    public ScheduleFrequency build() {
        return new ScheduleFrequency(
                m_scheduleType, m_startTime, m_endTime, m_minutes, m_daysOfWeek, m_dayOfMonth
        );
    }

}
