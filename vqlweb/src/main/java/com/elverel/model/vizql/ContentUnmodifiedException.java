/*
 * Bare checked exception with no message, cause or fields; only its type carries meaning.
 */
package com.elverel.model.vizql;

public class ContentUnmodifiedException extends Exception {
}
