package com.elverel.domain.exceptions;

/**
 * Thrown when the user asked for does not exist.
 */
public class UserNotFoundException extends NotFoundException {
    public UserNotFoundException(IErrorCode errorCode) {
        super(errorCode);
    }

    public UserNotFoundException(IErrorCode errorCode, String message) {
        super(errorCode, message);
    }

    /**
     * Without a message, getMessage is the cause's toString(). Every form requires a code.
     */
    public UserNotFoundException(IErrorCode errorCode, Throwable cause) {
        super(errorCode, cause);
    }
}
