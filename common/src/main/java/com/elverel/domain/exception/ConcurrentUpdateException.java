package com.elverel.domain.exception;

/**
 * Thrown when a resource cannot be updated because another transaction holds its lock.
 */
public class ConcurrentUpdateException extends RuntimeException {
    public ConcurrentUpdateException(String resourceName) {
        // Unchecked. The message names the resource, as in "Concurrent update of " plus the name.
        super("Concurrent update of " + resourceName);
    }
}
