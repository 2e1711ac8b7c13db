package com.elverel.domain.user.exceptions;

import com.elverel.domain.exceptions.AlreadyExistsException;
import com.elverel.domain.exceptions.IErrorCode;

/**
 * Raised when another system user already has the email address.
 */
public class EmailAlreadyExistsException extends AlreadyExistsException {

    /**
     * Passes the error code and message unchanged to AlreadyExistsException, adding no state.
     */
    public EmailAlreadyExistsException(IErrorCode errorCode, String message) {
        super(errorCode, message);
    }
}
