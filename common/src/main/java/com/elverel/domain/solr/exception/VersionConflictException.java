/*
 * Unchecked exception for a version conflict; the second constructor also keeps the underlying
 * cause.
 */
package com.elverel.domain.solr.exception;

public class VersionConflictException extends RuntimeException {

    public VersionConflictException(String message) {
        super(message);
    }

    public VersionConflictException(String message, Throwable child) {
        super(message, child);
    }
}
