package com.elverel.domain.exceptions;

/**
 * Thrown when the search service fails or cannot be reached.
 */
public class SearchServiceException extends DomainException {
    public SearchServiceException(IErrorCode errorCode, String message) {
        super(errorCode, message);
    }

    /**
     * Cause only: the message is the cause's toString(). Every form requires an error code.
     */
    public SearchServiceException(IErrorCode errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    public SearchServiceException(IErrorCode errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }
}
