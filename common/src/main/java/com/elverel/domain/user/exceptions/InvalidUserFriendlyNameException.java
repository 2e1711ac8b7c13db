package com.elverel.domain.user.exceptions;

import com.elverel.domain.exceptions.IErrorCode;
import com.elverel.domain.exceptions.InvalidParameterException;

/**
 * Raised when a user's display name is not valid.
 */
public class InvalidUserFriendlyNameException extends InvalidParameterException {

    /**
     * Adds no state; error code and message go straight to InvalidParameterException.
     */
    public InvalidUserFriendlyNameException(IErrorCode errorCode, String message) {
        super(errorCode, message);
    }
}
