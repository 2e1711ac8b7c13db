package com.elverel.domain.exception;

/**
 * Thrown when a chunk of a file upload cannot be stored; the message is the key of the localized error.
 */
public class FileUploadException extends Exception {
    public FileUploadException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause. The message is still the error key.
     */
    public FileUploadException(String message, Throwable cause) {
        super(message, cause);
    }
}
