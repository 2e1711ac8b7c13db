/*
 * VizqlException that requires an error message, with an optional cause passed through unchanged.
 */
package com.elverel.model.vizql;

public class TrustedTicketFailedException extends VizqlException {
	public TrustedTicketFailedException(String error) {
		super(error);
	}

    public TrustedTicketFailedException(String error, Throwable cause) {
        super(error, cause);
    }
}
