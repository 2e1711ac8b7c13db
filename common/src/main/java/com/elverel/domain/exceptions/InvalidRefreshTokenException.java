package com.elverel.domain.exceptions;

/**
 * Thrown when a refresh token cannot be used to log in.
 */
public class InvalidRefreshTokenException extends DomainException {
    /**
     * Message only; the reported code is always CommonErrorCode.NONE.
     */
    public InvalidRefreshTokenException(String message) {
        super(message);
    }
}
