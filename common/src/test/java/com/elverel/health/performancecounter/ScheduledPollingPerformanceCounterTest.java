/*
 * Starts a counter whose value comes from a call counter, waits up to five seconds for that value
 * to reach three, and always stops polling afterwards.
 */
package com.elverel.health.performancecounter;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * The scheduled polling counter: its value is polled again every polling interval, not just
 * once after the first.
 */
public class ScheduledPollingPerformanceCounterTest {

    @Test
    public void pollsTheValueAgainEveryInterval() throws Exception {
        AtomicInteger polls = new AtomicInteger();
        // The supplier returns how many times it has been called, so the value read back equals
        // the number of polls so far.
        ScheduledPollingPerformanceCounter<Integer> counter =
            new ScheduledPollingPerformanceCounter<>("Polls", "Polls", polls::incrementAndGet, 1);
        try {
            long deadline = System.currentTimeMillis() + 5000;
            // Rechecks every 100 ms, and the deadline stops the wait so that a counter that never
            // polls again fails the assertion instead of hanging.
            while (counter.getValue() < 3 && System.currentTimeMillis() < deadline) {
                Thread.sleep(100);
            }
            assertTrue("value " + counter.getValue(), counter.getValue() >= 3);
        } finally {
            // Runs in finally, so polling stops even when the assertion fails.
            counter.stopPolling();
        }
    }
}
