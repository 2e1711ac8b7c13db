package com.elverel.sitesaml.client;

import java.util.UUID;

/**
 * Helpers for the site SAML clients.
 */
final class Util {

    private Util() {
    }

    /**
     * The string forms of the given ids, in the same order.
     */
    static String[] toStrings(UUID... ids) {
        // An empty argument gives an empty array. A null element throws NullPointerException.
        final String[] strings = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            strings[i] = ids[i].toString();
        }
        return strings;
    }
}
