package com.elverel.jmx;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import javax.management.ObjectName;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.jmx.export.MBeanExporter;
import org.springframework.jmx.export.annotation.AnnotationJmxAttributeSource;
import org.springframework.jmx.export.assembler.MetadataMBeanInfoAssembler;
import org.springframework.jmx.export.naming.MetadataNamingStrategy;
import org.springframework.jmx.support.MBeanServerFactoryBean;
import org.springframework.stereotype.Component;

/**
 * Handles the registration of JMX managed resources
 * 
 * <p>An example of a framework that auto-registers JMX managed beans is the {@link MBeanExporter}.  It searches for 
 * Spring beans that have the @ManagedResource or @ManagedAttribute annotations and it registers them via JMX like a 
 * standard J2SE MBean. There is some additional set up requirements and this class abstracts all those set up and 
 * provides simple public methods to register and unregister managed resources.
 * 
 * The public methods to register and unregister managed resources simply wrap MBeanExporter's
 * {@link MBeanExporter#registerManagedResource(Object, ObjectName)} and 
 * {@link MBeanExporter#unregisterManagedResource(ObjectName)}.</p>
 */

@Component
public final class JMXManagedResourceHandler implements IJMXManagedResourceHandler, ApplicationContextAware, BeanDefinitionRegistryPostProcessor {

	/**
	 * Spring bean id for the jmx management server factory bean
	 * 
	 * <ul>
	 * <li>The bean is an instance of {@link MBeanServerFactoryBean}</li>
	 * <li>The property value - locateExistingServerIfPossible - for this bean instance is set to true in the
	 * implementation of {@link #registerJMXMonitoringManagedBeans}. This instructs the MBeanServerFactoryBean to
	 * use any pre-existing JMX MBean server.</li>
	 * </ul>
	 * 
	 */
	private static final String MBEAN_SERVER_FACTORY_BEAN_ID = "mbeanServer";

	/**
	 * Spring bean id for the {@link AnnotationJmxAttributeSource}.
	 * 
	 * <p>The metadata assembler and naming strategy beans use the attribute source as one of their properties so that
	 * they can access the annotations that Spring defines for JMX. This enables Spring JMX to expose JMX
	 * annotated beans.</p>
	 * 
	 * @see {@link #registerJMXMonitoringManagedBeans}
	 */
	private static final String JMX_ATTRIBUTE_SOURCE_BEAN_ID = "jmxAttributeSource";

	/**
	 * Spring bean id for the {@link MetadataMBeanInfoAssembler} backed by the {@link AnnotationJmxAttributeSource}.
	 * 
	 * <p>Assigned to the assembler property of the {@link MBeanExporter} bean.
	 * This allows the MBeanExporter to replace its implicit assembler with a metadata assembler.</p>
	 * 
	 * @see {@link #registerJMXMonitoringManagedBeans}
	 */
	private static final String METADATA_INFO_ASSEMBLER_BEAN_ID = "assembler";

	/**
	 * Spring bean id for the {@link MetadataNamingStrategy} backed by the {@link AnnotationJmxAttributeSource}.
	 * 
	 * <p>Assigned to the namingStrategy property of the {@link MBeanExporter} bean.
	 * This allows the MBeanExporter to replace its implicit naming strategy with a metadata naming strategy that puts
	 * metadata into ObjectNames.</p>
	 * 
	 * @see {@link #registerJMXMonitoringManagedBeans}
	 */
	private static final String METADATA_NAMING_STRATEGY_BEAN_ID = "namingStrategy";

	/**
	 * Spring bean id for the {@link MBeanExporter}.
	 * 
	 * <p>If the {@link MBeanExporter} is not registered in the Spring bean factory, then it will be registered and any
	 * Spring bean that has a JMX annotation or implements an MBean interface (e.g. FooMBean) is exposed
	 * through the currently registered JMX MBean server.</p>
	 * 
	 * @see {@link #registerJMXMonitoringManagedBeans}
	 */
	private static final String MBEAN_EXPORTER_BEAN_ID = "mbexporter";

	/** this application context allows our bean factory hooks to get references to the beans that they operate on */  
	private ApplicationContext m_applicationContext;

	/** The bean that handles the registration of jmx managed resources.
	 	Note: this is set up when the bean factory is post-processed */
	private MBeanExporter m_mbeanExporter;

	/** Our logger for reporting bean registrations */
	private final Log m_logger = LogFactory.getLog(getClass());
	
	@Override
	public ObjectName register(final Object managedResource, final String domain, final String name) {
		// Emptiness is checked before formatting, so a value made only of whitespace passes here
		// and becomes empty only after formatting.
		Preconditions.checkArgument(!Strings.isNullOrEmpty(domain), "The domain of the managed resource can not be null or empty");
		Preconditions.checkArgument(!Strings.isNullOrEmpty(name), "The name of the managed resource can not be null or empty");
		final ObjectName managedResourceName = createManagedResourceName(domain, name);
		return register(managedResource, managedResourceName);
	}
	
	@Override
	public ObjectName register(final Object managedResource, final ObjectName name) {
		Preconditions.checkNotNull(managedResource, "The managed resource can not be null or empty");
		Preconditions.checkNotNull(name, "The object name of the managed resource can not be null or empty");
		// The exporter is configured with REPLACE_EXISTING, so registering under a name already in
		// use replaces the existing MBean rather than failing.
		m_mbeanExporter.registerManagedResource(managedResource, name);
		// Returns the caller's name unchanged, so the value passed in can later be given to
		// unregister.
		return name;
	}	

	@Override
	public void unregister(final ObjectName name) {
		Preconditions.checkNotNull(name, "The object name of the managed resource can not be null or empty");
		m_mbeanExporter.unregisterManagedResource(name);
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		// Stored for postProcessBeanFactory, which needs it to fetch the exporter bean by id.
		m_applicationContext = applicationContext;	
	}

	@Override
	public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) throws BeansException {
		// Runs before any bean is instantiated, so the JMX beans defined here exist in time for
		// the exporter lookup in postProcessBeanFactory.
		registerJMXMonitoringManagedBeans(registry);
	}
	
	@Override
	public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
		// The exporter is looked up only after all bean definitions are registered; register and
		// unregister need this field set, so calling them before the bean factory has been
		// post-processed fails with a null pointer.
		m_mbeanExporter = (MBeanExporter) m_applicationContext.getBean(MBEAN_EXPORTER_BEAN_ID);
	}
	
	/**
	 * Registers the necessary Spring beans required to export managed resources via JMX.
	 */
	private void registerJMXMonitoringManagedBeans(final BeanDefinitionRegistry registry) {
		// Reuses an MBean server already running in the JVM, such as the platform server, instead
		// of creating a second one, so resources registered here appear alongside any other MBeans
		// in that process.
		final BeanDefinitionBuilder mbeanServerFactoryBuilder = BeanDefinitionBuilder.rootBeanDefinition(MBeanServerFactoryBean.class)
		  .addPropertyValue("locateExistingServerIfPossible", true);
		registerBeanIfNotRegistered(registry, MBEAN_SERVER_FACTORY_BEAN_ID, mbeanServerFactoryBuilder.getBeanDefinition());
		
		// The attribute source must be defined before the assembler and naming strategy, because
		// both reference it by bean id.
		final BeanDefinitionBuilder jmxAttributeSourceBuilder = BeanDefinitionBuilder.rootBeanDefinition(AnnotationJmxAttributeSource.class);
		registerBeanIfNotRegistered(registry, JMX_ATTRIBUTE_SOURCE_BEAN_ID, jmxAttributeSourceBuilder.getBeanDefinition());
		
		final BeanDefinitionBuilder metadataMBeanInfoAssemblerBuilder = BeanDefinitionBuilder.rootBeanDefinition(MetadataMBeanInfoAssembler.class)
		  .addPropertyReference("attributeSource", JMX_ATTRIBUTE_SOURCE_BEAN_ID);
		registerBeanIfNotRegistered(registry, METADATA_INFO_ASSEMBLER_BEAN_ID, metadataMBeanInfoAssemblerBuilder.getBeanDefinition());

		final BeanDefinitionBuilder metadataNamingStrategyBuilder = BeanDefinitionBuilder.rootBeanDefinition(MetadataNamingStrategy.class)
			  .addPropertyReference("attributeSource", JMX_ATTRIBUTE_SOURCE_BEAN_ID);
		registerBeanIfNotRegistered(registry, METADATA_NAMING_STRATEGY_BEAN_ID, metadataNamingStrategyBuilder.getBeanDefinition());

		// The MBean exporter uses the MBean server, the metadata based assembler and the metadata based naming
		// strategy registered above. It autodetects Spring beans that have the @ManagedResource annotation or
		// implement an MBean interface (FooMBean), and the registration behaviour is REPLACE_EXISTING so that a
		// pre-existing MBean with the same ObjectName is *replaced* by the new MBean.
		final BeanDefinitionBuilder mbeanExporterBuilder = BeanDefinitionBuilder.rootBeanDefinition(MBeanExporter.class)
			.addPropertyReference("server", MBEAN_SERVER_FACTORY_BEAN_ID)
			.addPropertyReference("assembler", METADATA_INFO_ASSEMBLER_BEAN_ID)
			.addPropertyReference("namingStrategy", METADATA_NAMING_STRATEGY_BEAN_ID)
			.addPropertyValue("autodetect", true)
			.addPropertyValue("registrationBehaviorName", "REGISTRATION_REPLACE_EXISTING");				
		// Defined last because it references the server, assembler and naming strategy ids
		// registered above.
		registerBeanIfNotRegistered(registry, MBEAN_EXPORTER_BEAN_ID, mbeanExporterBuilder.getBeanDefinition());
	}
	
	/**
	 * Registers the given spring jmx bean in the bean registry if it has not already been registered.
	 * @param registry - the bean registry used to register the given bean
	 * @param beanName - name of the bean to register
	 * @param beanDefinition - definition of the bean to register
	 */
	private void registerBeanIfNotRegistered(final BeanDefinitionRegistry registry, final String beanName, final AbstractBeanDefinition beanDefinition) {
		// An existing definition under the same id is left untouched, so application configuration
		// can supply its own server, assembler, naming strategy or exporter and this class will
		// wire nothing over it. Only newly added beans are logged.
		if (registry.containsBeanDefinition(beanName)) {
			return;
		}
		registry.registerBeanDefinition(beanName, beanDefinition);
		final String informationMessage = String.format("The bean: %s was registered successfully", beanName);
		m_logger.info(informationMessage);			
	}

	/**
	 * Creates a managed resource name, that is the object name for the given managed resource with the given domain and name.
	 * 
	 * @param domain - domain to define who the manager of the managed resource is 
	 * @param name - unique name of the managed resource
	 * @return the object name to use for the given managed resource
	 */
	private static ObjectName createManagedResourceName(final String domain, final String name) {
		final String managedResourceDomain = formatManagedBeanName(domain);
		final String managedResourceName = formatManagedBeanName(name);
		// Both parts are normalised first, so domains or names that differ only in case,
		// whitespace or colon-versus-underscore map to the same ObjectName, and with
		// REPLACE_EXISTING the later registration replaces the earlier one.
		return JMXUtils.createObjectName(managedResourceDomain, managedResourceName);
	}

	/**
	 * Removes any whitespace from the given name, replaces any colons with an underscore and converts it to lower case.
	 * 
	 * @param name - name to adjust
	 * @return a lower case name that contains no whitespace and no colons
	 */
	private static String formatManagedBeanName(final String name) {
		// Example: " My:Cache " becomes "MyCache" after whitespace removal, then "my_cache" after
		// the colon and case steps. Colons are replaced because a colon separates the domain from
		// the key properties in an ObjectName.
		String formattedName = StringUtils.deleteWhitespace(name);
		formattedName = formattedName.replace(':', '_');
		formattedName = formattedName.toLowerCase();
		return formattedName;
	}
}
