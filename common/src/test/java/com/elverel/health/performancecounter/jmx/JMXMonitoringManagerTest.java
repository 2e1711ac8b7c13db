/*
 * Each test builds a Spring context from the JMX resource handler and the monitoring manager, then
 * takes the manager's counter manager. It creates a collection, registers counters in it and
 * starts monitoring, in that order. The test then reads the collection's PerformanceMetrics
 * attribute from the platform MBean server as CompositeData keyed by counter name. The last test
 * checks the errors that arise when a collection, a counter or a start is repeated, and when a
 * collection is missing.
 */
package com.elverel.health.performancecounter.jmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elverel.health.performancecounter.IPerformanceCounterManager;
import com.elverel.health.performancecounter.IncreasingPerformanceCounter;
import com.elverel.health.performancecounter.LongPerformanceCounter;
import com.elverel.health.performancecounter.PerformanceCounterException;
import com.elverel.health.performancecounter.PollingPerformanceCounter;
import com.elverel.jmx.JMXManagedResourceHandler;
import com.google.common.base.Supplier;

import java.lang.management.ManagementFactory;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * The performance counters of the data server and the viz server as their session services set
 * them up (a collection of the JMX monitoring manager, its counters, then monitoring started): the
 * collection is published as an MBean of the health domain of JMX under its name made lower case
 * without blanks, and reading it gives the counters' values of that moment.
 */
public class JMXMonitoringManagerTest {

    private AnnotationConfigApplicationContext m_context;
    private IPerformanceCounterManager m_manager;

    @Before
    public void startContext() {
        m_context = new AnnotationConfigApplicationContext(JMXManagedResourceHandler.class, JMXMonitoringManager.class);
        // The counter manager is the only object the tests drive; the context supplies the JMX
        // publishing behind it.
        m_manager = m_context.getBean(JMXMonitoringManager.class).getPerformanceCounterManager();
    }

    @After
    public void closeContext() {
        // Each test gets its own context, made in startContext and closed here.
        m_context.close();
    }

    private static CompositeData metrics(String name) throws Exception {
        return (CompositeData) ManagementFactory.getPlatformMBeanServer()
            .getAttribute(published(name), "PerformanceMetrics");
    }

    /** The MBean published under the name in the health domain of JMX; there is just one. */
    private static ObjectName published(String name) throws Exception {
        // The domain is matched with a wildcard, so only its ".health.jmx" ending and the name are
        // fixed; "Data Server", for example, is looked up as "dataserver".
        Set<ObjectName> names = ManagementFactory.getPlatformMBeanServer()
            .queryNames(new ObjectName("*.health.jmx:name=" + name), null);
        // Exactly one MBean must match; otherwise the assertion message lists the names that were
        // found.
        assertEquals(names.toString(), 1, names.size());
        return names.iterator().next();
    }

    @Test
    public void countersOfAStartedCollectionReadThroughJmx() throws Exception {
        IncreasingPerformanceCounter requests = new IncreasingPerformanceCounter("RequestsCount", "The number of requests");
        LongPerformanceCounter sessions = new LongPerformanceCounter("ActiveSessions", "The number of active sessions");
        final AtomicLong nativeValue = new AtomicLong(3);
        m_manager.createPerformanceCounterCollection("Data Server");
        m_manager.registerPerformanceCounter(requests, "Data Server");
        m_manager.registerPerformanceCounter(sessions, "Data Server");
        m_manager.registerPerformanceCounter(new PollingPerformanceCounter<Long>("native.Queries",
            "Native Performance Counter", new Supplier<Long>() {
                @Override
                public Long get() {
                    return nativeValue.get();
                }
            }), "Data Server");
        // Monitoring starts only after every counter is registered.
        m_manager.startMonitoring("Data Server");

        requests.increment();
        requests.increment();
        sessions.increment();
        sessions.increment();
        sessions.decrement();
        nativeValue.set(11);

        // The collection name "Data Server", made lower case and without its blank, gives
        // "dataserver".
        CompositeData metrics = metrics("dataserver");
        assertEquals(2L, metrics.get("RequestsCount"));
        // Two increments and one decrement leave 1.
        assertEquals(1L, metrics.get("ActiveSessions"));
        // The polling counter asks its supplier at read time, so it gives 11, set after start,
        // rather than 3.
        assertEquals(11L, metrics.get("native.Queries"));
    }

    @Test
    public void aCounterWhosePollFailsReadsAsNullBesideTheOthers() throws Exception {
        final AtomicLong nativeValue = new AtomicLong(5);
        // The third argument is the starting value, and it reads back as 4 because nothing changes
        // it.
        LongPerformanceCounter sessions = new LongPerformanceCounter("ActiveSessions", "The number of active sessions", 4);
        m_manager.createPerformanceCounterCollection("VizqlService");
        m_manager.registerPerformanceCounter(sessions, "VizqlService");
        m_manager.registerPerformanceCounter(new PollingPerformanceCounter<Long>("native.Failing",
            "Native Performance Counter", new Supplier<Long>() {
                @Override
                public Long get() {
                    if (nativeValue.get() < 0) {
                        throw new IllegalStateException("the engine is gone");
                    }
                    return nativeValue.get();
                }
            }), "VizqlService");
        m_manager.startMonitoring("VizqlService");

        // The negative value is set after start, so the supplier throws only when the attribute is
        // read.
        nativeValue.set(-1);

        CompositeData metrics = metrics("vizqlservice");
        // The failing poll becomes a null entry, and the other counter in the same CompositeData
        // still reads.
        assertNull(metrics.get("native.Failing"));
        assertEquals(4L, metrics.get("ActiveSessions"));
    }

    @Test
    public void collectionsCountersAndMonitoringAreEachSetUpOnce() {
        m_manager.createPerformanceCounterCollection("Search");
        m_manager.registerPerformanceCounter(new LongPerformanceCounter("Pending", "Pending updates"), "Search");
        try {
            m_manager.createPerformanceCounterCollection("Search");
            fail("a second collection of one name was made");
        } catch (PerformanceCounterException expected) {
            // The error for a repeated collection names the collection.
            assertTrue(expected.getMessage(), expected.getMessage().contains("Search"));
        }
        try {
            m_manager.registerPerformanceCounter(new LongPerformanceCounter("Pending", "Again"), "Search");
            fail("a second counter of one name was registered");
        } catch (PerformanceCounterException expected) {
            // The error for a repeated counter names the counter, not the collection.
            assertTrue(expected.getMessage(), expected.getMessage().contains("Pending"));
        }
        try {
            m_manager.registerPerformanceCounter(new LongPerformanceCounter("Other", "Other"), "Nowhere");
            fail("a counter was registered in a collection never made");
        } catch (PerformanceCounterException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("Nowhere"));
        }
        m_manager.startMonitoring("Search");
        try {
            // A second start of one collection throws; its message is not checked.
            m_manager.startMonitoring("Search");
            fail("monitoring started twice");
        } catch (PerformanceCounterException expected) {
        }
    }
}
