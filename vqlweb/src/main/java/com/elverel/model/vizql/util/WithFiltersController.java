package com.elverel.model.vizql.util;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Usage of this annotation marks a service method as dependent on the session's
 * filters controller being available.
 * This is handled by aspect 'WithFiltersControllerAspect'.
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface WithFiltersController {
}
