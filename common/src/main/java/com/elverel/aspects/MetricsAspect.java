package com.elverel.aspects;

import java.util.ArrayDeque;
import java.util.Deque;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;

/**
 * The metrics advice that woven code calls before and after a measured method: it times each call
 * and logs the method and its time at debug level. Calls may nest; each thread keeps its own
 * stack of start times.
 */
public class MetricsAspect {

    private static final MetricsAspect INSTANCE = new MetricsAspect();

    private final Log m_logger = LogFactory.getLog(MetricsAspect.class);

    /**
     * Each thread gets its own deque, so start times of concurrent calls on different threads
     * never mix.
     */
    private final ThreadLocal<Deque<Long>> m_startTimes = new ThreadLocal<Deque<Long>>() {
        @Override
        protected Deque<Long> initialValue() {
            return new ArrayDeque<Long>();
        }
    };

    public static MetricsAspect aspectOf() {
        return INSTANCE;
    }

    public void ajc$before$com_elverel_aspects_MetricsAspect$3$5f4147ed(JoinPoint.StaticPart joinPoint) {
        m_startTimes.get().push(System.nanoTime());
    }

    public void ajc$after$com_elverel_aspects_MetricsAspect$4$5f4147ed(JoinPoint.StaticPart joinPoint) {
        // poll takes the start pushed last, so a nested call pairs with its own start. An empty
        // stack gives null, and then nothing is logged.
        Long start = m_startTimes.get().poll();
        if (start != null && m_logger.isDebugEnabled()) {
            // Integer division truncates to whole milliseconds: 2,500,000 ns logs as 2 ms.
            m_logger.debug(joinPoint.getSignature().toShortString() + " took "
                + (System.nanoTime() - start) / 1000000 + " ms");
        }
    }
}
