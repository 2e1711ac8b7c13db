package com.elverel.domain.user.openid;

import com.elverel.domain.user.auth.Credential;

/**
 * Credential that carries only the authorization code request URL handed to the OpenID Connect
 * sign-in flow; the value is stored as given, with no null or format check.
 */
public class OpenIDCredential extends Credential {

    private final String m_authCodeRequest;

    /**
     * Constructs a new {@link com.elverel.domain.user.openid.OpenIDCredential} object with an authorization code
     * of the specified <tt>authCodeRequest</tt>.
     *
     * @param authCodeRequest the authorization code request URL
     */
    public OpenIDCredential(final String authCodeRequest) {
        m_authCodeRequest = authCodeRequest;
    }

    /**
     * @return the authorization code request URL
     */
    public String getAuthCodeRequest() {
        return m_authCodeRequest;
    }

}
