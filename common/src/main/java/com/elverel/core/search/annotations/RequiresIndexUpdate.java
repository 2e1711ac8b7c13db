package com.elverel.core.search.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a service method whose changes must reach the search index: the method's
 * IPendingItemsTracker argument collects the entities it changes, and once the method's
 * transaction is done they are recorded as pending search updates and sent to the index.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RequiresIndexUpdate {
}
