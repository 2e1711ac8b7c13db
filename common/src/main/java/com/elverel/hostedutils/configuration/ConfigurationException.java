package com.elverel.hostedutils.configuration;

/**
 * Thrown when a configuration file or text cannot be read or parsed.
 */
public class ConfigurationException extends RuntimeException {

    /**
     * A fixed serialVersionUID keeps the serialized form compatible while the fields stay
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
