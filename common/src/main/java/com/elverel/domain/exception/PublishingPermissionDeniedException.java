package com.elverel.domain.exception;

import org.springframework.http.HttpStatus;

/**
 * Publishing refused because the user may not publish to the target; the public message goes to the
 * client and the detail says why.
 */
public class PublishingPermissionDeniedException extends PublishingException {
    public PublishingPermissionDeniedException(String message, String details) {
        // Always 403 Forbidden with no error code. The details carry the reason for the refusal.
        super(message, details, null, HttpStatus.FORBIDDEN, null);
    }
}
