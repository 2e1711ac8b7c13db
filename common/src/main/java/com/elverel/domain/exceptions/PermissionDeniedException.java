/*
 * Unchecked exception for a caller that lacks a permission. Every constructor needs an error code,
 * so none falls back to CommonErrorCode.NONE by itself.
 */
package com.elverel.domain.exceptions;

/**
 * Thrown when the calling user lacks the permission for an operation.
 */
public class PermissionDeniedException extends DomainException {
    /**
     * Takes only a code; the message and cause stay null.
     */
    public PermissionDeniedException(IErrorCode errorCode) {
        super(errorCode);
    }

    public PermissionDeniedException(IErrorCode errorCode, String message) {
        super(errorCode, message);
    }

    public PermissionDeniedException(IErrorCode errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    public PermissionDeniedException(IErrorCode errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }
}
