package com.elverel.domain.solr.exception;

/**
 * Exception type to tell that an entity associated with a retrieved document has been deleted (gone).
 */
@SuppressWarnings("serial")
public class EntityGoneException extends RuntimeException {

    /**
     * The message should say which entity is gone; no cause is carried, so there is no way to
     * attach one.
     */
    public EntityGoneException(String message) {
        super(message);
    }
}
