/*
 * Validates and prepares content being published to a site. It resolves the target project and
 * checks that a user may write to the project, workbook or data source. It applies the permissions
 * sent with an upload and rewrites OAuth keychain entries before storage. It also checks data
 * connections in an upload (published data source references, BigQuery live connections, local web
 * data connectors), converts native errors, and formats revision and URL strings. Most checks
 * report failure by throwing a publishing exception whose text comes from LocalizedStrings in the
 * caller's language, so a caller running checks in sequence stops at the first failure.
 */
package com.elverel.model.workgroup.service.publishing;

import com.google.common.base.Strings;
import com.google.common.collect.Sets;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocalizedStrings;
import com.elverel.core.util.WebDataConnectorHelper;
import com.elverel.domain.authorization.ExplicitPermission;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.authorization.IPermission.ExplicitPermissionMode;
import com.elverel.domain.authorization.IPermission.GranteeType;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.ProjectService;
import com.elverel.domain.content.exceptions.errorcodes.DatasourceErrorCode;
import com.elverel.domain.exception.NativeException;
import com.elverel.domain.exception.PermissionModificationException;
import com.elverel.domain.exception.PublishingException;
import com.elverel.domain.exception.PublishingOverwriteException;
import com.elverel.domain.exception.PublishingPermissionDeniedException;
import com.elverel.domain.exception.ResourceDisabledException;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IGroup;
import com.elverel.domain.user.IGroupService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.model.workgroup.DataConnection;
import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.IAuthorizable;
import com.elverel.model.workgroup.Project;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.dao.IDatasourceDao;
import com.elverel.model.workgroup.dao.IProjectDao;
import com.elverel.model.workgroup.service.IPermissionService;
import com.elverel.model.workgroup.service.VqlServerService;
import com.elverel.model.workgroup.service.publishing.ParsedPermission.AccessLevel;
import com.elverel.model.workgroup.user.UserImpl;
import com.elverel.model.workgroup.util.Keychain;
import com.elverel.nativeapi.dll.DataSourceException;
import com.elverel.nativeapi.dll.ExtractAndDCInfo;
import com.elverel.nativeapi.dll.ExtractAndDCInfoList;
import com.elverel.nativeapi.dll.TableauException;
import com.elverel.nativeapi.dll.WorkgroupErrorCode;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Element;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Helper functions dedicated to dealing with publishing specific concerns.
 */
@Component
public class PublishingHelperService
{
    /**
     * Collaborators are set once by the constructor, and no method stores request data in fields,
     * so each call depends only on its arguments and these services.
     */
    private final IProjectDao m_projectDao;
    private final IDatasourceDao m_datasourceDao;
    private final IGroupService m_groupService;
    private final IUserService m_userService;
    private final IPermissionService m_permissionService;
    private final IAuthorizationService m_authorizationService;
    private final LocalizedStrings m_localizedStrings;
    private final ConfigurationSupportService m_configuration;
    private final VqlServerService m_vqlServerService;
    private final WebDataConnectorHelper m_webDataConnectorHelper;

    /**
     * Used only to record an OAuth username mismatch just before that publish is rejected.
     */
    private Log m_logger = LogFactory.getLog(getClass());

    /**
     * Spring injects every collaborator through this constructor; none is checked for null here.
     */
    @Autowired
    public PublishingHelperService(IProjectDao projectDao, IDatasourceDao datasourceDao, IGroupService groupService,
            IUserService userService, IPermissionService permissionService, IAuthorizationService authorizationService,
            LocalizedStrings localizedStrings, ConfigurationSupportService configuration,
            VqlServerService vqlServerService, WebDataConnectorHelper webDataConnectorHelper)
    {
        m_projectDao = projectDao;
        m_datasourceDao = datasourceDao;
        m_groupService = groupService;
        m_userService = userService;
        m_permissionService = permissionService;
        m_authorizationService = authorizationService;
        m_localizedStrings = localizedStrings;
        m_configuration = configuration;
        m_vqlServerService = vqlServerService;
        m_webDataConnectorHelper = webDataConnectorHelper;
    }

    /**
     * Returns a Project for a specific ID, name, or the site's default project if no id or name is specified.
     */
    public Project getProject(Site site, Integer projectId, String projectName, LanguageCode language) {
        Project project;

        // Lookup precedence is id, then name, then the site's default project. A non-null id wins
        // even when a name is also given, so the name is ignored in that case.
        if (projectId != null) {
            project = m_projectDao.findBySiteAndId(site, projectId);
            if (project == null) {
                // A missing project is reported with the same missing-or-unauthorized title used
                // for access failures, with the requested id in the detail text.
                throw new PublishingPermissionDeniedException(
                        m_localizedStrings.get("errors.html_404.missing_or_unauthorized_resource.project", language),
                        m_localizedStrings.get("errors.permissions.publish.project.non_existent", language, projectId));
            }
        } else if (projectName != null) {
            project = m_projectDao.findBySiteAndName(site, projectName);
            if (project == null) {
                throw new PublishingPermissionDeniedException(
                        m_localizedStrings.get("errors.html_404.missing_or_unauthorized_resource.project", language),
                        m_localizedStrings
                                .get("errors.permissions.publish.project.non_existent", language, projectName));
            }
        } else {
            // With neither id nor name, the project carrying the special default marker for this
            // site id is used, and its absence is reported with the unspecified-project detail.
            project = m_projectDao.findBySiteAndSpecialId(site.getId(), ProjectService.SPECIAL_DEFAULT);
            if (project == null) {
                throw new PublishingPermissionDeniedException(
                        m_localizedStrings.get("errors.html_404.missing_or_unauthorized_resource.project", language),
                        m_localizedStrings.get("errors.permissions.publish.project.unspecified", language));
            }
        }
        return project;
    }

    /** Checks to make sure the user can publish to the specified project. */
    public void verifyProjectPublishPermissions(Project project, IUser user, LanguageCode language)
    {
        // The write capability's numeric id is looked up here, and the permission service checks
        // it against the project's grants for this user.
        int capabilityId = m_authorizationService.getCapability(ICapability.Cap.write).getId();
        boolean hasCap = m_permissionService.userHasCapabilityForProject(project, user, capabilityId);
        if (!hasCap) {
            throw new PublishingPermissionDeniedException(
                    m_localizedStrings.get("errors.html_404.missing_or_unauthorized_resource.project", language),
                    m_localizedStrings.get("errors.permissions.publish.project.not_writable", language,
                            project.getName()));
        }
        // Check explicit publisher.
        if (!user.isPublisher()) {
            // Project write access alone is not enough, because the user's publisher flag is
            // checked second. A user lacking both therefore sees the write-access error first.
            throw new PublishingPermissionDeniedException(
                    m_localizedStrings.get("errors.permissions.publish.project.general", language),
                    m_localizedStrings.get("errors.permissions.publish.project.explicit_publisher_detail", language));
        }
    }

    /** Checks to make sure the user can publish a workbook with the specified name and project. */
    public void verifyWorkbookPublishPermissions(Workbook workbook, IUser user, boolean disableOverwrite,
            LanguageCode language)
    {
        // A disabled workbook is rejected before the overwrite and write checks, so its message
        // takes precedence over theirs.
        if (!workbook.isActive()) {
            throw new ResourceDisabledException(m_localizedStrings.get("errors.html_403.disabled_resource.workbook", language),
                    m_localizedStrings.get("errors.permissions.publish.workbook.disabled", language, workbook.getName()));
        }

        // When disableOverwrite is set, the overwrite is refused outright before any permission
        // lookup. The second exception argument is empty, and the error code marks the
        // no-overwrite case.
        if (disableOverwrite) {
            throw new PublishingOverwriteException(
                    m_localizedStrings.get("errors.permissions.publish.workbook.overwrite_short", language,
                            workbook.getName(), workbook.getProject().getName()), "",
                    WorkgroupErrorCode.WERR_WB_NO_OVERWRITE);
        }

        // If the workbook exists, then the user needs to be able to write to it.
        int capabilityId = m_authorizationService.getCapability(ICapability.Cap.write).getId();
        // Write capability on the workbook itself, not on its project, decides whether an
        // overwrite is allowed.
        boolean hasCap = m_permissionService.userHasCapabilityForWorkbook(workbook, user, capabilityId);
        if (!hasCap) {
            throw new PublishingPermissionDeniedException(
                    m_localizedStrings.get("errors.permissions.publish.workbook.general", language),
                    m_localizedStrings.get("errors.permissions.publish.workbook.overwrite", language,
                            workbook.getName(), workbook.getProject().getName()));
        }
    }

    /**
     * Checks to make sure the user can publish the datasource.
     */
    public void verifyDatasourcePublishPermissions(Datasource datasource, User user, boolean disableOverwrite, LanguageCode language)
    {
        // The checks run in the same order as for workbooks: disabled state first, then the
        // overwrite flag, then write capability on the data source.
        if (!datasource.isActive()) {
            throw new ResourceDisabledException(m_localizedStrings.get("errors.html_403.disabled_resource.workbook", language),
                    m_localizedStrings.get("errors.permissions.publish.workbook.disabled", language,
                            datasource.getName()));
        }

        if (disableOverwrite) {
            // This overwrite error carries the numeric value of a data source error code rather
            // than a workgroup error code.
            throw new PublishingOverwriteException(
                    m_localizedStrings.get("errors.permissions.publish.datasource.overwrite_short", language,
                            datasource.getName(), datasource.getProject().getName()), "",
                    DatasourceErrorCode.DATASOURCE_OVERWRITE_INSUFFICIENT_PERMISSIONS.getErrorCode());
        }

        // If the datasource exists, then the user needs to be able to write to it.
        int capabilityId = m_authorizationService.getCapability(ICapability.Cap.write).getId();
        // The permission service expects an IUser, so the model User is converted through
        // UserImpl.getIUser before the write-capability check.
        boolean hasCap = m_permissionService.userHasCapabilityForDatasource(datasource, UserImpl.getIUser(user), capabilityId);
        if (!hasCap) {
            throw new PublishingPermissionDeniedException(
                    m_localizedStrings.get("errors.permissions.publish.datasource.general", language),
                    m_localizedStrings.get("errors.permissions.publish.datasource.overwrite", language,
                            datasource.getName(), datasource.getProject().getName()));
        }
    }

    /**
     * Checks to ensure the user has Interactor licensing.
     */
    public void verifyInteractor(User user, LanguageCode language)
    {
        // The licensing role name is compared ignoring case, so "interactor" also passes. Any
        // other role fails with the licensing detail message.
        if (!user.getLicensingRole().getName().equalsIgnoreCase("Interactor")) {
            throw new PublishingPermissionDeniedException(m_localizedStrings.get("errors.permissions.publish.project.general", language),
                    m_localizedStrings.get("errors.permissions.publish.datasource.licensing", language));
        }
    }

    /** Applies the specified list of permissions to the workbook or datasource. */
    public void applyPermissions(IPendingItemsTracker tracker, IAuthorizable authorizable,
            List<ParsedPermission> permissions, LanguageCode language)
    {
        // If the Project's permissions are locked and the permissions don't match the Project template,
        // then the published permissions are rejected.
        if (m_configuration.isProjectControlledPermissionsEnabled()) {
            // The template comparison runs only when the feature is on server-wide and the
            // target's project has controlled permissions. It happens before the loop, so a
            // rejected list creates no permissions at all.
            if (authorizable.getProject().isControlledPermissionsEnabled()) {
                boolean match = doPermissionsMatchTemplates(authorizable, permissions);
                if (!match) {
                    throw new PermissionModificationException(
                            m_localizedStrings.get("errors.publish.permissions_are_locked", language));
                }
            }
        }

        // Each entry becomes at most one user or group permission on the authorizable. Entries
        // that cannot be resolved are skipped rather than failing the whole publish.
        for (ParsedPermission permission: permissions) {
            GranteeType granteeType = convertToGranteeType(permission.getGranteeType());
            // Example: a GROUP entry with DENY maps to Group and GROUP_DISALLOW, and allow then
            // takes whatever isAllowed reports for that mode. An access level other than ALLOW or
            // DENY yields null.
            ExplicitPermissionMode perm = convertToMode(granteeType, permission.getAccessLevel());
            // If the access level can't be converted to a mode, skip it.
            if (perm == null) {
                continue;
            }
            boolean allow = perm.isAllowed();
            ICapability capability = m_authorizationService.getCapability(permission.getCapabilityId());
            // Skip permissions whose capability is unknown.
            if (capability == null) {
                continue;
            }
            switch (granteeType) {
                case User:
                    // The grantee id is resolved through the user service, and the resolved user's
                    // id is the one written.
                    IUser user = m_userService.getUserForId(permission.getGranteeId());
                    // If the user wasn't found, skip the permission silently.
                    if (user == null) {
                        // This continue moves on to the next permission in the for loop, not
                        // merely out of the switch.
                        continue;
                    }
                    m_authorizationService.createUserPermission(tracker, authorizable.getAuthorizableType(), authorizable.getId(),
                            user.getId(), capability.getId(), allow);
                    break;
                case Group:
                    IGroup group = m_groupService.findGroupById(permission.getGranteeId());
                    // If the group wasn't found, skip the permission silently.
                    if (group == null) {
                        continue;
                    }
                    m_authorizationService.createGroupPermission(tracker, authorizable.getAuthorizableType(), authorizable.getId(),
                            group.getId(), capability.getId(), allow);
                    break;
                default:
                    throw new RuntimeException("Unexpected grantee type.");
            }
        }
    }

    /** Tests whether the specified permissions match the Project template. */
    private boolean doPermissionsMatchTemplates(IAuthorizable authorizable, List<ParsedPermission> permissions)
    {
        // Convert ParsedPermission to ExplicitPermission so we can use it.
        Collection<ExplicitPermission> explicitPermissions = Sets.newHashSet();
        // Entries whose access level converts to no mode are left out, as applyPermissions also
        // skips them. The rest become ExplicitPermission values built from grantee id, grantee
        // type, capability and mode.
        for (ParsedPermission permission: permissions) {
            int granteeId = permission.getGranteeId();
            GranteeType granteeType = convertToGranteeType(permission.getGranteeType());
            ICapability capability = m_authorizationService.getCapability(permission.getCapabilityId());
            ExplicitPermissionMode mode = convertToMode(granteeType, permission.getAccessLevel());
            if (mode != null) {
                ExplicitPermission p = new ExplicitPermission(granteeId, granteeType, capability, mode);
                explicitPermissions.add(p);
            }
        }

        // The comparison is made as the authenticated service process user of the owner's site
        // rather than the publishing user. The project id and the converted resource type select
        // the template to compare against.
        return m_authorizationService.doPermissionsMatchTemplates(
                m_authorizationService.getAuthenticatedServiceProcessUser(authorizable.getOwner().getSiteId().intValue()),
                convertToResourceType(authorizable.getAuthorizableType()),
                authorizable.getProject().getId(), explicitPermissions);
    }

    /**
     * Maps the four authorizable kinds onto resource types. Any other kind raises
     * IllegalArgumentException naming that kind.
     */
    private IResource.Type convertToResourceType(IPermission.AuthorizableType authorizableType) {
        switch (authorizableType) {
            case Project: return IResource.Type.PROJECT;
            case Workbook: return IResource.Type.WORKBOOK;
            case Datasource: return IResource.Type.DATASOURCE;
            case View: return IResource.Type.VIEW;
            default: throw new IllegalArgumentException("Not implemented for authorizableType " + authorizableType.toString());
        }
    }

    /**
     * The mode depends on both grantee type and access level: users get USER_ALLOW or
     * USER_DISALLOW, groups get GROUP_ALLOW or GROUP_DISALLOW. A null result, which a null level
     * also produces, makes both callers ignore the entry.
     */
    private ExplicitPermissionMode convertToMode(GranteeType granteeType, AccessLevel permLevel)
    {
        switch (granteeType) {
            case User:
                return permLevel == AccessLevel.ALLOW ? ExplicitPermissionMode.USER_ALLOW
                        : permLevel == AccessLevel.DENY ? ExplicitPermissionMode.USER_DISALLOW : null;
            case Group:
                return permLevel == AccessLevel.ALLOW ? ExplicitPermissionMode.GROUP_ALLOW
                        : permLevel == AccessLevel.DENY ? ExplicitPermissionMode.GROUP_DISALLOW : null;
            default:
                throw new RuntimeException("Unexpected grantee type.");
        }
    }

    /**
     * Translates the parser's USER/GROUP values into the authorization GranteeType. Switching on a
     * null grantee type throws NullPointerException.
     */
    private GranteeType convertToGranteeType(ParsedPermission.GranteeType granteeType) {
        switch (granteeType) {
            case USER:
                return GranteeType.User;
            case GROUP:
                return GranteeType.Group;
            default:
                throw new RuntimeException("Unexpected grantee type.");
        }
    }

    /**
     * Increments the TWB revision of the specified revision.
     */
    public String incrementRevision(String revision)
    {
        // The string is parsed as a float, widened to double, increased by 0.1 and formatted to
        // one decimal. For example, "1.2" gives 1.3000000476... and prints "1.3", while "1.9"
        // gives "2.0". Unparseable text throws NumberFormatException.
        double revNum = 0.1D + Float.parseFloat(revision);
        // Locale.ROOT keeps the decimal separator a period whatever the default locale is.
        return String.format(Locale.ROOT, "%.1f", revNum);
    }

    public String normalizeForUrl(String str)
    {
        // Dots become underscores first so that they survive the next step. That step removes
        // every character that is not a word character or hyphen, and the last step strips
        // characters from U+0080 to U+00FF. Example: "Sales v1.2 (draft)" becomes
        // "Salesv1_2draft".
        return (str.replace('.', '_').replaceAll("[^\\w-]", "").replaceAll("[\\x80-\\xff]", ""));
    }

    /**
     * Checks that a view repository URL consists of exactly two parts separated by "/sheets/",
     * each of which is already normalized.
     */
    public boolean isValidViewRepositoryUrl(String repoUrl) {
        // Splitting on the literal "/sheets/" must give exactly two pieces, each already equal to
        // its normalized form. "Sales/sheets/Overview" is valid, but "My Book/sheets/Sheet1" fails
        // because normalizing drops the space. "a/sheets/b/sheets/c" gives three pieces, and
        // "Sales/sheets/" gives one because split drops trailing empty strings.
        String[] urls = repoUrl.split("/sheets/");
        if ((urls.length != 2) || !urls[0].equals(normalizeForUrl(urls[0])) || !urls[1].equals(normalizeForUrl(urls[1]))) {
            return false;
        }

        return true;
    }

    /**
     * All four core key fields are required. Any one missing fails with a generic
     * internal-argument message rather than one naming the field.
     */
    public void verifyKeychainData(KeychainData keychainData, LanguageCode language) {
        if (keychainData.keyModulus == null ||
            keychainData.keyExponent == null ||
            keychainData.keychainKey == null ||
            keychainData.encryptedKeychain == null)
        {
            throw new PublishingException(m_localizedStrings.get("errors.argument.internal", language));
        }

        // The managed keychain and its key must come as a pair, both present or both absent.
        // Exactly one of them set is rejected with the same generic message.
        if (((keychainData.managedEncryptedKeychain != null) && (keychainData.managedKeychainKey == null)) ||
            ((keychainData.managedEncryptedKeychain == null) && (keychainData.managedKeychainKey != null)))
        {
            throw new PublishingException(m_localizedStrings.get("errors.argument.internal", language));
        }
    }

    /**
     * Rewrites OAuth connections in a keychain buffer so that each one that passes the checks ends
     * with a fresh value carrying an embedded or managed marker, and returns the serialized
     * keychain. Non-OAuth connections and those without a value element are left untouched.
     */
    public String rectifyKeychainOAuthConnections(int userId,
                                                  String keychainBuffer,
                                                  boolean isServerSideExtract,
                                                  LanguageCode language)
    {
        Keychain kc = new Keychain(keychainBuffer);

        for (Element conn: kc.getConnections()) {
            if (!Keychain.isOAuthConnection(conn)) {
                continue;
            }
            Element value = conn.element("value");
            if (value == null) {
                continue;
            }

            // When the username lookup is skipped, managed keychain entries are left as they are.
            if (isServerSideExtract && Boolean.valueOf(value.attributeValue("managed-keychain"))) {
                continue;
            }

            // If the keychain entry contains an embedded OAuth kv/pair, don't do any rectification
            if (Keychain.isEmbeddedOAuthUserKey(conn)) {
                continue;
            }

            // The value element was kept in a local before clearContent detaches it, so its
            // attributes are still read below. This call removes child content only, so the
            // connection's own class and username attributes remain.
            conn.clearContent(); // clear singleton value entry.

            // AccessToken is required for lookup. So is db-class
            String accessToken = value.attributeValue("ACCESSTOKEN");
            String oauthClient = value.attributeValue("oauth-client");
            String dbClass = conn.attributeValue("class");
            String username = conn.attributeValue("username");

            // Leave the connection cleared if any required attribute is missing.
            if (Strings.isNullOrEmpty(accessToken) ||
                Strings.isNullOrEmpty(dbClass) ||
                Strings.isNullOrEmpty(oauthClient) ||
                Strings.isNullOrEmpty(username))
            {
                // A connection skipped here stays cleared with no value element, so the uploaded
                // token is dropped from the returned keychain.
                continue;
            }

            // Unless the lookup is skipped, verify that the token belongs to the expected user.
            if (!isServerSideExtract) {
                // The token is resolved to the account it belongs to and compared with the
                // connection's username, ignoring case. A mismatch is logged with both names and
                // fails the publish.
                String normalizedUsername = m_vqlServerService.getOAuthUsername(dbClass, oauthClient, accessToken, "");
                if (!normalizedUsername.equalsIgnoreCase(username)) {
                    m_logger.error(String.format("oauth username mismatch. expected:'%s' actual:'%s'", username, normalizedUsername));
                    throw new PublishingException(m_localizedStrings.get("errors.argument.internal", language));
                }
            }
            // Only after every check passes does the connection get a new value element; the
            // uploaded access token is not copied into it.
            makeEmbedded(conn, oauthClient, userId);
        }

        return kc.getString();
    }

    /**
     * Adds a new value entry to the connection, marked as an embedded user keychain or a managed keychain.
     */
    private void makeEmbedded(Element conn, String oauthClient, int userId)
    {
        // Example: oauthClient "server-custom" with userId 42 sets server-userid="42" on the
        // connection and embedded-user-keychain="true" on the new value. Any other client,
        // including null, gets only managed-keychain="true".
        Element newValue = conn.addElement("value");
        if (Objects.equals(oauthClient, "server-custom")) {
            conn.addAttribute("server-userid", "" + userId);
            newValue.addAttribute("embedded-user-keychain", "true");
        } else {
            newValue.addAttribute("managed-keychain", "true");
        }
    }

    /**
     * Workbooks that connect to published data sources must refer to existing data sources
     * on the same site as themselves.
     */
    public void verifyDataServerDatasources(ExtractAndDCInfoList dcInfoList, Site site,
                                            String workbookName, LanguageCode language)
    {
        // Connections whose extract is active are skipped. Among the rest, only those with class
        // "sqlproxy" are treated as references to published data sources.
        for (int i = 0; i < dcInfoList.size(); i++) {

            ExtractAndDCInfo dcInfo = dcInfoList.get(i);
            if (dcInfo.getExtractActive()) {
                continue;
            }

            Map<String, String> connAttrs = m_vqlServerService.stringOptionTableToMap(dcInfo.getConnectionAttrs());
            if ("sqlproxy".equals(connAttrs.get("class"))) {
                // The dbname attribute serves as the data source's repository URL and is looked up
                // within this site only.
                Datasource ds = m_datasourceDao.findByRepositoryUrl(connAttrs.get("dbname"), site.getId());
                if (ds == null) {
                    throw new PublishingException(m_localizedStrings.get("errors.publish.dataserver_datasource_not_found",
                                                  language, connAttrs.get("dbname"), workbookName));
                }
                // An empty repository site matches the default site.
                String siteUrlNamespace = dcInfo.getRepositorySite();
                // Example: an empty repository site matches when the publishing site is the
                // default site, or when its URL namespace is also empty. "Finance" matches a site
                // whose namespace is "finance" because the comparison ignores case.
                boolean siteMatches = ((siteUrlNamespace.isEmpty()
                        && com.elverel.domain.content.Site.getISite(site).isDefaultSite())
                        || siteUrlNamespace.equalsIgnoreCase(site.getUrlNamespace())) ? true : false;

                if (!siteMatches) {
                    throw new PublishingException(m_localizedStrings.get("errors.publish.dataserver_datasource_wrong_site",
                                                  language, connAttrs.get("dbname")));
                }

            }
        }
    }

    /**
     * BigQuery connects to Google OAuth, so if custom Google OAuth is disabled, live BigQuery
     * connections without a password are disallowed.
     */
    public void verifyBigQueryConnection(DataConnection dc, ExtractAndDCInfo dcInfo, String exceptionMessage)
    {
        // The check applies only when the connection info and the data connection carry the same
        // name. For any other pair the method returns without checking.
        if (!dcInfo.getName().equals(dc.getName())) {
            return;
        }
        // Only bigquery connections matter, and only while custom Google OAuth is off. In that
        // case a live connection, meaning its extract is not active, whose password flag is false
        // fails with the caller's own message.
        if ("bigquery".equals(dc.getDBClass()) && !m_configuration.isCustomGoogleOAuthEnabled()) {
            if (!dcInfo.getExtractActive() && !dc.getPassword()) {
                throw new PublishingException(exceptionMessage);
            }
        }
    }

    public NativeException convertTableauException(TableauException exc)
    {
        // Every converted exception carries the unknown workgroup error code; only the message
        // differs between the two branches.
        final int defaultCode = WorkgroupErrorCode.WERR_UNKNOWN;

        if (exc instanceof DataSourceException) {
            DataSourceException dse = (DataSourceException)exc;

            // The message starts as the type name, and other types replace it with the exception's
            // own message. NotFound and Unknown therefore report only the type name.
            String msg = dse.GetTypeName();
            // Use the detailed message unless the type is NotFound or Unknown.
            if ((dse.GetType() != DataSourceException.Type.NotFound) && (dse.GetType() != DataSourceException.Type.Unknown)) {
                msg = dse.getMessage();
            }
            // The source exception is passed along with the message and the default code in both
            // branches.
            return new NativeException(msg, dse, defaultCode);
        } else {
            return new NativeException(exc.getMessage(), exc, defaultCode);
        }
    }

    /**
     * Get a set of local webdataconnectors in datasources and extracts in the workbook.
     */
    public Set<String> getLocalWebdataconnectors(ExtractAndDCInfoList dcInfoList)
    {
        // Takes the union over all entries, so a script name found in several connections appears
        // once.
        Set<String> localWebdataconnectors = Sets.newHashSet();
        for (int dcInfoIdx = 0; dcInfoIdx < dcInfoList.size(); ++dcInfoIdx) {
            ExtractAndDCInfo dcInfo = dcInfoList.get(dcInfoIdx);
            localWebdataconnectors.addAll(getLocalWebdataconnectors(dcInfo));
        }
        return localWebdataconnectors;
    }
    /**
     * Get the name of the datasource if it is a local web data connector.
     */
    public Set<String> getLocalWebdataconnectors(ExtractAndDCInfo dcInfo)
    {
        // Only webdata-direct connections qualify. The filename attribute is returned as the
        // script name when the helper judges that path and script local, giving a set with zero or
        // one element.
        Map<String, String> connAttrs = m_vqlServerService.stringOptionTableToMap(dcInfo.getConnectionAttrs());
        if (connAttrs.get("class").equals("webdata-direct")) {
            String scriptName = connAttrs.get("filename");
            String path = connAttrs.get("path");
            if (m_webDataConnectorHelper.isWebDataConnectorLocal(path, scriptName)) {
                return Collections.singleton(scriptName);
            }
        }
        return Collections.emptySet();
    }
}
