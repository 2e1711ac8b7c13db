package com.elverel.domain.exceptions;

/**
 * Thrown when a group name is longer than the server allows; carries the limit alongside the error code.
 */
public class GroupNameLengthExceededException extends InvalidGroupNameException {

    /**
     * The limit as given by the thrower; nothing here checks it against the rejected name.
     */
    private final int m_serverLimit;

    public GroupNameLengthExceededException(IErrorCode errorCode, String message, int serverLimit) {
        super(errorCode, message);
        m_serverLimit = serverLimit;
    }

    public int getServerLimit() {
        return m_serverLimit;
    }
}
