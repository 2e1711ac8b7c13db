package com.elverel.domain.user.exceptions;

import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.IErrorCode;

/**
 * Raised when there are not enough licenses left for a site role.
 */
public class InsufficientLicenseException extends ForbiddenOperationException {

    /**
     * Only forwards its error code and message to ForbiddenOperationException; holds nothing else.
     */
    public InsufficientLicenseException(IErrorCode errorCode, String message) {
        super(errorCode, message);
    }
}
