/*
 * Runs every login flow this server offers (password, SSO, client certificate, OpenID Connect,
 * OAuth, guest and refresh token) and hands out the authenticated session. Most entry points first
 * call checkLicense, then turn their credential into an ISystemUser through the authentication
 * service, then pass that user to one of two private routines. The private login picks a site
 * itself: it collects the user's sites, orders them in a PriorityQueue with one of the two nested
 * comparators, and tries them in turn until one accepts. The private loginWithSite logs into one
 * named site and checks that the request reached the pod holding it. System administrators must
 * also pass an IP whitelist check and a no-third-party check before any site login is attempted.
 */
package com.elverel.model.workgroup.auth;

import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.dao.CertificateToUsernameMappingStrategy;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.exception.AmbiguousSiteException;
import com.elverel.domain.exception.MissingDataException;
import com.elverel.domain.exceptions.CertificateUsernameNotFoundLoginFailedException;
import com.elverel.domain.exceptions.InternalServerErrorException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.InvalidRefreshTokenException;
import com.elverel.domain.exceptions.LoginFailedException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.RedirectToOtherPodException;
import com.elverel.domain.exceptions.SiteNotFoundException;
import com.elverel.domain.exceptions.SiteUnavailableException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.ldap.ILdapSearchService;
import com.elverel.domain.ldap.ILdapUser;
import com.elverel.domain.licensing.IServerLicenseService;
import com.elverel.domain.licensing.ServerUnlicensedException;
import com.elverel.domain.site.IPodAwarenessService;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISite.Status;
import com.elverel.domain.site.ISiteSAMLConfigurationService;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IDomain;
import com.elverel.domain.user.IDomainService;
import com.elverel.domain.user.ISystemUser;
import com.elverel.domain.user.ISystemUserService;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.auth.IAuthenticationService;
import com.elverel.domain.user.auth.IEncryptionService;
import com.elverel.domain.user.auth.ILoginAppService;
import com.elverel.domain.user.auth.IRefreshToken;
import com.elverel.domain.user.auth.IRefreshTokenService;
import com.elverel.domain.user.auth.OAuthProvider;
import com.elverel.domain.user.auth.PublicKey;
import com.elverel.domain.user.auth.RemoteIPChain;

import java.io.IOException;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.PriorityQueue;
import java.util.SortedSet;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.MultiValueMap;

/**
 * Spring component whose collaborators all arrive through the constructor; it holds no mutable
 * state of its own, so one instance can serve concurrent logins.
 */
@Component
public class LoginAppService implements ILoginAppService
{
    /**
     * Orders sites by status first and by name second. Active sorts ahead of everything, and
     * locked sorts ahead of any other status. Example: active "Beta", locked "Alpha" and a site
     * with a third status "Gamma" come out as Beta, Alpha, Gamma.
     */
    private class ISiteComparatorLocalOnly implements Comparator<ISite>
    {
        @Override
        public int compare(ISite s1, ISite s2)
        {
            // Names are compared with String.compareTo, so equal-status sites sort
            // case-sensitively: "Zeta" comes before "alpha".
            if (s1.getStatus() == s2.getStatus())
            {
                return s1.getName().compareTo(s2.getName());
            }
            if (s1.getStatus() == Status.active)
            {
                return -1;
            }
            if (s2.getStatus() == Status.active)
            {
                return 1;
            }
            return s1.getStatus() == Status.locked ? -1 : 1;
        }
    }

    /**
     * Adds locality to the ordering. A site counts as local when its URL namespace is in the set
     * built by the private login. The set is kept by reference, not copied.
     */
    private class ISiteComparatorWithRemote extends ISiteComparatorLocalOnly
    {
        private final HashSet<String> m_localSiteUrls;

        public ISiteComparatorWithRemote(HashSet<String> localSiteUrls)
        {
            m_localSiteUrls = localSiteUrls;
        }

        @Override
        public int compare(ISite s1, ISite s2)
        {
            // Locality only breaks ties between sites of the same status; status still dominates.
            // Example: a remote active site comes before a local locked one, while a local active
            // site comes before a remote active one.
            if (s1.getStatus() == s2.getStatus())
            {
                boolean isLocal1 = m_localSiteUrls.contains(s1.getUrlNamespace());
                boolean isLocal2 = m_localSiteUrls.contains(s2.getUrlNamespace());
                // When both sites are local, or both remote, control falls through to the parent
                // comparison, which orders them by name.
                if (isLocal1 != isLocal2)
                {
                    return isLocal1 ? -1 : 1;
                }
            }
            return super.compare(s1, s2);
        }
    }

    private final Logger m_logger = Logger.getLogger(getClass());
    private final IAuthenticationService m_authService;
    private final IUserService m_userService;
    private final ISiteService m_siteService;
    private final IEncryptionService m_encryptionService;
    private final IApp m_app;
    private final IServerLicenseService m_serverLicenseService;
    private final ConfigurationSupportService m_configurationSupportService;
    private final ISiteSAMLConfigurationService m_siteSAMLConfigurationService;
    private final IPodAwarenessService m_podAwarenessService;
    private final ISystemUserService m_systemUserService;
    private final IRefreshTokenService m_refreshTokenService;
    private final ILdapSearchService m_ldapSearchService;
    private final IDomainService m_domainService;
    private final IAuthorizationService m_authorizationService;

    /**
     * Spring calls this constructor with every collaborator; each is kept in a final field and
     * never replaced.
     */
    @Autowired
    public LoginAppService(IAuthenticationService authService, IUserService userService, ISiteService siteService,
                           IEncryptionService encryptionService, IApp app,
                           IServerLicenseService serverLicenseService,
                           ConfigurationSupportService configurationSupportService,
                           ISiteSAMLConfigurationService siteSAMLConfigurationService,
                           IPodAwarenessService podAwarenessService, ISystemUserService systemUserService,
                           IRefreshTokenService refreshTokenService, ILdapSearchService ldapSearchService,
                           IDomainService domainService, IAuthorizationService authorizationService)
    {
        m_authService = authService;
        m_userService = userService;
        m_siteService = siteService;
        m_encryptionService = encryptionService;
        m_app = app;
        m_serverLicenseService = serverLicenseService;
        m_configurationSupportService = configurationSupportService;
        m_siteSAMLConfigurationService = siteSAMLConfigurationService;
        m_podAwarenessService = podAwarenessService;
        m_systemUserService = systemUserService;
        m_refreshTokenService = refreshTokenService;
        m_ldapSearchService = ldapSearchService;
        m_domainService = domainService;
        m_authorizationService = authorizationService;
    }

    @Override
    public PublicKey getPublicKey() throws IOException
    {
        // The password-based login methods later decrypt their encryptedPassword through this same
        // encryption service, together with the caller's encryptionToken.
        return m_encryptionService.getPublicKeyForLoginSession();
    }

    @Override
    public void checkAuthentication(String authToken) throws MissingDataException
    {
        // The resolved value is discarded, so this method reports a bad or missing token only
        // through the exception that resolveAuthToken throws.
        m_authService.resolveAuthToken(authToken, false);
    }

    /**
     * Logic that is specific to SSO certificate login
     * This method will retrieve the username of the user based on
     * the certificate.
     *
     * @param base64EncodedCertificate Base64 encoded string that
     * represents the X509Certificate
     * @param cn The common name from the certificate
     * @return The username that will be used for this login
     */
    private String getUserNameFromCertificate(String base64EncodedCertificate, String cn)
    {
        // The mapping strategy is read from configuration on every call, so a configuration change
        // takes effect at the next certificate login.
        CertificateToUsernameMappingStrategy certificateToUsernameMappingStrategy =
                m_configurationSupportService.getCertificateToUsernameMappingStrategy();

        String userName = null;
        switch (certificateToUsernameMappingStrategy)
        {
            case Ldap:
                // The Ldap strategy only searches when Active Directory authentication is on;
                // otherwise userName stays null and the exception below is thrown.
                if (m_configurationSupportService.isActiveDirectoryAuth())
                {
                    // Every domain is fetched as the service process user, with range arguments 0
                    // and Integer.MAX_VALUE, because the login has no authenticated user yet.
                    List<IDomain> domains = m_domainService.getDomains(m_authorizationService.getAuthenticatedServiceProcessUser(), 0, Integer.MAX_VALUE);

                    // The hex form of the certificate is the same for every domain, so it is
                    // computed once before the loop.
                    String certificateFormattedInHex = CertificateUtils.getCertificateFormattedInHex(base64EncodedCertificate);
                    for (IDomain domain : domains)
                    {
                        // Only Active Directory domains are searched; domains of any other family
                        // are skipped.
                        if (domain.getFamily() != IDomain.Family.ACTIVE_DIRECTORY)
                        {
                            continue;
                        }
                        // Searches by common name and certificate. The first domain that returns a
                        // user wins, so the order of the domain list decides between matches in
                        // several domains.
                        ILdapUser user = m_ldapSearchService.findUser(domain.getName(), cn, certificateFormattedInHex);
                        if (user != null)
                        {
                            userName = domain.getName() + "\\" + user.getUsername();
                            break;
                        }
                    }
                }
                break;

            case Upn:
                // The UPN is read directly from the certificate, with no directory lookup.
                userName = CertificateUtils.getUpnFromCertificate(base64EncodedCertificate);
                break;

            case Cn:
                // The cn argument is used as given; it is not re-read from the certificate.
                userName = cn;
                break;

            default:
                break;
        }

        // Reached with null by an unmatched LDAP search, by Ldap with Active Directory off, by a
        // null UPN, by a null cn, or by an unhandled strategy.
        if (userName == null)
        {
            throw new CertificateUsernameNotFoundLoginFailedException("Could not map client certificate to a username");
        }
        return userName;
    }

    @Override
    public IAuthenticatedUser certificateLogin(String authUserId, RemoteIPChain remoteIPChain,
                                               boolean failIfUserCanLoginToMultipleSites,
                                               boolean allowUnlicensedPublishersLogin, String requestHost,
                                               final String base64EncodedCertificate, final String cn)
                                               throws LoginFailedException, MissingDataException,
                                                      SiteUnavailableException, AmbiguousSiteException,
                                                      PermissionDeniedException
    {
        // The username is mapped before any license check, so a certificate that maps to no user
        // fails with the certificate exception even on an unlicensed server.
        String userName = getUserNameFromCertificate(base64EncodedCertificate, cn);

        // A null domain is passed, so a domain-qualified LDAP name travels entirely inside
        // userName.
        return ssoLogin(null, userName, authUserId, remoteIPChain, failIfUserCanLoginToMultipleSites, allowUnlicensedPublishersLogin, requestHost);
    }

    @Override
    public IAuthenticatedUser certificateLoginWithSite(String siteNamespace, RemoteIPChain remoteIPChain,
                                                       boolean allowUnlicensedPublishersLogin,
                                                       String base64EncodedCertificate, String cn)
                                                       throws LoginFailedException, MissingDataException,
                                                              SiteUnavailableException, PermissionDeniedException
    {
        String userName = getUserNameFromCertificate(base64EncodedCertificate, cn);

        // Same mapping as certificateLogin, but the login goes straight to the named site through
        // ssoLoginWithSite.
        return ssoLoginWithSite(siteNamespace, null, userName, remoteIPChain, allowUnlicensedPublishersLogin);
    }

    @Override
    public IAuthenticatedUser openIDConnectLogin(String authorisationCodeRequest, RemoteIPChain remoteIPChain,
                                                 boolean failIfUserCanLoginToMultipleSites,
                                                 boolean allowUnlicensedPublishersLogin, String requestHost)
                                                 throws LoginFailedException, MissingDataException,
                                                        SiteUnavailableException, AmbiguousSiteException,
                                                        PermissionDeniedException
    {
        m_logger.debug("Attempting openid connect login. No specific site provided.");
        checkLicense();

        // Authenticate the user into TS
        ISystemUser sysUser = m_authService.openIdConnectAuthenticate(authorisationCodeRequest);        

        return login(remoteIPChain, failIfUserCanLoginToMultipleSites, allowUnlicensedPublishersLogin, sysUser, requestHost);
    }

    @Override
    public IAuthenticatedUser openIDConnectLoginWithSite(String authorisationCodeRequest, String siteNamespace,
                                                         RemoteIPChain remoteIPChain,
                                                         boolean allowUnlicensedPublishersLogin,
                                                         boolean throwAmbiguousSiteException, String requestHost)
                                                         throws LoginFailedException, MissingDataException,
                                                                SiteUnavailableException, AmbiguousSiteException,
                                                                PermissionDeniedException
    {
        m_logger.debug("Attempting openid connect login on site " + siteNamespace);
        checkLicense();

        ISystemUser sysUser = m_authService.openIdConnectAuthenticate(authorisationCodeRequest);

        // false is passed for throwAmbiguousSiteException, so handleInvalidSite returns at once
        // and a missing site or a refused login surfaces as the original exception.
        return loginWithSite(sysUser, remoteIPChain, allowUnlicensedPublishersLogin, false, requestHost, siteNamespace);
    }

    @Override
    public String openIDConnectLoginInitialRequestHandler(String state)
    {
        // Delegates directly; the string returned for the given state comes from the
        // authentication service unchanged.
        return m_authService.openIDConnectLoginInitialRequestHandler(state);
    }

    @Override
    public IAuthenticatedUser ssoLogin(String domain, String userName, String authUserId,
                                       RemoteIPChain remoteIPChain, boolean failIfUserCanLoginToMultipleSites,
                                       boolean allowUnlicensedPublishersLogin, String requestHost)
                                       throws LoginFailedException, MissingDataException, SiteUnavailableException,
                                              AmbiguousSiteException, PermissionDeniedException
    {
        m_logger.debug("Attempting SSO login for username " + userName + " domain " + domain +
                       ". No specific site provided.");
        checkLicense();

        // Authenticate the user into TS
        ISystemUser sysUser = m_authService.ssoAuthenticate(domain, userName, authUserId);

        return login(remoteIPChain, failIfUserCanLoginToMultipleSites, allowUnlicensedPublishersLogin, sysUser, requestHost);
    }

    @Override
    public IAuthenticatedUser ssoLoginWithSite(String siteNamespace, String domain, String userName,
                                               RemoteIPChain remoteIPChain, boolean allowUnlicensedPublishersLogin)
                                               throws LoginFailedException, MissingDataException,
                                                      SiteUnavailableException, PermissionDeniedException
    {
        // Unlike the private loginWithSite, this path runs only the whitelist check: there is no
        // third-party check and no pod check, and a NotFoundException from the site lookup
        // propagates directly.
        checkLicense();

        // No authUserId is passed on this path.
        ISystemUser sysUser = m_authService.ssoAuthenticate(domain, userName, null);
        validateIPAddressWhitelistForAdminLogon(sysUser, remoteIPChain);

        ISite site = m_siteService.getSiteByUrlNamespace(siteNamespace);

        // The result is returned as it is; this overload has no null check, unlike the one below.
        IAuthenticatedUser user = m_authService.login(null, site, sysUser, remoteIPChain.getClientIP(), allowUnlicensedPublishersLogin);

        return user;
    }

    @Override
    public IAuthenticatedUser ssoLogin(String domain, String userName, String authUserId, String siteUrlnamespace,
                                       RemoteIPChain remoteIPChain, boolean allowUnlicensedPublishersLogin, String requestHost)
                                       throws LoginFailedException, MissingDataException, SiteUnavailableException
    {
        m_logger.debug("Attempting SSO login for username " + userName + " domain " + domain +
                       " on site " + siteUrlnamespace);
        checkLicense();

        ISystemUser sysUser = m_authService.ssoAuthenticate(domain, userName, authUserId);
        validateIPAddressWhitelistForAdminLogon(sysUser, remoteIPChain);

        ISite site = null;
        try
        {
            // Looks up the named site on this pod before any login is attempted.
            site = m_siteService.getSiteByUrlNamespace(siteUrlnamespace);
        }
        catch (NotFoundException ex)
        {
            // check if we are on the wrong pod
            m_podAwarenessService.validateOnCorrectPod(siteUrlnamespace, false, requestHost);
            throw ex;
        }

        IAuthenticatedUser authUser = m_authService.login(null, site, sysUser, remoteIPChain.getClientIP(), allowUnlicensedPublishersLogin);
        // A null result from the authentication service becomes a LoginFailedException naming the
        // user.
        if (authUser != null)
        {
            return authUser;
        }

        throw new LoginFailedException(CommonErrorCode.LOGIN_FAILED,
                "user {" + sysUser.getName() + "} does not have login permission on any site");
    }

    @Override
    public IAuthenticatedUser guestlogin(String urlNamespace, String remoteIP) throws LoginFailedException, MissingDataException
    {
        m_logger.info("Attempting to Log on user as guest into site " + urlNamespace);
        // A guest has no credentials to check, so after the license check the authentication
        // service does all the work from the namespace and the remote IP.
        checkLicense();

        return m_authService.loginAsGuest(urlNamespace, remoteIP);
    }

    @Override
    public IAuthenticatedUser login(String encryptionToken, String userName, String encryptedPassword,
                                    RemoteIPChain remoteIPChain, boolean failIfUserCanLoginToMultipleSites,
                                    boolean allowUnlicensedPublishersLogin, String requestHost)
                                    throws LoginFailedException, MissingDataException, SiteUnavailableException,
                                           AmbiguousSiteException, PermissionDeniedException
    {
        checkLicense();

        // TS logins through the username/password endpoint can't be accepted (admin or otherwise) if client certificate
        // login is enabled because we can't ensure that the certificate was presented.
        if (m_configurationSupportService.isClientCertificateLogonEnabled() &&
            !m_configurationSupportService.isClientCertificateFallbackToPasswordEnabled())
        {
            throw new LoginFailedException(CommonErrorCode.CLIENT_CERTIFICATE_REQUIRED,
                                           "The user must present a certificate to login");
        }

        // decrypt the pass with Public key encryption
        String decryptedPassword = m_encryptionService.decrypt(encryptionToken, encryptedPassword, true);

        // Authenticate the user into TS
        ISystemUser sysUser = m_authService.authenticate(userName, decryptedPassword);

        // Runs after authentication because it needs the system user's admin flag; with the
        // restriction on, a correct password from a non-admin still fails here.
        verifyIfUsernamePasswordLoginRestrictedToServerAdmins(sysUser);

        // Handle logging in
        return login(remoteIPChain, failIfUserCanLoginToMultipleSites, allowUnlicensedPublishersLogin, sysUser, requestHost);
    }

    @Override
    public String initiateOAuthLogin(OAuthProvider authProvider, String redirectDestination,
                                     MultiValueMap<String, String> extraRedirectUriParams)
    {
        // Delegates directly; the string built from the provider, destination and extra parameters
        // is returned unchanged.
        return m_authService.initiateOAuthLogin(authProvider, redirectDestination, extraRedirectUriParams);
    }

    @Override
    public IAuthenticatedUser oauthLogin(String accessToken, OAuthProvider authProvider,
                                         RemoteIPChain remoteIPChain,
                                         boolean allowUnlicensedPublishersLogin,
                                         boolean failIfUserCanLoginToMultipleSites,
                                         String requestHost)
                                         throws LoginFailedException, MissingDataException,
                                                SiteUnavailableException, AmbiguousSiteException
    {
        // Authenticates the access token with the given provider, then chooses a site in the same
        // way as the other no-site logins.
        ISystemUser sysUser = m_authService.oauthAuthenticate(accessToken, authProvider);

        return login(remoteIPChain, failIfUserCanLoginToMultipleSites, allowUnlicensedPublishersLogin, sysUser, requestHost);
    }

    @Override
    public IAuthenticatedUser oauthLoginWithSite(String accessToken, OAuthProvider authProvider,
                                                 String siteNamespace, RemoteIPChain remoteIPChain,
                                                 boolean allowUnlicensedPublishersLogin,
                                                 boolean throwAmbiguousSiteException, String requestHost)
                                                 throws LoginFailedException, MissingDataException,
                                                        SiteUnavailableException, AmbiguousSiteException
    {
        ISystemUser sysUser = m_authService.oauthAuthenticate(accessToken, authProvider);

        // As in the OpenID Connect variant, false is passed for throwAmbiguousSiteException, so
        // the caller's flag does not reach handleInvalidSite.
        return loginWithSite(sysUser, remoteIPChain, allowUnlicensedPublishersLogin, false, requestHost, siteNamespace);
    }

    /**
     * Logic to log into the correct site for this user.
     *
     * Uses the sites that the provided user has permission on to figure out the best site to log
     * into and to log into that site.
     *
     * If multiple sites are available, they are tried in this order:
     *    Active sites first, then locked sites, then the rest
     *    Among sites of the same status, local sites come before sites on other pods
     *    Then it sorts by name
     *
     */
    private IAuthenticatedUser login(RemoteIPChain remoteIPChain, boolean failIfUserCanLoginToMultipleSites,
                                     boolean allowUnlicensedPublishersLogin, ISystemUser sysUser, String requestHost)
                                     throws AmbiguousSiteException, MissingDataException
    {
        // Both admin checks run before any site lookup, so an administrator who fails them learns
        // nothing about their sites.
        validateIPAddressWhitelistForAdminLogon(sysUser, remoteIPChain);
        validateAdminLogonNotUsingThirdPartyService(sysUser);

        // Get all the sites for user
        SortedSet<ISite> localSites = m_userService.getSitesWithMembership(sysUser);
        // With no local site, the pod check by authUserId gets the chance to send the user to
        // another pod; if it returns, the user has no site anywhere and permission is denied.
        if (localSites.isEmpty())
        {
            m_podAwarenessService.validateOnCorrectPod(sysUser.getAuthUserId());
            throw new PermissionDeniedException(CommonErrorCode.SITE_USER_NOT_FOUND,
                "user {" + sysUser.getQualifiedName() + "} does not have permission on any site");
        }

        boolean isSiteLookupExternal = m_configurationSupportService.isSiteLookupExternal();

        // Check if we can/should throw an ambiguous site exception
        if (!isSiteLookupExternal && failIfUserCanLoginToMultipleSites && localSites.size() > 1)
        {
            // Without external lookup, ambiguity is decided from the local sites alone. With
            // external lookup, the decision waits for the all-pod set: one local site plus one
            // remote site still counts as ambiguous.
            throw new AmbiguousSiteException("Multiple Sites found for the user", localSites);
        }

        // Filled only in the external branch; otherwise it stays empty and is never read.
        HashSet<String> localSiteUrls = new HashSet<String>();
        PriorityQueue<ISite> sites;
        if (isSiteLookupExternal)
        {
            SortedSet<ISite> allSites = m_userService.getSitesWithMembershipAcrossAllPods(sysUser);
            if (failIfUserCanLoginToMultipleSites && allSites.size() > 1)
            {
                throw new AmbiguousSiteException("Multiple Sites found for the user", allSites);
            }

            // Local namespaces are recorded so that both the comparator and the pod check below
            // can tell local sites from remote ones.
            for (ISite site : localSites)
            {
                localSiteUrls.add(site.getUrlNamespace());
            }
            // Example ordering: local active "Beta", remote active "Alpha" and local locked
            // "Gamma" are tried as Beta, Alpha, Gamma.
            sites = new PriorityQueue<ISite>(allSites.size(), new ISiteComparatorWithRemote(localSiteUrls));
            sites.addAll(allSites);
        }
        else
        {
            // The capacity is at least 1 here, because localSites was checked to be non-empty.
            sites = new PriorityQueue<ISite>(localSites.size(), new ISiteComparatorLocalOnly());
            sites.addAll(localSites);
        }

        IAuthenticatedUser authUser = null;
        // Keeps the first SiteUnavailableException seen, so that an exhausted queue reports it in
        // preference to a generic failure.
        SiteUnavailableException firstException = null;

        // try to login to the sites in order
        do
        {
            // The queue is empty: no site accepted the user, so the remembered unavailability is
            // thrown if there is one, and LOGIN_FAILED otherwise.
            if (sites.peek() == null)
            {
                if (firstException != null)
                {
                    throw firstException;
                }
                throw new LoginFailedException(CommonErrorCode.LOGIN_FAILED,
                        "user {" + sysUser.getQualifiedName() + "} does not have login permission on any site");
            }
            ISite site = sites.poll();
            try
            {
                String urlNamespace = site.getUrlNamespace();

                if (isSiteLookupExternal)
                {
                    // check if we are on the wrong pod
                    m_podAwarenessService.validateOnCorrectPod(urlNamespace, localSiteUrls.contains(urlNamespace), requestHost);
                }

                // A null result keeps the loop going, so the next site in order is tried.
                authUser = m_authService.login(null, site, sysUser, remoteIPChain.getClientIP(), allowUnlicensedPublishersLogin);
            }
            catch (RedirectToOtherPodException exc)
            {
                // A redirect for an active site is passed on to the caller. For a site with any
                // other status it is dropped, and the next site is tried.
                if (site.getStatus() == Status.active)
                {
                    throw exc;
                }
            }
            catch (SiteUnavailableException exc)
            {
                // Only the first unavailable site is remembered; later ones are ignored, and the
                // loop goes on.
                if (firstException == null)
                {
                    firstException = exc;
                }
            }
            catch (Exception exc)
            {
                // Other failures are ignored while sites remain. On the last site the failure is
                // rethrown only if no SiteUnavailableException was recorded; otherwise the
                // empty-queue branch throws that one.
                if (sites.peek() == null && firstException == null)
                {
                    throw exc;
                }
            }
        } while (authUser == null);

        // Logs whether the session is a system administrator or a site user, and the site role in
        // the latter case.
        m_logger.info("user {" + sysUser.getQualifiedName() + "} was logged on to site " + authUser.getSite().getName()
                + ((authUser.isSystemAdmin()) ? " as System Administrator." : " with siteRole " + authUser.getUser().getSiteRole()));

        return authUser;
    }

    @Override
    public IAuthenticatedUser loginWithSite(String siteNamespace, String encryptionToken, String userName,
                                   String encryptedPassword, RemoteIPChain remoteIPChain,
                                   boolean allowUnlicensedPublishersLogin,
                                   boolean throwAmbiguousSiteException, String requestHost)
                                       throws LoginFailedException, SiteUnavailableException,
                                              MissingDataException, AmbiguousSiteException,
                                              RedirectToOtherPodException
    {
        // Same license, certificate-rule, decrypt and authenticate steps as the password login,
        // but it ends at one named site.
        checkLicense();

        // TS logins through the username/password endpoint can't be accepted (admin or otherwise) if client certificate
        // login is enabled because we can't ensure that the certificate was presented.
        if (m_configurationSupportService.isClientCertificateLogonEnabled() &&
            !m_configurationSupportService.isClientCertificateFallbackToPasswordEnabled())
        {
            throw new LoginFailedException(CommonErrorCode.CLIENT_CERTIFICATE_REQUIRED,
                                           "The user must present a certificate to login");
        }

        // decrypt the pass with Public key encryption
        String decryptedPassword = m_encryptionService.decrypt(encryptionToken, encryptedPassword, true);

        // Authenticate the user into TS
        ISystemUser sysUser = m_authService.authenticate(userName, decryptedPassword);

        verifyIfUsernamePasswordLoginRestrictedToServerAdmins(sysUser);

        // The caller's throwAmbiguousSiteException is passed through here, unlike the OpenID
        // Connect and OAuth site logins.
        return loginWithSite(sysUser, remoteIPChain, allowUnlicensedPublishersLogin, throwAmbiguousSiteException, requestHost, siteNamespace);
    }

    private IAuthenticatedUser loginWithSite(ISystemUser sysUser,
                                   RemoteIPChain remoteIPChain,
                                   boolean allowUnlicensedPublishersLogin,
                                   boolean throwAmbiguousSiteException,
                                   String requestHost,
                                   String siteNamespace)
    throws AmbiguousSiteException, MissingDataException
    {
        // Check ip for system admin
        validateIPAddressWhitelistForAdminLogon(sysUser, remoteIPChain);
        // As in the private login, both admin checks come before the site lookup.
        validateAdminLogonNotUsingThirdPartyService(sysUser);

        // Find the site
        ISite site = null;
        try
        {
            // Throws NotFoundException when the namespace is unknown on this pod.
            site = m_siteService.getSiteByUrlNamespace(siteNamespace);
        }
        catch (NotFoundException e)
        {
            // Check if the request made it to the correct pod
            m_podAwarenessService.validateOnCorrectPod(siteNamespace, false, requestHost);

            // The site does not exist here; report the user's sites if requested, then rethrow
            handleInvalidSite(throwAmbiguousSiteException, sysUser);
            // Reached only when the pod check passed and handleInvalidSite did not throw, which
            // means throwAmbiguousSiteException was false.
            throw e;
        }

        // Check if the request made it to the correct pod
        m_podAwarenessService.validateOnCorrectPod(siteNamespace, true, requestHost);

        // Log ourselves into the site
        try {
            // Runs only after the pod check with true has accepted the site as local to this pod.
            IAuthenticatedUser authUser = m_authService.login(null, site, sysUser, remoteIPChain.getClientIP(), allowUnlicensedPublishersLogin);

            // A null result is returned as null and only a successful login is logged; callers
            // such as refreshTokenLoginWithSite then dereference it.
            if (authUser != null)
            {
                m_logger.info("user {" + sysUser.getQualifiedName() + "} was logged on to site " + authUser.getSite().getName()
                    + ((authUser.isSystemAdmin()) ? " as System Administrator." : " with siteRole " + authUser.getUser().getSiteRole()));
            }
            return authUser;
        }
        catch (LoginFailedException | SiteNotFoundException e)
        {
            // Report the user's sites if requested, then rethrow
            handleInvalidSite(throwAmbiguousSiteException, sysUser);
            // After handleInvalidSite has had the chance to replace it with a site list, the
            // original failure is rethrown.
            throw e;
        }
    }

    /**
     * When the flag is true, this method never returns normally. It throws
     * PermissionDeniedException if the user has no site, and AmbiguousSiteException carrying the
     * site list otherwise.
     */
    private void handleInvalidSite(boolean throwAmbiguousSiteException, ISystemUser sysUser)
    throws AmbiguousSiteException
    {
        if (!throwAmbiguousSiteException)
            return;

        // Create an ambiguous exception
        boolean isSiteLookupExternal = m_configurationSupportService.isSiteLookupExternal();
        // Uses the same local-or-all-pods choice as the private login, so the list matches what
        // site selection would have seen.
        SortedSet<ISite> sites = isSiteLookupExternal ?
            m_userService.getSitesWithMembershipAcrossAllPods(sysUser) :
            m_userService.getSitesWithMembership(sysUser);

        if (sites.isEmpty())
        {
            throw new PermissionDeniedException(CommonErrorCode.SITE_USER_NOT_FOUND,
                "user {" + sysUser.getName() + "} does not have permission on any site");
        }

        // Thrown even when the user has exactly one site: the exception serves to give the client
        // the user's sites to choose from.
        throw new AmbiguousSiteException("Multiple Sites found for the user", sites);
    }

    @Override
    public IAuthenticatedUser switchSite(IAuthenticatedUser user, String siteNamespace, String remoteIP, String requestHost) throws MissingDataException
    {
        checkLicense();
        
        // Checked before the null check on purpose of order: a session recorded by
        // refreshTokenLoginWithSite is refused whatever namespace is asked for.
        if (m_refreshTokenService.fromRefreshToken(user.getSessionId()))
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_OAUTH_SESSION_INSUFFICIENT_PERMISSIONS,
                                                "Sessions created from refresh tokens may not be used to switch sites");
        }

        // Only null is rejected; an empty namespace is passed on to the authentication service.
        if (null == siteNamespace)
        {
            String error = String.format("Error when calling switchSite({%s}, {%s}, {%s}): siteNamespace should be a String, received null instead", user, siteNamespace, remoteIP);
            m_logger.warn(error);
            throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_NULL_OR_EMPTY_PARAMETER, error);
        }

        // No admin checks or pod checks run here; switching is left entirely to the authentication
        // service.
        return m_authService.switchSite(null, user, siteNamespace, remoteIP, requestHost);
    }

    @Override
    public void refreshToken(String authToken) throws MissingDataException
    {
        // A license check runs before every refresh, so a server that becomes unlicensed stops
        // renewing tokens.
        checkLicense();
        m_authService.refreshToken(authToken);
    }

    @Override
    public void logout(IAuthenticatedUser loggedonUser)
    {
        // No license check, so a logout always reaches the authentication service.
        m_authService.logout(loggedonUser);
    }

    private void validateIPAddressWhitelistForAdminLogon(ISystemUser sysUser, RemoteIPChain remoteIPChain) throws LoginFailedException
    {
        // Applies only to system administrators, and only while the
        // wgserver.admin_whitelist.enabled setting is true; other users skip the check entirely.
        if (sysUser.isSystemAdmin() && m_app.getBool("wgserver.admin_whitelist.enabled"))
        {
            if (!m_configurationSupportService.checkIPAddressInWhitelist(remoteIPChain))
            {
                // Behind proxies the whole chain is logged, because the whitelist check receives
                // the full chain and not only the client address.
                if (remoteIPChain.hasProxies())
                {
                    m_logger.warn(String.format("At least one of the following IP addresses: %s, are not on the IP whitelist", remoteIPChain.toString()));
                }
                else
                {
                    m_logger.warn(String.format("IP address %s is not on the IP whitelist", remoteIPChain.getClientIP()));
                }
                // The client gets the same message as for bad credentials, while the warning above
                // records the real cause.
                throw new LoginFailedException(CommonErrorCode.LOGIN_FAILED, "Invalid username or password.");
            }
        }
    }

    private void validateAdminLogonNotUsingThirdPartyService(ISystemUser sysUser) throws LoginFailedException
    {
        // Only system administrators are restricted; everyone else returns at once.
        if (!sysUser.isSystemAdmin())
        {
            return;
        }

        // A prebuilt LoginFailedException is handed over together with the user, so the failure
        // carries LOGIN_FAILED and the admin-specific message.
        m_siteSAMLConfigurationService.checkUserNotUsingThirdPartyService(
                sysUser,
                new LoginFailedException(CommonErrorCode.LOGIN_FAILED, "System Administrators are not allowed to log in using a third-party."));
    }

    private void checkLicense()
    {
        // The method declares no throws clause, so ServerUnlicensedException is unchecked and
        // passes straight through every caller.
        if (m_serverLicenseService.needLicense())
        {
            throw new ServerUnlicensedException(CommonErrorCode.UNLICENSED_SERVER, "Failed to acquire a license for this server");
        }
    }

    @Override
    public IAuthenticatedUser refreshTokenLoginWithSite(String siteNamespace, String refreshTokenString,
                                                        RemoteIPChain remoteIPChain, String requestHost)
                                                            throws MissingDataException
    {
        // The site login uses only the system user ID and the client ID from the token.
        IRefreshToken refreshToken = m_refreshTokenService.getRefreshToken(refreshTokenString);
        int systemUserId = refreshToken.getSystemUserId();

        ISystemUser sysUser = m_systemUserService.findSystemUserById(systemUserId);
        // A token can outlive its user; a missing user makes the token invalid rather than causing
        // a NotFoundException.
        if (null == sysUser)
        {
            throw new InvalidRefreshTokenException("System user for which the token has been issued to does not exist");
        }
        try
        {
            // false for allowUnlicensedPublishersLogin and for throwAmbiguousSiteException. With
            // the latter false, handleInvalidSite never throws, so the catch below only satisfies
            // the checked exception.
            IAuthenticatedUser user = loginWithSite(sysUser, remoteIPChain, false, false, requestHost, siteNamespace);
            // Records the new session against the user and client; switchSite later refuses
            // sessions recorded here.
            m_refreshTokenService.setSessionId(systemUserId, refreshToken.getClientId(), user.getSessionId());
            return user;
        }
        catch (AmbiguousSiteException e)
        {
            // Reaching this would mean handleInvalidSite threw while its flag was false, so it is
            // reported as a server error.
            throw new InternalServerErrorException("AmbigousSitException was thrown when it shouldn't have been", e);
        }
    }

    private void verifyIfUsernamePasswordLoginRestrictedToServerAdmins(ISystemUser sysUser)
    {
        // Called only from the two password paths, after authentication. Certificate, SSO, OpenID
        // Connect and OAuth logins are not affected by this setting.
        if (m_configurationSupportService.isUsernamePasswordLoginRestrictedToServerAdmin() && !sysUser.isSystemAdmin())
        {
            throw new LoginFailedException(CommonErrorCode.LOGIN_FAILED,
                    "This login is only allowed for Server Administrators.");
        }
    }
}
