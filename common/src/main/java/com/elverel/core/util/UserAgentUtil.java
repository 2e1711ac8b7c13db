package com.elverel.core.util;

/**
 * Tells the browser from a User-Agent header, where responses must differ by browser (for
 * example how a download's file name is written).
 */
public final class UserAgentUtil {

    /**
     * The browsers told apart; OTHER for everything else.
     */
    public enum Browser {
        IE,
        SAFARI,
        FIREFOX,
        CHROME,
        OTHER
    }

    private UserAgentUtil() {
    }

    public static Browser determineBrowser(String userAgent) {
        // A missing header counts as an unrecognised browser.
        if (userAgent == null) {
            return Browser.OTHER;
        }
        // Order matters: Edge and Chrome also name Safari, and Chrome-based Edge names Chrome.
        if (userAgent.contains("MSIE") || userAgent.contains("Trident/") || userAgent.contains("Edge/")) {
            return Browser.IE;
        }
        if (userAgent.contains("Firefox/")) {
            return Browser.FIREFOX;
        }
        // CriOS marks Chrome on iOS, whose header has no "Chrome/" token.
        if (userAgent.contains("Chrome/") || userAgent.contains("CriOS/")) {
            return Browser.CHROME;
        }
        // Reached only when none of the tokens above appear in the header.
        if (userAgent.contains("Safari/")) {
            return Browser.SAFARI;
        }
        return Browser.OTHER;
    }
}
