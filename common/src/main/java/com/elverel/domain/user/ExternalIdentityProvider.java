/*
 * Authenticates user name and password credentials by passing them to an external authentication
 * client. On success it builds an identity holding the name as typed and the id the client
 * returns. The bean is lazy, so it is only created when first requested, such as when the
 * configured authentication mode selects it. Listing domains, users and groups is not available
 * here.
 */
package com.elverel.domain.user;

import com.google.common.base.Preconditions;
import com.elverel.domain.user.IDomain;
import com.elverel.domain.exceptions.LoginFailedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.auth.Credential;
import com.elverel.domain.user.auth.UserCredential;
import com.elverel.model.workgroup.auth.AuthResult;
import com.elverel.model.workgroup.auth.IAuthenticationClient;

import java.util.Iterator;
import java.util.Properties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Lazy
@Component
public class ExternalIdentityProvider implements IIdentityProvider {

    private final IAuthenticationClient m_authenticationClient;

    @Autowired
    public ExternalIdentityProvider(IAuthenticationClient authenticationClient,
                                    ISystemUserService systemUserService) {
        m_authenticationClient = authenticationClient;
    }

    @Override
    public String getProviderIdentifier () {
        return "external";
    }

    @Override
    public void init(Properties properties) {
    }

    @Override
    public boolean claim(Credential cred) {
        if (cred instanceof UserCredential) {
            return true;
        }
        return false;
    }

    @Override
    public UserIdentity getIdentity(Credential cred) throws LoginFailedException  {
    	// Unlike the other providers, a wrong credential type fails with IllegalArgumentException
    	// from Guava rather than a plain RuntimeException.
    	Preconditions.checkArgument(cred instanceof UserCredential,
        		"Expecting any credential to be passed in to be UserCredential. Instead got "
                         + cred.getClass().toString());

        String username = ((UserCredential)cred).getUserName();
        String password = ((UserCredential)cred).getPassword();

        AuthResult result = m_authenticationClient.authenticate(username, password);

        // A locked account gets its own message; every other unsuccessful status collapses into
        // one generic failure.
        if (!result.isSuccessful()) {
            if (result.getStatus() == AuthResult.Status.ACCOUNT_LOCKOUT) {
                throw new LoginFailedException(CommonErrorCode.LOGIN_FAILED, "User account is locked.");
            }
            throw new LoginFailedException(CommonErrorCode.LOGIN_FAILED, "Authentication failed.");
        }

        // The id comes from the user in the auth result, and the domain is fixed to the EXTERNAL
        // family identifier whatever the name contains.
        String authUserId = result.getUser().getId();

        return new ExternalUserIdentity(getProviderIdentifier(),
                                        IDomain.Family.EXTERNAL.getStrIdentifier(),
                                        username, authUserId);
    }

    /**
     * As with the other listing methods, callers get null, not an empty iterator.
     */
    public Iterator<DomainInfo> getDomainIterator() {
        // Not supported
        return null;
    }

    public Iterator<DomainInfo> getDomains(String searchString) {
        // Not supported
        return null;
    }

    public Iterator<UserIdentity> getUsers() {
        // Not supported
        return null;
    }

    public Iterator<DomainInfo> getUsers(String searchString) {
        // Not supported
        return null;
    }

    public Iterator<UserIdentity> getGroups() {
        // Not supported
        return null;
    }

    public Iterator<DomainInfo> getGroups(String searchString) {
        // Not supported
        return null;
    }
}
