package com.elverel.model.vizql.util;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Usage of this annotation marks a service method as only being executable when the
 * capabilities in value() are present in the capabilities vector for the current session.
 * This is handled by aspect 'WithCapabilitiesAspect'.
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface WithCapabilities {
    /**
     * Every listed capability is required; the check fails on the first one missing, and an empty
     * array imposes no requirement.
     */
    Capabilities[] value();
}
