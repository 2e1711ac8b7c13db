/*
 * Publishes a collection of performance counters as one JMX composite attribute. On
 * initialization, setupJMXData lays out parallel arrays of names and values, builds a name-to-slot
 * map and builds a composite type from the counters' names, descriptions and open types. Then
 * updateJMXData fills the value slots. Each read of getPerformanceMetrics polls every counter
 * again through getValue, writes the results into their slots and builds fresh composite data. The
 * arrays, map and type are shared state, so initializeData must run before any read, and
 * unInitializeData leaves them null until it runs again.
 */
package com.elverel.health.performancecounter.jmx;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.elverel.health.performancecounter.AbstractMonitoringView;
import com.elverel.health.performancecounter.IPerformanceCounter;
import com.elverel.health.performancecounter.PerformanceCounterCollection;
import com.elverel.health.performancecounter.PerformanceCounterException;
import com.elverel.jmx.JMXUtils;

import java.util.Collection;
import java.util.Map;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;

import org.springframework.jmx.export.annotation.ManagedAttribute;
import org.springframework.jmx.export.annotation.ManagedResource;

/**
 * A JMX Monitoring view implementation
 */

@ManagedResource(description = "JMX Monitoring View")
public final class JMXMonitoringView extends AbstractMonitoringView {

	private static final String UNKNOWN_PERFORMANCE_COUNTER = "Unknown";
	
	/**
	 * Names, values and the composite type's items share one index per counter, set by the
	 * iteration order in setupJMXData.
	 */
	private String[] m_jmxMonitoredNames;
	private Object[] m_jmxMonitoredValues;
	/**
	 * Maps a counter name to its slot in the value array, e.g. counters "a" then "b" give {a=0,
	 * b=1}.
	 */
	private Map<String, Integer> m_jmxArrayIndexMap;
	private CompositeType m_monitoredType;
	
	public JMXMonitoringView(final String name) {
		super(name);
		
		String informationMessage = String.format("JMX Monitoring View: %s was created", name);
		m_logger.debug(informationMessage);
	}
	
	@ManagedAttribute(description = "Performance Counters Metrics")
	public CompositeData getPerformanceMetrics() {
		// Values are refreshed on every read, so each JMX read calls getValue on every counter.
		PerformanceCounterCollection performanceCounterCollection = getPerformanceCounterCollection();
		updateJMXData(performanceCounterCollection.getPerformanceCounters());
		return JMXUtils.createCompositeData(m_monitoredType, m_jmxMonitoredNames, m_jmxMonitoredValues);
	}

	/**
	 * Initialize the monitoring view data
	 */
	@Override
	protected void initializeData() {
		Collection<IPerformanceCounter<?>> performanceCounters = getPerformanceCounterCollection().getPerformanceCounters();
		setupJMXData(getName(), performanceCounters);
		updateJMXData(performanceCounters);
	}

	/**
	 * Release the monitoring view data resources
	 */
	@Override
	protected void unInitializeData() {
		// After this, getPerformanceMetrics and updateJMXData would dereference null arrays until
		// initializeData runs again.
		m_jmxMonitoredNames = null;
		m_jmxMonitoredValues = null;
		m_jmxArrayIndexMap = null;
		m_monitoredType = null;
	}
	
	/**
	 * Sets the jmx special data structs
	 * @param collectionName - the name of the monitored collection  
	 * @param performanceCounters - the collection of Performance Counters to monitor through JMX
	 */
	private void setupJMXData(String collectionName, Collection<IPerformanceCounter<?>> performanceCounters) {
		int numOfPerformanceCounters = performanceCounters.size();
		m_jmxMonitoredNames = new String[numOfPerformanceCounters];
		m_jmxMonitoredValues = new Object[numOfPerformanceCounters];
		m_jmxArrayIndexMap = Maps.newHashMap();
		String[] jmxMonitoredDescriptions = new String[numOfPerformanceCounters];
		OpenType<?>[] jmxMonitoredTypes = new OpenType<?>[numOfPerformanceCounters];
		
		int monitoredItemIndex = 0;
		for (IPerformanceCounter<?> performanceCounter : performanceCounters) {
			// Null counters and types outside the five supported classes fail here with a
			// NullPointerException from checkNotNull.
			validatePerformanceCounter(performanceCounter);
			m_jmxMonitoredNames[monitoredItemIndex] = performanceCounter.getName();
			// A counter with no description gets the fixed fallback text, so no description item
			// in the composite type is null.
			jmxMonitoredDescriptions[monitoredItemIndex] = Objects.firstNonNull(performanceCounter.getDescription(), UNKNOWN_PERFORMANCE_COUNTER); // jmx data should not be null
			jmxMonitoredTypes[monitoredItemIndex] = getJMXType(performanceCounter.getType());
			m_jmxArrayIndexMap.put(performanceCounter.getName(), monitoredItemIndex);
			++monitoredItemIndex;
		}
		
		m_monitoredType = JMXUtils.createCompositeType(collectionName, 
				"Details of all exposed Performance Counters metrics", 
				m_jmxMonitoredNames, jmxMonitoredDescriptions, 
				jmxMonitoredTypes);
	}
	
	/**
	 * Updates the JMX special data structs with the current Performance Counters values
	 * @param performanceCounters
	 */
	private void updateJMXData(Collection<IPerformanceCounter<?>> performanceCounters) {
		for(IPerformanceCounter<?> performanceCounter : performanceCounters) {
			String jmxName = performanceCounter.getName();
			Object jmxValue = performanceCounter.getValue();
			// Every name must have been indexed by setupJMXData. A name missing from the map gives
			// a null index, and unboxing it throws. For example, "b" at slot 1 returning 2.5
			// stores 2.5 in values[1].
			m_jmxMonitoredValues[m_jmxArrayIndexMap.get(jmxName)] = jmxValue;
		}
	}
	
	private OpenType<?> getJMXType(Class<?> type) {
		OpenType<?> jmxType = tryGetJMXType(type);
		
		if (jmxType == null) {
			String errorMessage = String.format("Unsupported performance counter type: %s", type.toString());
			m_logger.error(errorMessage);
			throw new PerformanceCounterException(errorMessage);
		}
		return jmxType;
	}

	/**
	 * Only Boolean, Integer, Long, Double and String map to an open type. Any other class,
	 * including primitive classes, gives null.
	 */
	private OpenType<?> tryGetJMXType(Class<?> type) {
		OpenType<?> jmxType = null;
		if (type == Boolean.class) {
			jmxType = SimpleType.BOOLEAN;
		} else if (type == Integer.class) {
			jmxType = SimpleType.INTEGER;
		} else if (type == Long.class) {
			jmxType = SimpleType.LONG;
		} else if (type == Double.class) { 
			jmxType = SimpleType.DOUBLE;
		} else if (type == String.class) {
			jmxType = SimpleType.STRING;
		}
		return jmxType;
	}

	private void validatePerformanceCounter(IPerformanceCounter<?> performanceCounter) {
		Preconditions.checkNotNull(performanceCounter, "The performance counters can not be null.");
		OpenType<?> jmxType = tryGetJMXType(performanceCounter.getType());
		Preconditions.checkNotNull(jmxType, "The type of the performance counter is unsupported.");
	}
}
