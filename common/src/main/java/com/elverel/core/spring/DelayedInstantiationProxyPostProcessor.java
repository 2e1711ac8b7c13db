/*
 * Rewrites bean definitions before any bean is created. Under its original name, each marked bean
 * becomes a ProxyFactoryBean whose target source is a LazyInitTargetSource bean
 * ("<name>.targetSource"), and that source points at the moved definition. Beans that inject the
 * original name get the proxy, and the real bean is built only when a method is first called on
 * it.
 */
package com.elverel.core.spring;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.aop.framework.ProxyFactoryBean;
import org.springframework.aop.target.LazyInitTargetSource;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;

/**
 * Puts a proxy in place of each bean marked {@link UseDelayedInstantiationProxy}: the bean keeps
 * its name for the proxy, which has the bean's interfaces and creates the bean (registered lazily
 * as "&lt;name&gt;.target", not offered for autowiring) on its first call.
 */
@Component
public class DelayedInstantiationProxyPostProcessor implements BeanDefinitionRegistryPostProcessor {

    private static final String TARGET_SUFFIX = ".target";
    private static final String TARGET_SOURCE_SUFFIX = ".targetSource";

    private final Log m_logger = LogFactory.getLog(getClass());

    @Override
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) throws BeansException {
        // The names are an array fixed before the loop, so definitions registered inside it are
        // not visited in this pass.
        for (String name : registry.getBeanDefinitionNames()) {
            BeanDefinition definition = registry.getBeanDefinition(name);
            // Definitions with no class name, or whose class cannot be loaded, are left unchanged.
            Class<?> beanClass = beanClass(definition);
            if (beanClass == null || !beanClass.isAnnotationPresent(UseDelayedInstantiationProxy.class)) {
                continue;
            }
            String targetName = name + TARGET_SUFFIX;
            // The old name must be freed before the proxy can take it, and the same definition
            // object is reused under the target name.
            registry.removeBeanDefinition(name);
            // Lazy so the target is not built at startup, and not an autowire candidate so that
            // injection by type finds only the proxy rather than two matching beans.
            definition.setLazyInit(true);
            ((AbstractBeanDefinition) definition).setAutowireCandidate(false);
            registry.registerBeanDefinition(targetName, definition);

            // LazyInitTargetSource gets targetBeanName from the factory on the first call and
            // keeps that instance for later calls.
            registry.registerBeanDefinition(name + TARGET_SOURCE_SUFFIX,
                BeanDefinitionBuilder.genericBeanDefinition(LazyInitTargetSource.class)
                    .addPropertyValue("targetBeanName", targetName)
                    .getBeanDefinition());
            // The proxy offers all interfaces of the bean class, those of its superclasses
            // included, and not the class itself, so callers must use the bean through an
            // interface.
            registry.registerBeanDefinition(name,
                BeanDefinitionBuilder.genericBeanDefinition(ProxyFactoryBean.class)
                    .addPropertyValue("proxyInterfaces", ClassUtils.getAllInterfacesForClass(beanClass))
                    .addPropertyValue("targetSource", new RuntimeBeanReference(name + TARGET_SOURCE_SUFFIX))
                    .getBeanDefinition());
            // justification has no default, so every marked class names a reason for the log.
            m_logger.info(String.format("Bean %s is created on first use (%s)", name,
                beanClass.getAnnotation(UseDelayedInstantiationProxy.class).justification()));
        }
    }

    /**
     * Nothing to do here: all changes are made on the definitions above.
     */
    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
    }

    private static Class<?> beanClass(BeanDefinition definition) {
        if (definition.getBeanClassName() == null) {
            return null;
        }
        try {
            // The class must be loaded to read its annotation; ClassNotFoundException and
            // LinkageError give null, so a definition that cannot be loaded is skipped and does
            // not stop this pass.
            return ClassUtils.forName(definition.getBeanClassName(),
                DelayedInstantiationProxyPostProcessor.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }
}
