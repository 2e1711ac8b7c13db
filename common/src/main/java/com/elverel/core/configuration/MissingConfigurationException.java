package com.elverel.core.configuration;

/**
 * Thrown when a global setting that the server needs has no row.
 */
public class MissingConfigurationException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Checked, so callers of setString, setBoolean and getSettings must handle or declare it.
     */
    public MissingConfigurationException(String message) {
        super(message);
    }
}
