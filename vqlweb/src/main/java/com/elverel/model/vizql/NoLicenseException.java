/*
 * VizqlException whose only constructor always sets the message "No License Found."
 */
package com.elverel.model.vizql;

public class NoLicenseException extends VizqlException {
    public NoLicenseException(){
        super("No License Found.");
    }
}
