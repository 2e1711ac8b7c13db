/*
 * Unchecked exception for a failed authentication with an identity provider. Through
 * DomainException it carries the error code reported to the client.
 */
package com.elverel.domain.exceptions;

/**
 * Thrown when a user cannot be authenticated with an identity provider.
 */
public class AuthenticationException extends DomainException {
    public AuthenticationException(IErrorCode errorCode, String message) {
        super(errorCode, message);
    }

    public AuthenticationException(IErrorCode errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }

    /**
     * With no code given, DomainException fills in CommonErrorCode.NONE; the same holds for the
     * message-and-cause form below.
     */
    public AuthenticationException(String message) {
        super(message);
    }

    public AuthenticationException(String message, Throwable cause) {
        super(message, cause);
    }
}
