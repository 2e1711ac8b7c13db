/*
 * Authenticates user name and password credentials by attempting a simple LDAP bind as the user
 * against the domain named by wgserver.domain.fqdn. The user service resolves the raw name to user
 * and domain, and the bind uses user@domain with the password. A successful bind alone proves the
 * credentials, and the connection is closed straight away. Every failure surfaces as the same
 * generic LoginFailedException. Listing domains, users and groups is not available here.
 */
package com.elverel.domain.user;

import com.elverel.core.configuration.IApp;
import com.elverel.domain.exceptions.LoginFailedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.auth.Credential;
import com.elverel.domain.user.auth.UserCredential;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LDAPIdentityProvider implements IIdentityProvider {

    private static Logger s_logger = Logger.getLogger(LDAPIdentityProvider.class);

    private final IApp m_app;
    private final IUserService m_userService;

    @Autowired
    public LDAPIdentityProvider(IApp app,
                                IUserService userService)
    {
        m_app = app;
        m_userService = userService;
    }

    @Override
    public String getProviderIdentifier() {
        return "ldap";
    }

    @Override
    public void init(Properties properties) {
        // LDAP does not need initialization
    }

    @Override
    public boolean claim(Credential cred) {
        return (cred instanceof UserCredential);
    }

    @Override
    public UserIdentity getIdentity(Credential cred) throws LoginFailedException  {
        if (!(cred instanceof UserCredential)) {
            throw new RuntimeException("Expecting any credential to be passed in to be UserCredential. Instead got "
                + cred.getClass().toString());
        }

        // Without a configured domain there is no server to bind to, so every login fails here
        // before the credentials are looked at.
        String ldapDomain = m_app.getString("wgserver.domain.fqdn");

        if (ldapDomain == null || ldapDomain.isEmpty()) {
            s_logger.info("No domain found for configuration wgserver.domain.fqdn");
            throw new LoginFailedException(CommonErrorCode.LOGIN_FAILED, "Invalid username or password.");
        }

        String rawUsername = ((UserCredential)cred).getUserName();
        String password = ((UserCredential)cred).getPassword();

        // An LDAP simple bind with a name but an empty password is an unauthenticated bind, which
        // servers may accept; rejecting it here keeps an empty password from passing as a valid
        // login.
        if (password == null || password.isEmpty()) {
            s_logger.info("Empty password supplied for user " + rawUsername);
            throw new LoginFailedException(CommonErrorCode.LOGIN_FAILED, "Invalid username or password.");
        }

        UserIdentity userIdentity = m_userService.resolveUserIdentity(rawUsername);

        // Environment for a simple bind as the user
        Hashtable<String, String> env = new Hashtable<String, String>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, "ldap://" + ldapDomain + ":389");
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        // The bind name is in user@domain form, e.g. userA in corpB binds as userA@corpB.
        env.put(Context.SECURITY_PRINCIPAL,
                userIdentity.getUserName() + "@" + userIdentity.getDomain());
        env.put(Context.SECURITY_CREDENTIALS, password);
        // Connection timeout of 5 seconds
        String timeout = "5000";
        s_logger.info("Connecting to ldap using " + timeout + " milliseconds as a timeout");
        // This JNDI property limits only how long opening the connection may take; the bind itself
        // is not bounded by it.
        env.put("com.sun.jndi.ldap.connect.timeout", timeout);

        try {
            // Create the initial directory context
            DirContext ctx = new InitialDirContext(env);
            if (ctx != null) {
                ctx.close();
            }
            // Reaching here means the server accepted the bind, which is the whole check; no
            // directory data is read.
            return userIdentity;
        }
        catch (NamingException e) {
            // Any NamingException, from a wrong password to an unreachable server, yields the same
            // message to the caller; only the log keeps the exception type and text.
            s_logger.info("An error occurred while performing LDAP authentication for user " + rawUsername
                    + ".  It failed with " + e.getClass().getSimpleName() + ": " + e.getMessage());
            throw new LoginFailedException(CommonErrorCode.LOGIN_FAILED, "Invalid username or password.");
        }
    }

    /**
     * Returns null, not an empty iterator, like the other listing methods.
     */
    public Iterator<DomainInfo> getDomainIterator() {
        // Getting domain iterator is not currently supported in LDAP
        return null;
    }

    public Iterator<DomainInfo> getDomains(String searchString) {
        // Getting domains is not currently supported in LDAP
        return null;
    }

    public Iterator<UserIdentity> getUsers() {
        // Getting users is not currently supported in LDAP
        return null;
    }

    public Iterator<DomainInfo> getUsers(String searchString) {
        // Getting users is not currently supported in LDAP
        return null;
    }

    public Iterator<UserIdentity> getGroups() {
        // Getting groups is not currently supported in LDAP
        return null;
    }

    public Iterator<DomainInfo> getGroups(String searchString) {
        // Getting groups is not currently supported in LDAP
        return null;
    }

}
