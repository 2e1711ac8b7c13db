package com.elverel.domain.exceptions;

/**
 * Thrown when the single sign-on settings do not allow the operation.
 */
public class UnexpectedSSOConfigurationException extends DomainException {
    /**
     * Code only, so getMessage returns null and the code carries the meaning.
     */
    public UnexpectedSSOConfigurationException(IErrorCode errorCode) {
        super(errorCode);
    }
}
