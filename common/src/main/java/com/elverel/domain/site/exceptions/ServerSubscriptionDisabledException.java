/*
 * Classed as an InvalidParameterException, so a catch block for that type also catches it; the
 * constructor simply forwards the error code and message.
 */
package com.elverel.domain.site.exceptions;

import com.elverel.domain.exceptions.IErrorCode;
import com.elverel.domain.exceptions.InvalidParameterException;

/**
 * Invalid site subscription parameter
 */
public class ServerSubscriptionDisabledException extends InvalidParameterException {

    public ServerSubscriptionDisabledException(IErrorCode errCode, String extendedMessage) {
        super(errCode, extendedMessage);
    }
}
