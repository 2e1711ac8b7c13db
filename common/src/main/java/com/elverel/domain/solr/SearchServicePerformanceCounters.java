/*
 * Registers ten JMX performance counters for the search service in one collection when Spring
 * builds this bean, then exposes one-line methods that feed them. Latency methods take a start
 * time in milliseconds. Success and failure are reported by paired calls on the same percent
 * counter. Request outcomes are tallied by incrementing plain counts. Every counter is final and
 * created in the constructor, so the record methods work as soon as the bean exists and each
 * caller shares the same counters.
 */
package com.elverel.domain.solr;

import com.elverel.health.performancecounter.AverageTimePerformanceCounter;
import com.elverel.health.performancecounter.IPerformanceCounterManager;
import com.elverel.health.performancecounter.LongPerformanceCounter;
import com.elverel.health.performancecounter.PercentPerformanceCounter;
import com.elverel.health.performancecounter.TimePrecision;
import com.elverel.health.performancecounter.jmx.JMXMonitoringManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
class SearchServicePerformanceCounters
{
    /**
     * One name is used to create the collection, to register each counter into it and to start
     * monitoring it, so all three steps refer to the same collection.
     */
    private static final String COLLECTION_NAME = "SearchService";
    
    /**
     * Latency averages, all at millisecond precision; each is built once here and shared by every
     * caller of the record methods below.
     */
    private final AverageTimePerformanceCounter m_queryLatency;
    private final AverageTimePerformanceCounter m_sendLatency;
    private final AverageTimePerformanceCounter m_requestInQueueLatency;
    /**
     * Each percent counter is driven by a pair of methods: the success method records a positive
     * and the matching failure method a negative on the same counter.
     */
    private final PercentPerformanceCounter m_querySuccess;
    private final PercentPerformanceCounter m_sendSuccess;
    /**
     * Plain counts that this class only ever increments; the failure counts are separate counters
     * and are not subtracted from the processed count.
     */
    private final LongPerformanceCounter m_requestProcessed;
    private final LongPerformanceCounter m_requestFailed;
    private final LongPerformanceCounter m_requestFailedWithVersionConflict;
    private final LongPerformanceCounter m_requestFailedWithVersionConflictOnRetry;
    private final LongPerformanceCounter m_requestFailedToEnqueue;
    
    @Autowired
    public SearchServicePerformanceCounters( JMXMonitoringManager jmxMonitoringManager )
    {
        // The counters are built first and then handed to the manager taken from the JMX manager.
        final IPerformanceCounterManager counterManager = jmxMonitoringManager.getPerformanceCounterManager();
        m_queryLatency = new AverageTimePerformanceCounter( "AverageQueryLatency", "The average time taken to query Solr.",
                TimePrecision.MILLISECONDS, 10 );
        m_sendLatency = new AverageTimePerformanceCounter( "AverageSendLatency", "The average time taken to send data to Solr.",
                TimePrecision.MILLISECONDS, 10 );
        m_requestInQueueLatency = new AverageTimePerformanceCounter( "AverageQueueLatency",
                "The average time a request is in the queue before being completely sent to Solr.", TimePrecision.MILLISECONDS, 10 );
        m_querySuccess = new PercentPerformanceCounter( "PercentQuerySucceeded",
                "The percentage of queries against solr that succeeded." );
        m_sendSuccess = new PercentPerformanceCounter( "PercentSendSucceeded", "The percentage of sends to solr that succeeded." );
        m_requestProcessed = new LongPerformanceCounter( "RequestProcessed", "The number of processing attempts." );
        m_requestFailed = new LongPerformanceCounter( "RequestFailed", "The number of processing attempts that have failed." );
        m_requestFailedWithVersionConflict = new LongPerformanceCounter( "RequestFailedWithVersionConflict",
                "The number of processing attempts that have failed due to a version conflict." );
        m_requestFailedWithVersionConflictOnRetry = new LongPerformanceCounter( "RequestFailedWithVersionConflictOnRetry",
                "The number of processing attempts that have failed due to a version conflict after a retry." );
        m_requestFailedToEnqueue = new LongPerformanceCounter( "RequestFailedToEnqueue", "The number of first chance requests that could not be enqueued." );
        
        // Register performance counters
        counterManager.createPerformanceCounterCollection( COLLECTION_NAME );
        // The collection is created just above, before any counter is registered into it by name,
        // and monitoring starts only after all ten registrations.
        counterManager.registerPerformanceCounter( m_queryLatency, COLLECTION_NAME );
        counterManager.registerPerformanceCounter( m_sendLatency, COLLECTION_NAME );
        counterManager.registerPerformanceCounter( m_requestInQueueLatency, COLLECTION_NAME );
        counterManager.registerPerformanceCounter( m_querySuccess, COLLECTION_NAME );
        counterManager.registerPerformanceCounter( m_sendSuccess, COLLECTION_NAME );
        counterManager.registerPerformanceCounter( m_requestProcessed, COLLECTION_NAME );
        counterManager.registerPerformanceCounter( m_requestFailed, COLLECTION_NAME );
        counterManager.registerPerformanceCounter( m_requestFailedWithVersionConflict, COLLECTION_NAME );
        counterManager.registerPerformanceCounter( m_requestFailedWithVersionConflictOnRetry, COLLECTION_NAME );
        counterManager.registerPerformanceCounter( m_requestFailedToEnqueue, COLLECTION_NAME );
        counterManager.startMonitoring( COLLECTION_NAME );
    }
    
    /**
     * startTimeMS should be a System.currentTimeMillis value, because the end time passed
     * alongside it is read from that clock here.
     */
    public void recordQueryCompletedDuration( long startTimeMS )
    {
        m_queryLatency.addTime( startTimeMS, System.currentTimeMillis() );
    }
    
    public void recordSendCompletedDuration( long startTimeMS )
    {
        m_sendLatency.addTime( startTimeMS, System.currentTimeMillis() );
    }
    
    /**
     * Unlike the two methods above, this passes only the start time and does not read the clock
     * here.
     */
    public void recordQueuedRequestCompletedDuration( long startTimeMS )
    {
        m_requestInQueueLatency.addTime( startTimeMS );
    }
    
    public void recordQuery()
    {
        m_querySuccess.recordPositive();
    }
    
    public void recordQueryFailed()
    {
        m_querySuccess.recordNegative();
    }
    
    public void recordSend()
    {
        m_sendSuccess.recordPositive();
    }
    
    public void recordSendFailed()
    {
        m_sendSuccess.recordNegative();
    }
    
    public void recordRequestProcessed()
    {
        m_requestProcessed.increment();
    }
    
    public void recordRequestFailed()
    {
        m_requestFailed.increment();
    }
    
    public void recordRequestFailedWithVersionConflict()
    {
        m_requestFailedWithVersionConflict.increment();
    }
    
    public void recordRequestFailedWithVersionConflictOnRetry()
    {
        m_requestFailedWithVersionConflictOnRetry.increment();
    }
    
    public void recordRequestFailedToEnqueue()
    {
        m_requestFailedToEnqueue.increment();
    }
}
