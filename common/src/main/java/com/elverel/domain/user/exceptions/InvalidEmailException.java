package com.elverel.domain.user.exceptions;

import com.elverel.domain.exceptions.IErrorCode;
import com.elverel.domain.exceptions.InvalidParameterException;

/**
 * Raised when an email address is not valid.
 */
public class InvalidEmailException extends InvalidParameterException {

    /**
     * Forwards error code and message to InvalidParameterException without adding fields.
     */
    public InvalidEmailException(IErrorCode errorCode, String message) {
        super(errorCode, message);
    }
}
