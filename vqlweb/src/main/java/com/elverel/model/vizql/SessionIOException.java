/*
 * Checked exception built from either a message or a wrapped cause.
 */
package com.elverel.model.vizql;

public class SessionIOException extends Exception {
	public SessionIOException(String s) {
		super(s);
	}
	
	public SessionIOException(Throwable cause) {
		super(cause);
	}
}
