package com.elverel.hostedutils.jmx;

/**
 * Thrown when a JMX connection, name or call fails; carries the reason as its message.
 */
public class JMXException extends RuntimeException {

    /**
     * The same simple name exists in com.elverel.jmx, so the import decides which exception is
     * caught.
     */
    private static final long serialVersionUID = 1L;

    public JMXException(String message) {
        super(message);
    }

    public JMXException(String message, Throwable cause) {
        super(message, cause);
    }
}
