/*
 * Checked exception carrying only a message string given at construction.
 */
package com.elverel.model.vizql;

public class MetricsSaveException extends Exception {
    public MetricsSaveException(String s) {
        super(s);
    }
}
