/*
 * InvalidParameterException subtype without fields of its own; the constructor forwards the error
 * code and extended message to the superclass as given.
 */
package com.elverel.domain.site.exceptions;

import com.elverel.domain.exceptions.IErrorCode;
import com.elverel.domain.exceptions.InvalidParameterException;

/**
 * invalid user quota
 */
public class InvalidUserQuotaException extends InvalidParameterException {

    public InvalidUserQuotaException(IErrorCode errCode, String extendedMessage) {
        super(errCode, extendedMessage);
    }
}
