/*
 * Checked exception that only wraps a cause passed to its single constructor.
 */
package com.elverel.model.vizql;

public class InvalidRequestException extends Exception {
	public InvalidRequestException(Throwable cause){
		super(cause);
	}
}
