package com.elverel.jmx;

/**
 * Thrown when a JMX object name, type or value cannot be made; carries the reason as its message.
 */
public class JMXException extends RuntimeException {

    /**
     * The same simple name exists in com.elverel.hostedutils.jmx, so the import decides which
     * exception is thrown or caught.
     */
    private static final long serialVersionUID = 1L;

    public JMXException(String message) {
        super(message);
    }

    public JMXException(String message, Throwable cause) {
        super(message, cause);
    }
}
