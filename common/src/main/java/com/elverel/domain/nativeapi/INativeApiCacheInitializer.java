package com.elverel.domain.nativeapi;

/**
 * Hands the configured external cache to the native engine once it has started.
 */
public interface INativeApiCacheInitializer {

    /**
     * Expects the native engine to be running already, and takes no configuration of its own.
     */
    void initializeNativeApiCaches();
}
