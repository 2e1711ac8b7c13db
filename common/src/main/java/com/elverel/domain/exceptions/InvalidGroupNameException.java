package com.elverel.domain.exceptions;

/**
 * Thrown when a group name is not acceptable.
 */
public class InvalidGroupNameException extends InvalidParameterException {
    /**
     * Parent of the specific group-name failures, so one catch covers them all.
     */
    public InvalidGroupNameException(IErrorCode errorCode, String message) {
        super(errorCode, message);
    }
}
