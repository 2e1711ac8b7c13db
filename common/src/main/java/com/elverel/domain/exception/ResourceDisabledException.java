package com.elverel.domain.exception;

import org.springframework.http.HttpStatus;

/**
 * Publishing refused because the workbook or data source to be overwritten is disabled.
 */
public class ResourceDisabledException extends PublishingException {
    public ResourceDisabledException(String message, String details) {
        // Always 403 Forbidden with no error code. The details are passed through unchanged.
        super(message, details, null, HttpStatus.FORBIDDEN, null);
    }
}
