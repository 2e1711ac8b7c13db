package com.elverel.domain.user.exceptions;

import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.IErrorCode;

/**
 * Raised when an operation needs the server to use local authentication.
 */
public class LocalAuthRequiredException extends ForbiddenOperationException {

    /**
     * Only forwards its error code and message to ForbiddenOperationException; holds nothing else.
     */
    public LocalAuthRequiredException(IErrorCode errorCode, String message) {
        super(errorCode, message);
    }
}
