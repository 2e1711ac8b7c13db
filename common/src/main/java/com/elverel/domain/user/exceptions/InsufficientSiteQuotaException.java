package com.elverel.domain.user.exceptions;

import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.IErrorCode;

/**
 * Raised when a site's user quota is full.
 */
public class InsufficientSiteQuotaException extends ForbiddenOperationException {

    /**
     * Forwards error code and message to ForbiddenOperationException without adding fields.
     */
    public InsufficientSiteQuotaException(IErrorCode errorCode, String message) {
        super(errorCode, message);
    }
}
