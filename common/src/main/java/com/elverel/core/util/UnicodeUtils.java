package com.elverel.core.util;

/**
 * Counts text in Unicode characters (code points) rather than UTF-16 units, so a character
 * outside the Basic Multilingual Plane counts once.
 */
public final class UnicodeUtils {

    private UnicodeUtils() {
    }

    public static int getUnicodeCharacterCount(String text) {
        // A letter followed by one supplementary character has length 3 but a count of 2. Null
        // throws NullPointerException.
        return text.codePointCount(0, text.length());
    }

    /**
     * @return false when the text holds a control character or a code point that is not assigned
     */
    public static boolean isPrintableString(String text) {
        // Steps by code point, so a surrogate pair is checked as one character. Empty text returns
        // true.
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (Character.isISOControl(codePoint) || !Character.isDefined(codePoint)) {
                return false;
            }
            i += Character.charCount(codePoint);
        }
        return true;
    }
}
