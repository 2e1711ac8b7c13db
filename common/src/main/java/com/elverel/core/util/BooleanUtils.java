package com.elverel.core.util;

/**
 * Reads yes/no values from request parameters and settings: "true", "yes", "y" and "1" are true,
 * "false", "no", "n" and "0" are false, in any case and around spaces.
 */
public final class BooleanUtils {

    private BooleanUtils() {
    }

    /**
     * @return the value, or false when it is absent or not a yes/no value
     */
    public static Boolean toBool(String value) {
        return toBool(value, Boolean.FALSE);
    }

    /**
     * @return the value, or defaultValue when it is absent or not a yes/no value
     */
    public static Boolean toBool(String value, Boolean defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        String v = value.trim().toLowerCase();
        if (v.equals("true") || v.equals("yes") || v.equals("y") || v.equals("1")) {
            return Boolean.TRUE;
        }
        if (v.equals("false") || v.equals("no") || v.equals("n") || v.equals("0")) {
            return Boolean.FALSE;
        }
        return defaultValue;
    }
}
