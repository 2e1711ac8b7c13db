package com.elverel.jmx;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * JMXUtils is a utility class used to create JMX objects 
 * from the JMX package and wrap any errors that might occur in a JMXException.
 *
 * <p>JMXUtils defines methods to create javax.management.ObjectName, javax.management.openmbean.CompositeData
 * and javax.management.openmbean.CompositeType instances. Any exceptions are
 * wrapped in a runtime exception.</p>
 */
public final class JMXUtils {
	
	/** Logger used to report JMX errors */
	private final static Log LOGGER = LogFactory.getLog(JMXUtils.class);

	/**
	 * Creates an instance of an ObjectName. This wraps the alternative of using javax.management.ObjectName with
	 * the static method getInstance(java.lang.String...) that throws a MalformedObjectNameException. This wrapper
	 * captures the checked exception (MalformedObjectNameException) and wraps its context in an JMXException.
	 * 
	 * @param domain - name of the domain, describes who the manager of the object is 
	 * @param name - name of the object by which it is identified
	 * @return an object name with the given domain and a "name" key set to the given name
	 */
	public static ObjectName createObjectName(final String domain, final String name) {
		ObjectName objectName = null;
		try {
			// Builds an ObjectName of the form domain:name=value, with "name" as the only key
			// property.
			objectName = ObjectName.getInstance(domain, "name", name);
		} catch (final MalformedObjectNameException e) {
			final String errorMessage = String.format("Failed to create the object name: %s in domain: %s because it is malformed due to the following error: %s", name, domain, ExceptionUtils.getRootCauseMessage(e));
			LOGGER.error(errorMessage);
			// The original exception is not attached as the cause here, unlike the two methods
			// below, so only its root cause message is carried in the JMXException.
			throw new JMXException(errorMessage);
		}
		return objectName;
	}
	
	/**
	 * Create new instance of JMX composite data type.
	 * 
	 * @param compositeType the type of this composite data instance
	 * @param itemNames the names of the items, the same as passed to javax.management.openmbean.CompositeType
	 * @param itemValues the values of the items, an array that has the same dimension as itemNames and in the same order, and whose type at each position is as specified by itemsType[itemNames[i]]
	 * @return an instance of the JMX composite data
	 */
	public static CompositeData createCompositeData(final CompositeType compositeType, final String[] itemNames, final Object[] itemValues) {		
		CompositeDataSupport compositeData = null;
		try {
			// The type, names and values are validated together; a length mismatch, a name missing
			// from the type or a value of the wrong open type raises OpenDataException, which is
			// rethrown below as an unchecked JMXException.
			compositeData = new CompositeDataSupport(compositeType, itemNames, itemValues);
		} catch (OpenDataException e) {
			final String errorMessage = String.format("Failed to create the JMX composite data due to the following error: %s", ExceptionUtils.getRootCauseMessage(e));
			LOGGER.error(errorMessage);
			// Logged before being thrown, so the failure is recorded even if a caller swallows the
			// exception.
			throw new JMXException(errorMessage, e);
		}
		return compositeData;
	}

	
	/**
	 * Create a new JMX CompositeType.
	 * 
	 * @param typeName name of the composite type
	 * @param description description of the composite type
	 * @param itemNames names of items contained in the composite type
	 * @param itemDescriptions descriptions of the items contained in the composite type
	 * @param itemTypes types of the items contained in the composite type
	 * @return an instance of the JMX composite type
	 */
	public static CompositeType createCompositeType(final String typeName, final String description,
		final String[] itemNames, final String[] itemDescriptions, final OpenType<?>[] itemTypes) {
		CompositeType compositeType = null;
		try {
			// The three item arrays must have equal, non-zero length and item names must be
			// unique; otherwise the constructor rejects them and the error becomes a JMXException
			// with the original as its cause.
			compositeType = new CompositeType(typeName, description, itemNames, itemDescriptions, itemTypes);
		} catch(final OpenDataException e) {
			final String errorMessage = String.format("Failed to create a composite type due to the following error: %s", ExceptionUtils.getRootCauseMessage(e));
			LOGGER.error(errorMessage);
			throw new JMXException(errorMessage, e);
		}
		return compositeType;
	}

	// Disable instantiations
	private JMXUtils() {}
}
