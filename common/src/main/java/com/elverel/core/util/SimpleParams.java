package com.elverel.core.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Named text values (request parameters, form fields, cookies, command arguments) with typed
 * getters. A request's parameter map can be given as it is: a parameter with several values keeps
 * its first one.
 *
 * The typed getters give their default when the value is absent or empty; a value that is not a
 * number makes the number getters throw NumberFormatException.
 */
public class SimpleParams extends HashMap<String, String> {

    private static final long serialVersionUID = 1L;

    public SimpleParams(Map<String, ?> values) {
        // A null map throws NullPointerException here.
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String[]) {
                String[] all = (String[]) value;
                // An array with no elements still adds the key, mapped to null.
                put(entry.getKey(), all.length == 0 ? null : all[0]);
            } else {
                put(entry.getKey(), value == null ? null : value.toString());
            }
        }
    }

    /**
     * @return whether at least one of the names has a value
     */
    public boolean containsKeys(String... names) {
        for (String name : names) {
            // A name mapped to null counts too, since only the key is looked up.
            if (containsKey(name)) {
                return true;
            }
        }
        return false;
    }

    public String getString(String name, String defaultValue) {
        String value = get(name);
        // An empty string is returned as it is; only an absent or null value gives the default.
        return value == null ? defaultValue : value;
    }

    public Integer getInteger(String name, Integer defaultValue) {
        String value = get(name);
        // Surrounding spaces are trimmed, so " 42 " gives 42, while "4.5" or "abc" throws
        // NumberFormatException.
        return isEmpty(value) ? defaultValue : Integer.valueOf(value.trim());
    }

    public Double getDouble(String name, Double defaultValue) {
        String value = get(name);
        // Double.valueOf also accepts forms such as "1e3" and "NaN".
        return isEmpty(value) ? defaultValue : Double.valueOf(value.trim());
    }

    public Float getFloat(String name, Float defaultValue) {
        String value = get(name);
        return isEmpty(value) ? defaultValue : Float.valueOf(value.trim());
    }

    /**
     * Reads the value as {@link BooleanUtils} does; a value that is not yes or no gives the
     * default too.
     */
    public Boolean getBoolean(String name, Boolean defaultValue) {
        return BooleanUtils.toBool(get(name), defaultValue);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
