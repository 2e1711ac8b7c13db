package com.elverel.domain.user.exceptions;

import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.IErrorCode;

/**
 * Raised when an operation would change the guest user or give the guest role.
 */
public class GuestModificationException extends ForbiddenOperationException {

    /**
     * Adds no state; error code and message go straight to ForbiddenOperationException.
     */
    public GuestModificationException(IErrorCode errorCode, String message) {
        super(errorCode, message);
    }
}
