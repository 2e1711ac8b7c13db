package com.elverel.domain.content;

/**
 * How an extract is refreshed: rebuilt in full, or by adding the new rows.
 */
public enum ExtractRefreshType {
    FULL,
    INCREMENTAL,
    /**
     * A value for a refresh that is neither full nor incremental.
     */
    UNKNOWN
}
