package com.elverel.model.workgroup.service;

/**
 * Exception that is thrown when a user does not have the right to edit a view option.
 */
public class NoRightToEditViewOptionException extends Exception {
    /**
     * Checked exception; the constructors only pass message and cause through to Exception
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    public NoRightToEditViewOptionException() {
        super();
    }

    public NoRightToEditViewOptionException(String message) {
        super(message);
    }

    public NoRightToEditViewOptionException(Throwable cause) {
        super(cause);
    }

    public NoRightToEditViewOptionException(String message, Throwable cause) {
        super(message, cause);
    }

}
