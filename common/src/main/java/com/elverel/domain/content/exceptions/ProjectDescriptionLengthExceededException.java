/*
 * Signals a project description longer than allowed, and carries the server's limit with the error
 * code and message so callers can report the maximum.
 */
package com.elverel.domain.content.exceptions;

import com.elverel.domain.exceptions.IErrorCode;
import com.elverel.domain.exceptions.InvalidParameterException;

public class ProjectDescriptionLengthExceededException extends InvalidParameterException {

    private final int m_serverLimit;

    public ProjectDescriptionLengthExceededException(IErrorCode error, String message, int serverLimit) {
        super(error, message);
        m_serverLimit = serverLimit;
    }

    public int getServerLimit() {
        return m_serverLimit;
    }
}
