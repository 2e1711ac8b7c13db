/*
 * InvalidParameterException subtype that holds nothing beyond what the superclass keeps; its
 * constructor passes the error code and extended message straight through.
 */
package com.elverel.domain.site.exceptions;

import com.elverel.domain.exceptions.IErrorCode;
import com.elverel.domain.exceptions.InvalidParameterException;

/**
 * User input validation exception
 */
public class InvalidSubscriptionEmailException extends InvalidParameterException {

    public InvalidSubscriptionEmailException(IErrorCode errCode, String extendedMessage) {
        super(errCode, extendedMessage);
    }
}
