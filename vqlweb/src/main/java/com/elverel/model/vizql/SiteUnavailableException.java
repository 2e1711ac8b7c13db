/*
 * VizqlException whose no-argument constructor supplies a default suspended-or-locked site
 * message; the other three pass message and cause through.
 */
package com.elverel.model.vizql;

public class SiteUnavailableException extends VizqlException {

    public SiteUnavailableException(){
        super("Site is either suspended or locked.");
    }

    public SiteUnavailableException(String message) {
        super(message);
    }

    public SiteUnavailableException(Throwable cause) {
        super(cause);
    }

    public SiteUnavailableException(String message, Throwable cause) {
        super(message, cause);
    }
}
