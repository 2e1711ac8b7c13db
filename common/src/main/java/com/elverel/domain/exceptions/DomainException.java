package com.elverel.domain.exceptions;

import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;

/**
 * Base of the domain layer's unchecked exceptions: a message plus the error code that is reported
 * to the client. CommonErrorCode.NONE stands in when the thrower gives no code.
 */
public class DomainException extends RuntimeException {
    /**
     * Set once by each constructor. It is null only when a caller passes null, since the
     * message-only forms supply NONE.
     */
    private final IErrorCode m_errorCode;

    /**
     * No message in this form, so getMessage returns null.
     */
    public DomainException(IErrorCode errorCode) {
        super();
        m_errorCode = errorCode;
    }

    public DomainException(IErrorCode errorCode, String message) {
        super(message);
        m_errorCode = errorCode;
    }

    /**
     * Cause only: getMessage returns the cause's toString(), or null when the cause is null.
     */
    public DomainException(IErrorCode errorCode, Throwable cause) {
        super(cause);
        m_errorCode = errorCode;
    }

    public DomainException(IErrorCode errorCode, String message, Throwable cause) {
        super(message, cause);
        m_errorCode = errorCode;
    }

    /**
     * The message-only forms delegate here so that the code is NONE rather than unset.
     */
    public DomainException(String message) {
        this(CommonErrorCode.NONE, message);
    }

    public DomainException(String message, Throwable cause) {
        this(CommonErrorCode.NONE, message, cause);
    }

    public IErrorCode getErrorCode() {
        return m_errorCode;
    }
}
