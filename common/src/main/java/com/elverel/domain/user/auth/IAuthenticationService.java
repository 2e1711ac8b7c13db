/*
 * Declares authentication in two stages. Methods such as authenticate, ssoAuthenticate,
 * oauthAuthenticate and openIdConnectAuthenticate check credentials and return an ISystemUser. The
 * login overloads, loginWithImpersonation, loginAsGuest and switchSite return an
 * IAuthenticatedUser. Session tokens are handled through resolveAuthToken, whoami, refreshToken
 * and logout. Each method declares its own set of checked exceptions.
 */
package com.elverel.domain.user.auth;

import com.elverel.domain.exception.MissingDataException;
import com.elverel.domain.exceptions.LoginFailedException;
import com.elverel.domain.exceptions.SiteLockedException;
import com.elverel.domain.exceptions.SiteSuspendedException;
import com.elverel.domain.exceptions.SiteUnavailableException;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.site.ISite;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.ISystemUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.UserIdentity;

import org.springframework.util.MultiValueMap;

/**
 * Checks credentials, creates and ends the sessions of signed-in users, and resolves session
 * tokens to users.
 */
public interface IAuthenticationService {

    IAuthenticationType getAuthType();

    /**
     * extendSession lets the caller choose whether resolving the token also extends the session.
     */
    IAuthenticatedUser resolveAuthToken(String authToken, boolean extendSession) throws MissingDataException;

    IUser whoami(String sessionId) throws MissingDataException;

    /**
     * Goes with openIDConnectLoginInitialRequestHandler, which takes a state string and returns a
     * String; this method takes the code request and returns the system user.
     */
    ISystemUser openIdConnectAuthenticate(String userAuthenticationCodeRequest) throws LoginFailedException, MissingDataException;

    String openIDConnectLoginInitialRequestHandler(String state);

    ISystemUser oauthAuthenticate(String accessToken, OAuthProvider authProvider) throws LoginFailedException, MissingDataException;

    ISystemUser ssoAuthenticate(String domain, String user, String authUserId) throws LoginFailedException, MissingDataException;

    /**
     * Login by site namespace, user name and password, which declares SiteUnavailableException.
     * The overload further down takes an already resolved ISite and ISystemUser and declares
     * SiteSuspendedException and SiteLockedException instead.
     */
    IAuthenticatedUser login(IPendingItemsTracker tracker, String siteNamespace, String userName, String password, String remoteIP, boolean allowUnlicensedPublishersLogon) throws LoginFailedException, MissingDataException, SiteUnavailableException;

    /**
     * Takes the LUID of the user to impersonate, and declares only MissingDataException, not
     * LoginFailedException.
     */
    IAuthenticatedUser loginWithImpersonation(IPendingItemsTracker tracker, String siteNamespace, String userName, String password, String impersonateUserLuid, String remoteIP) throws MissingDataException;

    UserIdentity getUserIdentityFromActiveDirectory(String userName, String password) throws LoginFailedException;

    void logout(IAuthenticatedUser loggedonUser);

    String getSAMLLogoutUrl();

    boolean isLogoutEnabled();

    void refreshToken(String sessionId) throws MissingDataException;

    IAuthenticatedUser login(IPendingItemsTracker tracker, ISite site, ISystemUser sysUser, String remoteIP, boolean allowUnlicensedPublishersLogon) throws LoginFailedException, MissingDataException, SiteSuspendedException, SiteLockedException;

    IAuthenticatedUser switchSite(IPendingItemsTracker tracker, IAuthenticatedUser user, String siteNamespace, String remoteIP, String requestHost) throws MissingDataException;

    ISystemUser authenticate(String userName, String password) throws LoginFailedException, MissingDataException;

    String initiateOAuthLogin(OAuthProvider authProvider, String redirectDestination, MultiValueMap<String, String> extraRedirectUriParams);

    /**
     * Unlike the other login methods, this one takes no IPendingItemsTracker.
     */
    IAuthenticatedUser loginAsGuest(String siteNamespace, String remoteIP) throws LoginFailedException, MissingDataException;
}
