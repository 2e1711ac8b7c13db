package com.elverel.health.performancecounter;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A performance counter whose value is pulled by a scheduled poll task every polling interval. The ability of customized poller is using the poller supplier interface.
 */
public final class ScheduledPollingPerformanceCounter<T> extends AbstractPollingPerformanceCounter<T> {
	
	/**
	 * Each counter owns its own single-thread scheduler.
	 */
	private final ScheduledExecutorService m_scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
	private ScheduledFuture<?> m_scheduledFuture;

	/**
	 * Creates a polling performance counter
	 * @param name The name of the performance counter.
	 * @param description The description of the performance counter.
	 * @param poller The poller interface used to poll a value. Used to get the state of the performance value.
	 * @param pollingIntervalInSeconds The polling interval in seconds.
	 */
	public ScheduledPollingPerformanceCounter(final String name, final String description, final Supplier<T> poller, final long pollingIntervalInSeconds) {
		super(name, description, poller);
		Preconditions.checkArgument(pollingIntervalInSeconds > 0, "The polling interval in seconds have to be a positive value");
		
		// Polling starts inside the constructor, so the task may run before the constructor
		// returns.
		startPolling(pollingIntervalInSeconds);
	}

	@Override
	public T getValue() {
		// Reads the last polled value without locking or polling; it holds the initial value until
		// the first scheduled poll has run.
		return m_value;
	}
	
	/**
	 * Starts polling using @m_scheduledExecutorService executor
	 * @param pollingIntervalInSeconds The polling interval in seconds 
	 */
	private void startPolling(long pollingIntervalInSeconds) {		
		PollerTask pollerTask = new PollerTask();
		// Runs the task first after one interval, then again every interval.
		m_scheduledFuture = m_scheduledExecutorService.scheduleAtFixedRate(pollerTask, pollingIntervalInSeconds, pollingIntervalInSeconds, TimeUnit.SECONDS);
	}
	
	public void stopPolling() {
		boolean  mayInterruptIfRunning = true;
		 // Cancels the periodic poll and may interrupt one in progress; the executor itself is not
		 // shut down here.
		 m_scheduledFuture.cancel(mayInterruptIfRunning);
	}
	
	/**
	 * A poller task
	 */
	private final class PollerTask implements Runnable {

		@Override
		public void run() {
			poll();
		}
	} 
}
