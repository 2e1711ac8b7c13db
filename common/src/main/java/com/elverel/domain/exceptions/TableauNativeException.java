package com.elverel.domain.exceptions;

/**
 * Wraps an exception raised by the native engine, with the error code that the domain reports for it.
 */
public class TableauNativeException extends DomainException {
    /**
     * The native error is kept as the cause; the code and the message come from the caller.
     */
    public TableauNativeException(IErrorCode errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }
}
