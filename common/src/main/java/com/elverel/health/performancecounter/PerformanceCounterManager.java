/*
 * Maps each collection name to a pair made of a counter collection and the monitoring view that
 * the factory creates for that name. A caller first creates the collection by name, then registers
 * counters into it, then starts or stops its view. Every by-name operation except create throws
 * PerformanceCounterException when the name is unknown. startMonitoring hands the view the live
 * collection; a view built on AbstractMonitoringView copies it, so counters registered after the
 * start are not monitored until the view is restarted. The manager itself takes no lock; only the
 * collection's register is synchronized.
 */
package com.elverel.health.performancecounter;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The manager which is used to manage the performance counter collections.
 */
public final class PerformanceCounterManager implements IPerformanceCounterManager
{
    /**
     * Called once per successful createPerformanceCounterCollection, with the collection name as
     * the view name.
     */
    private final IMonitoringViewFactory m_monitoringViewFactory;

    /**
     * Keyed by collection name; entries are only added, never removed.
     */
    private Map<String, MonitoringData> m_monitoringDataMap = Maps.newHashMap();

    private final Log m_logger = LogFactory.getLog(getClass());

    /**
     * Initializes the performance counter manager with the specified monitoring view factory.
     * This way the manager can create different kinds of the views.
     *
     * @param monitoringViewFactory The factory allowing to create different monitoring views.
     */
    public PerformanceCounterManager(IMonitoringViewFactory monitoringViewFactory)
    {
        checkNotNull(monitoringViewFactory, "The monitoring view factory can not be null");

        m_monitoringViewFactory = monitoringViewFactory;
    }

    @Override
    public void createPerformanceCounterCollection(String collectionName)
    {
        // The duplicate check runs before the factory is called, so no view is created for a name
        // that already exists.
        if (hasPerformanceCounterCollection(collectionName))
        {
            String errorMessage = String.format("The performance counter collection: %s has already been created", collectionName);
            m_logger.error(errorMessage);

            throw new PerformanceCounterException(errorMessage);
        }

        PerformanceCounterCollection performanceCounterCollection = new PerformanceCounterCollection();
        IMonitoringView monitoringView = m_monitoringViewFactory.create(collectionName);

        MonitoringData monitoringData = new MonitoringData(performanceCounterCollection, monitoringView);
        // Stored only after the factory returns, so a throwing factory leaves no partial entry
        // behind.
        m_monitoringDataMap.put(collectionName, monitoringData);
    }

    @Override
    public boolean hasPerformanceCounterCollection(String collectionName)
    {
        return m_monitoringDataMap.containsKey(collectionName);
    }

    @Override
    public void startMonitoring(String collectionName)
    {
        verifyPerformanceCounterCollectionExists(collectionName);

        MonitoringData monitoringData = m_monitoringDataMap.get(collectionName);
        PerformanceCounterCollection performanceCounterCollection = monitoringData.getPerformanceCounterCollection();
        IMonitoringView monitoringView = monitoringData.getMonitoringView();

        // With a view based on AbstractMonitoringView, an empty collection fails here with
        // IllegalArgumentException, so at least one counter must be registered first. A second
        // start without a stop throws PerformanceCounterException.
        monitoringView.startMonitoring(performanceCounterCollection);
    }

    @Override
    public void stopMonitoring(String collectionName)
    {
        verifyPerformanceCounterCollectionExists(collectionName);

        MonitoringData monitoringData = m_monitoringDataMap.get(collectionName);
        // Forwarded without checking whether the view was ever started.
        monitoringData.getMonitoringView().stopMonitoring();
    }

    @Override
    public Collection<IMonitoringView> getMonitoringViews()
    {
        // A new list is built on each call, so callers cannot change the manager's map through it;
        // the order follows HashMap iteration and is unspecified.
        List<IMonitoringView> monitoringViews = Lists.newArrayList();
        for (MonitoringData monitoringData : m_monitoringDataMap.values())
        {
            monitoringViews.add(monitoringData.getMonitoringView());
        }

        return monitoringViews;
    }

    @Override
    public <T> void registerPerformanceCounter(IPerformanceCounter<T> performanceCounter, String collectionName)
    {
        // A null counter is rejected before the name lookup, so it fails with NullPointerException
        // even when the collection name is unknown.
        checkNotNull(performanceCounter, "The performance counter can not be null");

        PerformanceCounterCollection performanceCounterCollection = getPerformanceCounterCollection(collectionName);
        // A counter whose name is already in the collection makes register throw
        // PerformanceCounterException.
        performanceCounterCollection.register(performanceCounter);
    }

    private PerformanceCounterCollection getPerformanceCounterCollection(String collectionName)
    {
        verifyPerformanceCounterCollectionExists(collectionName);

        return m_monitoringDataMap.get(collectionName).getPerformanceCounterCollection();
    }

    /**
     * Shared guard for start, stop and registration, so all three report an unknown name in the
     * same way.
     */
    private void verifyPerformanceCounterCollectionExists(String collectionName)
    {
        if (!hasPerformanceCounterCollection(collectionName))
        {
            String errorMessage = String.format("The specific performance counter collection: %s does not exist", collectionName);
            m_logger.error(errorMessage);

            throw new PerformanceCounterException(errorMessage);
        }
    }

    /**
     * Keeps a performance counter collection together with the monitoring view created for it,
     * so that both can be looked up by the collection name.
     */
    private final class MonitoringData
    {
        private final PerformanceCounterCollection m_performanceCounterCollection;

        private final IMonitoringView m_monitoringView;

        public MonitoringData(PerformanceCounterCollection performanceCounterCollection, IMonitoringView monitoringView)
        {
            m_performanceCounterCollection = performanceCounterCollection;
            m_monitoringView = monitoringView;
        }

        public PerformanceCounterCollection getPerformanceCounterCollection()
        {
            return m_performanceCounterCollection;
        }

        public IMonitoringView getMonitoringView()
        {
            return m_monitoringView;
        }
    }
}
