package com.elverel.hostedutils.jmx;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.TabularData;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is just a collection of static helper methods and should only contain shared JMX
 * based calls and constants.
 */
public final class JMXUtils  {

    /**
     * The nominal internal JVM MBean ObjectName
     */
    private static final String JVM_OBJECT_NAME = "java.lang:type=Runtime";

    /**
     * The JVM attribute name
     */
    private static final String JVM_ATTRIBUTE_NAME = "Name";

    /**
     * The pattern that defines what matches the VM name
     */
    private static final Pattern JVM_NAME_PATTERN = Pattern.compile("([0-9]+)@(.*)");

    /**
     * Logger for this class
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(JMXUtils.class);

    /**
     * Gets the MBeanServerConnection from a JMXConnector.
     * @param connector connector to be used for the connection.
     * @return MBeanServerConnection
     */
    public static MBeanServerConnection getMBeanServerConnection(final JMXConnector connector) {

        // Only reached as a return value when the call succeeds; every IOException becomes a
        // JMXException.
        MBeanServerConnection connection = null;

        try {
            connection = connector.getMBeanServerConnection();
        } catch (final IOException e) {
            final String errorMessage = String.format("Failed to get the MBean server connection due to the following error: %s",
                                                       ExceptionUtils.getRootCauseMessage(e));
            LOGGER.error(errorMessage);
            // The IOException is not attached as the cause, so only its root message survives.
            throw new JMXException(errorMessage);
        }

        return connection;
    }

    /**
     * Gets the hostname for a JMX connection
     *  @param connection connection whose hostname is desired
     * @return hostname
     */
    public static String getConnectionHostName(final MBeanServerConnection connection) {

        // The runtime Name attribute has the form pid@host, for example "1234@server01".
        final String jvmName = (String) getConnectionAttribute(connection, createObjectName(JVM_OBJECT_NAME), JVM_ATTRIBUTE_NAME);

        // Pattern matcher
        final Matcher matcher = JVM_NAME_PATTERN.matcher(jvmName);

        // find() rather than matches() is used, so the digits-@ part may appear anywhere in the
        // name.
        if (!matcher.find()) {
            final String errorMessage = "Failed to retrieve the local host from the JMX connection";
            LOGGER.error(errorMessage);
            // Thrown when the name lacks a pid@host part, so callers never receive null.
            throw new JMXException(errorMessage);
        }

        // Group 2 is everything after the first digits and @, for example "server01" from
        // "1234@server01".
        final String hostName = matcher.group(2);

        return hostName;
    }

    /**
     * Gets the MBeanInfo for a JMX connection.
     *
     * @param connection instance of MBeanServerConnection whose MBeanInfo is desired
     * @param objectName instance of ObjectName representing the object within the connection whose MBeanInfo is desired
     * @return MBeanInfo instance for this endpoint
     */
    public static MBeanInfo getConnectionMBeanInfo(final MBeanServerConnection connection, final ObjectName objectName) {
        // Stays null only if a handler returns; each handler always throws, so a non-null info is
        // returned.
        MBeanInfo mbeanInfo = null;

        try {
            mbeanInfo = connection.getMBeanInfo(objectName);
        } catch (final IOException e) {
            handleExceptionInGetConnectionMBeanInfo(e);
        } catch (final IntrospectionException e) {
            handleExceptionInGetConnectionMBeanInfo(e);
        } catch (final InstanceNotFoundException e) {
            handleExceptionInGetConnectionMBeanInfo(e);
        } catch (final ReflectionException e) {
            handleExceptionInGetConnectionMBeanInfo(e);
        }

        return mbeanInfo;
    }

    /**
     * Queries the object names of a JMX source
     *
     * @param connection  instance of MBeanServerConnection to query
     * @param objectNamePattern  ObjectName pattern the names must match
     * @return Set of matching ObjectName objects
     */
    public static Set<ObjectName> queryConnectionNames(final MBeanServerConnection connection, final ObjectName objectNamePattern) {

        try {
            // A null query argument means no extra filtering beyond the name pattern.
            return connection.queryNames(objectNamePattern, null);
        } catch (final IOException e) {
            final String errorMessage = String.format("Failed to query the names of the connection due to the following error: %s",
                                                       ExceptionUtils.getRootCauseMessage(e));
            LOGGER.error(errorMessage);
            throw new JMXException(errorMessage);
        }
    }

    /**
     * Adds a notification listener to a given JMX source
     *
     * @param connection  instance of MBeanServerConnection to add the listener to
     * @param name        instance of ObjectName representing the MBean in the connection
     * @param listener    NotificationListener instance to add to the correct endpoint
     * @param filter      NotificationFilter instance to apply to the notifications
     * @param handback    object instance to be sent to the listener when a notification is emitted.
     */
    public static void addNotificationListener(final MBeanServerConnection connection,
                                               final ObjectName name,
                                               final NotificationListener listener,
                                               final NotificationFilter filter,
                                               final Object handback) {
        try {
            // Only instance-not-found and I/O failures are caught; other runtime failures from the
            // connection propagate unchanged.
            connection.addNotificationListener(name, listener, filter, handback);
        } catch (final InstanceNotFoundException e) {
            handleExceptionInAddNotificationListener(e);
        } catch (final IOException e) {
            handleExceptionInAddNotificationListener(e);
        }
    }

    /**
     * Remove a notification listener from a connection
     *
     * @param connection  instance of MBeanServerConnection to remove the listener from
     * @param objectName        instance of ObjectName representing the MBean the listener is registered on
     * @param notificationListener    NotificationListener instance to remove from the connection
     */
    public static void removeNotificationListener(final MBeanServerConnection connection, final ObjectName objectName,
            final NotificationListener notificationListener) {

        try {
            // Removes every registration of this listener on the MBean, whatever filter or
            // handback it was added with.
            connection.removeNotificationListener(objectName, notificationListener);
        } catch (final IOException e) {
            handleExceptionInRemoveNotificationListener(e);
        } catch (final InstanceNotFoundException e) {
            handleExceptionInRemoveNotificationListener(e);
        } catch (final ListenerNotFoundException e) {
            handleExceptionInRemoveNotificationListener(e);
        }

    }

    /**
     * Transform a single metric from the JMX format to an appropriate data format.
     * @param metricData Object to transform
     * @return transformed data
     */
    public static Object transformMetricData(final Object metricData) {

        // TabularData is checked first; any other type, including null, is returned as is.
        if (metricData instanceof TabularData) {
            return transformTabularData((TabularData) metricData);
        } else if (metricData instanceof CompositeData) {
            return transformCompositeData((CompositeData) metricData);
        } else {
            return metricData;
        }
    }

    /**
     * Transform a TabularData object to a list of Map objects.
     *
     * @param tabularData immutable TabularData to transform
     * @return list of transformed CompositeData
     */
    public static List<Map<String, Object>> transformTabularData(final TabularData tabularData) {

        final List<Map<String, Object>> result = Lists.newArrayList();
        // Each row of tabular data is a CompositeData, so the unchecked cast holds for well-formed
        // data; row order follows values().
        for (final CompositeData cd : (Collection<CompositeData>)tabularData.values()) {
            // Nested values inside a row are not transformed further.
            result.add(transformCompositeData(cd));
        }

        return result;
    }

    /**
     * Transform a CompositeData object into a Map.
     *
     * @param compositeData immutable CompositeData to transform into a map
     * @return Map of key value pairs describing the data.
     */
    public static Map<String, Object> transformCompositeData(final CompositeData compositeData) {

        // A HashMap does not keep the key order of the composite type.
        final Map<String, Object> result = Maps.newHashMap();

        final CompositeType compositeType = compositeData.getCompositeType();

        // Keys come from the type, so every declared item appears, including ones whose value is
        // null.
        for (final String key : compositeType.keySet()) {
            result.put(key, compositeData.get(key));
        }

        return result;
    }

    /**
     * Helper function to return an MBeanServerConnection attribute from some ObjectName.
     *
     * @param connection    instance of MBeanServerConnection to query the attribute from
     * @param objectName    ObjectName of the MBean to query
     * @param attributeName attributeName
     * @return Object value for attributeName on connection
     */
    public static Object getConnectionAttribute(final MBeanServerConnection connection, final ObjectName objectName,
                                                final String attributeName) {
        // Returned only on success; all five caught exceptions are turned into a JMXException by
        // the helper.
        Object attribute = null;
        try {
            attribute = connection.getAttribute(objectName, attributeName);
        } catch (final AttributeNotFoundException e) {
            handleExceptionInGetConnectionAttribute(e, attributeName);
        } catch (final InstanceNotFoundException e) {
            handleExceptionInGetConnectionAttribute(e, attributeName);
        } catch (final IOException e) {
            handleExceptionInGetConnectionAttribute(e, attributeName);
        } catch (final MBeanException e) {
            handleExceptionInGetConnectionAttribute(e, attributeName);
        } catch (final ReflectionException e) {
            handleExceptionInGetConnectionAttribute(e, attributeName);
        }

        return attribute;
    }

    /**
     * Encapsulates creating an ObjectName
     * @param name The object name to create
     * @return an ObjectName object only if the name was well formed
     */
    public static ObjectName createObjectName(final String name) {
        ObjectName objectName = null;
        try {
            // Only names that parse as an ObjectName get through; a pattern name with wildcards
            // also parses.
            objectName = new ObjectName(name);
        } catch (final MalformedObjectNameException e) {
            final String errorMessage = String.format("Failed to create the object name: %s because it is malformed due to the following error: %s",
                                                       name, ExceptionUtils.getRootCauseMessage(e));
            LOGGER.error(errorMessage);
            throw new JMXException(errorMessage);
        }
        return objectName;
    }

    /**
     * Encapsulates instantiating a JMXServiceURL instance.
     * @param url The formatted URL designator used to create a compatible endpoint to the rest of the application.
     * @return a properly configured JMXServiceURL object
     */
    public static JMXServiceURL createServiceURL(final String url) {
        // Declared without a value because the catch always throws, so it is assigned on every
        // path that returns.
        JMXServiceURL serviceURL;

        try {
            serviceURL = new JMXServiceURL(url);
        } catch (final MalformedURLException e) {
            final String errorMessage = String.format("Failed to create a service URL due to the following error: %s",
                    ExceptionUtils.getRootCauseMessage(e));
            LOGGER.error(errorMessage);
            throw new JMXException(errorMessage);
        }

        return serviceURL;
    }
    
    /**
     * Encapsulates creating a JMXConnector.
     *
     * @param serviceURL The formatted URL designator used to create a compatible endpoint to the rest of the application.
     *
     * @return a JMXConnector
     */
    public static JMXConnector createJMXConnector(final JMXServiceURL serviceURL) {
        JMXConnector jmxConnector = null;

        try {
            // Creates the connector without connecting; connectToJMXConnector must be called
            // before use.
            jmxConnector = JMXConnectorFactory.newJMXConnector(serviceURL, null);
        } catch (final IOException e) {
            final String errorMessage = String.format("Failed to create the JMX connector due to the following error: %s",
                                                       ExceptionUtils.getRootCauseMessage(e));
            LOGGER.error(errorMessage);
            // This and the connect failure keep the cause; most other JMXException throws here
            // keep only the message.
            throw new JMXException(errorMessage, e);
        }

        return jmxConnector;
    }

    /**
     * Encapsulates destroying a JMXConnector.
     *
     * @param connector JMXConnector instance to destroy
     */
    public static void destroyJMXConnector(final JMXConnector connector) {

        try {
            // A close failure is only logged as a warning, so shutdown paths continue.
            connector.close();
        } catch (final IOException e) {
            final String warningMessage = String.format("Failed to close the JMX connector due to the following error: %s",
                                                         ExceptionUtils.getRootCauseMessage(e));
            LOGGER.warn(warningMessage);
        }
    }

    /**
     * Connects to a JMXConnector
     * @param connector JMXConnector instance to connect to
     */
    public static void connectToJMXConnector(final JMXConnector connector) {

        try {
            connector.connect();
        } catch (final IOException e) {
            final String errorMessage = String.format("Failed to connect to the JMX connector due to the following error: %s",
                                                       ExceptionUtils.getRootCauseMessage(e));
            LOGGER.error(errorMessage);
            throw new JMXException(errorMessage, e);
        }
    }

    /**
     * Stops listening to JMXConnectionNotifications on a particular JMXConnector instance.
     * @param connector       JMXConnector instance to stop listening on
     * @param notificationListener NotificationListener instance to remove from the connector
     */
    public static void removeConnectionNotificationListener(final JMXConnector connector, final NotificationListener notificationListener) {

        try {
            // Fails when the listener was never added to this connector.
            connector.removeConnectionNotificationListener(notificationListener);
        } catch (final ListenerNotFoundException e) {
            final String errorMessage = String.format("Failed to remove the connection notification listener due to the following error: %s",
                                                       ExceptionUtils.getRootCauseMessage(e));
            LOGGER.error(errorMessage);
            throw new JMXException(errorMessage, e);
        }
    }

    /**
     * Helper function to handle getting an error while fetching a JMX MBean Info.
     *
     * @param e exception that bubbled up above
     */
    private static void handleExceptionInGetConnectionMBeanInfo(final Exception e) {
        final String errorMessage = String.format("Failed to get the MBean information of the connection due to the following error: %s",
                ExceptionUtils.getRootCauseMessage(e));
        LOGGER.error(errorMessage);
        // Always throws, which lets callers leave their result unassigned in catch blocks.
        throw new JMXException(errorMessage);
    }

    /**
     * Helper function to handle getting an exception when fetching a connection attribute.
     *
     * @param e exception caught
     * @param attributeName name of the attribute that was requested
     */
    private static void handleExceptionInGetConnectionAttribute(final Exception e, final String attributeName) {
        final String warningMessage = String.format("Failed to get the attribute: %s of the connection due to the following error: %s",
                                                     attributeName, ExceptionUtils.getRootCauseMessage(e));
        LOGGER.error(warningMessage);
        // Logged at error level despite the variable name, and always throws without attaching the
        // cause.
        throw new JMXException(warningMessage);
    }

    /**
     * Helper function to handle getting an exception when adding a notification listener.
     *
     * @param e exception caught
     */
    private static void handleExceptionInAddNotificationListener(final Exception e) {
        final String warningMessage = String.format("Failed to add notification listener due to the following error: %s",
                                                     ExceptionUtils.getRootCauseMessage(e));
        LOGGER.error(warningMessage);
        throw new JMXException(warningMessage);
    }

    /**
     * Helper function to handle getting an exception when removing a notification listener.
     *
     * @param e exception caught
     */
    private static void handleExceptionInRemoveNotificationListener(final Exception e) {
        final String warningMessage = String.format("Failed to remove notification listener due to the following error: %s",
                                                     ExceptionUtils.getRootCauseMessage(e));
        LOGGER.error(warningMessage);
        throw new JMXException(warningMessage);
    }

    /**
     * Private constructor -  This class is NOT to be instantiated
     */
    private JMXUtils() {
    }

}
