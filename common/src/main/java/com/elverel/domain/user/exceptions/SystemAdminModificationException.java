package com.elverel.domain.user.exceptions;

import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.IErrorCode;

/**
 * Raised when an operation would change a system administrator that the actor may not change.
 */
public class SystemAdminModificationException extends ForbiddenOperationException {

    /**
     * Adds no fields of its own; error code and message go straight to
     * ForbiddenOperationException.
     */
    public SystemAdminModificationException(IErrorCode errorCode, String message) {
        super(errorCode, message);
    }
}
