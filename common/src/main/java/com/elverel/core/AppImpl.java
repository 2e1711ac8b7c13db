/*
 * Collects a program's settings from the file-backed property sources of the Spring environment
 * into one Properties object when Spring supplies the environment, and then answers typed lookups
 * from it. Each getter reads a string and converts it, returning null for a missing key and
 * throwing for text it cannot convert. The whole object is swapped at once, by setEnvironment or
 * by setProperties.
 */
package com.elverel.core;

import com.elverel.core.configuration.IApp;

import java.util.Properties;

import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.Environment;
import org.springframework.core.env.PropertySource;
import org.springframework.core.io.support.ResourcePropertySource;

/**
 * The {@link IApp} of a program: the settings of the property files that the program's AppConfig
 * names in its @PropertySource, taken from the Spring environment when the bean is created.
 * System properties and environment variables are not settings.
 */
public class AppImpl implements IApp, EnvironmentAware {

    /**
     * Volatile, so threads calling the getters see a newly assigned settings object. The field
     * starts empty, so lookups before setEnvironment return null.
     */
    private volatile Properties m_properties = new Properties();

    /**
     * Takes the settings of the property files in the environment; where two files hold a key, the
     * one the environment ranks first wins.
     */
    @Override
    public void setEnvironment(Environment environment) {
        Properties properties = new Properties();
        // Any other kind of Environment leaves the settings empty.
        if (environment instanceof ConfigurableEnvironment) {
            for (PropertySource<?> source : ((ConfigurableEnvironment) environment).getPropertySources()) {
                // Only sources loaded from resource files are kept, which is why system properties
                // and environment variables are skipped.
                if (source instanceof ResourcePropertySource) {
                    ResourcePropertySource file = (ResourcePropertySource) source;
                    for (String key : file.getPropertyNames()) {
                        if (!properties.containsKey(key)) {
                            // Values are stored as text, so a non-string property value becomes
                            // its String.valueOf form.
                            properties.setProperty(key, String.valueOf(file.getProperty(key)));
                        }
                    }
                }
            }
        }
        m_properties = properties;
    }

    /**
     * Replaces all settings; used by subclasses that read their own files.
     */
    protected void setProperties(Properties properties) {
        m_properties = properties;
    }

    @Override
    public Properties getProperties() {
        // Callers receive the same object that the getters read, so any change they make to it
        // shows up in later lookups.
        return m_properties;
    }

    @Override
    public String getString(String key) {
        return m_properties.getProperty(key);
    }

    @Override
    public Integer getInt(String key) {
        String value = getString(key);
        if (value == null) {
            return null;
        }
        try {
            // Surrounding whitespace is trimmed, so " 42 " gives 42, while "4x" ends in the
            // NumberFormatException built below, which names the key.
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            throw notANumber(key, value);
        }
    }

    @Override
    public Long getLong(String key) {
        String value = getString(key);
        if (value == null) {
            return null;
        }
        try {
            return Long.valueOf(value.trim());
        } catch (NumberFormatException e) {
            throw notANumber(key, value);
        }
    }

    @Override
    public Float getFloat(String key) {
        String value = getString(key);
        if (value == null) {
            return null;
        }
        try {
            return Float.valueOf(value.trim());
        } catch (NumberFormatException e) {
            throw notANumber(key, value);
        }
    }

    @Override
    public Double getDouble(String key) {
        String value = getString(key);
        if (value == null) {
            return null;
        }
        try {
            return Double.valueOf(value.trim());
        } catch (NumberFormatException e) {
            throw notANumber(key, value);
        }
    }

    @Override
    public Boolean getBool(String key) {
        String value = getString(key);
        if (value == null) {
            return null;
        }
        // Case is ignored after trimming, so " TRUE " gives true, but "yes" or "1" throws.
        if ("true".equalsIgnoreCase(value.trim())) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(value.trim())) {
            return Boolean.FALSE;
        }
        throw new IllegalArgumentException("Setting " + key + " is neither true nor false: '" + value + "'");
    }

    private static NumberFormatException notANumber(String key, String value) {
        return new NumberFormatException("Setting " + key + " is not a number: '" + value + "'");
    }
}
