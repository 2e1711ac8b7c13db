package com.elverel.domain.exceptions;

/**
 * Thrown when the session of a request cannot be used for it.
 */
public class InvalidSessionException extends DomainException {
    /**
     * Message only; the reported code is always CommonErrorCode.NONE.
     */
    public InvalidSessionException(String message) {
        super(message);
    }
}
