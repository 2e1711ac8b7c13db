/*
 * Exposes data-server performance counters through one lazily created shared instance. initialize
 * builds a request counter and an active-session counter, registers them and one polling counter
 * per native counter name into a single collection on the supplied manager, then starts monitoring
 * that collection. After that, newRequest, sessionStarted and sessionEnded update the two
 * counters, while native values are pulled on each poll.
 */
package com.elverel.controller.dataserver;

import com.google.common.base.Supplier;
import com.elverel.health.performancecounter.IPerformanceCounterManager;
import com.elverel.health.performancecounter.IncreasingPerformanceCounter;
import com.elverel.health.performancecounter.LongPerformanceCounter;
import com.elverel.health.performancecounter.PollingPerformanceCounter;
import com.elverel.nativeapi.dll.Counters;

import java.util.List;

public final class DataServerPerformanceCounters {
    // Counters
    private final String m_collectionName = "DataServer";
    private IPerformanceCounterManager m_performanceCounterManager;
    /**
     * Only ever increases; bumped once per dispatched request.
     */
    private IncreasingPerformanceCounter m_numberOfRequests;
    /**
     * Rises on sessionStarted and falls on sessionEnded, so its value is starts minus ends.
     */
    private LongPerformanceCounter m_numberOfActiveSessions;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile DataServerPerformanceCounters s_instance;
    private static final Object LOCKER = new Object();

    public static DataServerPerformanceCounters getInstance() {
        if (s_instance == null) {
            synchronized (LOCKER) {
                if (s_instance == null) {
                    s_instance = new DataServerPerformanceCounters();
                }
            }
        }
        return s_instance;
    }

    /**
     * Must run before the update methods, which use the counters created here; the collection is
     * created before anything is registered in it, and monitoring starts last.
     */
    public void initialize(IPerformanceCounterManager performanceCounterManager) {
        m_performanceCounterManager = performanceCounterManager;
        m_numberOfRequests = new IncreasingPerformanceCounter("RequestsCount", "The number of requests");
        m_numberOfActiveSessions = new LongPerformanceCounter("ActiveSessions", "The number of active sessions");

        // Register all counters
        m_performanceCounterManager.createPerformanceCounterCollection(m_collectionName);
        m_performanceCounterManager.registerPerformanceCounter(m_numberOfRequests, m_collectionName);
        m_performanceCounterManager.registerPerformanceCounter(m_numberOfActiveSessions, m_collectionName);

        // Each name reported by the native layer gets a polling counter that reads its current
        // value through the supplier.
        List<String> names = Counters.GetRegisteredCounterNames();
        for (String name : names) {
            m_performanceCounterManager.registerPerformanceCounter(
                new PollingPerformanceCounter(name, String.format("Native Performance Counter"), new NativeClientSupplier(name)), m_collectionName);
        }

        // Begin monitoring
        m_performanceCounterManager.startMonitoring(m_collectionName);
    }

    public void newRequest() {
        m_numberOfRequests.increment();
    }

    public void sessionStarted() {
        m_numberOfActiveSessions.increment();
    }

    public void sessionEnded() {
        m_numberOfActiveSessions.decrement();
    }

    /**
     * Reads one named native counter on demand, so each poll fetches the native value afresh
     * rather than a cached copy.
     */
    private final class NativeClientSupplier implements Supplier<Long>  {
        private final String m_name;

        public NativeClientSupplier(String name) {
            this.m_name = name;
        }

        @Override
        public Long get() {
            return Counters.Get(m_name);
        }
    }

    private DataServerPerformanceCounters() {}
}
