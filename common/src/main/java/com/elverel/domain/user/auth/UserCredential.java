package com.elverel.domain.user.auth;

/**
 * A user name and password to sign in with.
 */
public class UserCredential extends Credential {

    private final String m_userName;

    /**
     * Held as plain text; LocalIdentityProvider checks it against the stored hash and salt.
     */
    private final String m_password;

    public UserCredential(final String userName, final String password) {
        m_userName = userName;
        m_password = password;
    }

    public String getUserName() {
        return m_userName;
    }

    public String getPassword() {
        return m_password;
    }
}
