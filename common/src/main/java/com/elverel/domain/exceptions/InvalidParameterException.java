package com.elverel.domain.exceptions;

import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;

/**
 * Thrown when a parameter of a request is missing or has a value that is not acceptable.
 */
public class InvalidParameterException extends DomainException {
    /**
     * No code and no message: getMessage returns null and the code is CommonErrorCode.NONE.
     */
    public InvalidParameterException() {
        super(CommonErrorCode.NONE);
    }

    public InvalidParameterException(IErrorCode errorCode) {
        super(errorCode);
    }

    public InvalidParameterException(IErrorCode errorCode, String message) {
        super(errorCode, message);
    }
}
