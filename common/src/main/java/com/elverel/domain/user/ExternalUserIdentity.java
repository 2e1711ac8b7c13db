package com.elverel.domain.user;

/**
 * The identity of a user whom an outside system vouched for, with that system's id of the user.
 */
public class ExternalUserIdentity extends UserIdentity {

    /**
     * The outside system's id for the user, kept apart from the user name used to sign in.
     */
    private final String m_authUserId;

    public ExternalUserIdentity(final String providerIdentifier, final String domain, final String userName,
            final String authUserId) {
        super(providerIdentifier, domain, userName);
        m_authUserId = authUserId;
    }

    public String getAuthUserId() {
        return m_authUserId;
    }
}
