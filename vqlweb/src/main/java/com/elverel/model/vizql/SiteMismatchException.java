/*
 * VizqlException whose no-argument constructor supplies a default message saying the request and
 * session site ids differ; the other constructors pass message and cause through.
 */
package com.elverel.model.vizql;

public class SiteMismatchException extends VizqlException {

    public SiteMismatchException(){
        super("Site id of request does not match site id of session.");
    }

    public SiteMismatchException(String message) {
        super(message);
    }

    public SiteMismatchException(Throwable cause) {
        super(cause);
    }

    public SiteMismatchException(String message, Throwable cause) {
        super(message, cause);
    }
}
