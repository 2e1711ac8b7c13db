package com.elverel.domain.user;

import com.google.common.base.Optional;
import com.elverel.domain.user.auth.Credential;

/**
 * Represents a credential that can be used to sign in based on single sign on
 */
public class SSOCredential extends Credential {

    /**
     * Absent when the user name is not qualified with a domain.
     */
    private final Optional<String> m_domain;

    /**
     * qualified optionally with a domain
     */
    private final String m_user;

    /**
     * When using external user ids, this is the unique user id.
     */
    private final Optional<String> m_authUserId;

    public SSOCredential(final String domain, final String user, final String authUserId) {
        // A null domain or authUserId becomes absent; only the user name may be null as given.
        m_domain = Optional.fromNullable(domain);
        m_user = user;
        m_authUserId = Optional.fromNullable(authUserId);
    }

    public String getUser() {
        return m_user;
    }

    public Optional<String> getDomain() {
        return m_domain;
    }

    public Optional<String> getAuthUserId() {
        return m_authUserId;
    }
}
