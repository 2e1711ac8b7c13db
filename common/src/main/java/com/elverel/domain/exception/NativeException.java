package com.elverel.domain.exception;

import org.springframework.http.HttpStatus;

/**
 * Publishing failed inside the native engine; carries the engine's error code.
 */
public class NativeException extends PublishingException {
    public NativeException(String message, Throwable cause, int errorCode) {
        // Always 500 Internal Server Error with no details. The native code becomes the error
        // code.
        super(message, null, errorCode, HttpStatus.INTERNAL_SERVER_ERROR, cause);
    }
}
