/*
 * Reads the blob-based repository settings from the application configuration once, at
 * construction, and exposes them through getters. Every field is final, so the values never change
 * afterwards.
 */
package com.elverel.model.repository.service.impl;

import com.elverel.core.configuration.IApp;

public class BlobStorageBasedRepositoryServiceConfig {
    private static final String FALLBACK_ON_READ_CONFIG = "repository.blobbased.fallback_to_db_on_read_failure";

    private static final String WRITE_TO_DB_CONFIG = "repository.blobbased.write_to_db";

    private static final String REPOSITORY_EXPIRATION_MINUTES_CONFIG = "repository.blobbased.expiration_minutes";

    /**
     * The key prefix is stored exactly as the configuration returns it, with no trimming or
     * validation.
     */
    private static final String BLOB_STORAGE_KEY_PREFIX_CONFIG = "repository.blobbased.key_prefix";

    private final String m_blobStorageKeyPrefix;

    private final boolean m_fallbackToDBOnRead;

    /**
     * The expiration is read as an int in minutes, with no range check.
     */
    private final int m_repositoryExpirationMinutes;

    private final boolean m_writeToDBAlso;

    /**
     * All four keys are read here, so this instance does not see configuration changes made after
     * it is built.
     */
    public BlobStorageBasedRepositoryServiceConfig(final IApp config) {
        this.m_blobStorageKeyPrefix = config.getString(BLOB_STORAGE_KEY_PREFIX_CONFIG);
        this.m_fallbackToDBOnRead = config.getBool(FALLBACK_ON_READ_CONFIG);
        this.m_repositoryExpirationMinutes = config.getInt(REPOSITORY_EXPIRATION_MINUTES_CONFIG);
        this.m_writeToDBAlso = config.getBool(WRITE_TO_DB_CONFIG);
    }

    public String getBlobStorageKeyPrefix() {
        return this.m_blobStorageKeyPrefix;
    }

    public boolean isFallbackToDBOnRead() {
        return this.m_fallbackToDBOnRead;
    }

    public int getRepositoryExpirationMinutes() {
        return this.m_repositoryExpirationMinutes;
    }

    public boolean isWriteToDBAlso() {
        return this.m_writeToDBAlso;
    }

}
