/*
 * Builds the performance counter manager that publishes counters over JMX: Spring injects a
 * managed resource handler, the constructor wraps it in a JMX view factory, and that factory is
 * handed to a new manager, which callers reach through the getter.
 */
package com.elverel.health.performancecounter.jmx;

import com.elverel.health.performancecounter.IPerformanceCounterManager;
import com.elverel.health.performancecounter.PerformanceCounterManager;
import com.elverel.jmx.IJMXManagedResourceHandler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public final class JMXMonitoringManager {
	
	private IPerformanceCounterManager m_performanceCounterManager;

	@Autowired
	public JMXMonitoringManager(IJMXManagedResourceHandler managedResourceHandler) {
		JMXMonitoringViewFactory monitoringViewFactory = new JMXMonitoringViewFactory(managedResourceHandler);
		// The manager is created once here and the same instance is returned on every call to the
		// getter.
		m_performanceCounterManager = new PerformanceCounterManager(monitoringViewFactory);
	}
	
	public IPerformanceCounterManager getPerformanceCounterManager() {
		return m_performanceCounterManager;
	}
}
