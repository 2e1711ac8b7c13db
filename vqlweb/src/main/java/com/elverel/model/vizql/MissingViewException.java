/*
 * Bare checked exception with no message or cause; only its type matters.
 */
package com.elverel.model.vizql;

public class MissingViewException extends Exception {
}
