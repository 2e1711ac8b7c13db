/*
 * Authenticates user name and password credentials against Windows through the LogonUser API,
 * reached via JNA. getIdentity resolves the raw name to a user and domain through the user
 * service. The public verifyUserIdentity instead splits the name against the configured default
 * domain. Both then hand the identity to the private check, which logs on as user@domain and
 * reports success or failure. Listing domains, users and groups is not available here. Because it
 * calls Advapi32 and Kernel32, it only works where those Windows libraries can be loaded.
 */
package com.elverel.domain.user;

import com.sun.jna.LastErrorException;
import com.sun.jna.platform.win32.Advapi32;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.ptr.PointerByReference;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.domain.exceptions.LoginFailedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.auth.Credential;
import com.elverel.domain.user.auth.UserCredential;

import java.util.Iterator;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

// Active Directory identity provider; only user/password authentication is supported.
@Component
public class ADIdentityProvider implements IIdentityProvider {

    private static Logger s_logger = Logger.getLogger(ADIdentityProvider.class);

    private final IUserService m_userService;
    private final ConfigurationSupportService m_css;

    @Autowired
    public ADIdentityProvider(IUserService userService,
                              ConfigurationSupportService css)
    {
        m_userService = userService;
        m_css = css;
    }

    @Override
    public String getProviderIdentifier() {
        return "activedirectory";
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
        if(!(cred instanceof UserCredential)) {
            throw new RuntimeException("Expecting any credential to be passed in to be UserCredential. Instead got "
                + cred.getClass().toString());
        }

        String rawUsername = ((UserCredential)cred).getUserName();
        String password = ((UserCredential)cred).getPassword();

        // The user service decides how the raw name splits into user and domain.
        UserIdentity userIdentity = m_userService.resolveUserIdentity(rawUsername);

        // Every logon failure, whatever its Windows reason, becomes the same generic message; the
        // reason only goes to the log.
        if (!verifyUserIdentity(userIdentity, password)) {
            throw new LoginFailedException(CommonErrorCode.LOGIN_FAILED, "Invalid username or password.");
        }

        return userIdentity;
    }

    /**
     * Calls verifyUserIdentity with the assumption that the default domain is the UPN domain
     * @param cred - Credential to verify
     * @return null if invalid useridentity, else valid UserIdentity
     */
    public UserIdentity verifyUserIdentity(Credential cred) {
        if (!(cred instanceof UserCredential)) {
            throw new RuntimeException("Expecting any credential to be passed in to be UserCredential. Instead got "
                    + cred.getClass().toString());
        }

        String rawUsername = ((UserCredential) cred).getUserName();
        String password = ((UserCredential) cred).getPassword();

        // Unlike getIdentity, the split uses the configured default domain for names that carry
        // none, and failure returns null instead of throwing.
        UserIdentity userIdentity = UserUtils.splitUsernameDomainString(rawUsername, m_css.getDefaultDomainName());

        if (verifyUserIdentity(userIdentity, password)) {
                return userIdentity;
        }

        return null;
    }

    // Verify if the user identity with the password supplied is valid
    private boolean verifyUserIdentity(UserIdentity userIdentity, String password)
    {
        // Builds a UPN, e.g. user name userA with domain corpB gives userA@corpB; that form
        // already carries the domain, which is why LogonUser gets null as its domain argument.
        String qualifiedUserName =
            String.format("%s@%s", userIdentity.getUserName(), userIdentity.getDomain());

        s_logger.info("AD Logon attempt for user " +  qualifiedUserName);

        boolean result;
        WinNT.HANDLEByReference phUser = new WinNT.HANDLEByReference();
        // A network logon only validates the password and puts a token handle in phUser; no
        // interactive session is started.
        result = Advapi32.INSTANCE.LogonUser(qualifiedUserName,
                null,
                password,
                WinBase.LOGON32_LOGON_NETWORK,
                WinBase.LOGON32_PROVIDER_DEFAULT,
                phUser);

        if (!result) {
            // getLastError runs right after the failed call, before other native calls can
            // overwrite the thread's last error code.
            s_logger.error("AD Logon failed with follow message: " + getLastError());
            return false;
        }

        // The token only proves the logon worked, so it is closed at once rather than leaking one
        // handle per login.
        Kernel32.INSTANCE.CloseHandle(phUser.getValue());
        return true;
    }

    /**
     * Like the other listing methods below, returns null rather than an empty iterator, so callers
     * must check for null.
     */
    public Iterator<DomainInfo> getDomainIterator() {
        // Getting domain iterator is not currently supported in AD
        return null;
    }

    public Iterator<DomainInfo> getDomains(String searchString) {
        // Getting domains is not currently supported in AD
        return null;
    }

    public Iterator<UserIdentity> getUsers() {
        // Getting users is not currently supported in AD
        return null;
    }

    public Iterator<DomainInfo> getUsers(String searchString) {
        // Getting users is not currently supported in AD
        return null;
    }

    public Iterator<UserIdentity> getGroups() {
        // Getting groups is not currently supported in AD
        return null;
    }

    public Iterator<DomainInfo> getGroups(String searchString) {
        // Getting groups is not currently supported in AD
        return null;
    }

    /**
     * Turns the thread's last Win32 error into its system message text; if FormatMessage itself
     * fails, its own error code is thrown as LastErrorException.
     */
    static String getLastError() {
        int dwMessageId = Kernel32.INSTANCE.GetLastError();
        PointerByReference buf = new PointerByReference();
        // With ALLOCATE_BUFFER the system allocates the text and stores its pointer in buf, which
        // is why LocalFree must follow once the string is copied out.
        if (Kernel32.INSTANCE.FormatMessage(
                Kernel32.FORMAT_MESSAGE_ALLOCATE_BUFFER | Kernel32.FORMAT_MESSAGE_FROM_SYSTEM
                        | Kernel32.FORMAT_MESSAGE_IGNORE_INSERTS, null, dwMessageId, 0, buf,
                0, null) == 0) {
            throw new LastErrorException(Kernel32.INSTANCE.GetLastError());
        }
        // Reads the buffer as a wide string; trim drops the trailing line break that system
        // messages usually end with.
        String message = buf.getValue().getString(0, true);
        Kernel32.INSTANCE.LocalFree(buf.getValue());
        return message.trim();
    }
}
