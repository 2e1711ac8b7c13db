/*
 * Process-wide holder for the service's performance counters. getInstance lazily creates the
 * single instance. initialize then registers three Java-side long counters and one polling counter
 * per native counter name under the "VizqlService" collection, and starts monitoring it. The
 * paired increment and decrement methods move the three long counters with session and queue
 * activity, and getAllCounters gathers counters from the manager's monitoring views.
 */
package com.elverel.model.vizql;

import com.google.common.base.Supplier;
import com.google.common.collect.Lists;
import com.elverel.health.performancecounter.IMonitoringView;
import com.elverel.health.performancecounter.IPerformanceCounter;
import com.elverel.health.performancecounter.IPerformanceCounterManager;
import com.elverel.health.performancecounter.LongPerformanceCounter;
import com.elverel.health.performancecounter.PollingPerformanceCounter;
import com.elverel.nativeapi.dll.Counters;

import java.util.List;

public final class VizqlServicePerformanceCounters {

    /**
     * Reads a native counter by name each time the polling counter asks for a value.
     */
    private final class NativeClientSupplier implements Supplier<Long> {

        private final String m_name;

        public NativeClientSupplier(String name) {
            super();
            this.m_name = name;
        }

        @Override
        public Long get() {
            return Counters.Get(m_name);
        }

    }

    private final String m_collectionName = "VizqlService";

    private IPerformanceCounterManager m_performanceCounterManager;

    private LongPerformanceCounter m_numberOfActiveSessions;

    private LongPerformanceCounter m_inQueueAssociateExtractWithSession;

    private LongPerformanceCounter m_inQueueRecordViewStats;

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile VizqlServicePerformanceCounters s_instance;

    private static final Object LOCKER = new Object();

    public static VizqlServicePerformanceCounters getInstance() {
        if (VizqlServicePerformanceCounters.s_instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (VizqlServicePerformanceCounters.LOCKER) {
                if (VizqlServicePerformanceCounters.s_instance == null) {
                    VizqlServicePerformanceCounters.s_instance = new VizqlServicePerformanceCounters();
                }
            }
        }
        return VizqlServicePerformanceCounters.s_instance;
    }

    /**
     * Must run before any increment, decrement or getAllCounters call, since those fields are null
     * until here. Counters are registered after the collection is created and before monitoring
     * starts.
     */
    public void initialize(IPerformanceCounterManager performanceCounterManager) {
        this.m_performanceCounterManager = performanceCounterManager;
        this.m_numberOfActiveSessions = new LongPerformanceCounter("ActiveSessions", "The number of active sessions");
        this.m_inQueueAssociateExtractWithSession = new LongPerformanceCounter("InQueueAssociateExtractWithSession", "The number of 'AssociateExtractWithSession' tasks in queue");
        this.m_inQueueRecordViewStats = new LongPerformanceCounter("InQueueRecordViewStats", "The number of 'RecordViewStats' tasks in queue");
        this.m_performanceCounterManager.createPerformanceCounterCollection(this.m_collectionName);
        this.m_performanceCounterManager.registerPerformanceCounter(this.m_numberOfActiveSessions, this.m_collectionName);
        this.m_performanceCounterManager.registerPerformanceCounter(this.m_inQueueAssociateExtractWithSession, this.m_collectionName);
        this.m_performanceCounterManager.registerPerformanceCounter(this.m_inQueueRecordViewStats, this.m_collectionName);

        // Every name the native side reports becomes a PollingPerformanceCounter backed by
        // NativeClientSupplier.
        List<String> names = Counters.GetRegisteredCounterNames();
        for (String name : names) {
            this.m_performanceCounterManager.registerPerformanceCounter(
                    new PollingPerformanceCounter(name, String.format("Native Performance Counter"), new NativeClientSupplier(name)),
                    this.m_collectionName);
        }

        this.m_performanceCounterManager.startMonitoring(this.m_collectionName);
    }

    /**
     * ActiveSessions rises here and falls in sessionEnded, so its value is starts minus ends.
     */
    public void sessionStarted() {
        this.m_numberOfActiveSessions.increment();
    }

    public void sessionEnded() {
        this.m_numberOfActiveSessions.decrement();
    }

    /**
     * This queue counter and the one below each rise in their queue method and fall in the
     * matching unqueue method.
     */
    public void queueAssociateExtractWithSession() {
        this.m_inQueueAssociateExtractWithSession.increment();
    }

    public void unqueueAssociateExtractWithSession() {
        this.m_inQueueAssociateExtractWithSession.decrement();
    }

    public void queueRecordViewStats() {
        this.m_inQueueRecordViewStats.increment();
    }

    public void unqueueRecordViewStats() {
        this.m_inQueueRecordViewStats.decrement();
    }

    public List<IPerformanceCounter<?>> getAllCounters() {
        List<IPerformanceCounter<?>> counters = Lists.newArrayList();
        // Collects from every monitoring view the manager returns.
        for (IMonitoringView view : this.m_performanceCounterManager.getMonitoringViews()) {
            counters.addAll(view.getPerformanceCounterCollection().getPerformanceCounters());
        }
        return counters;
    }

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private VizqlServicePerformanceCounters() {
    }
}
