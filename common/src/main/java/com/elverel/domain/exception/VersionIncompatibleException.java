package com.elverel.domain.exception;

import org.springframework.http.HttpStatus;

/**
 * Publishing refused because the client's document version is one that this server cannot read.
 */
public class VersionIncompatibleException extends PublishingException {
    public VersionIncompatibleException(String message, String details) {
        // The status is always 400 Bad Request. The other two arguments are always passed as null.
        super(message, details, null, HttpStatus.BAD_REQUEST, null);
    }
}
