package com.elverel.domain.exceptions;

/**
 * Thrown when the item to be created or renamed already exists.
 */
public class AlreadyExistsException extends DomainException {
    /**
     * An error code is required; this exception has no message-only form.
     */
    public AlreadyExistsException(IErrorCode errorCode, String message) {
        super(errorCode, message);
    }
}
