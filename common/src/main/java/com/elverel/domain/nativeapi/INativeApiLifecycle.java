package com.elverel.domain.nativeapi;

import java.util.Properties;

/**
 * Starts the native engine of a program with its configuration.
 */
public interface INativeApiLifecycle {

    /**
     * All engine configuration arrives in this one Properties set.
     */
    void start(Properties props);
}
