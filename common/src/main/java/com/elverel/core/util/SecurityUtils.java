package com.elverel.core.util;

/**
 * Security helpers.
 */
public final class SecurityUtils {

    private SecurityUtils() {
    }

    /**
     * Compares two byte arrays in time that depends only on their lengths, so the time taken does
     * not tell how many leading bytes matched.
     */
    public static boolean slowEquals(byte[] a, byte[] b) {
        // Unequal lengths make diff nonzero from the start, for example 3 ^ 4 = 7; the loop runs
        // only over the shorter length.
        int diff = a.length ^ b.length;
        for (int i = 0; i < a.length && i < b.length; i++) {
            diff |= a[i] ^ b[i];
        }
        return diff == 0;
    }
}
