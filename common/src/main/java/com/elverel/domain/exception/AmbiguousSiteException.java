package com.elverel.domain.exception;

import com.elverel.domain.site.ISite;

import java.util.SortedSet;

/**
 * Thrown at login when the user belongs to several sites and none was named.
 */
public class AmbiguousSiteException extends Exception {
    /**
     * The site set is not stored. Only the message is kept.
     */
    public AmbiguousSiteException(String message, SortedSet<ISite> sites) {
        super(message);
    }
}
