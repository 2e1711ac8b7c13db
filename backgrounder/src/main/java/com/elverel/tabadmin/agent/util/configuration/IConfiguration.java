package com.elverel.tabadmin.agent.util.configuration;

/**
 * Read access to configuration properties by key.
 */
public interface IConfiguration {
    /**
     * Returns the configured value for the given key.
     */
    String getProperty(String key);
}
