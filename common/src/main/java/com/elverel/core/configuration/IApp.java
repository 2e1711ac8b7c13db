package com.elverel.core.configuration;

import java.util.Properties;

/**
 * The program's settings: the keys of its property files (config.properties and
 * connections.properties), read by name.
 *
 * A key that is not set gives null from every getter, so a caller that unboxes the result fails
 * with a NullPointerException. A key whose value is not of the asked type makes the typed getter
 * throw: NumberFormatException for the number getters, IllegalArgumentException for getBool.
 */
public interface IApp {

    String getString(String key);

    Integer getInt(String key);

    Long getLong(String key);

    Float getFloat(String key);

    Double getDouble(String key);

    /**
     * @return TRUE for "true", FALSE for "false" (in any case), null when the key is not set
     */
    Boolean getBool(String key);

    /**
     * @return every setting by key
     */
    Properties getProperties();
}
