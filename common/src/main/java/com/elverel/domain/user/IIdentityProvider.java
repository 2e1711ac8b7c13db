package com.elverel.domain.user;

import com.elverel.domain.exceptions.LoginFailedException;
import com.elverel.domain.user.auth.Credential;

import java.util.Properties;

/**
 * A source of user identities (local accounts, Active Directory, SAML/SSO, OpenID, OAuth, ...) that
 * checks the credentials it claims.
 */
public interface IIdentityProvider {

    /**
     * The name under which the provider is registered.
     */
    String getProviderIdentifier();

    /**
     * The manager calls this with the properties read from an idp_*config file before it registers
     * the provider. Providers with no settings may ignore them.
     */
    void init(Properties properties);

    /**
     * Whether this provider checks credentials of the given kind.
     */
    boolean claim(Credential cred);

    /**
     * Checks the credential and returns the identity it stands for.
     */
    UserIdentity getIdentity(Credential cred) throws LoginFailedException;
}
