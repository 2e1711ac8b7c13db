package com.elverel.domain.content;

/**
 * Where a datasource's extract is refreshed: on the server, or by a remote agent.
 */
public enum DatasourceRefreshMode {
    SERVER,
    REMOTE,
    /**
     * Used when the refresh location is neither of the above.
     */
    UNKNOWN
}
