/*
 * Signals a project name longer than allowed; like the description variant, it stores the server's
 * limit, fixed at construction, for callers to report.
 */
package com.elverel.domain.content.exceptions;

import com.elverel.domain.exceptions.IErrorCode;
import com.elverel.domain.exceptions.InvalidParameterException;

public class ProjectNameLengthExceededException extends InvalidParameterException {

    private final int m_serverLimit;

    public ProjectNameLengthExceededException(IErrorCode error, String message, int serverLimit) {
        super(error, message);
        m_serverLimit = serverLimit;
    }

    public int getServerLimit() {
        return m_serverLimit;
    }
}
