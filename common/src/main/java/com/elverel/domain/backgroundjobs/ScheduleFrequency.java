/*
 * Value object with final fields describing when a schedule recurs: its type, a start time, and
 * the optional hourly end time and minute interval, weekly days and monthly day. Values come from
 * ScheduleFrequencyBuilder.build and are read back by ScheduleAttributesBuilder.withFrequency;
 * fields not set on the builder stay null. equals and hashCode let frequencies be compared by
 * value.
 */
package com.elverel.domain.backgroundjobs;

import java.util.EnumSet;

class ScheduleFrequency implements IScheduleFrequency {
    private final ISchedule.ScheduleType m_scheduleType;
    private final int m_startTime;
    private final Integer m_endTime;
    private final Integer m_minutes;
    private final EnumSet<ISchedule.DayOfWeek> m_daysOfWeek;
    private final ISchedule.DayOfMonth m_dayOfMonth;

    /**
     * Keeps the days-of-week set reference as given, so changes made to that set afterwards show
     * through getDaysOfWeek, equals and hashCode.
     */
    ScheduleFrequency(final ISchedule.ScheduleType scheduleType,
                      final int startTime,
                      final Integer endTime,
                      final Integer minutes,
                      final EnumSet<ISchedule.DayOfWeek> daysOfWeek,
                      final ISchedule.DayOfMonth dayOfMonth) {
        m_scheduleType = scheduleType;
        m_startTime = startTime;
        m_endTime = endTime;
        m_minutes = minutes;
        m_daysOfWeek = daysOfWeek;
        m_dayOfMonth = dayOfMonth;
    }

    public ISchedule.ScheduleType getType() {
        return m_scheduleType;
    }

    public int getStartTime() {
        return m_startTime;
    }

    public Integer getEndTime() {
        return m_endTime;
    }

    public Integer getMinutes() {
        return m_minutes;
    }

    public EnumSet<ISchedule.DayOfWeek> getDaysOfWeek() {
        return m_daysOfWeek;
    }

    public ISchedule.DayOfMonth getDayOfMonth() {
        return m_dayOfMonth;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ScheduleFrequency that = (ScheduleFrequency) o;

        if (m_startTime != that.m_startTime) return false;
        if (m_scheduleType != that.m_scheduleType) return false;
        if (m_endTime != null ? !m_endTime.equals(that.m_endTime) : that.m_endTime != null)
            return false;
        if (m_minutes != null ? !m_minutes.equals(that.m_minutes) : that.m_minutes != null)
            return false;
        if (m_daysOfWeek != null ? !m_daysOfWeek.equals(that.m_daysOfWeek) : that.m_daysOfWeek != null)
            return false;
        if (m_dayOfMonth  != that.m_dayOfMonth) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the six fields with the 31 multiplier, nulls as 0. Example: null type, start 60,
        // all else null gives 60, 1860, 57660, 1787460, then 55411260.
        int result = m_scheduleType != null ? m_scheduleType.hashCode() : 0;
        result = 31 * result + m_startTime;
        result = 31 * result + (m_endTime != null ? m_endTime.hashCode() : 0);
        result = 31 * result + (m_minutes != null ? m_minutes.hashCode() : 0);
        result = 31 * result + (m_daysOfWeek != null ? m_daysOfWeek.hashCode() : 0);
        result = 31 * result + (m_dayOfMonth != null ? m_dayOfMonth.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ScheduleFrequency{" +
                "m_scheduleType=" + m_scheduleType +
                ", m_startTime=" + m_startTime +
                ", m_endTime=" + m_endTime +
                ", m_minutes=" + m_minutes +
                ", m_daysOfWeek=" + m_daysOfWeek +
                ", m_dayOfMonth=" + m_dayOfMonth +
                '}';
    }
}
