package com.elverel.domain.exception;

/**
 * Thrown when the server's own configuration cannot be read.
 */
public class ServerErrorException extends Exception {
    public ServerErrorException(String message, Throwable cause) {
        // Checked, so callers must declare it or handle it. The cause is kept.
        super(message, cause);
    }
}
