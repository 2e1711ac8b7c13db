/*
 * VizqlException carrying a layoutInfo string, exposed as a public final field.
 */
package com.elverel.model.vizql;

public class SessionTransitionedException extends VizqlException {
    public final String layoutInfo;

    public SessionTransitionedException(String layoutInfo){
        this.layoutInfo = layoutInfo;
    }
}
