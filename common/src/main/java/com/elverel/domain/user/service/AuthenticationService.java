package com.elverel.domain.user.service;

import com.google.common.base.Objects;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.core.search.annotations.RequiresIndexUpdate;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.exception.MissingDataException;
import com.elverel.domain.exceptions.CertificateUserNotFoundLoginFailedException;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.InternalServerErrorException;
import com.elverel.domain.exceptions.LoginFailedException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.SiteLockedException;
import com.elverel.domain.exceptions.SiteNotFoundException;
import com.elverel.domain.exceptions.SiteSuspendedException;
import com.elverel.domain.exceptions.SiteUnavailableException;
import com.elverel.domain.exceptions.UnlicensedUserLoginFailedException;
import com.elverel.domain.exceptions.UserNotFoundException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.search.IPendingSearchUpdate;
import com.elverel.domain.site.IPodAwarenessService;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.ADIdentityProvider;
import com.elverel.domain.user.AuthenticatedUser;
import com.elverel.domain.user.ExternalUserIdentity;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.ILicensingRole;
import com.elverel.domain.user.ISystemUser;
import com.elverel.domain.user.ISystemUserService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserManagementService;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.SSOCredential;
import com.elverel.domain.user.SystemUserOnAnotherPod;
import com.elverel.domain.user.UserIdentity;
import com.elverel.domain.user.auth.Credential;
import com.elverel.domain.user.auth.IAuthenticationService;
import com.elverel.domain.user.auth.IAuthenticationType;
import com.elverel.domain.user.auth.ISession;
import com.elverel.domain.user.auth.ISessionService;
import com.elverel.domain.user.auth.OAuthCredential;
import com.elverel.domain.user.auth.OAuthProvider;
import com.elverel.domain.user.auth.UserCredential;
import com.elverel.domain.user.dao.IUserDao;
import com.elverel.domain.user.exceptions.errorcodes.UserErrorCode;
import com.elverel.domain.user.openid.OpenIDConnectHelper;
import com.elverel.domain.user.openid.OpenIDCredential;
import com.elverel.domain.user.saml.SAMLUtils;
import com.elverel.facebook.client.FacebookClient;
import com.elverel.model.workgroup.service.IAuditService;

import java.util.Date;

import org.apache.log4j.Logger;
import org.opensaml.saml2.metadata.provider.MetadataProviderException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.MultiValueMap;
import org.springframework.web.util.UriComponentsBuilder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import com.elverel.aspects.search.RequiresIndexUpdateAspect;
/**
 * A service for handling the creation of authenticated users.
 */
@Service
public class AuthenticationService implements IAuthenticationService
{
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static JoinPoint.StaticPart ajc$tjp_9;
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static JoinPoint.StaticPart ajc$tjp_11;

    static {
        ajc$preClinit();
    }

    private static Logger s_logger = Logger.getLogger(AuthenticationService.class);

    private final ConfigurationSupportService m_configurationSupportService;
    private final ISystemUserService m_systemUserService;
    private final ISiteService m_siteService;
    private final ISessionService m_sessionService;
    private final IUserService m_userService;
    private final IUserManagementService m_userMgmtService;
    private final IAuditService m_auditService;
    private final com.elverel.domain.user.SecurityManager m_secManager;
    private final IUserDao m_userDao;
    private final IAuthorizationService m_authorizationService;
    private final IPodAwarenessService m_podAwarenessService;
    private final OpenIDConnectHelper m_openIDConnectHelper;
    private final FacebookClient m_facebookClient;
    private final IApp m_app;

    @Autowired
    public AuthenticationService(ISystemUserService systemUserService,
                                 ISessionService sessionService,
                                 IUserService userService,
                                 IUserManagementService userMgmtService,
                                 IAuditService auditService,
                                 ISiteService siteService,
                                 com.elverel.domain.user.SecurityManager secManager,
                                 IUserDao userDao,
                                 IAuthorizationService authorizationService,
                                 ConfigurationSupportService configurationSupportService,
                                 IPodAwarenessService podAwarenessService,
                                 OpenIDConnectHelper openIDConnectHelper,
                                 FacebookClient facebookClient,
                                 IApp app)
    {
        m_systemUserService = systemUserService;
        m_sessionService = sessionService;
        m_userService = userService;
        m_userMgmtService = userMgmtService;
        m_auditService = auditService;
        m_siteService = siteService;
        m_secManager = secManager;
        m_userDao = userDao;
        m_authorizationService = authorizationService;
        m_configurationSupportService = configurationSupportService;
        m_podAwarenessService = podAwarenessService;
        m_openIDConnectHelper = openIDConnectHelper;
        m_facebookClient = facebookClient;
        m_app = app;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IAuthenticationType getAuthType()
    {
        // Checks run in a fixed order and the first enabled mode wins, so SAML outranks OpenID
        // Connect, which outranks client certificates, then SSPI, Kerberos, AD and local.
        // Reordering changes which mode is reported when several are enabled.
        if	 (m_configurationSupportService.isSAMLEnabled()) {
            return AuthenticationType.SAMLAuthenticationType;
        } else if (m_configurationSupportService.isOpenIDConnectEnabled()) {
            return AuthenticationType.OpenIDAuthenticationType;
        } else if (m_configurationSupportService.isClientCertificateLogonEnabled()) {
            // Client certificate logon has two types, and the fallback flag picks between them;
            // the fallback flag is only read when certificate logon is enabled.
            return m_configurationSupportService.isClientCertificateFallbackToPasswordEnabled() ?
                AuthenticationType.ClientCertificateWithFallbackAuthenticationType :
                AuthenticationType.ClientCertificateAuthenticationType;
        } else if (m_configurationSupportService.isSSPILogonEnabled()) {
            return AuthenticationType.SSPIAuthenticationType;
        } else if (m_configurationSupportService.isKerberosLogonEnabled()) {
            return AuthenticationType.KerberosAuthenticationType;
        } else if (m_configurationSupportService.isActiveDirectoryAuth()) {
            return AuthenticationType.ADAuthenticationType;
        } else if (m_configurationSupportService.isLocalAuth()) {
            return AuthenticationType.LocalAuthenticationType;
        } else {
            // Reached when none of the flags is set; callers get the external type rather than an
            // error.
            return AuthenticationType.ExternalAuthenticationType;
        }
    }

    /**
     * Returns an <code>IAuthenticatedUser</code> for the session provided.
     *
     * @param authToken - the sesson id to build authenticated user for.
     * @param extendSession - true if this resolve should extend the session.
     * @return an <code>IAuthenticatedUser</code> for the session provided.
     */
    @Override
    @Transactional(rollbackFor = { Exception.class }, propagation=Propagation.SUPPORTS)
    public IAuthenticatedUser resolveAuthToken(String authToken, boolean extendSession) throws MissingDataException
    {
        return (IAuthenticatedUser) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuthenticationService$AjcClosure1(new Object[] {this, authToken, extendSession}), ajc$tjp_0);
    }

    static final IAuthenticatedUser resolveAuthToken_aroundBody0(AuthenticationService ajc$this, String authToken, boolean extendSession) throws MissingDataException
    {
        ISession session = ajc$this.m_sessionService.findBySessionId(authToken);

        // Guest sessions and unlicensed non-publishers are refused even with a valid session id,
        // so the license check applies on every resolve and not only at login.
        if (session == null) {
            throw new MissingDataException("Failed to find the session {" + authToken + "}, the session might have expired.");
        } else if (session.isUserForSessionGuest()) {
            // If the logged in user is the Guest in disguise, delete the session and throw. Guest should
            // log into the site directly.
            ajc$this.m_sessionService.deleteSession(session.getSessionId());

            throw new MissingDataException("Failed to find a valid session. Session found was for a guest.");
        } else if (ajc$this.isUnlicensedUser(session.getUser()) && !session.getUser().isPublisher()) {
            // If the logged in user is no longer licensed on the site and they are not a Publisher,
            // deny access starting now.
            throw new MissingDataException("User {" + session.getUser()
                    .getQualifiedName() + "} has no license on the site {" + session.getUser()
                    .getSite().getUrlNamespace() + "}");
        }

        AuthenticatedUser authenticatedUser = new AuthenticatedUser(session);

        // Access time is only refreshed on request, so read-only checks can validate a token
        // without prolonging it.
        if (extendSession) {
            ajc$this.m_userService.updateSessionAccessTime(authenticatedUser);
        }

        return authenticatedUser;
    }

    /**
     * Returns an IUser object with current user information for provided session.
     *
     * @param sessionId - the sesson id to build user for.
     * @return an <code>IUser</code> for the session provided.
     */
    @Override
    @Transactional(rollbackFor = { Exception.class }, propagation=Propagation.SUPPORTS)
    public IUser whoami(String sessionId) throws MissingDataException
    {
        return (IUser) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuthenticationService$AjcClosure3(new Object[] {this, sessionId}), ajc$tjp_1);
    }

    static final IUser whoami_aroundBody2(AuthenticationService ajc$this, String sessionId) throws MissingDataException
    {
        // note that this shares a lot of code with {@link AuthenticationService#resolveAuthToken}.
        ISession session = ajc$this.m_sessionService.findBySessionId(sessionId);

        // No guest or license checks are made here, so a guest or unlicensed session still
        // resolves to its user.
        if (session == null) {
            throw new MissingDataException("Failed to find the session {" + sessionId
                    + "}, the session might have expired.");
        }

        return session.getUser();
    }

    /**
     *   OpenID Connect : Authentication service.
     *
     *   Verifies credentials held in an Authentication Code request against the third party OpenID provider
     *   and returns the matching system user.
     */
    @Override
    @Transactional(rollbackFor = { Exception.class }, propagation=Propagation.REQUIRED)
    public ISystemUser openIdConnectAuthenticate(String userAuthenticationCodeRequest)
            throws LoginFailedException, MissingDataException
    {
        return (ISystemUser) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuthenticationService$AjcClosure5(new Object[] {this, userAuthenticationCodeRequest}), ajc$tjp_2);
    }

    static final ISystemUser openIdConnectAuthenticate_aroundBody4(AuthenticationService ajc$this, String userAuthenticationCodeRequest) throws LoginFailedException, MissingDataException
    {
        OpenIDCredential cred = new OpenIDCredential(userAuthenticationCodeRequest);
        return ajc$this.authenticate(cred);
    }

    @Override
    public String openIDConnectLoginInitialRequestHandler(String state)
    {
        // Returns the redirect to the identity provider.
        return m_openIDConnectHelper.composeRedirectToIdentityProvider(state);
    }

    /**
     *  OAuth: Builds the redirect to the 3rd-party oauth provider's login page.
     */
    public String initiateOAuthLogin(OAuthProvider authProvider, String redirectDestination,
            MultiValueMap<String, String> extraRedirectUriParams)
    {
        String baseReturnUri = m_app.getString("gateway.external_url");
        // The return path is appended directly to the external URL. With a null
        // redirectDestination the configured default path is used, so the combined string must be
        // a valid http(s) URL for fromHttpUrl.
        baseReturnUri = baseReturnUri
                + Objects.firstNonNull(redirectDestination, m_app.getString("vizportal.oauth_login.return_path"));
        String authScope = m_app.getString("vizportal.oauth_login.authorization_scope");

        UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(baseReturnUri);
        // authProvider is sent back in the return URI so the callback knows which provider to
        // verify the token against.
        builder.queryParam("authProvider", authProvider.toString());
        builder.queryParams(extraRedirectUriParams);

        switch (authProvider) {
            case FACEBOOK:
                return m_facebookClient.composeRedirect(builder.build().toUriString(), true, authScope);
            default:
                // Only FACEBOOK is handled; any other provider fails here after the URI has been
                // built.
                throw new LoginFailedException(CommonErrorCode.LOGIN_FAILED, "Unsupported auth provider");
        }
    }

    /**
     *  OAuth: Verify the given access token with 3rd-party oauth provider
     *
     *  This method is mainly for SSO purpose, where website uses 3rd-party
     *  oauth provider as identity provider, just like we use AD and SAML
     *  providers in Active Directory and SAML authentication.
     */
    @Override
    public ISystemUser oauthAuthenticate(String accessToken, OAuthProvider authProvider)
        throws LoginFailedException, MissingDataException
    {
        OAuthCredential cred = new OAuthCredential(accessToken, authProvider);
        return authenticate(cred);
    }

    /**
     * This method will perform sso authentication
     *
     * @param domain - The authDomain (ADDomain or 't' if SAML)
     * @param user  - The logge-on user name.
     * @param authUserId - The SAMLUserId.  Only valid if authDomain is 't'
     *
     *   Acceptable values for:
     *      (authDomain, user, authUserId); e.g.,
     *      (local, someuser, )
     *      (t, front-door-account-with-saml, someuser@idp.example)
     *
     */
    @Override
    @Transactional(rollbackFor = { Exception.class }, propagation=Propagation.REQUIRED)
    public ISystemUser ssoAuthenticate(String domain, String user, String authUserId)
        throws LoginFailedException, MissingDataException
    {
        return (ISystemUser) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuthenticationService$AjcClosure7(new Object[] {this, domain, user, authUserId}), ajc$tjp_3);
    }

    static final ISystemUser ssoAuthenticate_aroundBody6(AuthenticationService ajc$this, String domain, String user, String authUserId) throws LoginFailedException, MissingDataException
    {
        SSOCredential cred = new SSOCredential(domain, user, authUserId);
        return ajc$this.authenticate(cred);
    }

    /**
     *
     *Logs the user on the specified site using age old plain password user/pass based authentication.
     *
     *If the user is an SA, they will get logged on using a defined user on the site so they can
     *start administering it. If the user trying to login to the site is not an SA, they must be a user
     *in order to log on.
     *
     */
    @RequiresIndexUpdate
    @Override
    @Transactional(rollbackFor = { Exception.class }, propagation=Propagation.REQUIRED)
    public IAuthenticatedUser login(IPendingItemsTracker tracker,
            String siteNamespace, String userName,
            String password, String remoteIP, boolean allowUnlicensedPublishersLogon)
            throws LoginFailedException, MissingDataException, SiteUnavailableException
    {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_4, this, this, new Object[] {tracker, siteNamespace, userName, password, remoteIP, allowUnlicensedPublishersLogon});
        return (IAuthenticatedUser) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuthenticationService$AjcClosure11(new Object[] {this, tracker, siteNamespace, userName, password, remoteIP, allowUnlicensedPublishersLogon, ajc$joinPoint}), ajc$tjp_4);
    }

    static final IAuthenticatedUser login_aroundBody8(AuthenticationService ajc$this, IPendingItemsTracker tracker, String siteNamespace, String userName, String password, String remoteIP, boolean allowUnlicensedPublishersLogon, JoinPoint ajc$joinPoint) throws LoginFailedException, MissingDataException, SiteUnavailableException
    {
        Credential cred = ajc$this.createUserCredential(userName, password);
        // The private login throws before returning on any failure, so authUser is non-null when
        // the index update is queued.
        IAuthenticatedUser authUser = ajc$this.login(siteNamespace, cred, remoteIP, allowUnlicensedPublishersLogon);

        // update server index document's last Signed In value on every logon.
        ajc$this.reindexLoginTime(tracker, authUser.getUser());

        return authUser;
    }

    static final IAuthenticatedUser login_aroundBody10(AuthenticationService ajc$this, IPendingItemsTracker tracker, String siteNamespace, String userName, String password, String remoteIP, boolean allowUnlicensedPublishersLogon, JoinPoint ajc$joinPoint) throws LoginFailedException, MissingDataException, SiteUnavailableException
    {
        return (IAuthenticatedUser) RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new AuthenticationService$AjcClosure9(new Object[] {ajc$this, tracker, siteNamespace, userName, password, remoteIP, allowUnlicensedPublishersLogon, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }

    /**
     *
     *Logs the user on the specified site
     */
    @RequiresIndexUpdate
    @Override
    @Transactional(rollbackFor = { Exception.class }, propagation=Propagation.REQUIRED)
    public IAuthenticatedUser loginWithImpersonation(IPendingItemsTracker tracker,
            String siteNamespace, String userName,
            String password, String impersonateUserLuid, String remoteIP)
        throws MissingDataException
    {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_5, this, this, new Object[] {tracker, siteNamespace, userName, password, impersonateUserLuid, remoteIP});
        return (IAuthenticatedUser) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuthenticationService$AjcClosure15(new Object[] {this, tracker, siteNamespace, userName, password, impersonateUserLuid, remoteIP, ajc$joinPoint}), ajc$tjp_5);
    }

    static final IAuthenticatedUser loginWithImpersonation_aroundBody12(AuthenticationService ajc$this, IPendingItemsTracker tracker, String siteNamespace, String userName, String password, String impersonateUserLuid, String remoteIP, JoinPoint ajc$joinPoint) throws MissingDataException
    {
        Credential cred = ajc$this.createUserCredential(userName, password);
        IAuthenticatedUser authUser = ajc$this.loginWithImpersonation(siteNamespace, cred, impersonateUserLuid, remoteIP);

        // update server index document's last Signed In value on every logon.
        ajc$this.reindexLoginTime(tracker, authUser.getUser());

        return authUser;
    }

    static final IAuthenticatedUser loginWithImpersonation_aroundBody14(AuthenticationService ajc$this, IPendingItemsTracker tracker, String siteNamespace, String userName, String password, String impersonateUserLuid, String remoteIP, JoinPoint ajc$joinPoint) throws MissingDataException
    {
        return (IAuthenticatedUser) RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new AuthenticationService$AjcClosure13(new Object[] {ajc$this, tracker, siteNamespace, userName, password, impersonateUserLuid, remoteIP, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }

    private IAuthenticatedUser loginWithImpersonation(String siteNamespace, Credential cred, String impersonateUserLuid, String remoteIP)
        throws MissingDataException, SiteUnavailableException
    {
        // The caller is authenticated and checked against the site first, even when impersonating,
        // so a locked site or a missing caller fails before the target user is looked up.
        ISystemUser sysUser = getSystemUserOrFail(cred);

        ISite site = m_siteService.getSiteByUrlNamespace(siteNamespace);
        verifyUserMayLoginToSite(sysUser, site);
        // Unlicensed publishers are never allowed for the impersonating caller.
        IUser user = getSiteUser(site, sysUser, false);

        IUser userToImpersonation = getUserToImpersonate(sysUser, impersonateUserLuid, site);
        if (userToImpersonation != null)
        {
            // Verify the user to be impersonated may log in to the site
            verifyUserMayLoginToSite(userToImpersonation.getSystemUser(), site);
            s_logger.debug("Impersonating as user: '" + userToImpersonation.getId() + "'");
            // The audit records both the real caller and the impersonated user. The session that
            // is created belongs only to the impersonated user.
            m_auditService.auditImpersonateUser(user, userToImpersonation, "REST API Signin Impersonation");

            return getAuthenticatedUser(remoteIP, userToImpersonation);
        }
        else
        {
            s_logger.debug("Not impersonating another user, logging in as self");
            return getAuthenticatedUser(remoteIP, user);
        }
    }

    private IAuthenticatedUser login(String siteNamespace, Credential cred, String remoteIP,
            boolean allowUnlicensedPublishersLogon) throws LoginFailedException, MissingDataException,
            SiteUnavailableException
    {
        ISystemUser sysUser = getSystemUserOrFail(cred);

        ISite site = m_siteService.getSiteByUrlNamespace(siteNamespace);
        verifyUserMayLoginToSite(sysUser, site);

        IUser user = getSiteUser(site, sysUser, allowUnlicensedPublishersLogon);
        return getAuthenticatedUser(remoteIP, user);
    }

    /**
     * Gets the system user and fails if the user is not found.
     * @param cred - The credential for the user.
     * @return The system user.
     * @throws MissingDataException
     */
    ISystemUser getSystemUserOrFail(Credential cred) throws MissingDataException
    {
        UserIdentity identity = m_secManager.getIdentity(cred);
        // A null identity means the credential failed validation; this is reported as missing
        // data, not as a login failure.
        if (identity == null) {
            throw new MissingDataException("Failed to validate the user");
        }

        ISystemUser sysUser = m_systemUserService.findSystemUserByDomainAndName(
                identity.getDomain(), identity.getUserName());
        if (sysUser == null) {
            throw new MissingDataException("Failed to find the system user {" + identity.toString() + "}");
        }
        return sysUser;
    }

    /**
     * Gets the user impersonated, fails with 404, 403 or 401 variations if not permitted.
     * @param sysUser - The system user.
     * @param userLuid - The LUID for the user.
     * @param site - The site for the user.
     * @return The user to be imersonated, null if not trying to impersonate.
     */
    IUser getUserToImpersonate(ISystemUser sysUser, String userLuid, ISite site) throws MissingDataException
    {
        // A null LUID means no impersonation at all; an empty string is not treated that way and
        // goes through the admin check.
        if (userLuid == null) {
            // If no user given for impersonation, short-circuit to return no impersonated user.
            s_logger.debug("No User LUID given to impersonate");
            return null;
        }

        // If not a system administrator, prevent from impersonating other users
        if (!sysUser.isSystemAdmin()) {
            String message = "User '" + sysUser.getQualifiedName() + "' must be a System Admin to impersonate another user'";
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, message);
        }

        IUser userToImpersonate = m_userService.getUserForLuid(userLuid, site);
        if (userToImpersonate == null) {
            s_logger.debug("User with LUID '" + userLuid + "' does not exist on Site '" + site.getId() + "'");
            // throw a "not found" exception instead of returning a specific
            // no such user message.
            throw new UserNotFoundException(CommonErrorCode.SITE_USER_NOT_FOUND);
        }

        // we do not allow impersonation of un-licensed user
        if (isUnlicensedUser(userToImpersonate))
        {
            s_logger.debug("User with LUID '" + userLuid + "' is not licensed on Site '" + site.getId() + "'");
            throw new LoginFailedException(UserErrorCode.USER_LOGIN_FAILED_UNLICENSED_ON_SITE, 
                    "User with LUID '" + userLuid + "' is not licensed on Site '" + site.getId() + "'");
        }

        return userToImpersonate;
    }

    void verifyUserMayLoginToSite(ISystemUser sysUser, ISite site)
    {
        // A locked site blocks everyone, including system admins. A suspended site only blocks
        // non-admins.
        if (site.getStatus() == ISite.Status.locked)
        {
            throw new SiteLockedException(UserErrorCode.USER_LOGIN_FAILED_LOCKED_SITE,
                    "This site has been locked. Logins are not allowed at this time.");
        }

        if (site.getStatus() == ISite.Status.suspended && !sysUser.isSystemAdmin())
        {
            throw new SiteSuspendedException(UserErrorCode.USER_LOGIN_FAILED_SUSPENDED_SITE,
                    "This site has been suspended. You must be a System Administrator to sign in.");
        }
    }

    /**
     * Ensure that the given username/password is valid.
     *
     * @param userName
     * @param password
     * @return the system user matching the credentials
     * @throws LoginFailedException if the username/password combination can not be authenticated
     */
    @Transactional(rollbackFor = { Exception.class }, propagation=Propagation.REQUIRED)
    public ISystemUser authenticate(String userName, String password) throws LoginFailedException,
        MissingDataException
    {
        return (ISystemUser) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuthenticationService$AjcClosure17(new Object[] {this, userName, password}), ajc$tjp_6);
    }

    static final ISystemUser authenticate_aroundBody16(AuthenticationService ajc$this, String userName, String password) throws LoginFailedException,
        MissingDataException
    {
        s_logger.debug("Attempting to authenticate username " + userName + " using password.");

        Credential cred = ajc$this.createUserCredential(userName, password);

        return ajc$this.authenticate(cred);
    }

    /**
     * Verifies the given user name and password against the AD server and returns the user's identity.
     *
     * Only valid when Active Directory authentication is configured.
     */
    @Override
    public UserIdentity getUserIdentityFromActiveDirectory(String userName, String password) throws LoginFailedException
    {
        // Calling this under any other auth mode is treated as a server error rather than a login
        // failure.
        if (!m_configurationSupportService.isActiveDirectoryAuth()) {
            throw new InternalServerErrorException("This method should only be called when using AD auth.");
        }

        Credential cred = createUserCredential(userName, password);

        ADIdentityProvider identityProvider = m_secManager.getIdentityProvider(ADIdentityProvider.class);

        UserIdentity userIdentity = identityProvider.verifyUserIdentity(cred);

        if (userIdentity == null) {
            throw new LoginFailedException(CommonErrorCode.LOGIN_FAILED, "Invalid username or password.");
        }

        return userIdentity;
    }

    /*
     * Resolves the system user for the given credential, failing with an
     * error matching the configured authentication type.
     */
    private ISystemUser authenticate(Credential cred)
        throws LoginFailedException, MissingDataException
    {
        // Unlike getSystemUserOrFail, a null identity is reported here as a login failure.
        UserIdentity identity = m_secManager.getIdentity(cred);
        if (identity == null) {
            throw new LoginFailedException(CommonErrorCode.LOGIN_FAILED, "Failed to validate the user");
        }
        ISystemUser sysUser;
        // External identities are matched by their auth user id instead of by domain and name.
        if (identity instanceof ExternalUserIdentity) {
            sysUser = getSystemUserFromExternalIdentity((ExternalUserIdentity)identity);
        } else {
            sysUser = m_systemUserService.findSystemUserByDomainAndName(
                    identity.getDomain(), identity.getUserName());
        }
        if (sysUser != null) {
            return sysUser;
        }

        String errorMessage = "Failed to find the system user {" + identity.toString() + "}";

        // The failure error code follows the configured auth type, so the SSO modes can report
        // their own failure kinds. Every other type ends in SYSTEM_USER_NOT_FOUND.
        IAuthenticationType authType = getAuthType();
        if (authType == AuthenticationType.SSPIAuthenticationType) {
        	throw new LoginFailedException(CommonErrorCode.SSPI_SSO_FAILURE, errorMessage);
        } else if (authType == AuthenticationType.KerberosAuthenticationType) {
            throw new LoginFailedException(CommonErrorCode.KERBEROS_SSO_FAILURE, errorMessage);
        } else if (authType == AuthenticationType.ClientCertificateAuthenticationType
                || authType == AuthenticationType.ClientCertificateWithFallbackAuthenticationType) {
            // Both certificate types, with or without password fallback, raise the same
            // certificate-specific exception.
            throw new CertificateUserNotFoundLoginFailedException(errorMessage);
        }

        throw new LoginFailedException(CommonErrorCode.SYSTEM_USER_NOT_FOUND,
                                       "Failed to find the system user {" + identity.toString() + "}");
    }

    /*
     * Converts ExternalUserIdentity into SystemUser. If site lookups
     * are external, a SystemUserOnAnotherPod will be returned.
     */
    private ISystemUser getSystemUserFromExternalIdentity(ExternalUserIdentity externalIdentity)
    {
        ISystemUser sysUser = m_systemUserService.findSystemUserByAuthUserId(externalIdentity.getAuthUserId());
        if (sysUser != null) {
            return sysUser;
        }

        // With external site lookup, a user missing on this pod is returned as a
        // SystemUserOnAnotherPod instead of null. authenticate then treats it as found and never
        // throws.
        if (m_configurationSupportService.isSiteLookupExternal()) {
            return new SystemUserOnAnotherPod(externalIdentity.getAuthUserId());
        }
        return null;
    }

    private Credential createUserCredential(String username, String password)
    {
        return new UserCredential(username, password);
    }

    /**
     *  Log a user in using the guest account for the specified site
     *  This method will check if the system is enabled for guest before
     *  dealing with the site name.
     *
     * @param siteNamespace
     * @return authenticated user
     * @throws LoginFailedException
     * @throws IllegalArgumentException
     */
    @Transactional(rollbackFor = { Exception.class }, propagation=Propagation.REQUIRED)
    public IAuthenticatedUser loginAsGuest(String siteNamespace, String remoteIP)
        throws LoginFailedException, MissingDataException
    {
        return (IAuthenticatedUser) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuthenticationService$AjcClosure19(new Object[] {this, siteNamespace, remoteIP}), ajc$tjp_7);
    }

    static final IAuthenticatedUser loginAsGuest_aroundBody18(AuthenticationService ajc$this, String siteNamespace, String remoteIP) throws LoginFailedException, MissingDataException
    {
        // This check runs before the site name is used, so a server without guest access rejects
        // every namespace the same way.
        if (!ajc$this.m_userService.isGuestUserAllowed()) {
            throw new IllegalArgumentException("Guest is not enabled on this server.");
        }

        IUser guestUser = ajc$this.m_userService.getGuestUser(siteNamespace);
        if (guestUser == null) {
            throw new LoginFailedException(UserErrorCode.USER_GUEST_LOGIN_FAILED,
                "Guest is not enabled for the site {" + siteNamespace + "}");
        }

        // The guest path creates a session directly; it skips the login-time update and the login
        // audit that getAuthenticatedUser performs.
        ajc$this.verifyUserMayLoginToSite(guestUser.getSystemUser(), guestUser.getSite());

        ISession guestSession = ajc$this.m_sessionService.createSession(guestUser, remoteIP);
        return new AuthenticatedUser(guestSession);
    }

    /**
     * Log a user out of the entire system.
     *
     * @param loggedonUser The user to log off.
     */
    @Override
    @Transactional(rollbackFor = { Exception.class }, propagation=Propagation.REQUIRED)
    public void logout(IAuthenticatedUser loggedonUser)
    {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuthenticationService$AjcClosure21(new Object[] {this, loggedonUser}), ajc$tjp_8);
    }

    static final void logout_aroundBody20(AuthenticationService ajc$this, IAuthenticatedUser loggedonUser)
    {
        // The session is removed before the logout audit, so a failing audit rolls both back in
        // the transaction.
        ajc$this.m_sessionService.deleteSession(loggedonUser.getSessionId());
        ajc$this.m_auditService.auditLogout(loggedonUser.getUser());
    }

    @Override
    public String getSAMLLogoutUrl() {
        // Redirect user to standard logout page unless SAML is configured
        if(!m_configurationSupportService.isSAMLEnabled()) {
            return null;
        }

        // Check if IDP supports SP initiated SAML Single Logout
        try{
            // The result is unused; the call only tests whether a shared SingleLogout binding
            // exists, and a MetadataProviderException falls back to the standard logout page.
            SAMLUtils.getLogoutBinding();
        } catch (MetadataProviderException e){
            s_logger.debug("IDP and SP cannot agree on a commonly-supported SingleLogout binding : " + e.getMessage());
            // logout is disabled, redirect them to the standard logout page
            return null;
        }

        // redirect user to SAML logout flow
        return "/wg/saml/logout/index.html";
    }

    @Override
    public boolean isLogoutEnabled() {
        // Logout is always allowed without SAML. With SAML it needs both the logout flag and a
        // shared binding.
        if(!m_configurationSupportService.isSAMLEnabled()) {
            return true;
        }
        else if(!m_configurationSupportService.isSAMLLogoutEnabled()) {
            return false;
        }

        // SAMLLogout is enabled. Now check if IDP/SP can agree on a supported binding method.
        try{
            SAMLUtils.getLogoutBinding();
        } catch (MetadataProviderException e){
            s_logger.info("Logout is disabled - SAML IDP and SP cannot agree on a commonly-supported SingleLogout binding : "+e.getMessage());
            // logout is disabled, redirect them to the standard logout page
            return false;
        }

        return true;
    }

    @Transactional(rollbackFor = { Exception.class }, propagation=Propagation.REQUIRED)
    @Override
    public void refreshToken(String sessionId) throws MissingDataException
    {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuthenticationService$AjcClosure23(new Object[] {this, sessionId}), ajc$tjp_9);
    }

    static final void refreshToken_aroundBody22(AuthenticationService ajc$this, String sessionId) throws MissingDataException
    {
        // Currently this doesn't do anything
    }

    /**
     * Logs the user on the specified site using credentials and user information validated by an authentication
     * interceptor.
     */
    @RequiresIndexUpdate
    @Override
    @Transactional(rollbackFor = { Exception.class }, propagation=Propagation.REQUIRED)
    public IAuthenticatedUser login(IPendingItemsTracker tracker,
        ISite site, ISystemUser sysUser, String remoteIP, boolean allowUnlicensedPublishersLogon)
            throws LoginFailedException, MissingDataException, SiteSuspendedException, SiteLockedException
    {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_10, this, this, new Object[] {tracker, site, sysUser, remoteIP, allowUnlicensedPublishersLogon});
        return (IAuthenticatedUser) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuthenticationService$AjcClosure27(new Object[] {this, tracker, site, sysUser, remoteIP, allowUnlicensedPublishersLogon, ajc$joinPoint}), ajc$tjp_10);
    }

    static final IAuthenticatedUser login_aroundBody24(AuthenticationService ajc$this, IPendingItemsTracker tracker, ISite site, ISystemUser sysUser, String remoteIP, boolean allowUnlicensedPublishersLogon, JoinPoint ajc$joinPoint) throws LoginFailedException, MissingDataException, SiteSuspendedException, SiteLockedException
    {
        // Here the caller has already resolved the system user, so only the site status and the
        // site user are checked.
        ajc$this.verifyUserMayLoginToSite(sysUser, site);

        IUser user = ajc$this.getSiteUser(site, sysUser, allowUnlicensedPublishersLogon);
        IAuthenticatedUser authUser = ajc$this.getAuthenticatedUser(remoteIP, user);
        ajc$this.reindexLoginTime(tracker, user);
        return authUser;
    }

    static final IAuthenticatedUser login_aroundBody26(AuthenticationService ajc$this, IPendingItemsTracker tracker, ISite site, ISystemUser sysUser, String remoteIP, boolean allowUnlicensedPublishersLogon, JoinPoint ajc$joinPoint) throws LoginFailedException, MissingDataException, SiteSuspendedException, SiteLockedException
    {
        return (IAuthenticatedUser) RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new AuthenticationService$AjcClosure25(new Object[] {ajc$this, tracker, site, sysUser, remoteIP, allowUnlicensedPublishersLogon, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }

    /**
     * Helper to retrieve the authenticated service process user needed in certain method calls.
     *
     * @return the authenticated service process user.
     */
    private IAuthenticatedUser getAuthenticatedServiceProcessUser()
    {
        return m_authorizationService.getAuthenticatedServiceProcessUser();
    }

    /**
     * Helper to queue up a request to update a user's loginTime on the server index.
     *
     * @param tracker The pending items tracker to update
     * @param user The user to update
     */
    private void reindexLoginTime(IPendingItemsTracker tracker, IUser user)
    {
        // Both the site user and its system user are queued, since each index document has its own
        // last sign-in value.
        tracker.addUserForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE, user.getId());
        tracker.addSystemUserForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE, user.getSystemUser().getId());
    }

    /**
     * Gets the authenticated user
     *
     * @param remoteIP Remote IP address of user
     * @param user The site user
     * @return Authenticated user
     */
    private IAuthenticatedUser getAuthenticatedUser(String remoteIP, IUser user) throws MissingDataException
    {
        // Record the login time for the user.
        m_userDao.updateLoginTime(user, new Date());

        m_auditService.auditLogin(user);
        ISession session = m_sessionService.createSession(user, remoteIP);

        return new AuthenticatedUser(session);
    }

    @RequiresIndexUpdate
    @Override
    @Transactional(rollbackFor = { Exception.class }, propagation = Propagation.REQUIRED)
    public IAuthenticatedUser switchSite(IPendingItemsTracker tracker,
            IAuthenticatedUser user, String siteNamespace, String remoteIP, String requestHost) throws MissingDataException
    {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_11, this, this, new Object[] {tracker, user, siteNamespace, remoteIP, requestHost});
        return (IAuthenticatedUser) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuthenticationService$AjcClosure31(new Object[] {this, tracker, user, siteNamespace, remoteIP, requestHost, ajc$joinPoint}), ajc$tjp_11);
    }

    static final IAuthenticatedUser switchSite_aroundBody28(AuthenticationService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, String siteNamespace, String remoteIP, String requestHost, JoinPoint ajc$joinPoint) throws MissingDataException
    {
        ISite site;
        // A missing site may live on another pod; validateOnCorrectPod with false is expected to
        // throw in that case. If it does not throw, the original NotFoundException is rethrown.
        try {
            site = ajc$this.m_siteService.getSiteByUrlNamespace(siteNamespace);
        } catch (NotFoundException ex) {
            // If the site lives on a different pod, this will throw an exception.
            s_logger.info("Site {"+siteNamespace+"} does not exist.");
            ajc$this.m_podAwarenessService.validateOnCorrectPod(siteNamespace, false, requestHost);

            // Site was not found by name and it is not on a different pod, so just rethrow
            throw ex;
        }

        // If the site is on a different pod, this will throw an exception
        ajc$this.m_podAwarenessService.validateOnCorrectPod(siteNamespace, true, requestHost);

        // verify if the system user can log in to the site. suspended an locked sites can be a problem.
        ajc$this.verifyUserMayLoginToSite(user.getUser().getSystemUser(), site);

        // Can't switch to the site you are currently authenticated to
        if (site.getId() == user.getSiteId()) {
            throw new ForbiddenOperationException(UserErrorCode.USER_TRIED_SWITCH_SITE_TO_CURRENT_SITE,
                    "Cannot switch site to the current site.");
        }

        IUser siteUser = null;
        // A licensing failure on the target site is turned into NotFoundException, so switching
        // reports "not found" rather than a login failure. Unlicensed publishers are never allowed
        // here.
        try {
            siteUser = ajc$this.getSiteUser(site, user.getUser().getSystemUser(), /*allowUnlicensedPublishersLogon=*/false);
        } catch (LoginFailedException ex) {
            throw new NotFoundException(ex.getErrorCode(), ex.getMessage());
        }

        // Replace the current session with one for the new site.
        ajc$this.logout(user);
        IAuthenticatedUser authUser = ajc$this.getAuthenticatedUser(remoteIP, siteUser);

        // The index update is queued only after the new session exists, so a failed switch queues
        // nothing.
        ajc$this.reindexLoginTime(tracker, siteUser);
        return authUser;
    }

    static final IAuthenticatedUser switchSite_aroundBody30(AuthenticationService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, String siteNamespace, String remoteIP, String requestHost, JoinPoint ajc$joinPoint) throws MissingDataException
    {
        return (IAuthenticatedUser) RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new AuthenticationService$AjcClosure29(new Object[] {ajc$this, tracker, user, siteNamespace, remoteIP, requestHost, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }

    /**
     * Gets the site user for this system user and site combo.
     *
     * @param site The site to get the user for
     * @param sysUser System user requesting to log in
     * @param allowUnlicensedPublishersLogon True to allow logins by unlicensed publishers, false for strict unlicensed user logins
     * @return The site user
     * @throws LoginFailedException
     */
    private IUser getSiteUser(ISite site, ISystemUser sysUser,
            boolean allowUnlicensedPublishersLogon) throws LoginFailedException
    {
        // get the site's user or nothing if the user is being created for the first time
        IUser user = m_userService.getSiteUser(site.getUrlNamespace(), sysUser);

        // A missing site user is auto-created only for system admins, as a hidden user. Anyone
        // else gets SiteNotFoundException, which hides whether the site exists.
        if (user == null) {
            if (sysUser.isSystemAdmin()) {
                // create a hidden site user the first time a System admin signs into the Site
                try {
                    m_userMgmtService.createHiddenSiteUserForSystemAdmin(null,
                            getAuthenticatedServiceProcessUser(), site.getUrlNamespace(), sysUser.getId());
                } catch (PermissionDeniedException | NotFoundException e) {
                    // only expected if the site or user was deleted during login.
                    throw new RuntimeException("Internal error: site or user was deleted during login.");
                }

                // The user is read again after creation because the create call's result is not
                // used; the second lookup is what gets returned.
                user = m_userService.getSiteUser(site.getUrlNamespace(), sysUser);
            }
            else {
                s_logger.info("User {" + sysUser.getQualifiedName() + "} is not registered on the site {" +
                    site.getUrlNamespace() + "}");
                throw new SiteNotFoundException("Site with namespace " + site.getUrlNamespace() + " could not be found.");
            }
        } else if (isUnlicensedUser(user)) {
            // An unlicensed user passes only when both conditions hold: the caller allows
            // unlicensed publishers and the user is a publisher. Everyone else is rejected.
            if (!allowUnlicensedPublishersLogon || !user.isPublisher()) {
                // the user has no license on the site; only publishers may log in, and only when allowed.
                throw new UnlicensedUserLoginFailedException(UserErrorCode.USER_LOGIN_FAILED_UNLICENSED_ON_SITE,
                    "User {" + sysUser.getQualifiedName() + "} has no license on the site {" + site.getUrlNamespace() + "}");
            }
        }

        return user;
    }

    private boolean isUnlicensedUser(IUser user)
    {
        // a non-admin user is unlicensed if their licensing role is NONE or UNLICENSED_ID.
        if (!user.isAdmin()
                && (user.getLicensingRole().getId() == ILicensingRole.LicensingRoleId.NONE.getValue()
                        || user.getLicensingRole().getId() == ILicensingRole.LicensingRoleId.UNLICENSED_ID.getValue())) {
            return true;
        }

        return false;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("AuthenticationService.java", AuthenticationService.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "resolveAuthToken", "com.elverel.domain.user.service.AuthenticationService", "java.lang.String:boolean", "authToken:extendSession", "com.elverel.domain.exception.MissingDataException", "com.elverel.domain.user.IAuthenticatedUser"), 165);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "whoami", "com.elverel.domain.user.service.AuthenticationService", "java.lang.String", "sessionId", "com.elverel.domain.exception.MissingDataException", "com.elverel.domain.user.IUser"), 206);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "openIdConnectAuthenticate", "com.elverel.domain.user.service.AuthenticationService", "java.lang.String", "userAuthenticationCodeRequest", "com.elverel.domain.exceptions.LoginFailedException:com.elverel.domain.exception.MissingDataException", "com.elverel.domain.user.ISystemUser"), 229);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "ssoAuthenticate", "com.elverel.domain.user.service.AuthenticationService", "java.lang.String:java.lang.String:java.lang.String", "domain:user:authUserId", "com.elverel.domain.exceptions.LoginFailedException:com.elverel.domain.exception.MissingDataException", "com.elverel.domain.user.ISystemUser"), 303);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "login", "com.elverel.domain.user.service.AuthenticationService", "com.elverel.domain.search.IPendingItemsTracker:java.lang.String:java.lang.String:java.lang.String:java.lang.String:boolean", "tracker:siteNamespace:userName:password:remoteIP:allowUnlicensedPublishersLogon", "com.elverel.domain.exceptions.LoginFailedException:com.elverel.domain.exception.MissingDataException:com.elverel.domain.exceptions.SiteUnavailableException", "com.elverel.domain.user.IAuthenticatedUser"), 322);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "loginWithImpersonation", "com.elverel.domain.user.service.AuthenticationService", "com.elverel.domain.search.IPendingItemsTracker:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String", "tracker:siteNamespace:userName:password:impersonateUserLuid:remoteIP", "com.elverel.domain.exception.MissingDataException", "com.elverel.domain.user.IAuthenticatedUser"), 345);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "authenticate", "com.elverel.domain.user.service.AuthenticationService", "java.lang.String:java.lang.String", "userName:password", "com.elverel.domain.exceptions.LoginFailedException:com.elverel.domain.exception.MissingDataException", "com.elverel.domain.user.ISystemUser"), 494);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "loginAsGuest", "com.elverel.domain.user.service.AuthenticationService", "java.lang.String:java.lang.String", "siteNamespace:remoteIP", "com.elverel.domain.exceptions.LoginFailedException:com.elverel.domain.exception.MissingDataException", "com.elverel.domain.user.IAuthenticatedUser"), 609);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "logout", "com.elverel.domain.user.service.AuthenticationService", "com.elverel.domain.user.IAuthenticatedUser", "loggedonUser", "", "void"), 639);
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "refreshToken", "com.elverel.domain.user.service.AuthenticationService", "java.lang.String", "sessionId", "com.elverel.domain.exception.MissingDataException", "void"), 694);
        ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "login", "com.elverel.domain.user.service.AuthenticationService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.site.ISite:com.elverel.domain.user.ISystemUser:java.lang.String:boolean", "tracker:site:sysUser:remoteIP:allowUnlicensedPublishersLogon", "com.elverel.domain.exceptions.LoginFailedException:com.elverel.domain.exception.MissingDataException:com.elverel.domain.exceptions.SiteSuspendedException:com.elverel.domain.exceptions.SiteLockedException", "com.elverel.domain.user.IAuthenticatedUser"), 706);
        ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "switchSite", "com.elverel.domain.user.service.AuthenticationService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:java.lang.String", "tracker:user:siteNamespace:remoteIP:requestHost", "com.elverel.domain.exception.MissingDataException", "com.elverel.domain.user.IAuthenticatedUser"), 765);
    }
}
