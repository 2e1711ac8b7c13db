package com.elverel.jmx;

import javax.management.ObjectName;

/**
 * Interface definition for registering and unregistering managed resources (POJOs marked with @ManagedResource or MBean interfaces).
 */
public interface IJMXManagedResourceHandler {

	/**
	 * Register a managed resource by the given domain and name 
	 * @param managedResource - the managed resource instance that should be exposed to jmx using an annotation or a management interface 
	 * @param domain - the domain of the managed resource.  This is used to create the JMX object name.
	 * @param name - the name of the managed resource.  This is used to create the JMX object name.
	 * @return the object name of the registered managed resource
	 */
	public ObjectName register(final Object managedResource, final String domain, final String name);

	/**
	 * Register a managed resource by the given object name.
	 * @param managedResource - the managed resource instance that should be exposed to jmx using an annotation or a management interface 
	 * @param name - the object name of the managed resource. 
	 * @return the object name of the registered managed resource
	 */
	public ObjectName register(final Object managedResource, final ObjectName name);

	/**
	 * Unregister a managed resource by the given object name.
	 * @param name - the object name of the managed resource. 
	 */
	public void unregister(final ObjectName name);
}
