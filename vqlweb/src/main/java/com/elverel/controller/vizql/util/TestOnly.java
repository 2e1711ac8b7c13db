package com.elverel.controller.vizql.util;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * No Retention is set, so reflection cannot see this at runtime.
 */
@Documented
@Target(ElementType.METHOD)
/**
 * Annotation to make clear a method is testing only and should not be called from
 * real controllers.
 */
public @interface TestOnly {}
