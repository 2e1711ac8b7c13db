/*
 * Creates JMX monitoring views on demand, registering each one with the injected handler before
 * returning it.
 */
package com.elverel.health.performancecounter.jmx;

import com.elverel.health.performancecounter.IMonitoringView;
import com.elverel.health.performancecounter.IMonitoringViewFactory;
import com.elverel.jmx.IJMXManagedResourceHandler;

/**
 * A JMX monitoring view factory implementation
 */
public final class JMXMonitoringViewFactory implements IMonitoringViewFactory {
	
	private static final String DOMAIN_NAME = "tableau.health.jmx";
	
	private final IJMXManagedResourceHandler m_managedResourceHandler;
	
	public JMXMonitoringViewFactory(IJMXManagedResourceHandler managedResourceHandler) {
		m_managedResourceHandler = managedResourceHandler;
	}
	
	@Override
	public IMonitoringView create(final String name) {
		IMonitoringView monitoringView = new JMXMonitoringView(name);
		// Registration uses one fixed domain for all views plus the caller's name, so each view is
		// exposed as soon as it is created.
		m_managedResourceHandler.register(monitoringView, DOMAIN_NAME, name);
		
		return monitoringView;
	}
}
