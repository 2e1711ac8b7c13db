/*
 * VizqlException that wraps the triggering exception as its cause.
 */
package com.elverel.model.vizql;

public class SessionLimitReachedException extends VizqlException {
    public SessionLimitReachedException(Exception e){
        super(e);
    }
}
