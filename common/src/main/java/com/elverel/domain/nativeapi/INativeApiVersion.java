package com.elverel.domain.nativeapi;

/**
 * The version strings of the native engine.
 */
public interface INativeApiVersion {
    String getDocumentVersion();

    String getProductVersion();

    String getExternalVersion();

    /**
     * Build info is kept apart from the three version strings above.
     */
    String getBuildInfo();
}
