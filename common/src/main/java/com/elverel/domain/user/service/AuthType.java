package com.elverel.domain.user.service;

/**
 * The kinds of authentication that the server can be set up with.
 */
public enum AuthType {
    /**
     * Adding a constant at the end keeps the existing ordinal() values; inserting one in the
     * middle shifts them.
     */
    LOCAL,
    AD,
    EXTERNAL,
    SAML,
    OPENID,
    SSPI,
    KERBEROS,
    CLIENT_CERTIFICATE,
    CLIENT_CERTIFICATE_WITH_FALLBACK
}
