package com.elverel.health.performancecounter;

import com.google.common.base.Supplier;

/**
 * A performance counter which uses a poller to pull its value.
 * The counter will poll when its value is called.
 */
public final class PollingPerformanceCounter<T> extends AbstractPollingPerformanceCounter<T> {
	
	/**
	 * Creates a polling performance counter
	 * @param name The name of the performance counter.
	 * @param description The description of the performance counter.
	 * @param poller The poller interface used to poll a value. Used to get the state of the performance value.
	 */
	public PollingPerformanceCounter(final String name, final String description, final Supplier<T> poller) {
		super(name, description, poller);
	}

	@Override
	public synchronized T getValue() {
		// Every read runs the poller under this object's lock, so concurrent readers poll one at a
		// time and each sees the value it polled.
		poll();
		return m_value;
	}
}
