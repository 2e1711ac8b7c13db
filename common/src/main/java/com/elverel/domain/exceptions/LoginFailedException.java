package com.elverel.domain.exceptions;

/**
 * Thrown when a user cannot be logged in.
 */
public class LoginFailedException extends DomainException {
    /**
     * Base of the specific login failures, so catching it covers all of them.
     */
    public LoginFailedException(IErrorCode errorCode, String message) {
        super(errorCode, message);
    }
}
