package com.elverel.domain.exceptions;

/**
 * Login failure: the user holds no licence on the site.
 */
public class UnlicensedUserLoginFailedException extends LoginFailedException {
    /**
     * A subclass of LoginFailedException, so generic login handling also catches it.
     */
    public UnlicensedUserLoginFailedException(IErrorCode errorCode, String message) {
        super(errorCode, message);
    }
}
