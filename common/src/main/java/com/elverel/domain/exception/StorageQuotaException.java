package com.elverel.domain.exception;

import org.springframework.http.HttpStatus;

/**
 * Publishing refused because the site would go over its storage quota.
 */
public class StorageQuotaException extends PublishingException {
    public StorageQuotaException(String message) {
        // Always 403 Forbidden, with no details and no error code.
        super(message, null, null, HttpStatus.FORBIDDEN, null);
    }
}
