/*
 * ForbiddenOperationException subtype that, unlike StorageQuotaTooLowException, carries no extra
 * value; the constructor forwards the code and message unchanged.
 */
package com.elverel.domain.site.exceptions;

import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.IErrorCode;

/**
 * User quota is too low
 */
public class UserQuotaTooLowException extends ForbiddenOperationException {
    public UserQuotaTooLowException(IErrorCode errCode, String extendedMessage) {
        super(errCode, extendedMessage);
    }
}
