package com.elverel.health.performancecounter;

import java.util.concurrent.TimeUnit;

import org.joda.time.Duration;

/**
 * Defined the time unit that may be used to calculate events rate.
 */
public enum TimePrecision {
	MILLISECONDS {
		@Override 
		public long getTimePrecisionInMilliseconds() {
			// Each getNumberOfUnits truncates to whole units, e.g. 1999 ms is 1 SECONDS unit and 0
			// MINUTES units.
			return TimeUnit.MILLISECONDS.toMillis(1);
		}

		@Override
		public long getNumberOfUnits(Duration duration) { 
			return duration.getMillis();
		}
	},
	SECONDS {
		@Override 
		public long getTimePrecisionInMilliseconds() {
			return TimeUnit.SECONDS.toMillis(1);
		}

		@Override
		public long getNumberOfUnits(Duration duration) { 
			// Standard units assume fixed lengths (a day is 24 hours), with no time-zone or
			// daylight-saving adjustment.
			return duration.getStandardSeconds();
		}
	},
	MINUTES {
		@Override 
		public long getTimePrecisionInMilliseconds() {
			return TimeUnit.MINUTES.toMillis(1);
		}

		@Override
		public long getNumberOfUnits(Duration duration) { 
			return duration.getStandardMinutes();
		}
	},
	HOURS {
		@Override 
		public long getTimePrecisionInMilliseconds() {
			return TimeUnit.HOURS.toMillis(1);
		}

		@Override
		public long getNumberOfUnits(Duration duration) {
			return duration.getStandardHours();
		}
	},
	DAYS {
		@Override 
		public long getTimePrecisionInMilliseconds() {
			return TimeUnit.DAYS.toMillis(1);
		}

		@Override
		public long getNumberOfUnits(Duration duration) {
			return duration.getStandardDays();
		}
	};
	
	/**
	 * Returns the length of one time unit in milliseconds.
	 * @return the length of one time unit in milliseconds.
	 */
	public abstract long getTimePrecisionInMilliseconds();
	
	/**
	 * Returns number of time units within the duration of time.
	 * @param duration a duration of time defines a from/to period of time.
	 * @return number of time units within the duration of time.
	 */
	public abstract long getNumberOfUnits(Duration duration);
}
