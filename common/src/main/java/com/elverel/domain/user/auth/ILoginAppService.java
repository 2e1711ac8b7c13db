/*
 * Declares the sign-in API for the web front end. Every login variant returns an
 * IAuthenticatedUser. The variants without a site take failIfUserCanLoginToMultipleSites and may
 * declare AmbiguousSiteException. The WithSite variants take a site namespace, and only those that
 * also take throwAmbiguousSiteException declare AmbiguousSiteException. Most methods take a
 * RemoteIPChain, but guestlogin and switchSite take a plain remote IP string.
 */
package com.elverel.domain.user.auth;

import com.elverel.domain.exception.AmbiguousSiteException;
import com.elverel.domain.exception.MissingDataException;
import com.elverel.domain.exceptions.LoginFailedException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.RedirectToOtherPodException;
import com.elverel.domain.exceptions.SiteUnavailableException;
import com.elverel.domain.user.IAuthenticatedUser;

import java.io.IOException;

import org.springframework.util.MultiValueMap;

/**
 * Signs users in (by password, certificate, SSO, OpenID Connect, OAuth, refresh token, as guest),
 * switches their site and signs them out, for the web front end.
 */
public interface ILoginAppService {

    /**
     * The returned PublicKey carries a session token. login and loginWithSite take an
     * encryptionToken and an encryptedPassword rather than a plain password.
     */
    PublicKey getPublicKey() throws IOException;

    void checkAuthentication(String authToken) throws MissingDataException;

    /**
     * Takes both an authUserId and a Base64-encoded certificate with its cn.
     * certificateLoginWithSite drops authUserId and the multiple-sites flag and declares no
     * AmbiguousSiteException.
     */
    IAuthenticatedUser certificateLogin(String authUserId, RemoteIPChain remoteIPChain, boolean failIfUserCanLoginToMultipleSites, boolean allowUnlicensedPublishersLogin, String requestHost, String base64EncodedCertificate, String cn) throws LoginFailedException, MissingDataException, SiteUnavailableException, AmbiguousSiteException, PermissionDeniedException;

    IAuthenticatedUser certificateLoginWithSite(String siteNamespace, RemoteIPChain remoteIPChain, boolean allowUnlicensedPublishersLogin, String base64EncodedCertificate, String cn) throws LoginFailedException, MissingDataException, SiteUnavailableException, PermissionDeniedException;

    IAuthenticatedUser openIDConnectLogin(String authorisationCodeRequest, RemoteIPChain remoteIPChain, boolean failIfUserCanLoginToMultipleSites, boolean allowUnlicensedPublishersLogin, String requestHost) throws LoginFailedException, MissingDataException, SiteUnavailableException, AmbiguousSiteException, PermissionDeniedException;

    IAuthenticatedUser openIDConnectLoginWithSite(String authorisationCodeRequest, String siteNamespace, RemoteIPChain remoteIPChain, boolean allowUnlicensedPublishersLogin, boolean throwAmbiguousSiteException, String requestHost) throws LoginFailedException, MissingDataException, SiteUnavailableException, AmbiguousSiteException, PermissionDeniedException;

    String openIDConnectLoginInitialRequestHandler(String state);

    /**
     * Overloaded: the second ssoLogin takes a siteUrlnamespace in place of
     * failIfUserCanLoginToMultipleSites. It declares neither AmbiguousSiteException nor
     * PermissionDeniedException.
     */
    IAuthenticatedUser ssoLogin(String domain, String userName, String authUserId, RemoteIPChain remoteIPChain, boolean failIfUserCanLoginToMultipleSites, boolean allowUnlicensedPublishersLogin, String requestHost) throws LoginFailedException, MissingDataException, SiteUnavailableException, AmbiguousSiteException, PermissionDeniedException;

    IAuthenticatedUser ssoLoginWithSite(String siteNamespace, String domain, String userName, RemoteIPChain remoteIPChain, boolean allowUnlicensedPublishersLogin) throws LoginFailedException, MissingDataException, SiteUnavailableException, PermissionDeniedException;

    /**
     * Takes a url namespace and a plain remote IP string, and declares only LoginFailedException
     * and MissingDataException.
     */
    IAuthenticatedUser guestlogin(String urlNamespace, String remoteIP) throws LoginFailedException, MissingDataException;

    IAuthenticatedUser login(String encryptionToken, String userName, String encryptedPassword, RemoteIPChain remoteIPChain, boolean failIfUserCanLoginToMultipleSites, boolean allowUnlicensedPublishersLogin, String requestHost) throws LoginFailedException, MissingDataException, SiteUnavailableException, AmbiguousSiteException, PermissionDeniedException;

    String initiateOAuthLogin(OAuthProvider authProvider, String redirectDestination, MultiValueMap<String, String> extraRedirectUriParams);

    /**
     * allowUnlicensedPublishersLogin comes before failIfUserCanLoginToMultipleSites here, the
     * reverse of login, ssoLogin and openIDConnectLogin. Both are booleans, so swapped arguments
     * still compile. Unlike most other login variants, it declares no PermissionDeniedException.
     */
    IAuthenticatedUser oauthLogin(String accessToken, OAuthProvider authProvider, RemoteIPChain remoteIPChain, boolean allowUnlicensedPublishersLogin, boolean failIfUserCanLoginToMultipleSites, String requestHost) throws LoginFailedException, MissingDataException, SiteUnavailableException, AmbiguousSiteException;

    IAuthenticatedUser oauthLoginWithSite(String accessToken, OAuthProvider authProvider, String siteNamespace, RemoteIPChain remoteIPChain, boolean allowUnlicensedPublishersLogin, boolean throwAmbiguousSiteException, String requestHost) throws LoginFailedException, MissingDataException, SiteUnavailableException, AmbiguousSiteException;

    /**
     * Of all the methods shown, only this one declares RedirectToOtherPodException.
     */
    IAuthenticatedUser loginWithSite(String siteNamespace, String encryptionToken, String userName, String encryptedPassword, RemoteIPChain remoteIPChain, boolean allowUnlicensedPublishersLogin, boolean throwAmbiguousSiteException, String requestHost) throws LoginFailedException, SiteUnavailableException, MissingDataException, AmbiguousSiteException, RedirectToOtherPodException;

    /**
     * Takes a plain remote IP string rather than a RemoteIPChain, and declares only
     * MissingDataException.
     */
    IAuthenticatedUser switchSite(IAuthenticatedUser user, String siteNamespace, String remoteIP, String requestHost) throws MissingDataException;

    void refreshToken(String authToken) throws MissingDataException;

    void logout(IAuthenticatedUser loggedonUser);

    /**
     * Has no allowUnlicensedPublishersLogin flag, and declares only MissingDataException.
     */
    IAuthenticatedUser refreshTokenLoginWithSite(String siteNamespace, String refreshTokenString, RemoteIPChain remoteIPChain, String requestHost) throws MissingDataException;

    IAuthenticatedUser ssoLogin(String domain, String userName, String authUserId, String siteUrlnamespace, RemoteIPChain remoteIPChain, boolean allowUnlicensedPublishersLogin, String requestHost) throws LoginFailedException, MissingDataException, SiteUnavailableException;
}
