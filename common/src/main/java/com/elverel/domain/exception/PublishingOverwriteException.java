package com.elverel.domain.exception;

import org.springframework.http.HttpStatus;

/**
 * Publishing refused because the item already exists and overwriting was not allowed.
 */
public class PublishingOverwriteException extends PublishingException {
    public PublishingOverwriteException(String message, String details, int errorCode) {
        // Always 409 Conflict. The int code is boxed here, so getErrorCode never returns null.
        super(message, details, errorCode, HttpStatus.CONFLICT, null);
    }
}
