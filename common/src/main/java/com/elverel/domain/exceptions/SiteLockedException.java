package com.elverel.domain.exceptions;

/**
 * Login failure: the site is locked.
 */
public class SiteLockedException extends LoginFailedException {
    /**
     * A LoginFailedException, so generic login-failure handling also catches it.
     */
    public SiteLockedException(IErrorCode errorCode, String message) {
        super(errorCode, message);
    }
}
