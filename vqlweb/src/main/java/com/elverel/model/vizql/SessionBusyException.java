/*
 * Bare checked exception with no message or cause; callers act on its type alone.
 */
package com.elverel.model.vizql;

public class SessionBusyException extends Exception {
}
