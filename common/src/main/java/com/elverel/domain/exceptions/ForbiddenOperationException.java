package com.elverel.domain.exceptions;

/**
 * Thrown when an operation is not allowed on its target, whoever asks.
 */
public class ForbiddenOperationException extends DomainException {
    /**
     * No message, so getMessage returns null and the error code alone describes the refusal.
     */
    public ForbiddenOperationException(IErrorCode errorCode) {
        super(errorCode);
    }

    public ForbiddenOperationException(IErrorCode errorCode, String message) {
        super(errorCode, message);
    }
}
