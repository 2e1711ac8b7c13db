/*
 * Immutable holder of two site flags, both fixed by the constructor and only read through their
 * getters; with no setters, changing a flag means building a new instance.
 */
package com.elverel.domain.site;

/**
 * The settings of a site that its site administrator may change.
 */
public class SiteAdminSiteParams {

    private final boolean m_liveDBConnectionsWhitelistEnabled;
    private final boolean m_refreshTokenEnabled;

    public SiteAdminSiteParams(boolean liveDBConnectionsWhitelistEnabled, boolean refreshTokenEnabled) {
        m_liveDBConnectionsWhitelistEnabled = liveDBConnectionsWhitelistEnabled;
        m_refreshTokenEnabled = refreshTokenEnabled;
    }

    public boolean isLiveDBConnectionsWhitelistEnabled() {
        return m_liveDBConnectionsWhitelistEnabled;
    }

    public boolean isRefreshTokenEnabled() {
        return m_refreshTokenEnabled;
    }
}
