package com.elverel.health.performancecounter;

import com.google.common.base.Preconditions;

import java.util.concurrent.ConcurrentLinkedDeque;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.joda.time.DateTime;
import org.joda.time.Duration;

/**
 * A Performance counter who's measuring the rate of some event during a time period
 * The measured time period is is defined by a start time, end time or a starting point in the base of the time precision and history.
 * The history represents the number of the records the performance counter managing.
 * the time precision define the time unit that used to calculate the rate of events.
 */
public final class RateOfEventsPerformanceCounter extends AbstractPerformanceCounter<Double> {

	private static final TimePrecision DEFAULT_TIME_PRECISION = TimePrecision.SECONDS;
	private static final int DEFAULT_HISTORY_IN_TIME_UNITS = 1000; 
	
	private final TimePrecision m_timePrecision;
	private final long m_historyInTimeUnits;
	private final DateTime m_startTime;
	
	/**
	 * A sliding window of counters. Every time the addEvent method is called the latest recorded timeUnitCounter is incremented.
	 */
	private ConcurrentLinkedDeque<TimeUnitCounter> m_timeUnitsCounters = new ConcurrentLinkedDeque<TimeUnitCounter>();
	
	private final Log m_logger = LogFactory.getLog(getClass());
	
	/**
	 * Creates a rate of events performance counter in accordance to specific name and description.
	 * The rate of events will be calculated per time unit (time precision) for every measured time period tick.
	 * The time precision default value is SECONDS.
	 * The history in time units default to 1000 which means the maximum number of time units records (time units counters) that would stored.
	 * @param name The name of the counter.
	 * @param description The description of the counter.
	 */
	public RateOfEventsPerformanceCounter(String name, String description) {
		this(name, description, DEFAULT_TIME_PRECISION, DEFAULT_HISTORY_IN_TIME_UNITS);
	}

	/**
	 * Creates a rate of events performance counter in accordance to specific name and description and other parameters.
	 * The rate of events will be calculated per time unit (time precision) for every measured time period tick.
	 * @param name The name of the counter.
	 * @param description The description of the counter.
	 * @param timePrecision Defining the time units used to calculate the rate of events. 
	 * The events rate will be calculated per one unit, for example if the time units are measured by hours than the rate will be calculated by units of time to one hour.
	 * @param historyInTimeUnits Defining the amount (number of time units) of the events time units records that are going to be kept. 
	 * The smaller this number the less memory is going to be used.
	 * In case the events records stream last longer than the history all the newest events time units records (determined by the size) would be stored.
	 */
	public RateOfEventsPerformanceCounter(String name, String description, TimePrecision timePrecision, int historyInTimeUnits) {
		super(name, description, Double.class, ValueSemantics.AVERAGE);
		
		Preconditions.checkArgument(historyInTimeUnits > 0, "the history in time unit have to be positive");
		m_timePrecision = timePrecision;
		m_historyInTimeUnits = historyInTimeUnits;
		
		m_startTime = DateTime.now();
	}

	/**
	 * Returns the time units used to measure the rate of events.
	 * @return The time units used to measure the rate of events.
	 */
	public TimePrecision getTimePrecision() {
		return m_timePrecision;
	}
	
	/**
	 * Adds an event with time stamp now.
	 * Increments the latest time units counter.
	 * If there isn't any time units counter for the time stamp of now than a new one would be created.
	 */
	public synchronized void addEvent() {	
		// calculate the time units since the counter creation till now
		long timeUnit = calculateEventTimeUnit(DateTime.now());
		
		// if the time unit counters queue is empty or it's latest time unit counter is not of the current time unit than a new time unit counter need to be created.
		if (m_timeUnitsCounters.isEmpty() || m_timeUnitsCounters.getLast().getTimeUnit() != timeUnit) {
			// A new bucket is only made when the current unit differs from the newest bucket's
			// unit, so events in the same unit share one counter.
			addTimeUnitCounter(timeUnit);
		}
		
		//increments the latest time units counter
		TimeUnitCounter latestTimeUnitCounter = m_timeUnitsCounters.getLast();
		latestTimeUnitCounter.increment();
	}

	@Override
	public synchronized Double getValue() {
		// With no events recorded yet the rate is 0.0 rather than an error.
		double rateOfCounts = 0.0;
		
		if (!m_timeUnitsCounters.isEmpty()) {
			long startTimeUnit = m_timeUnitsCounters.getFirst().getTimeUnit();
			long endTimeUnit = m_timeUnitsCounters.getLast().getTimeUnit();
			// A single bucket gives equal start and end units, which is rated over that one unit.
			rateOfCounts = calculateRateOfEvents(startTimeUnit, endTimeUnit);
		}
		
		return rateOfCounts;
	}

	/**
	 * Returns the rate of events for given time period.
	 * The start time have to be before the end time.
	 *
	 * @param startTime The start of the time period for which the rate of events will be calculated. 
	 * The start time is inclusive.
	 * @param endTime The end of the time period for which the rate of events will be calculated.
	 * The end time is inclusive.
	 * @return The rate of events for the measured time period [start time - end time].  
	 */
	public synchronized Double getRateOfEvents(DateTime startTime, DateTime endTime) {
		Preconditions.checkNotNull(startTime, "The start time can not be null");
		Preconditions.checkNotNull(endTime, "The end time can not be null");
		// Checked in milliseconds only; two times inside the same unit pass here and are rated
		// over that one unit.
		Preconditions.checkArgument(startTime.isBefore(endTime), "The start time is not before the end time");
		
		long startTimeUnit = calculateEventTimeUnit(startTime);
		long endTimeUnit = calculateEventTimeUnit(endTime);

		return calculateRateOfEvents(startTimeUnit, endTimeUnit);
	}
	
	private double calculateRateOfEvents(long startTimeUnit, long endTimeUnit) {
		Preconditions.checkArgument(startTimeUnit <= endTimeUnit, "The start time is after the end time");
		
		// The window is inclusive at both ends and so is the divisor, e.g. events in
		// units 3, 4 and 5 with 6 events give 6 / 3 = 2.0.
		long numberOfTimeUnits = endTimeUnit - startTimeUnit + 1;
		// Units beyond the int range are rejected with a logged PerformanceCounterException.
		if (numberOfTimeUnits > Integer.MAX_VALUE) {
			String errorMessage = String.format("The specified time duration from start time unit: %d to the end time unit: %d is too long", startTimeUnit, endTimeUnit);
			m_logger.error(errorMessage);
			throw new PerformanceCounterException(errorMessage);
		}
		
		double totalNumberOfEvents = 0.0;

		// for every time unit counter that is located between the start time unit (inclusive) to the end time unit (inclusive) their counts added to the total counts.
		for (TimeUnitCounter timeUnitCounter : m_timeUnitsCounters) {
			long currTimeUnit = timeUnitCounter.getTimeUnit();
			// Buckets already evicted from the history are simply absent, so old periods
			// undercount instead of failing.
			if (currTimeUnit >= startTimeUnit && currTimeUnit <= endTimeUnit) {
				totalNumberOfEvents += timeUnitCounter.getCounter();
			}
		}
		
		return totalNumberOfEvents/numberOfTimeUnits;
	}
	
	private void addTimeUnitCounter(long timeUnit) {
		TimeUnitCounter timeUnitCounter = new TimeUnitCounter(timeUnit);
		
		// Eviction keeps the deque at most m_historyInTimeUnits buckets, dropping the oldest unit
		// first.
		if (m_timeUnitsCounters.size() >= m_historyInTimeUnits) {
			m_timeUnitsCounters.removeFirst();
		}
		
		m_timeUnitsCounters.addLast(timeUnitCounter);
	}

	private long calculateEventTimeUnit(DateTime eventTime) {
		// Units are counted from counter creation, so a time before m_startTime yields a negative
		// or zero unit.
		Duration durationFromStartTime = new Duration(m_startTime, eventTime);
		long timeUnit = m_timePrecision.getNumberOfUnits(durationFromStartTime);
		return timeUnit;
	}

	/**
	 * TimeUnitCounter represents the amount of events that occurred between the start and end time of a time unit.
	 */
	private class TimeUnitCounter {
		
		/**
		 * The time unit that for which the counter counts the number of events since the creation of the performance counter.
		 */
		private final long m_timeUnit;

		/**
		 * The number of events that occurred between the start and end time of this time unit
		 */
		private long m_counter;
		
		/**
		 * Represents the amount of events occurred during a time unit
		 * @param timeUnit
		 */
		public TimeUnitCounter(long timeUnit) {
			// A new bucket starts at zero; addEvent increments it right after creation.
			this(timeUnit, 0);
		}
		
		public TimeUnitCounter(long timeUnit, long initialCount) {
			m_timeUnit = timeUnit;
			m_counter = initialCount;
		}
		
		public long getTimeUnit(){
			return m_timeUnit;
		}
		
		public long getCounter() {
			return m_counter;
		}
		
		/**
		 * Increments the number of events for the current time unit.
		 */
		public void increment() {
			++m_counter;
		}
	}
}
