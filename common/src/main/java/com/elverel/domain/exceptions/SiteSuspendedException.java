package com.elverel.domain.exceptions;

/**
 * Login failure: the site is suspended.
 */
public class SiteSuspendedException extends LoginFailedException {
    /**
     * Caught by LoginFailedException handlers too; only the type says suspended.
     */
    public SiteSuspendedException(IErrorCode errorCode, String message) {
        super(errorCode, message);
    }
}
