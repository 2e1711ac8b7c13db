package com.elverel.domain.exceptions;

/**
 * Thrown when an operation needs a feature that is turned off.
 */
public class FeatureNotEnabledException extends DomainException {
    /**
     * A code and a message are both required; there is no default code.
     */
    public FeatureNotEnabledException(IErrorCode errorCode, String message) {
        super(errorCode, message);
    }
}
