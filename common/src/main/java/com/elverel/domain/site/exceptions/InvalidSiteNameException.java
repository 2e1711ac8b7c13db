/*
 * InvalidParameterException subtype with no fields of its own; the constructor passes the error
 * code and extended message unchanged to the superclass.
 */
package com.elverel.domain.site.exceptions;

import com.elverel.domain.exceptions.IErrorCode;
import com.elverel.domain.exceptions.InvalidParameterException;

/**
 * invalid site name
 */
public class InvalidSiteNameException extends InvalidParameterException {

    public InvalidSiteNameException(IErrorCode errCode, String extendedMessage) {
        super(errCode, extendedMessage);
    }
}
