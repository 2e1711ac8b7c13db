/*
 * Signals a project name that is already taken; it only passes the error code and message to its
 * parent.
 */
package com.elverel.domain.content.exceptions;

import com.elverel.domain.exceptions.IErrorCode;
import com.elverel.domain.exceptions.InvalidParameterException;

public class ProjectNameExistsException extends InvalidParameterException {
    public ProjectNameExistsException(IErrorCode error,
            String message) {
        super(error, message);
    }
}
