package com.elverel.model.vizql;

/**
 * Exception indicating that the session to which a request was sent no longer exists or is no longer accessible.
 */
public class SessionGoneException extends VizqlException {

    public SessionGoneException() {
        super();
    }

    public SessionGoneException(String message) {
        super(message);
    }

    public SessionGoneException(Throwable cause) {
        super(cause);
    }

    public SessionGoneException(String message, Throwable cause) {
        super(message, cause);
    }
}
