package com.elverel.domain.user;

/**
 * Who a user is: the user name within a domain (null when none is given), and the identifier of
 * the provider that vouched for it (empty when none did).
 */
public class UserIdentity {

    private final String m_providerIdentifier;

    private final String m_domain;

    private final String m_userName;

    /**
     * Values are kept as given, unchecked; LocalIdentityProvider, for one, passes an empty
     * provider identifier.
     */
    public UserIdentity(final String providerIdentifier, final String domain, final String userName) {
        m_providerIdentifier = providerIdentifier;
        m_domain = domain;
        m_userName = userName;
    }

    public String getProviderIdentifier() {
        return m_providerIdentifier;
    }

    public String getDomain() {
        return m_domain;
    }

    public String getUserName() {
        return m_userName;
    }

    /**
     * The qualified name, domain\\user, or the bare user name when there is no domain.
     */
    @Override
    public String toString() {
        // The provider identifier takes no part in the text, so two identities with different
        // providers print the same.
        return UserUtils.constructFullyQualifiedName(m_domain, m_userName);
    }
}
