/*
 * InvalidParameterException subtype with no extra state, so it is caught by any handler for
 * InvalidParameterException; the constructor forwards both arguments unchanged.
 */
package com.elverel.domain.site.exceptions;

import com.elverel.domain.exceptions.IErrorCode;
import com.elverel.domain.exceptions.InvalidParameterException;

/**
 * invalid storage quota
 */
public class InvalidStorageQuotaException extends InvalidParameterException {

    public InvalidStorageQuotaException(IErrorCode errCode, String extendedMessage) {
        super(errCode, extendedMessage);
    }
}
