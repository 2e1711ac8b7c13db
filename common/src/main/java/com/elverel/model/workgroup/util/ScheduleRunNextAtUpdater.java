package com.elverel.model.workgroup.util;

import com.elverel.model.workgroup.Schedule;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.IllegalFieldValueException;

/**
 * Computes the run next at value for a particular schedule.
 */
public class ScheduleRunNextAtUpdater {

	/**
	 * @param sch a schedule
	 * @param now the effective now time
	 * @return the new run next at time
	 */
	public static DateTime computeRunNextAt(Schedule sch, DateTime now) {
		DateTime runNextAt = null;
		switch (sch.getScheduleType()) {
			case HOURLY:
				if (sch.getStartAtMinute().intValue() == sch.getEndAtMinute().intValue()) {
					runNextAt = computeRunNextAtHourlyContinuous(sch, now);
				} else if (sch.getStartAtMinute() < sch.getEndAtMinute()) {
					runNextAt = computeRunNextAtHourlyInclusive(sch, now);
				} else {
					runNextAt = computeRunNextAtHourlyExclusive(sch, now);
				}
				break;

			case DAILY:
				//daily
				DateTime dailyStart = new DateTime(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth(), 0, 0, now.getZone());
				try {
					// If the hour or minute cannot be set, the catch adds the raw minutes to
					// midnight instead.
					dailyStart = dailyStart.withHourOfDay(sch.getStartAtMinute() / 60);
					dailyStart = dailyStart.withMinuteOfHour(sch.getStartAtMinute() % 60);
				} catch (IllegalFieldValueException e) {
					dailyStart = dailyStart.plusMinutes(sch.getStartAtMinute());
				}

				if (now.isAfter(dailyStart)) {
					//past the scheduled time for today, so next run should be tomorrow
					dailyStart = dailyStart.plusDays(1);
				}
				runNextAt = dailyStart;
				break;

			case WEEKLY:
				//need to put the start of this week in the site timezone so we can find the previous sunday
				//ISO has Monday as the day, java.util.Calendar has sunday as the day
				DateTime weekStart;
				if (now.getDayOfWeek() == DateTimeConstants.SUNDAY) {
					weekStart = toMidnight(now);
				} else {
					// Joda weeks start on Monday, so Monday minus one day gives the Sunday before;
					// Sunday itself is handled separately.
					weekStart = toMidnight(now).withDayOfWeek(DateTimeConstants.MONDAY).minusDays(1);
				}
				//weekstart is midnight on the most recent sunday

				DateTime thisWeekRun = computeRunNextAtWeekly(sch, now, weekStart);
				// Bit 0 of the day mask is Sunday, because offsets are counted from the Sunday
				// week start.
				DateTime nextWeekRun = computeRunNextAtWeekly(sch, now, weekStart.plusDays(7));

				if (thisWeekRun == null) {
					//we've run everything this week
					runNextAt = nextWeekRun;
				} else {
					runNextAt = thisWeekRun;
				}
				break;

			case MONTHLY:
				DateTime thisMonthMonthlyRun = computeRunNextAtMonthly(sch, now);
				// Evaluated against the next month's length, so the chosen day may differ from
				// this month's.
				if (now.isAfter(thisMonthMonthlyRun)) {
					//we've passed the scheduled time, so run next month
					runNextAt = computeRunNextAtMonthly(sch, now.plusMonths(1));
				} else {
					runNextAt = thisMonthMonthlyRun;
				}
				break;
		}
		return runNextAt;
	}

	private static DateTime toMidnight(DateTime dt) {
		return dt.toDateMidnight().toDateTime();
	}

	private static DateTime computeRunNextAtHourlyContinuous(Schedule sch, DateTime now) {
		// Start from today's start minute; if that is still ahead, step back a day so the interval
		// walk below can land on a slot before today's start, e.g. start 600 with interval 60 at
		// 02:30 gives 03:00.
		DateTime nexttime = toMidnight(now).plusMinutes(sch.getStartAtMinute());
		if (now.isBefore(nexttime)) {
			//the scheduled start is still to come today, so begin from yesterday's start
			nexttime = nexttime.minusDays(1);
		}

		// Loops forever if the minute interval is zero or negative; a time exactly equal to now is
		// returned as is.
		while (now.isAfter(nexttime)) {
			//we've passed it, so advance it until it's in the future
			nexttime = nexttime.plusMinutes(sch.getMinuteInterval());
		}
		return nexttime;
	}

	private static DateTime computeRunNextAtHourlyInclusive(Schedule sch, DateTime now) {
		DateTime startAt = toMidnight(now).plusMinutes(sch.getStartAtMinute());
		if (! now.isAfter(startAt)) {
			//the effective now time is still before the start at time for the current day
			return startAt;
		}
		DateTime endAt = toMidnight(now).plusMinutes(sch.getEndAtMinute());
		if (now.isAfter(endAt)) {
			//the effective now time is past the end at time for the current day
			return startAt.plusDays(1); //return the run next at for the next day
		}
		while (startAt.isBefore(now)) {
			//the effective now time is inside the start/end at range, so find the appropriate future run time
			//multiple iterations here
			startAt = startAt.plusMinutes(sch.getMinuteInterval());
		}
		//if the start at time is now past the end at time, return the end at time
		return startAt.isBefore(endAt) ? startAt : endAt;
	}

	private static DateTime computeRunNextAtHourlyExclusive(Schedule sch, DateTime now) {
		// Here start is after end, so the window wraps past midnight: it opened yesterday at the
		// start minute and closes today at the end minute.
		DateTime startAt = toMidnight(now).minusDays(1).plusMinutes(sch.getStartAtMinute());
		DateTime endAt = toMidnight(now).plusMinutes(sch.getEndAtMinute());
		// Once today's window end has passed, the relevant window opens today and closes tomorrow.
		if (now.isAfter(endAt)) {
			startAt = toMidnight(now).plusMinutes(sch.getStartAtMinute());
			if (! now.isAfter(startAt)) {
				//the effective now time is still before the start at time for the current day
				return startAt;
			}

			startAt = toMidnight(now).plusMinutes(sch.getStartAtMinute());
			endAt = toMidnight(now).plusDays(1).plusMinutes(sch.getEndAtMinute());
		}
		while (startAt.isBefore(now)) {
			//the effective now time is inside the start/end at range, so find the appropriate future run time
			//multiple iterations here
			startAt = startAt.plusMinutes(sch.getMinuteInterval());
		}
		//if the start at time is now past the end at time, return the end at time
		return startAt.isBefore(endAt) ? startAt : endAt;
	}

	private static DateTime computeRunNextAtMonthly(Schedule sch, DateTime dt) {
		int daysThisMonth = dt.dayOfMonth().getMaximumValue();
		int dayOfMonthMask = sch.getDayOfMonthMask();

		int day = daysThisMonth;
		if (dayOfMonthMask != 0) {
			day = 1;
			// The lowest set bit picks the day, so bit 0 is day 1; only the first set day is used.
			// A zero mask means the last day of the month.
			while ((dayOfMonthMask & 1) != 1) {
				dayOfMonthMask = dayOfMonthMask >> 1;
				day++;
			}
			//make sure day is in range
			day = Math.min(day, daysThisMonth);
		}
		int zeroBasedDayInMonth = day - 1;
		return toMidnight(dt).withDayOfMonth(1).plusDays(zeroBasedDayInMonth).plusMinutes(sch.getStartAtMinute());
	}

	private static DateTime computeRunNextAtWeekly(Schedule schedule, DateTime now, DateTime dt) {
		for (int dayOffset=0; dayOffset < 7; ++dayOffset) {
			int currentDayOfWeekMask = 1 << dayOffset;
			int scheduleDayOfWeekMask = schedule.getDayOfWeekMask();
			if ((currentDayOfWeekMask & scheduleDayOfWeekMask) != 0) {
				DateTime lastRunDate = dt.plusDays(dayOffset).plusMinutes(schedule.getStartAtMinute());
				if (! now.isAfter(lastRunDate)) {
					return lastRunDate;
				}
			}
		}
		return null;
	}
}
