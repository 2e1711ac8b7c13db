/*
 * Authenticates user name and password credentials against users stored locally. The name is
 * looked up as a system user in the LOCAL domain family. The encryption service then checks the
 * supplied password against that user's stored hash and salt. On a match it returns an identity in
 * the LOCAL family with the name as given. Listing domains, users and groups is not available
 * here.
 */
package com.elverel.domain.user;

import com.elverel.domain.user.IDomain;
import com.elverel.domain.exceptions.LoginFailedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.auth.Credential;
import com.elverel.domain.user.auth.IEncryptionService;
import com.elverel.domain.user.auth.UserCredential;

import java.util.Iterator;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LocalIdentityProvider implements IIdentityProvider {

    private static Logger s_logger = Logger.getLogger(LocalIdentityProvider.class);

    private final IEncryptionService m_encryptionService;
    private final ISystemUserService m_systemUserService;

    @Autowired
    public LocalIdentityProvider(IEncryptionService encryptionService,
                                 ISystemUserService systemUserService) {
        m_encryptionService = encryptionService;
        m_systemUserService = systemUserService;
    }

    @Override
    public String getProviderIdentifier () {
        return "local";
    }

    @Override
    public void init(Properties properties) {
        // Local provider needs no initialization
    }

    @Override
    public boolean claim(Credential cred) {
        // Claims any UserCredential; the stored user is only consulted in getIdentity.
        return (cred instanceof UserCredential);
    }

    @Override
    public UserIdentity getIdentity(Credential cred) throws LoginFailedException  {
        if (!(cred instanceof UserCredential)) {
            throw new RuntimeException(
                    "Expecting any credential to be passed in to be UserCredential. Instead got "
                    + cred.getClass().toString());
        }

        String username = ((UserCredential)cred).getUserName();
        String password = ((UserCredential)cred).getPassword();

        // The name is used as given, with no splitting into user and domain, so a name containing
        // a domain part is looked up literally.
        ISystemUser user =
            m_systemUserService.findSystemUserByDomainAndName(IDomain.Family.LOCAL.getStrIdentifier(),
                                                              username);

        // An unknown user and a wrong password throw the same message, so the caller cannot tell
        // which one failed; only the log records the difference.
        if (user == null) {
            s_logger.info("No user found for username " + username + ".");
            throw new LoginFailedException(CommonErrorCode.LOGIN_FAILED, "Invalid username or password.");
        }

        // verifyPassword gets the plain password along with the stored hash and salt; only a true
        // result returns an identity.
        if (m_encryptionService.verifyPassword(password, user.getHashedPassword(), user.getSalt())) {
            return new UserIdentity("" , IDomain.Family.LOCAL.getStrIdentifier(), username);
        }

        s_logger.info("Local authentication failed for user " + username + ".");
        throw new LoginFailedException(CommonErrorCode.LOGIN_FAILED, "Invalid username or password.");
    }

    /**
     * Returns null rather than an empty iterator, as the other listing methods do.
     */
    public Iterator<DomainInfo> getDomainIterator() {
        // Getting domain iterator is not currently supported in local
        return null;
    }

    public Iterator<DomainInfo> getDomains(String searchString) {
        // Getting domains is not currently supported in local
        return null;
    }

    public Iterator<UserIdentity> getUsers() {
        // Getting users is not currently supported in local
        return null;
    }

    public Iterator<DomainInfo> getUsers(String searchString) {
        // Getting users is not currently supported in local
        return null;
    }

    public Iterator<UserIdentity> getGroups() {
        // Getting groups is not currently supported in local
        return null;
    }

    public Iterator<DomainInfo> getGroups(String searchString) {
        // Getting groups is not currently supported in local
        return null;
    }
}
