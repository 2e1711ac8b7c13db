package com.elverel.domain.user.auth;

/**
 * How a site user signs in: the server's own authentication, or the site's SAML identity provider.
 */
public enum SiteUserAuthSetting {
    /**
     * The server's own authentication, of whatever type the server is set up with.
     */
    DEFAULT,
    SAML
}
