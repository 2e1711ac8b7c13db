/*
 * Unchecked not-found exception. Each constructor hands its error code, message or cause to
 * DomainException, and the site, user and hidden-item exceptions extend it.
 */
package com.elverel.domain.exceptions;

import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;

/**
 * Thrown when the item asked for does not exist.
 */
public class NotFoundException extends DomainException {
    /**
     * With no arguments, the code is CommonErrorCode.NONE and the message and cause stay null.
     */
    public NotFoundException() {
        super(CommonErrorCode.NONE);
    }

    public NotFoundException(IErrorCode errorCode) {
        super(errorCode);
    }

    public NotFoundException(IErrorCode errorCode, String message) {
        super(errorCode, message);
    }

    public NotFoundException(IErrorCode errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    public NotFoundException(IErrorCode errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }
}
