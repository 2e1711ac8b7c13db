package com.elverel.health.performancecounter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The latency counters' aggregation: each duration is taken in whole units of the counter's
 * precision, and the value is the average of the latest durations only, as many as the counter
 * keeps; before any duration it is 0.
 */
public class AverageTimePerformanceCounterTest {

    @Test
    public void averagesTheLatestDurationsInWholeUnits() {
        AverageTimePerformanceCounter latency =
            new AverageTimePerformanceCounter("AverageQueryLatency", "Latency", TimePrecision.SECONDS, 2);
        assertEquals(0.0, latency.getValue(), 0.0);

        // A span of 1999 counts as 1 second, not 2: each duration is cut down to whole units.
        latency.addTime(10000L, 11999L);
        assertEquals(1.0, latency.getValue(), 0.0);
        latency.addTime(10000L, 14000L);
        latency.addTime(10000L, 19500L);

        // Only 2 durations are kept, so the 1 drops out: 4000 gives 4, 9500 gives 9, and (4 + 9) /
        // 2 = 6.5.
        assertEquals(6.5, latency.getValue(), 0.0);
    }
}
