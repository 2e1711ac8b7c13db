package com.elverel.domain.licensing;

import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.IErrorCode;

/**
 * Raised when a user tries to sign in while the server has no valid license.
 */
public class ServerUnlicensedException extends ForbiddenOperationException {

    /**
     * Passes the error code and message unchanged to ForbiddenOperationException, which decides
     * how the refusal is reported.
     */
    public ServerUnlicensedException(IErrorCode errorCode, String message) {
        super(errorCode, message);
    }
}
