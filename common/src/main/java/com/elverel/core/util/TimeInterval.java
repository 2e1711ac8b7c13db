package com.elverel.core.util;

import java.util.concurrent.TimeUnit;

/**
 * A length of time, written for SQL as an ISO 8601 duration.
 */
public class TimeInterval {

    private final long m_millis;

    public TimeInterval(long amount, TimeUnit unit) {
        // Finer units are truncated to whole milliseconds, and TimeUnit saturates at
        // Long.MAX_VALUE instead of overflowing.
        m_millis = unit.toMillis(amount);
    }

    /**
     * @return the interval as a quoted SQL literal holding its ISO 8601 duration, for example
     *         'PT90.000S' for a minute and a half
     */
    public String asISO8601() {
        // Only seconds are written: two hours gives 'PT7200.000S'.
        return String.format("'PT%d.%03dS'", m_millis / 1000, m_millis % 1000);
    }
}
