package com.elverel.model.workgroup.util;

import static org.junit.Assert.assertEquals;

import com.elverel.domain.backgroundjobs.ISchedule;
import com.elverel.model.workgroup.Schedule;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;

/**
 * The next run of a schedule (ScheduleRunNextAtUpdater), which the schedule runner sets after it
 * has queued a due schedule's tasks. Times in UTC; 2026-12-09 is a Wednesday.
 */
public class ScheduleRunNextAtUpdaterTest {

    /**
     * Hourly: every interval all day when start and end are the same minute; inside a window the
     * next step, never past its end; after the window the next day's start; a window over midnight.
     */
    @Test
    public void hourlyRunsStepThroughTheirWindow() {
        // Start and end are the same minute (01:00), so the window is the whole day; on the hourly
        // grid from 01:00, 13:30 is followed by 14:00.
        assertEquals(at(9, 14, 0), next(hourly(60, 60, 60), at(9, 13, 30)));
        // From 08:00 in steps of 90 minutes: 08:00, 09:30, 11:00, so after 10:00 comes 11:00.
        assertEquals(at(9, 11, 0), next(hourly(8 * 60, 18 * 60, 90), at(9, 10, 0)));
        // Steps of 7 hours: 08:00, 15:00, then 22:00, which is past the 18:00 end, so the run is
        // held to 18:00.
        assertEquals(at(9, 18, 0), next(hourly(8 * 60, 18 * 60, 7 * 60), at(9, 17, 30)));
        // At 19:00 the window is over, so the next run is the following day's 08:00.
        assertEquals(at(10, 8, 0), next(hourly(8 * 60, 18 * 60, 60), at(9, 19, 0)));
        // The window 22:00 to 02:00 crosses midnight; after 22:15 comes 23:00.
        assertEquals(at(9, 23, 0), next(hourly(22 * 60, 2 * 60, 60), at(9, 22, 15)));
        // At 00:30 on the 10th, the window opened the evening before is still running, so the next
        // run is 01:00.
        assertEquals(at(10, 1, 0), next(hourly(22 * 60, 2 * 60, 60), at(10, 0, 30)));
        // Noon is outside the window, so the next run is that day's 22:00.
        assertEquals(at(9, 22, 0), next(hourly(22 * 60, 2 * 60, 60), at(9, 12, 0)));
    }

    /**
     * Daily: today's time, or tomorrow's once it has passed. Weekly: the next day of the mask (bit
     * 0 Sunday), the next week's first day once this week's have passed. Monthly: the mask's first
     * day, held to the month's length; no day is the month's last day.
     */
    @Test
    public void dailyWeeklyAndMonthlyRunsTakeTheNextDayOfTheirRule() {
        assertEquals(at(9, 23, 0), next(schedule(ISchedule.ScheduleType.DAILY, 23 * 60), at(9, 22, 0)));
        // 06:01 is past 06:00, so the run moves to tomorrow.
        assertEquals(at(10, 6, 0), next(schedule(ISchedule.ScheduleType.DAILY, 6 * 60), at(9, 6, 1)));

        Schedule mondayAndFriday = schedule(ISchedule.ScheduleType.WEEKLY, 7 * 60);
        // Bit 1 is Monday and bit 5 is Friday.
        mondayAndFriday.setDayOfWeekMask((1 << 1) | (1 << 5));
        // From Wednesday the 9th at noon, the next run is Friday the 11th at 07:00.
        assertEquals(at(11, 7, 0), next(mondayAndFriday, at(9, 12, 0)));
        // Friday's 07:00 has passed, so the next run is Monday the 14th.
        assertEquals(at(14, 7, 0), next(mondayAndFriday, at(11, 8, 0)));

        Schedule monthly = schedule(ISchedule.ScheduleType.MONTHLY, 60);
        // A mask of 0 means the last day of the month: December 31.
        monthly.setDayOfMonthMask(0);
        assertEquals(at(31, 1, 0), next(monthly, at(9, 12, 0)));
        // Bit 14 is day 15, since bit 0 is day 1. At 02:00 on the 15th, 01:00 has passed, so the
        // next run is January 15 of the next year.
        monthly.setDayOfMonthMask(1 << 14);
        assertEquals(new DateTime(2027, 1, 15, 1, 0, DateTimeZone.UTC), next(monthly, at(15, 2, 0)));
        // Bit 30 is day 31; November has 30 days, so the run is held to the 30th.
        monthly.setDayOfMonthMask(1 << 30);
        assertEquals(new DateTime(2026, 11, 30, 1, 0, DateTimeZone.UTC),
            next(monthly, new DateTime(2026, 11, 2, 0, 0, DateTimeZone.UTC)));
    }

    private static DateTime next(Schedule schedule, DateTime now) {
        return ScheduleRunNextAtUpdater.computeRunNextAt(schedule, now);
    }

    /** 2026-12-day hour:minute UTC. */
    private static DateTime at(int day, int hour, int minute) {
        // Every time in these cases falls in December 2026, in UTC.
        return new DateTime(2026, 12, day, hour, minute, DateTimeZone.UTC);
    }

    private static Schedule hourly(int startAtMinute, int endAtMinute, int minuteInterval) {
        Schedule schedule = schedule(ISchedule.ScheduleType.HOURLY, startAtMinute);
        schedule.setEndAtMinute(endAtMinute);
        schedule.setMinuteInterval(minuteInterval);
        return schedule;
    }

    private static Schedule schedule(ISchedule.ScheduleType type, int startAtMinute) {
        Schedule schedule = new Schedule();
        schedule.setScheduleType(type);
        schedule.setStartAtMinute(startAtMinute);
        return schedule;
    }
}
