package com.elverel.domain.exception;

import org.springframework.http.HttpStatus;

/**
 * A failure while publishing a workbook or data source; the controllers return its message, details,
 * error code and HTTP status to the client. Unless a subclass says otherwise it is a bad request with no
 * details and no error code.
 */
public class PublishingException extends RuntimeException {
    /**
     * Details and error code may be null. The controllers return all three fields along with the
     * message.
     */
    private final String m_details;
    private final Integer m_errorCode;
    private final HttpStatus m_httpStatusCode;

    public PublishingException(String message) {
        this(message, null, null, HttpStatus.BAD_REQUEST, null);
    }

    public PublishingException(String message, Throwable cause) {
        this(message, null, null, HttpStatus.BAD_REQUEST, cause);
    }

    /**
     * Only subclasses pick the status. Both public constructors always give 400 Bad Request with
     * no details and no error code.
     */
    protected PublishingException(String message, String details, Integer errorCode, HttpStatus httpStatusCode,
                                  Throwable cause) {
        super(message, cause);
        m_details = details;
        m_errorCode = errorCode;
        m_httpStatusCode = httpStatusCode;
    }

    public String getDetails() {
        return m_details;
    }

    public Integer getErrorCode() {
        return m_errorCode;
    }

    public HttpStatus getHttpStatusCode() {
        return m_httpStatusCode;
    }
}
