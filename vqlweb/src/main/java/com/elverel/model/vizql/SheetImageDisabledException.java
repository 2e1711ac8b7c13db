/*
 * Bare checked exception with no message or cause; its type is the signal.
 */
package com.elverel.model.vizql;

public class SheetImageDisabledException extends Exception {
}
