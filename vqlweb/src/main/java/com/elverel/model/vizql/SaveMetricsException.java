/*
 * Checked exception carrying only a message string given at construction.
 */
package com.elverel.model.vizql;

public class SaveMetricsException extends Exception {
    public SaveMetricsException(String s) {
        super(s);
    }
}
