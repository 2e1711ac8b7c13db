package com.elverel.domain.user.auth;

/**
 * An access token issued by an OAuth provider, to sign in with.
 */
public class OAuthCredential extends Credential {

    private final String m_accessToken;

    private final OAuthProvider m_authProvider;

    /**
     * Both values are kept as given, unchecked; the provider says which service issued the token.
     */
    public OAuthCredential(final String accessToken, final OAuthProvider authProvider) {
        m_accessToken = accessToken;
        m_authProvider = authProvider;
    }

    public String getAccessToken() {
        return m_accessToken;
    }

    public OAuthProvider getAuthProvider() {
        return m_authProvider;
    }
}
