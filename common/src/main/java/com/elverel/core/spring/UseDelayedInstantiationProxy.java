package com.elverel.core.spring;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a bean that is part of a dependency cycle: the beans that need it get a proxy of its
 * interfaces, and the bean itself is created on the first call through that proxy (see
 * {@link DelayedInstantiationProxyPostProcessor}).
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface UseDelayedInstantiationProxy {

    /** The cycle that the proxy breaks. */
    String justification();
}
