/*
 * Base checked exception for this package's VizqlException family, offering the four standard
 * Exception constructors.
 */
package com.elverel.model.vizql;

public class VizqlException extends Exception {
	private static final long serialVersionUID = 1L;

	public VizqlException(){
		super();
	}
	
	public VizqlException(String message) {
		super(message);
	}
	public VizqlException(Throwable cause) {
		super(cause);
	}
	public VizqlException(String message, Throwable cause) {
		super(message, cause);
	}
}
