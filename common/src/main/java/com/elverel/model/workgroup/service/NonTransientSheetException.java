/*
 * Checked exception that carries only a message and offers no constructor taking a cause.
 */
package com.elverel.model.workgroup.service;

public class NonTransientSheetException extends Exception {

    public NonTransientSheetException(String message) {
        super(message);
    }
}
