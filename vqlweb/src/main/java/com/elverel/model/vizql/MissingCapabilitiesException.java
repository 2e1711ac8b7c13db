/*
 * VizqlException subtype with no extra state; its four constructors pass message and cause
 * straight through to VizqlException's matching constructors.
 */
package com.elverel.model.vizql;

public class MissingCapabilitiesException extends VizqlException {

    public MissingCapabilitiesException() {
        super();
    }

    public MissingCapabilitiesException(String message) {
        super(message);
    }

    public MissingCapabilitiesException(Throwable cause) {
        super(cause);
    }

    public MissingCapabilitiesException(String message, Throwable cause) {
        super(message, cause);
    }
}
