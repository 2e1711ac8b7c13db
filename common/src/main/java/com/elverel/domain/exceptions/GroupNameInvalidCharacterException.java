package com.elverel.domain.exceptions;

/**
 * Thrown when a group name holds a character that is not allowed.
 */
public class GroupNameInvalidCharacterException extends InvalidGroupNameException {
    /**
     * Catchable as InvalidGroupNameException or InvalidParameterException as well, by inheritance.
     */
    public GroupNameInvalidCharacterException(IErrorCode errorCode, String message) {
        super(errorCode, message);
    }
}
