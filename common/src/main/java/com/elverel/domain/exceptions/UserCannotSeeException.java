package com.elverel.domain.exceptions;

/**
 * Thrown when the user may not see an item; it is reported as not found, so that its existence is not revealed.
 */
public class UserCannotSeeException extends NotFoundException {
    /**
     * Because it is a NotFoundException, not-found handlers treat it the same way.
     */
    public UserCannotSeeException(IErrorCode errorCode, String message) {
        super(errorCode, message);
    }
}
