package com.elverel.domain.user.auth;

/**
 * The state of a site's third-party (SAML) authentication: whether the site may use it, whether
 * it is enabled on the site and on the server, and whether any site user signs in through it.
 */
public class SiteThirdPartyAuthenticationState {

    /**
     * The state of a site when third-party authentication is not configured on the server.
     */
    public static final SiteThirdPartyAuthenticationState NOT_CONFIGURED =
            new SiteThirdPartyAuthenticationState(false, false, false, false);

    /**
     * The four flags are independent; nothing here makes enabled imply allowed or serverEnabled.
     * All fields are final, so NOT_CONFIGURED can be shared.
     */
    private final boolean m_allowed;

    private final boolean m_enabled;

    private final boolean m_serverEnabled;

    private final boolean m_hasThirdPartyAuthenticatedUsers;

    /**
     * Argument order is allowed, enabled, serverEnabled, hasThirdPartyAuthenticatedUsers; with
     * four booleans in a row, a swap compiles unnoticed.
     */
    public SiteThirdPartyAuthenticationState(boolean allowed, boolean enabled, boolean serverEnabled,
            boolean hasThirdPartyAuthenticatedUsers) {
        m_allowed = allowed;
        m_enabled = enabled;
        m_serverEnabled = serverEnabled;
        m_hasThirdPartyAuthenticatedUsers = hasThirdPartyAuthenticatedUsers;
    }

    public boolean isAllowed() {
        return m_allowed;
    }

    public boolean isEnabled() {
        return m_enabled;
    }

    public boolean isServerEnabled() {
        return m_serverEnabled;
    }

    public boolean hasThirdPartyAuthenticatedUsers() {
        return m_hasThirdPartyAuthenticatedUsers;
    }
}
