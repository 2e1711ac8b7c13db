package com.elverel.domain.exceptions;

import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;

/**
 * Thrown when the server reaches a state that it should never be in.
 */
public class InternalServerErrorException extends DomainException {
    /**
     * Always CommonErrorCode.NONE; no form of this exception takes a code.
     */
    public InternalServerErrorException(String message) {
        super(message);
    }

    public InternalServerErrorException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Cause only: the code is NONE and the message becomes the cause's toString().
     */
    public InternalServerErrorException(Throwable cause) {
        super(CommonErrorCode.NONE, cause);
    }
}
