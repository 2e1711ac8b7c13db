package com.elverel.controller.dataserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elverel.dataserver.config.AppConfig;
import com.elverel.dataserver.config.MvcConfig;
import com.elverel.test.ProgramTestContext;

import java.lang.management.ManagementFactory;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

import org.junit.Test;

/**
 * The dataserver started as its web application publishes its performance counters through JMX:
 * the DataServer collection (requests, active sessions) that its session service sets up, and the
 * SearchService collection; a counted request shows in the next reading.
 */
public class PerformanceCountersPublishedTest {

    @Test
    public void dataServerCountersArePublishedAndCount() throws Exception {
        // The shared context starts the dataserver, and that start registers these counters; the
        // lookups below find nothing without it.
        ProgramTestContext.shared(AppConfig.class, MvcConfig.class);
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        ObjectName dataServer = published("dataserver");

        CompositeData before = (CompositeData) server.getAttribute(dataServer, "PerformanceMetrics");
        // Exactly one request is counted between the two readings. The second reading must be one
        // higher, so nothing else in the process may count a request in between.
        DataServerPerformanceCounters.getInstance().newRequest();
        CompositeData after = (CompositeData) server.getAttribute(dataServer, "PerformanceMetrics");

        assertTrue(before.containsKey("ActiveSessions"));
        assertEquals((Long) before.get("RequestsCount") + 1, after.get("RequestsCount"));
        CompositeData search = (CompositeData) server.getAttribute(
            published("searchservice"), "PerformanceMetrics");
        assertTrue(search.containsKey("PercentQuerySucceeded"));
    }

    /** The MBean published under the name in the health domain of JMX; there is just one. */
    private static ObjectName published(String name) throws Exception {
        Set<ObjectName> names = ManagementFactory.getPlatformMBeanServer()
            .queryNames(new ObjectName("*.health.jmx:name=" + name), null);
        // Exactly one match is required; the message lists the names found when there are none or
        // several.
        assertEquals(names.toString(), 1, names.size());
        return names.iterator().next();
    }
}
