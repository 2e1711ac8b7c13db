package com.elverel.domain.exception;

import org.springframework.http.HttpStatus;

/**
 * Publishing refused because it would change permissions that the project locks.
 */
public class PermissionModificationException extends PublishingException {
    public PermissionModificationException(String message) {
        // Always 403 Forbidden, with no details and no error code.
        super(message, null, null, HttpStatus.FORBIDDEN, null);
    }
}
