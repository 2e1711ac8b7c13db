package com.elverel.domain.exception;

/**
 * Thrown when data that an operation needs cannot be found.
 */
public class MissingDataException extends RuntimeException {
    public MissingDataException(String message) {
        super(message);
    }

    /**
     * With only a cause, the message is the cause's toString, or null when the cause is null.
     */
    public MissingDataException(Throwable cause) {
        super(cause);
    }
}
