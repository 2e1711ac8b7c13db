package com.elverel.domain.solr;

import static org.junit.Assert.assertEquals;

import com.elverel.health.performancecounter.jmx.JMXMonitoringManager;
import com.elverel.jmx.JMXManagedResourceHandler;

import java.lang.management.ManagementFactory;
import java.util.Set;

import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * The search service's counters as every program makes them at its start (the SearchService
 * collection of the JMX monitoring manager): success percentages are the share of successes among
 * the outcomes recorded, as a fraction rounded to three places, and 0 before any outcome; failure
 * counts add up.
 */
public class SearchServicePerformanceCountersTest {

    @Test
    public void successSharesAndFailureCountsReadThroughJmx() throws Exception {
        // The context builds the JMX handler and the monitoring manager, and try-with-resources
        // closes it when the test ends.
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(
                JMXManagedResourceHandler.class, JMXMonitoringManager.class)) {
            SearchServicePerformanceCounters counters =
                new SearchServicePerformanceCounters(context.getBean(JMXMonitoringManager.class));

            counters.recordQuery();
            counters.recordQuery();
            counters.recordQueryFailed();
            counters.recordRequestFailed();
            counters.recordRequestFailed();

            CompositeData metrics = (CompositeData) ManagementFactory.getPlatformMBeanServer()
                .getAttribute(published("searchservice"), "PerformanceMetrics");
            // Two successes out of three query outcomes give 2/3 = 0.6667, rounded to 0.667; a
            // delta of 0 demands that exact rounding.
            assertEquals(0.667, (Double) metrics.get("PercentQuerySucceeded"), 0.0);
            // No send outcome was recorded, so the share is 0 rather than the result of 0/0.
            assertEquals(0.0, (Double) metrics.get("PercentSendSucceeded"), 0.0);
            // The two request failures add up to 2, and nothing was recorded as processed.
            assertEquals(2L, metrics.get("RequestFailed"));
            assertEquals(0L, metrics.get("RequestProcessed"));
        }
    }

    /** The MBean published under the name in the health domain of JMX; there is just one. */
    private static ObjectName published(String name) throws Exception {
        Set<ObjectName> names = ManagementFactory.getPlatformMBeanServer()
            .queryNames(new ObjectName("*.health.jmx:name=" + name), null);
        assertEquals(names.toString(), 1, names.size());
        return names.iterator().next();
    }
}
