package com.elverel.domain.backgroundjobs;

import java.util.EnumSet;

/**
 * When a schedule runs: its type, start and end minute, interval, and days.
 */
public interface IScheduleFrequency {
    ISchedule.ScheduleType getType();

    int getStartTime();

    /**
     * This may be null except on HOURLY schedules, which also require getMinutes.
     */
    Integer getEndTime();

    Integer getMinutes();

    EnumSet<ISchedule.DayOfWeek> getDaysOfWeek();

    ISchedule.DayOfMonth getDayOfMonth();
}
