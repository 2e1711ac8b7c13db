/*
 * Manages a site's SAML single sign-on setup and each user's choice between default and SAML
 * sign-in, by calling a remote site-SAML service. Each remote call goes through a new
 * SiteConfigurationClient or UserConfigurationClient, built from the configured service base URL
 * and a site or user luid. When the base URL is empty, third-party auth counts as not configured,
 * and many methods then return early, return a neutral value or throw. Site-level edits pass
 * through checkUserCanEditSAMLConfiguration and user-level edits through
 * checkUserCanEditAuthSettings. updateIdentityProvider and setUserAuthSetting run their bodies
 * inside Spring transactions through the AspectJ transaction aspect.
 */
package com.elverel.domain.site;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.core.spring.UseDelayedInstantiationProxy;
import com.elverel.domain.content.SiteSAMLConfiguration;
import com.elverel.domain.exceptions.DomainException;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.InternalServerErrorException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IDomain;
import com.elverel.domain.user.IDomainService;
import com.elverel.domain.user.IExternalUser;
import com.elverel.domain.user.IExternalUserProvider;
import com.elverel.domain.user.ISystemUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserManagementService;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.auth.ISessionService;
import com.elverel.domain.user.auth.SiteThirdPartyAuthenticationState;
import com.elverel.domain.user.auth.SiteUserAuthSetting;
import com.elverel.sitesaml.client.SiteConfigurationClient;
import com.elverel.sitesaml.client.UserConfigurationClient;
import com.elverel.sitesaml.shared.model.EntityDescriptorValidationResult;
import com.elverel.sitesaml.shared.model.LogEntry;
import com.elverel.sitesaml.shared.model.SiteAttributeMapping;
import com.elverel.sitesaml.shared.model.UserConfiguration;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
/**
 * A Spring component whose collaborators all arrive through the constructor into final fields; the
 * only state that changes is the two static join point descriptors, which are set once when the
 * class is initialised.
 */
@Component
@UseDelayedInstantiationProxy(justification = "UserManagementService.importFromCsv")
public class SiteSAMLConfigurationService implements ISiteSAMLConfigurationService {
    /**
     * Static descriptions of the updateIdentityProvider and setUserAuthSetting executions, handed
     * to the transaction aspect as the join point of each call; they stay null until the static
     * initializer fills them.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    static {
        // Must run during class initialisation so both join point fields are set before any
        // transactional method passes them to the aspect.
        ajc$preClinit();
    }


    private final IApp m_app;
    private final ConfigurationSupportService m_configurationSupport;
    private final ISiteService m_siteService;
    private final IUserService m_userService;
    private final IUserManagementService m_userManagementService;
    private final IDomainService m_domainService;
    private final IExternalUserProvider m_externalUserProvider;
    private final ISessionService m_sessionService;
    /**
     * Looked up by runtime class, so a subclass logs under its own name.
     */
    private final Log m_logger = LogFactory.getLog(this.getClass());

    @Autowired
    public SiteSAMLConfigurationService(
            IApp app,
            ConfigurationSupportService configurationSupport,
            ISiteService siteService,
            IUserService userService,
            IUserManagementService userManagementService,
            IDomainService domainService,
            ISessionService sessionService,
            IExternalUserProvider externalUserProvider) {
        m_app = app;
        m_configurationSupport = configurationSupport;
        m_siteService = siteService;
        m_userService = userService;
        m_userManagementService = userManagementService;
        m_domainService = domainService;
        m_sessionService = sessionService;
        m_externalUserProvider = externalUserProvider;
    }

    /**
     * Returns null, not an empty configuration, when the base URL is blank; otherwise it fetches
     * the configuration of the user's site from the remote service on every call, with no
     * permission check.
     */
    public ISiteSAMLConfiguration getSAMLConfiguration(IAuthenticatedUser user) {
        if (!isThirdPartyAuthConfigured()) {
            return null;
        }

        SiteConfigurationClient client = createSiteConfigurationClient(user);

        return new SiteSAMLConfiguration(client.getSiteConfiguration());
    }

    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public ISiteSAMLConfiguration updateIdentityProvider(final IAuthenticatedUser user, final String entityDescriptor) {
        // Passes the call and its arguments to the transaction aspect's around advice together
        // with this method's static part; the aspect opens or joins a transaction that rolls back
        // on any Exception, and the work itself is in updateIdentityProvider_aroundBody0.
        return (ISiteSAMLConfiguration) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SiteSAMLConfigurationService$AjcClosure1(new Object[] {this, user, entityDescriptor}), ajc$tjp_0);
    }

    /**
     * Order matters: permission check, remote validation of the descriptor, the insecure-endpoint
     * gate, and only then the ending of SAML users' sessions, so a rejected descriptor leaves
     * existing sessions alone; the new provider is configured last.
     */
    static final ISiteSAMLConfiguration updateIdentityProvider_aroundBody0(SiteSAMLConfigurationService ajc$this, IAuthenticatedUser user, String entityDescriptor)
    {
        ajc$this.checkUserCanEditSAMLConfiguration(user);

        SiteConfigurationClient client = ajc$this.createSiteConfigurationClient(user);
        EntityDescriptorValidationResult v = client.validateEntityDescriptor(entityDescriptor);

        // When the allow-insecure setting is false, any validation message accepted by the
        // predicate object rejects the descriptor with INSECURE_SAML_ENDPOINT; Iterables.any stops
        // at the first match, and when the setting is true the messages are never examined.
        if (!ajc$this.allowInsecureSAMLEndpoints()
                && Iterables.any(v.getValidationMessages(), new SiteSAMLConfigurationServiceClosure(ajc$this))) {
            throw new ForbiddenOperationException(CommonErrorCode.INSECURE_SAML_ENDPOINT, "Can't configure IdP since insecure(http) endpoints are not allowed");
        }
        ajc$this.terminateSAMLUserSessions(user);
        return new SiteSAMLConfiguration(client.configureIdentityProvider(entityDescriptor));
    }

    private boolean allowInsecureSAMLEndpoints() {
        return m_app.getBool("wgserver.site_saml.allow_insecure_saml_endpoints");
    }

    /**
     * Ends all sessions of each user on the actor's site whose stored configuration type is SAML,
     * with one deleteAllSessionsForUser call per user made as actorUser; users with no stored
     * configuration count as DEFAULT and keep their sessions.
     */
    private void terminateSAMLUserSessions(IAuthenticatedUser actorUser) {
        List<IUser> samlUsers = getAllSiteUsersByAuthSetting(actorUser, SiteUserAuthSetting.SAML);

        for (IUser targetUser : samlUsers) {
            m_sessionService.deleteAllSessionsForUser(actorUser, targetUser.getId());
        }
    }

    /**
     * Sessions are ended before the remote removal, so if the removal call fails those users are
     * already signed out. The result wraps whatever site configuration the service sends back.
     */
    public ISiteSAMLConfiguration removeIdentityProvider(IAuthenticatedUser user) {
        checkUserCanEditSAMLConfiguration(user);
        terminateSAMLUserSessions(user);
        SiteConfigurationClient client = createSiteConfigurationClient(user);

        return new SiteSAMLConfiguration(client.removeIdentityProvider());
    }

    /**
     * Only toggles the enabled flag remotely; unlike the identity provider changes, it ends no
     * sessions.
     */
    public ISiteSAMLConfiguration setSAMLEnabled(IAuthenticatedUser user, boolean enable) {
        checkUserCanEditSAMLConfiguration(user);
        SiteConfigurationClient client = createSiteConfigurationClient(user);

        return new SiteSAMLConfiguration(client.setSAMLEnabled(enable));
    }

    /**
     * Unlike setSAMLEnabled and the identity provider methods, this refuses outright when the base
     * URL is blank, instead of relying on the permission check, which passes silently in that
     * case.
     */
    public String getSiteSAMLLog(IAuthenticatedUser user) {
        if (!isThirdPartyAuthConfigured()) {
            throw new ForbiddenOperationException(CommonErrorCode.NONE,
                    "Can't get the SAML log since third-party authentication is not configured");
        }

        checkUserCanEditSAMLConfiguration(user);
        SiteConfigurationClient client = createSiteConfigurationClient(user);

        List<LogEntry> logs = client.getAdminLogs();

        StringBuilder sb = new StringBuilder();
        for (LogEntry entry : logs) {
            // Each entry becomes one line followed by a blank line (CRLF twice), with the level
            // right-aligned in eight characters; for example a level of INFO prints as four spaces
            // then INFO. An empty log list gives an empty string.
            sb.append(String.format("%s | %8s | %s\r\n\r\n",
                    new DateTime(entry.getTimestamp()),
                    entry.getLogLevel(),
                    entry.getMessage()));
        }

        return sb.toString();
    }

    /**
     * Judges the user against the site their own user record belongs to, reached through
     * user.getUser().getSite().
     */
    public void checkUserCanEditSAMLConfiguration(IAuthenticatedUser user) {
        checkUserCanEditSAMLConfiguration(user, user.getUser().getSite());
    }

    /**
     * Throws the caller's own exception object unless third-party auth is not configured or the
     * system user's domain name equals the default domain name; Objects.equals lets two null names
     * match.
     */
    @Override
    public void checkUserNotUsingThirdPartyService(ISystemUser systemUser, DomainException throwIfCheckFailed)
            throws DomainException {
        if (!isThirdPartyAuthConfigured()) {
            return;
        }

        if (Objects.equals(m_configurationSupport.getDefaultDomainName(), systemUser.getDomain().getName())) {
            return;
        }

        throw throwIfCheckFailed;
    }

    /**
     * Passes silently when the base URL is blank. System admins always pass. Anyone else must be a
     * content admin and, when a site is given, that site must be on the allow list; a null
     * targetSite skips the site check.
     */
    private void checkUserCanEditSAMLConfiguration(IAuthenticatedUser user, ISite targetSite) {
        if (!isThirdPartyAuthConfigured()) {
            return;
        }

        if (!user.isSystemAdmin()) {
            if (!user.isContentAdmin()) {
                throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                        "Current user does not have permissions to edit the site's SAML configuration");
            }

            if (targetSite != null && !isThirdPartyAuthAllowed(targetSite)) {
                throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                        "Third-party authentication is not allowed on the site");
            }
        }
    }

    /**
     * Like getSiteSAMLLog, refuses outright when third-party auth is not configured; the five
     * values go to the service together as one SiteAttributeMapping for the actor's site.
     */
    public void setSiteAttributeMapping(
            IAuthenticatedUser user,
            String emailMapping,
            String firstNameMapping,
            String lastNameMapping,
            String fullNameMapping,
            boolean useFullName) {
        if (!isThirdPartyAuthConfigured()) {
            throw new ForbiddenOperationException(CommonErrorCode.NONE,
                    "Can't set the site's SAML attribute mappings since third-party authentication is not configured");
        }

        checkUserCanEditSAMLConfiguration(user);
        SiteConfigurationClient client = createSiteConfigurationClient(user);

        client.setSiteAttributeMapping(new SiteAttributeMapping(emailMapping, firstNameMapping, lastNameMapping, fullNameMapping, useFullName));
    }

    /**
     * A non-empty base URL is the one switch that many methods here test first; a URL of only
     * whitespace counts as configured, because it is not trimmed.
     */
    private boolean isThirdPartyAuthConfigured() {
        return !m_app.getString("wgserver.site_saml.service_base_url").isEmpty();
    }

    /**
     * Compares the site's URL namespace, lower-cased and trimmed, with a comma-separated allow
     * list. Example: the setting " Sales, HR " becomes "sales, hr" and splits to [sales, hr]; a
     * namespace "HR" becomes "hr" and is allowed, while "ops" is not.
     */
    public boolean isThirdPartyAuthAllowed(ISite site) {
        if (!isThirdPartyAuthConfigured()) {
            return false;
        }

        final String allowedSiteUrlNamespacesSetting = m_app.getString("wgserver.site_saml.sites").
                toLowerCase().
                trim();
        final List<String> allowedSiteUrlNamespaces = Splitter.on(',').
                trimResults().
                splitToList(allowedSiteUrlNamespacesSetting);
        final String siteUrlNamespace = site.getUrlNamespace().toLowerCase().trim();

        // empty setting means all sites are allowed
        if (!allowedSiteUrlNamespacesSetting.isEmpty() &&
                !allowedSiteUrlNamespaces.contains(siteUrlNamespace)) {
            return false;
        }

        return true;
    }

    /**
     * Builds the four flags: allowed by the allow list, enabled for the site, enabled in server
     * settings, and whether the service counts more than zero user configurations for the site.
     * Site-level enabled needs both the enabled flag and a non-empty identity provider entity id.
     * getSAMLConfiguration cannot return null here, since the unconfigured case returned first.
     */
    public SiteThirdPartyAuthenticationState getSiteAuthState(IAuthenticatedUser user) {
        if (!isThirdPartyAuthConfigured()) {
            return SiteThirdPartyAuthenticationState.NOT_CONFIGURED;
        }

        UserConfigurationClient client = createUserConfigurationClient();
        // The site luid must parse as a UUID; UUID.fromString throws IllegalArgumentException
        // otherwise, and the same holds for every luid parsed in this class.
        UUID siteId = UUID.fromString(user.getSite().getLuid());

        boolean hasThirdPartyAuthenticatedUsers = client.getUserConfigurationsCountBySite(siteId) > 0;

        ISiteSAMLConfiguration samlConfiguration = getSAMLConfiguration(user);
        boolean enabled = samlConfiguration.isEnabled() &&
                !Strings.isNullOrEmpty(samlConfiguration.getIdentityProviderEntityId());
        boolean serverEnabled = m_app.getBool("wgserver.site_saml.enabled");

        return new SiteThirdPartyAuthenticationState(
                isThirdPartyAuthAllowed(user.getSite()),
                enabled,
                serverEnabled,
                hasThirdPartyAuthenticatedUsers);
    }

    /**
     * Returns an empty mutable map when third-party auth is not configured. Otherwise it loads the
     * target users through the user service as actorUser and fetches all their stored
     * configurations in a single remote call.
     */
    public Map<String, SiteUserAuthSetting> getUserAuthSettings(
            IAuthenticatedUser actorUser,
            Collection<Integer> targetUserIds) {
        if (!isThirdPartyAuthConfigured()) {
            m_logger.debug("third-party auth is not configured, no user auth settings are retrieved.");
            return new HashMap<>();
        }

        List<IUser> targetUsers = m_userService.getUsers(actorUser, targetUserIds);
        List<String> userLuids = userLuids(targetUsers);
        final UserConfigurationClient client = createUserConfigurationClient();
        final Map<String, UserConfiguration> configs = client.getUserConfigurationsMap(Iterables.toArray(userLuids, String.class));

        // Users without a stored configuration, or with one storing type DEFAULT, map to DEFAULT.
        // Keys are user luids, not the ids passed in.
        return Maps.toMap(userLuids, new Function<String, SiteUserAuthSetting>() {
            @Override
            public SiteUserAuthSetting apply(String luid) {
                return configs.containsKey(luid)
                        && configs.get(luid).getAuthenticationType() == UserConfiguration.AuthenticationType.SAML
                        ? SiteUserAuthSetting.SAML : SiteUserAuthSetting.DEFAULT;
            }
        });
    }

    public SiteUserAuthSetting getUserAuthSetting(IAuthenticatedUser user) {
        return getUserAuthSetting(user.getUser().getId());
    }

    /**
     * Makes one user-service lookup and one remote call per invocation, while getUserAuthSettings
     * batches many users. Returns DEFAULT rather than an error when third-party auth is not
     * configured.
     */
    public SiteUserAuthSetting getUserAuthSetting(int userId) {
        if (!isThirdPartyAuthConfigured()) {
            return SiteUserAuthSetting.DEFAULT;
        }

        IUser user = m_userService.getUserForId(userId);
        UUID userLuid = UUID.fromString(user.getLuid());

        UserConfiguration userConfiguration = createUserConfigurationClient().getUserConfiguration(userLuid);

        // Only a configuration storing type SAML means SAML, as in getAllSiteUsersByAuthSetting,
        // which also reads the stored type.
        return userConfiguration != null
                && userConfiguration.getAuthenticationType() == UserConfiguration.AuthenticationType.SAML
                ? SiteUserAuthSetting.SAML : SiteUserAuthSetting.DEFAULT;
    }

    /**
     * Builds a new client on each call from the current base URL; nothing is cached between calls.
     */
    UserConfigurationClient createUserConfigurationClient() {
        return new UserConfigurationClient(m_app.getString("wgserver.site_saml.service_base_url"));
    }

    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void setUserAuthSetting(
            IAuthenticatedUser actorUser,
            int targetUserId,
            SiteUserAuthSetting authSetting,
            ISiteSAMLConfiguration samlConfiguration) {
        // Delegates to the transaction aspect in the same way as updateIdentityProvider; the body
        // is setUserAuthSetting_aroundBody2 and runs in a transaction that rolls back on any
        // Exception.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SiteSAMLConfigurationService$AjcClosure3(new Object[] {this, actorUser, targetUserId, authSetting, samlConfiguration}), ajc$tjp_1);
    }

    /**
     * Writes the change to two places: first the user's authentication domain and auth user id
     * through the user management service, then the stored configuration at the remote service.
     * The system-admin guard comes before the permission check, so even a system admin actor
     * cannot move a system admin to SAML. samlConfiguration must not be null, since its
     * authentication domain id is read even for DEFAULT.
     */
    static final void setUserAuthSetting_aroundBody2(SiteSAMLConfigurationService ajc$this, IAuthenticatedUser actorUser, int targetUserId, SiteUserAuthSetting authSetting, ISiteSAMLConfiguration samlConfiguration)
    {
        IUser targetUser = ajc$this.m_userService.getUserForId(targetUserId);

        if (targetUser.isSystemAdmin() && authSetting == SiteUserAuthSetting.SAML) {
            throw new PermissionDeniedException(CommonErrorCode.MUTUALLY_EXCLUSIVE_PARAMETERS_SPECIFIED,
                    "Target user is a System Administrator, not allowed to authenticate via a 3rd party IdP.");
        }

        ajc$this.checkUserCanEditAuthSettings(actorUser, targetUser, authSetting);

        final AuthenticationDomain authenticationDomain = ajc$this.getAuthenticationDomain(authSetting,
                samlConfiguration.getAuthenticationDomainId());

        String authUserId = null;
        String targetUserEmail = targetUser.getEmail();

        // authUserId stays null for DEFAULT when external auth is off. For DEFAULT with external
        // auth it is the id of the external user found by the target's email; for SAML the remote
        // service supplies it from the actor's site luid and that email.
        if (authSetting == SiteUserAuthSetting.DEFAULT && ajc$this.m_configurationSupport.isExternalAuth()) {
            IExternalUser externalUser = ajc$this.m_externalUserProvider.getExternalUser(actorUser, targetUserEmail);

            authUserId = externalUser.getId();
        } else if (authSetting == SiteUserAuthSetting.SAML) {
            String siteLuid = actorUser.getSite().getLuid();

            authUserId = ajc$this.getAuthUserId(siteLuid, targetUserEmail);
        }

        // This local update runs before the remote write, so an exception from the remote write
        // still marks the surrounding transaction for rollback.
        ajc$this.m_userManagementService.updateSiteUserDomain(null, actorUser, targetUserId,
                authenticationDomain.m_name, authenticationDomain.m_shortName, authenticationDomain.m_family,
                authUserId);

        // The stored record pairs the target's luid, its system user name and the luid of the
        // target's own site with the chosen type, whereas getAuthUserId above was given the
        // actor's site.
        UserConfiguration userConfiguration = new UserConfiguration(
                UUID.fromString(targetUser.getLuid()),
                targetUser.getSystemUser().getName(),
                UUID.fromString(targetUser.getSite().getLuid()),
                authSetting == SiteUserAuthSetting.SAML ? UserConfiguration.AuthenticationType.SAML
                        : UserConfiguration.AuthenticationType.DEFAULT);

        UserConfigurationClient client = ajc$this.createUserConfigurationClient();
        client.createOrUpdateUserConfigurations(new UserConfiguration[] {userConfiguration});
    }

    /**
     * Keeps the user name in stored configurations in step with a new email. It finds the users
     * tied to the system user, sets the user name to the email on each configuration the service
     * returns for their luids, and writes them all back in one call; if none come back, an empty
     * array is sent.
     */
    public void setUserEmail(IAuthenticatedUser actorUser, ISystemUser systemUser, String email) {
        if (!isThirdPartyAuthConfigured()) {
            return;
        }

        List<IUser> targetUsers = m_userService.getUsersForSystemUserIds(
                actorUser,
                Lists.newArrayList(systemUser.getId()));
        final UserConfigurationClient client = createUserConfigurationClient();
        Collection<UserConfiguration> userConfigurations = client.getUserConfigurationsMap(
                        Iterables.toArray(userLuids(targetUsers), String.class))
                        .values();

        for (UserConfiguration userConfiguration : userConfigurations) {
            userConfiguration.setUserName(email);
        }

        client.createOrUpdateUserConfigurations(
                Iterables.toArray(userConfigurations, UserConfiguration.class));
    }

    /**
     * Does no configuration or permission check; the site luid and the email go straight to the
     * service.
     */
    public String getAuthUserId(String siteLuid, String targetUserEmail) {
        return createUserConfigurationClient().getAuthUserId(
                UUID.fromString(siteLuid),
                targetUserEmail);
    }

    /**
     * A null setting means that, for actors who are not system admins, only the same-site rule
     * applies and the SAML edit check never runs.
     */
    public void deleteUser(IAuthenticatedUser actorUser, IUser targetUser) {
        if (!isThirdPartyAuthConfigured()) {
            return;
        }

        checkUserCanEditAuthSettings(actorUser, targetUser, null);

        UserConfigurationClient client = createUserConfigurationClient();
        UUID userId = UUID.fromString(targetUser.getLuid());

        client.deleteUserConfiguration(userId);
    }

    /**
     * Permission is judged against targetSite rather than the actor's own site. The site
     * configuration is deleted first, then every user configuration stored for that site; if the
     * first call throws, the user configurations remain.
     */
    @Override
    public void deleteSite(IAuthenticatedUser actorUser, ISite targetSite) {
        if (!isThirdPartyAuthConfigured()) {
            return;
        }

        checkUserCanEditSAMLConfiguration(actorUser, targetSite);

        SiteConfigurationClient siteClient = createSiteConfigurationClient(targetSite);
        siteClient.deleteSiteConfiguration();

        UserConfigurationClient userClient = createUserConfigurationClient();
        userClient.deleteAllUserConfigurationsBySite(UUID.fromString(targetSite.getLuid()));
    }

    /**
     * Rules in order: system admins always pass; a SAML target setting also requires the actor to
     * pass the SAML edit check for the actor's own site; then the actor and target must have the
     * same site id, or permission is denied.
     */
    void checkUserCanEditAuthSettings(
            IAuthenticatedUser actorUser, IUser targetUser,
            SiteUserAuthSetting targetUserAuthSetting) {
        if (actorUser.isSystemAdmin()) {
            return;
        }

        // If changing an uses auth-setting then the site's SAML configuration must be tested.
        if (targetUserAuthSetting == SiteUserAuthSetting.SAML) {
            checkUserCanEditSAMLConfiguration(actorUser);
        }

        if (actorUser.getSiteId() == targetUser.getSiteId()) {
            return;
        }

        throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "Current user does not have permissions to edit authentication settings in the site.");
    }

    /**
     * Maps the setting to the domain the user is moved into: DEFAULT uses the server's default
     * domain, and SAML uses authenticatedBy as both name and short name with the EXTERNAL family.
     * Any other enum value is an internal error.
     */
    private AuthenticationDomain getAuthenticationDomain(SiteUserAuthSetting authSetting, String authenticatedBy) {
        switch (authSetting) {
            case DEFAULT: {
                final IDomain defaultDomain = m_domainService.getDefaultDomain();

                return new AuthenticationDomain(defaultDomain.getName(),
                        defaultDomain.getShortName(), defaultDomain.getFamily());
            }
            case SAML:
                return new AuthenticationDomain(authenticatedBy, authenticatedBy, IDomain.Family.EXTERNAL);
            default:
                throw new InternalServerErrorException("Unsupported SiteUserAuthSetting value " + authSetting);
        }
    }

    /**
     * Holds the three values passed to updateSiteUserDomain; the family is kept as its string
     * identifier, not as the enum.
     */
    private static class AuthenticationDomain {
        final String m_name;
        final String m_shortName;
        final String m_family;

        AuthenticationDomain(String name, String shortName, IDomain.Family family) {
            m_name = name;
            m_shortName = shortName;
            m_family = family.getStrIdentifier();
        }
    }

    /**
     * Loads every user of the actor's site, fetches all their stored configurations in one remote
     * call, and keeps the users whose stored type matches authSetting. A user with no stored
     * configuration, or with a stored type other than SAML, counts as DEFAULT. Returns a new
     * mutable list in site-user order.
     */
    private List<IUser> getAllSiteUsersByAuthSetting(IAuthenticatedUser actorUser, final SiteUserAuthSetting authSetting) {
        List<IUser> allSiteUsers = m_userService.getAllSiteUsers(actorUser.getSiteId(), false);
        UserConfigurationClient userConfigurationClient = createUserConfigurationClient();
        final Map<String, UserConfiguration> userConfigurationsMap = userConfigurationClient
                .getUserConfigurationsMap(Iterables.toArray(userLuids(allSiteUsers), String.class));

        return Lists.newArrayList(Iterables.filter(allSiteUsers, new Predicate<IUser>() {
            @Override
            public boolean apply(IUser user) {
                UserConfiguration userConfiguration = userConfigurationsMap.get(user.getLuid());
                if (userConfiguration == null) {
                    return authSetting == SiteUserAuthSetting.DEFAULT;
                }

                if (userConfiguration.getAuthenticationType() == UserConfiguration.AuthenticationType.SAML) {
                    return authSetting == SiteUserAuthSetting.SAML;
                } else {
                    return authSetting == SiteUserAuthSetting.DEFAULT;
                }
            }
        }));
    }

    /**
     * Copies the luids into a new list in the same order as users, so the lazy Guava transform is
     * evaluated only once.
     */
    private List<String> userLuids(Iterable<IUser> users) {
        return Lists.newArrayList(Iterables.transform(users, new Function<IUser, String>() {
            @Override
            public String apply(IUser user) {
                return user.getLuid();
            }
        }));
    }

    /**
     * Looks up the actor's site through the site service, acting as that user, then passes it to
     * the site overload, which uses its luid.
     */
    SiteConfigurationClient createSiteConfigurationClient(IAuthenticatedUser user) {
        return createSiteConfigurationClient(m_siteService.getSite(user, user.getSiteId()));
    }

    /**
     * Builds a new client bound to one site luid; every site-level remote call in this class
     * starts here.
     */
    SiteConfigurationClient createSiteConfigurationClient(ISite site) {
        return new SiteConfigurationClient(m_app.getString("wgserver.site_saml.service_base_url"),
                UUID.fromString(site.getLuid()));
    }

    /**
     * Creates the two static join point descriptions, recording each transactional method's name,
     * declaring type, parameter types and names and return type for the aspect.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("SiteSAMLConfigurationService.java", SiteSAMLConfigurationService.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateIdentityProvider", "com.elverel.domain.site.SiteSAMLConfigurationService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String", "user:entityDescriptor", "", "com.elverel.domain.site.ISiteSAMLConfiguration"), 99);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setUserAuthSetting", "com.elverel.domain.site.SiteSAMLConfigurationService", "com.elverel.domain.user.IAuthenticatedUser:int:com.elverel.domain.user.auth.SiteUserAuthSetting:com.elverel.domain.site.ISiteSAMLConfiguration", "actorUser:targetUserId:authSetting:samlConfiguration", "", "void"), 342);
    }
}
