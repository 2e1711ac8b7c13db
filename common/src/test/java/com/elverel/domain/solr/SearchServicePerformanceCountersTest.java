package com.elverel.domain.solr;

import static org.junit.Assert.assertEquals;

import com.elverel.health.performancecounter.jmx.JMXMonitoringManager;
import com.elverel.jmx.JMXManagedResourceHandler;

import java.lang.management.ManagementFactory;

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
                .getAttribute(new ObjectName("tableau.health.jmx:name=searchservice"), "PerformanceMetrics");
            assertEquals(0.667, (Double) metrics.get("PercentQuerySucceeded"), 0.0);
            assertEquals(0.0, (Double) metrics.get("PercentSendSucceeded"), 0.0);
            assertEquals(2L, metrics.get("RequestFailed"));
            assertEquals(0L, metrics.get("RequestProcessed"));
        }
    }
}
