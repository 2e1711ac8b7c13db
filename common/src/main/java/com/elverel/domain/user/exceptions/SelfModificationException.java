package com.elverel.domain.user.exceptions;

import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.IErrorCode;

/**
 * Raised when a user tries an operation on himself that is not allowed.
 */
public class SelfModificationException extends ForbiddenOperationException {

    /**
     * Passes the error code and message unchanged to ForbiddenOperationException, adding no state.
     */
    public SelfModificationException(IErrorCode errorCode, String message) {
        super(errorCode, message);
    }
}
