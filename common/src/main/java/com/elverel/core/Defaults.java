package com.elverel.core;

import com.google.common.collect.ImmutableSet;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;

import java.util.Set;

/**
 * Fixed values shared across the server.
 */
public final class Defaults {

    /** The hash for spreading keys over cache nodes; 128 bits, so asLong() is defined. */
    public static final HashFunction HASH_FUNC = Hashing.murmur3_128();

    /** The byte order mark that starts a UTF-8 file for programs that look for it. */
    public static final byte[] UTF8_BOM = { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF };

    /** The ports that a URL leaves out: those of http and https. */
    public static final Set<String> DEFAULT_PORTS = ImmutableSet.of("80", "443");

    /**
     * View URL options that are read outside the show options' parser and belong to one visit, so
     * a link shared from the view does not carry them.
     */
    public static final Set<String> DEFAULT_KNOWN_OPTIONS_SHARE_IGNORE = ImmutableSet.of(
        ":original_view", ":record_client_performance", ":increment_view_count");

    /**
     * Only constants live here, so the class cannot be created; the two sets are immutable, so no
     * caller can change them.
     */
    private Defaults() {
    }
}
