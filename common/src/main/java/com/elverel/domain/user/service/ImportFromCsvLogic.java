/*
 * Imports users into the system or into a site from parsed CSV rows. A public entry point checks
 * the caller's rights and the default parameters, then picks a processor from the configured
 * authentication mode and the site's SAML setting. importUsers walks the rows, skips blank ones,
 * validates and converts each into CsvUserParams with the default domain filled in, and drops
 * repeated qualified names. It hands each remaining row to the processor and records per-line
 * outcome codes or errors in ImportFromCsvResult. Each processor resolves the user through LDAP,
 * the local system-user table, an external provider or SAML configuration, maps the license,
 * publisher and admin columns through the static helpers, and passes the result to
 * ImportSiteUserLogic or ImportSystemUserLogic.
 */
package com.elverel.domain.user.service;

import com.google.common.collect.Sets;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.csv.StringArrayToObjectConverter;
import com.elverel.core.util.UnicodeUtils;
import com.elverel.domain.exceptions.DomainException;
import com.elverel.domain.exceptions.InternalServerErrorException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.ldap.ILdapSearchService;
import com.elverel.domain.ldap.ILdapUser;
import com.elverel.domain.licensing.LicenseRoleType;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.site.ISiteSAMLConfiguration;
import com.elverel.domain.site.ISiteSAMLConfigurationService;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IExternalUser;
import com.elverel.domain.user.IExternalUserProvider;
import com.elverel.domain.user.IUser.AdminLevel;
import com.elverel.domain.user.IUser.PublisherState;
import com.elverel.domain.user.IUser.SiteRole;
import com.elverel.domain.user.UserActionResultCode;
import com.elverel.domain.user.UserIdentity;
import com.elverel.domain.user.auth.IEncryptionService;
import com.elverel.domain.user.auth.SiteUserAuthSetting;
import com.elverel.domain.user.csv.CsvUserIdentityDefaultDomainConverter;
import com.elverel.domain.user.csv.CsvUserParams;
import com.elverel.domain.user.dao.ISystemUserDao;
import com.elverel.domain.user.exceptions.errorcodes.UserErrorCode;
import com.elverel.domain.user.service.impl.ImportFromCsvResult;
import com.elverel.domain.user.service.impl.UserActionParams;
import com.elverel.model.workgroup.SystemUser;
import com.elverel.model.workgroup.User;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring bean built by constructor injection; the inner processor classes are non-static, so they
 * reach these injected services through the enclosing instance.
 */
@Component
public class ImportFromCsvLogic {
    private final Logger m_logger = Logger.getLogger(this.getClass());

    private final ISiteService m_siteService;
    private final ISystemUserDao m_systemUserDao;
    private final IEncryptionService m_encryptionService;
    private final IExternalUserProvider m_externalUserProvider;
    private final ILdapSearchService m_ldapSearchService;
    private final ISiteSAMLConfigurationService m_siteSAMLConfigurationService;
    private final ConfigurationSupportService m_configurationSupportService;
    private final ImportSiteUserLogic m_importSiteUserLogic;
    private final ImportSystemUserLogic m_importSystemUserLogic;
    /**
     * Maps one CSV row to CsvUserParams; built once in the constructor and shared by every import
     * this bean runs.
     */
    private final StringArrayToObjectConverter<CsvUserParams> m_converter;

    /**
     * One implementation per authentication mode; each builds parameters for a single row and adds
     * its outcome codes to the given set, while any DomainException it throws is recorded as that
     * line's error by importUsers.
     */
    public interface IImportFromCsvProcessor {
        void importUser(IPendingItemsTracker pendingItemsTracker,
                        IAuthenticatedUser authUser,
                        CsvUserParams csvUser,
                        EnumSet<UserActionResultCode> resultCodes);
    }

    @Autowired
    public ImportFromCsvLogic(ILdapSearchService ldapSearchService,
                          ISystemUserDao systemUserDao,
                          IEncryptionService encryptionService,
                          ConfigurationSupportService configurationSupportService,
                          ImportSiteUserLogic importSiteUserLogic,
                          ImportSystemUserLogic importSystemUserLogic,
                          IExternalUserProvider externalUserProvider,
                          ISiteSAMLConfigurationService siteSAMLConfigurationService,
                          ISiteService siteService) throws Exception {
        m_configurationSupportService = configurationSupportService;
        m_siteService = siteService;
        m_systemUserDao = systemUserDao;
        m_encryptionService = encryptionService;
        m_ldapSearchService = ldapSearchService;
        m_importSiteUserLogic = importSiteUserLogic;
        m_importSystemUserLogic = importSystemUserLogic;
        m_externalUserProvider = externalUserProvider;
        // The column-0 identity converter is replaced only under external or local authentication;
        // in any other mode, such as Active Directory, the converter's own handling of column 0 is
        // kept.
        m_converter = StringArrayToObjectConverter.newConverter(CsvUserParams.class);
        if (m_configurationSupportService.isExternalAuth() || m_configurationSupportService.isLocalAuth()) {
            m_converter.overrideFieldConverter(0, new CsvUserIdentityDefaultDomainConverter());
        }
        m_siteSAMLConfigurationService = siteSAMLConfigurationService;
    }

    /**
     * Entry point for site-user imports; a null siteRoleDefault or systemAdminDefault means no
     * default is supplied for rows that leave the license, publisher and admin columns empty.
     */
    public void importUsersFromCsv(IPendingItemsTracker pendingItemsTracker,
                                   IAuthenticatedUser authUser,
                                   Iterator<String[]> csvLineIterator,
                                   SiteUserAuthSetting authSetting,
                                   ImportFromCsvResult importResult,
                                   SiteRole siteRoleDefault,
                                   Boolean systemAdminDefault)
    {
        // Any non-null systemAdminDefault, even false, needs a system-admin caller, because it can
        // set or remove the role on every row that falls back to the default.
        if (null != systemAdminDefault && !authUser.isSystemAdmin()) {
            throw new PermissionDeniedException(
                    CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Current user cannot set/remove systemAdmin role.");
        }
        // The permission check runs first, so a non-admin caller who passes both defaults gets
        // PermissionDeniedException rather than the mutual-exclusion error.
        if (systemAdminDefault != null && siteRoleDefault != null) {
            throw new InvalidParameterException(CommonErrorCode.MUTUALLY_EXCLUSIVE_PARAMETERS_SPECIFIED,
                    "Parameters siteRole and systemAdmin are mutually exclusive.");
        }
        IImportFromCsvProcessor userResolver = getUserImportProcessor(authUser,
                                                                      authSetting,
                                                                      siteRoleDefault,
                                                                      systemAdminDefault);
        importUsers(pendingItemsTracker, authUser, csvLineIterator, userResolver, importResult);
    }
    
    /**
     * Entry point for system-user imports; it has no site-role default and no caller permission
     * check of its own before the rows are processed.
     */
    public void importSystemUsersFromCsv(IPendingItemsTracker pendingItemsTracker,
                                         IAuthenticatedUser authUser,
                                         Iterator<String[]> csvLineIterator,
                                         ImportFromCsvResult importResult,
                                         Boolean systemAdminDefault)
    {
        IImportFromCsvProcessor userResolver = getSystemUserImportProcessor(systemAdminDefault);
        importUsers(pendingItemsTracker, authUser, csvLineIterator, userResolver, importResult);
    }

    /**
     * Active Directory authentication gets the LDAP-backed processor; every other mode gets the
     * processor that requires the local domain.
     */
    IImportFromCsvProcessor getSystemUserImportProcessor(Boolean systemAdminDefault) {
        if (m_configurationSupportService.isActiveDirectoryAuth()) {
            return new SystemUserImportProcessorAD(systemAdminDefault);
        } else {
            return new SystemUserImportProcessorLocal(systemAdminDefault);
        }
    }

    /**
     * Checks run in a fixed order. Active Directory wins over everything, then external
     * authentication with a SAML site setting, then any other external authentication, and local
     * last. For example, external authentication with SiteUserAuthSetting.DEFAULT reaches
     * UserImportProcessorExternal.
     */
    IImportFromCsvProcessor getUserImportProcessor(IAuthenticatedUser authUser,
                                                   SiteUserAuthSetting authSetting,
                                                   SiteRole siteRoleDefault,
                                                   Boolean systemAdminDefault) {
        if (m_configurationSupportService.isActiveDirectoryAuth()) {
            return new UserImportProcessorAD(siteRoleDefault, systemAdminDefault);
        }

        if (m_configurationSupportService.isExternalAuth() && authSetting == SiteUserAuthSetting.SAML) {
            return new UserImportProcessorThirdParty(authUser, siteRoleDefault, systemAdminDefault);
        }
        if (m_configurationSupportService.isExternalAuth()) {
            return new UserImportProcessorExternal(authUser, siteRoleDefault);
        }
        return new UserImportProcessorLocal(siteRoleDefault, systemAdminDefault);
    }

    void importUsers(IPendingItemsTracker pendingItemsTracker,
                     IAuthenticatedUser authUser,
                     Iterator<String[]> csvLineIterator,
                     IImportFromCsvProcessor importProcessor,
                     ImportFromCsvResult importResult) {
        // The default domain is read once per import and applied to every row that names no
        // domain.
        final String defaultDomainName = m_configurationSupportService.getDefaultDomainName();
        // lineNumber counts every row, blank ones included, starting at 1, so result entries point
        // at the row's position in the input.
        int lineNumber = 0;
        int skippedLineNumber = 0;
        // Qualified names already handed to the processor during this run; matching is exact
        // HashSet string equality on whatever getQualifiedName returns.
        Set<String> processedUsers = Sets.newHashSet();
        try {
            while (csvLineIterator.hasNext()) {
                lineNumber++;
                // The processed count is updated before the row is handled, so it includes the
                // current row even when that row later fails.
                importResult.setProcessedLineCount(lineNumber);

                String[] csvLine = csvLineIterator.next();
                // A row that parsed to a single empty field counts as a blank line. It only raises
                // the skipped count and gets no result entry.
                if (csvLine.length == 1 && csvLine[0].isEmpty()) {
                    skippedLineNumber++;
                    importResult.setSkippedLineCount(skippedLineNumber);
                    continue;
                }

                // Stays null if validation or conversion throws, so such rows are logged and
                // recorded with a null user name.
                String username = null;
                try {
                    validateCsvInput(csvLine);
                    // A fresh result set for each row, so outcome codes never carry over between
                    // rows.
                    EnumSet<UserActionResultCode> actionResults = EnumSet.noneOf(UserActionResultCode.class);
                    CsvUserParams csvUser = constructCsvUserParams(csvLine, defaultDomainName);
                    username = csvUser.getQualifiedName();
                    // The first row with a given qualified name is processed and later ones get
                    // IGNORED. The name is added before importUser runs, so if the first attempt
                    // throws, repeats are still ignored. For example, rows 2 and 5 both naming
                    // local\bob: row 2 is imported or errors, row 5 is IGNORED.
                    if (!processedUsers.contains(username)) {
                        processedUsers.add(username);
                        importProcessor.importUser(pendingItemsTracker, authUser, csvUser, actionResults);
                        importResult.addResult(lineNumber, username, actionResults);
                    } else {
                        importResult.addResult(lineNumber, username, UserActionResultCode.IGNORED);
                    }
                } catch (DomainException ex) {
                    m_logger.warn("Exception while importing user [" + username + "], line [" + lineNumber + "]", ex);
                    importResult.addError(lineNumber, username, ex);
                    username = null;
                }
            }
        } catch (Exception ex) {
            m_logger.error("Import from CSV exception: line [" + lineNumber + "]", ex);
            throw new InternalServerErrorException("Import from CSV", ex);
        }
    }

    /**
     * Every field must pass UnicodeUtils.isPrintableString and have at most 255 characters as
     * counted by UnicodeUtils, not by String.length. The first failing field throws. For example,
     * a 300-character display name gives USER_CSV_PARAMETER_TOO_LONG.
     */
    void validateCsvInput(String[] csvLine) {
        for (String arg : csvLine) {
            if (!UnicodeUtils.isPrintableString(arg)) {
                throw new InvalidParameterException(UserErrorCode.USER_CSV_PARAM_NOT_TEXT);
            }
            if (UnicodeUtils.getUnicodeCharacterCount(arg) > 255) {
                throw new InvalidParameterException(UserErrorCode.USER_CSV_PARAMETER_TOO_LONG);
            }
        }
    }

    /**
     * When the converter yields no domain, the identity is rebuilt from the default domain and the
     * parsed username, with a null first argument. For example, username bob and default domain
     * local give domain local.
     */
    CsvUserParams constructCsvUserParams(String[] csvLine, String defaultDomainName) {
        CsvUserParams csvUser = m_converter.convert(csvLine);
        if (csvUser.getDomainName() == null) {
            csvUser.setUserIdentity(new UserIdentity(null, defaultDomainName, csvUser.getUsername()));
        }
        return csvUser;
    }

    /**
     * Imports system users when authentication is Active Directory. Identity data comes from LDAP
     * and only the admin flag comes from the CSV.
     */
    public class SystemUserImportProcessorAD implements IImportFromCsvProcessor {
        final Boolean m_systemAdminDefault;

        SystemUserImportProcessorAD(Boolean systemAdminDefault) {
            m_systemAdminDefault = systemAdminDefault;
        }

        @Override
        public void importUser(IPendingItemsTracker pendingItemsTracker,
                               IAuthenticatedUser authUser,
                               CsvUserParams csvUser,
                               EnumSet<UserActionResultCode> resultCodes) {
            UserActionParams userActionParams = constructUserActionParams(authUser, csvUser, resultCodes);
            m_importSystemUserLogic.importUser(pendingItemsTracker, authUser, userActionParams, resultCodes);
        }

        UserActionParams constructUserActionParams(IAuthenticatedUser authUser,
                                                   CsvUserParams csvUser,
                                                   EnumSet<UserActionResultCode> actionResults) {
            // The user must exist in the directory under the qualified name; otherwise the
            // NotFoundException becomes this row's error and nothing is imported.
            ILdapUser ldapUser = m_ldapSearchService.findUser(csvUser.getQualifiedName());
            if (ldapUser == null) {
                throw new NotFoundException(CommonErrorCode.AD_USER_NOT_FOUND,
                                            "AD user not found " + csvUser.getQualifiedName());
            }
            // The CSV email column has no effect here because the parameters are built from the
            // LDAP record; the code tells the caller it was dropped.
            if (csvUser.getEmail() != null) {
                actionResults.add(UserActionResultCode.SPECIFIED_EMAIL_IGNORED);
            }
            Boolean systemAdmin = ImportFromCsvLogic.constructAdminFlag(
                    csvUser.getLicense(), csvUser.getPublisher(), csvUser.getAdmin(),
                    actionResults, m_systemAdminDefault);

            SystemUser systemUser = m_systemUserDao.findByDomainAndName(
                    csvUser.getDomainName(), csvUser.getUsername());
            // When the row targets the caller's own system user, any admin flag is dropped, so
            // callers cannot change their own system-admin status. Ids are compared with compareTo
            // equal to zero.
            if (systemUser != null && systemAdmin != null) {
                if (systemUser.getId().compareTo(authUser.getUser().getSystemUser().getId()) == 0) {
                    systemAdmin = null;
                    actionResults.add(UserActionResultCode.ADMIN_STATUS_PARAMETER_IGNORED_PROMOTING_SELF);
                }
            }
            return UserActionParams.createFromLdapUser(ldapUser, null, false, systemAdmin);
        }
    }

    /**
     * Returns a tri-state flag. An admin value of system gives true only with INTERACTOR license
     * and Explicit publisher, otherwise null plus WRONG_PARAMS_FOR_ADMIN. Any other row gives the
     * default only when all three columns are empty and a default exists. Otherwise it gives false
     * plus SITE_ROLE_IGNORED. For example, VIEWER with admin none yields false and
     * SITE_ROLE_IGNORED.
     */
    static Boolean constructAdminFlag(LicenseRoleType license,
                                      PublisherState publisher,
                                      AdminLevel admin,
                                      EnumSet<UserActionResultCode> actionResults,
                                      Boolean systemAdminDefault)
    {
        if (admin == AdminLevel.system) {
            if (ensureAdminLicenseAndPublishing(license, publisher)) {
                return true;
            }
            actionResults.add(UserActionResultCode.WRONG_PARAMS_FOR_ADMIN);
            return null;
        } else {
            if (license == null && publisher == null && admin == null && systemAdminDefault != null) {
                return systemAdminDefault;
            }
            actionResults.add(UserActionResultCode.SITE_ROLE_IGNORED);
            return false;
        }
    }

    /**
     * Only the pairing of INTERACTOR license with an Explicit publisher state qualifies a row for
     * an admin level.
     */
    static boolean ensureAdminLicenseAndPublishing(LicenseRoleType license,
                                                   PublisherState publisher) {
        if (license == LicenseRoleType.INTERACTOR && publisher == PublisherState.Explicit) {
            return true;
        }
        return false;
    }

    /**
     * Imports system users for any mode other than Active Directory; the row's domain must be
     * local and identity fields come from the CSV.
     */
    public class SystemUserImportProcessorLocal implements IImportFromCsvProcessor {
        final Boolean m_systemAdminDefault;

        SystemUserImportProcessorLocal(Boolean systemAdminDefault) {
            m_systemAdminDefault = systemAdminDefault;
        }

        @Override
        public void importUser(IPendingItemsTracker pendingItemsTracker,
                               IAuthenticatedUser authUser,
                               CsvUserParams csvUser,
                               EnumSet<UserActionResultCode> resultCodes) {
            UserActionParams userActionParams = constructUserActionParams(authUser, csvUser, resultCodes);
            m_importSystemUserLogic.importUser(pendingItemsTracker, authUser, userActionParams, resultCodes);
        }

        UserActionParams constructUserActionParams(IAuthenticatedUser authUser,
                                                   CsvUserParams csvUser,
                                                   EnumSet<UserActionResultCode> actionResults) {
            String domain = csvUser.getDomainName();
            // Compared case-insensitively, so Local and LOCAL are accepted; any other domain
            // becomes a DOMAIN_NOT_FOUND row error.
            if (!domain.equalsIgnoreCase("local")) {
                throw new NotFoundException(CommonErrorCode.DOMAIN_NOT_FOUND, domain);
            }
            String displayName = csvUser.getDisplayName();
            String username = csvUser.getUsername();
            String password = csvUser.getPassword();
            String email = csvUser.getEmail();

            SystemUser systemUser = m_systemUserDao.findByDomainAndName(domain, username);
            // A new user needs a non-empty password and falls back to the username as display
            // name. An existing user's CSV values are passed on unchanged.
            if (systemUser == null) {
                // It's a new user.
                if (password == null || password.isEmpty()) {
                    throw new InvalidParameterException(UserErrorCode.USER_CSV_MISSING_PASSWORD,
                                                        "Creation of local system user when Auth is Local requires password");
                }
                if (displayName == null) {
                    displayName = csvUser.getUsername();
                }
            }

            Boolean systemAdmin = ImportFromCsvLogic.constructAdminFlag(
                    csvUser.getLicense(), csvUser.getPublisher(), csvUser.getAdmin(),
                    actionResults, m_systemAdminDefault);
            // Same self-protection as the directory processor: the caller's own system user keeps
            // its current admin status.
            if (systemAdmin != null && systemUser != null) {
                if (systemUser.getId().compareTo(authUser.getUser().getSystemUser().getId()) == 0) {
                    systemAdmin = null;
                    actionResults.add(UserActionResultCode.ADMIN_STATUS_PARAMETER_IGNORED_PROMOTING_SELF);
                }
            }
            return UserActionParams.createFromValues(username, domain, displayName, email, password, null, false, systemAdmin);
       }
    }

    /**
     * Imports site users under Active Directory; identity comes from LDAP, and the site role and
     * possibly the system-admin flag come from the CSV columns and defaults.
     */
    public class UserImportProcessorAD implements IImportFromCsvProcessor {
        final SiteRole m_siteRoleDefault;
        final Boolean m_systemAdminDefault;

        UserImportProcessorAD(SiteRole siteRoleDefault, Boolean systemAdminDefault) {
            m_siteRoleDefault = siteRoleDefault;
            m_systemAdminDefault = systemAdminDefault;
        }

        @Override
        public void importUser(IPendingItemsTracker pendingItemsTracker,
                               IAuthenticatedUser authUser,
                               CsvUserParams csvUser,
                               EnumSet<UserActionResultCode> resultCodes) {
            UserActionParams userActionParams = constructUserActionParams(authUser, csvUser, resultCodes);
            m_importSiteUserLogic.importUser(pendingItemsTracker, authUser, userActionParams, resultCodes);
        }

        UserActionParams constructUserActionParams(IAuthenticatedUser authUser,
                                                   CsvUserParams csvUser,
                                                   EnumSet<UserActionResultCode> actionResults) {
            ILdapUser ldapUser = m_ldapSearchService.findUser(csvUser.getQualifiedName());
            if (ldapUser == null) {
                throw new NotFoundException(CommonErrorCode.AD_USER_NOT_FOUND,
                                            "AD user not found " + csvUser.getQualifiedName());
            }
            if (csvUser.getEmail() != null) {
                actionResults.add(UserActionResultCode.SPECIFIED_EMAIL_IGNORED);
            }
            // Three cases. Multi-site always resolves a site role and never a system-admin flag,
            // since a null admin default is passed. A single-site row asking for INTERACTOR,
            // Explicit and system from a system-admin caller gets no site role and systemAdmin
            // true. Every other row gets a role from the columns and defaults, with the caller's
            // admin default.
            SiteRole siteRole = null;
            Boolean systemAdmin = null;
            if (m_siteService.isMultiSite()) {
                siteRole = ImportFromCsvLogic.constructSiteRole(
                        csvUser.getLicense(), csvUser.getPublisher(), csvUser.getAdmin(),
                        actionResults, m_siteRoleDefault, null);
            } else if (csvUser.getLicense() == LicenseRoleType.INTERACTOR
                    && csvUser.getPublisher() == PublisherState.Explicit
                    && csvUser.getAdmin() == AdminLevel.system
                    && authUser.isSystemAdmin()) {
                siteRole = null;
                systemAdmin = true;
            } else {
                siteRole = ImportFromCsvLogic.constructSiteRole(
                        csvUser.getLicense(), csvUser.getPublisher(), csvUser.getAdmin(),
                        actionResults, m_siteRoleDefault, m_systemAdminDefault);
                // The admin default is passed through unchanged, whatever the row's own columns
                // say.
                systemAdmin = m_systemAdminDefault;
            }
            SystemUser systemUser = m_systemUserDao.findByDomainAndName(
                    csvUser.getDomainName(), csvUser.getUsername());
            // A site role is dropped when the target is the caller or already a system admin, with
            // SITE_ROLE_IGNORED recorded.
            if (systemUser != null && siteRole != null) {
                if (systemUser.getId().compareTo(authUser.getUser().getSystemUser().getId()) == 0
                        || systemUser.isSystemAdmin()) {
                    siteRole = null;
                    actionResults.add(UserActionResultCode.SITE_ROLE_IGNORED);
                }
            }
            return UserActionParams.createFromLdapUser(ldapUser, siteRole, false, systemAdmin);
        }
    }

    /**
     * Imports site users under local authentication; domain, password and names come from the CSV
     * and are checked against any existing system user.
     */
    public class UserImportProcessorLocal implements IImportFromCsvProcessor {
        final SiteRole m_siteRoleDefault;
        final Boolean m_systemAdminDefault;

        UserImportProcessorLocal(SiteRole siteRoleDefault, Boolean systemAdminDefault) {
            m_siteRoleDefault = siteRoleDefault;
            m_systemAdminDefault = systemAdminDefault;
        }

        @Override
        public void importUser(IPendingItemsTracker pendingItemsTracker,
                               IAuthenticatedUser authUser,
                               CsvUserParams csvUser,
                               EnumSet<UserActionResultCode> resultCodes) {
            UserActionParams userActionParams = constructUserActionParams(authUser, csvUser, resultCodes);
            m_importSiteUserLogic.importUser(pendingItemsTracker, authUser, userActionParams, resultCodes);
        }

        UserActionParams constructUserActionParams(IAuthenticatedUser authUser,
                                                   CsvUserParams csvUser,
                                                   EnumSet<UserActionResultCode> actionResults) {
            String domain = csvUser.getDomainName();
            if (!domain.equalsIgnoreCase("local")) {
                throw new NotFoundException(CommonErrorCode.DOMAIN_NOT_FOUND, domain);
            }
            String username = csvUser.getUsername();
            String displayName = csvUser.getDisplayName();
            String password = csvUser.getPassword();
            String email = csvUser.getEmail();

            SystemUser systemUser = m_systemUserDao.findByDomainAndName(domain, username);
            // For an existing user, a null password skips verification, while any non-null
            // password, including an empty one, must match the stored hash and salt or the row
            // fails.
            if (systemUser != null) {
                // Existing user: need to verify password.
                if (password != null && !m_encryptionService.verifyPassword(
                                            password, systemUser.getHashedPassword(), systemUser.getSalt())) {
                    // Only the id is logged, not the name or password.
                    m_logger.warn("Password verification failed for system user with id=" + systemUser.getId());
                    throw new InvalidParameterException(UserErrorCode.USER_CSV_PASSWORD_MISMATCH,
                                                        "Update of local site user requires empty or matching password");
                }
                systemUser.getHashedPassword();
                // On a multi-site server, an existing user's email and display name are cleared
                // before import, and a code records each one that was dropped.
                if (m_siteService.isMultiSite()) {
                    // email and display name cannot be set in multisite.
                    if (email != null) {
                        actionResults.add(UserActionResultCode.SPECIFIED_EMAIL_IGNORED);
                        email = null;
                    }
                    if (displayName != null) {
                        actionResults.add(UserActionResultCode.SPECIFIED_DISPLAY_NAME_IGNORED);
                        displayName = null;
                    }
                }
            } else {
                // It's a new user.
                if (password == null || password.isEmpty()) {
                    throw new InvalidParameterException(UserErrorCode.USER_CSV_MISSING_PASSWORD,
                                                        "Creation of local system user when Auth is Local requires password");
                }
                if (displayName == null) {
                    displayName = csvUser.getUsername();
                }
            }

            // Role resolution follows the same three cases as the directory processor: multi-site,
            // single-site system-admin request from a system admin, and everything else.
            SiteRole siteRole = null;
            Boolean systemAdmin = null;
            if (m_siteService.isMultiSite()) {
                siteRole = ImportFromCsvLogic.constructSiteRole(
                        csvUser.getLicense(), csvUser.getPublisher(), csvUser.getAdmin(), actionResults, m_siteRoleDefault, null);
            } else if (csvUser.getLicense() == LicenseRoleType.INTERACTOR
                    && csvUser.getPublisher() == PublisherState.Explicit
                    && csvUser.getAdmin() == AdminLevel.system
                    && authUser.isSystemAdmin()) {
                siteRole = null;
                systemAdmin = true;
            } else {
                siteRole = ImportFromCsvLogic.constructSiteRole(
                        csvUser.getLicense(), csvUser.getPublisher(), csvUser.getAdmin(),
                        actionResults, m_siteRoleDefault, m_systemAdminDefault);
                systemAdmin = m_systemAdminDefault;
            }
            // A role is withheld from the caller's own account and from system admins, with
            // SITE_ROLE_IGNORED recorded.
            if (systemUser != null && siteRole != null) {
                if (systemUser.getId().compareTo(authUser.getUser().getSystemUser().getId()) == 0
                        || systemUser.isSystemAdmin()) {
                    siteRole = null;
                    actionResults.add(UserActionResultCode.SITE_ROLE_IGNORED);
                }
            }
            return UserActionParams.createFromValues(username, domain, displayName, email, password, siteRole, false, systemAdmin);
        }
    }

    /**
     * Imports site users under external authentication without a SAML site setting; users are
     * invited through the external provider and given a site role.
     */
    public class UserImportProcessorExternal implements IImportFromCsvProcessor {
        /**
         * Looked up once per import for the calling user; it may be null, which skips the
         * auth-setting update after each import.
         */
        private final ISiteSAMLConfiguration m_siteSAMLConfiguration;

        final SiteRole m_siteRoleDefault;

        UserImportProcessorExternal(IAuthenticatedUser authUser, SiteRole siteRoleDefault) {
            m_siteSAMLConfiguration = m_siteSAMLConfigurationService.getSAMLConfiguration(authUser);
            m_siteRoleDefault = siteRoleDefault;
        }

        @Override
        public void importUser(IPendingItemsTracker pendingItemsTracker,
                               IAuthenticatedUser authUser,
                               CsvUserParams csvUser,
                               EnumSet<UserActionResultCode> resultCodes) {
            UserActionParams userActionParams = constructUserActionParams(authUser, csvUser, resultCodes);
            // The imported user's auth setting is set to DEFAULT against the SAML configuration
            // only when one was found at construction.
            User user = m_importSiteUserLogic.importExternalUser(pendingItemsTracker, authUser, userActionParams, resultCodes);
            if (m_siteSAMLConfiguration != null) {
                m_siteSAMLConfigurationService.setUserAuthSetting(authUser, user.getId(),
                                                                  SiteUserAuthSetting.DEFAULT,
                                                                  m_siteSAMLConfiguration);
            }
        }

        UserActionParams constructUserActionParams(IAuthenticatedUser authUser,
                                                   CsvUserParams csvUser,
                                                   EnumSet<UserActionResultCode> actionResults) {
            // The invitation uses the bare user name from the CSV identity and happens before the
            // role is resolved and before the site user is imported.
            IExternalUser externalUser = m_externalUserProvider.
                    inviteUser(authUser, csvUser.getUserIdentity().getUserName());
            // No system-admin branch exists here; the admin default is never used and the role
            // comes only from the columns or the site-role default.
            SiteRole siteRole = ImportFromCsvLogic.constructSiteRole(
                    csvUser.getLicense(), csvUser.getPublisher(), csvUser.getAdmin(),
                    actionResults, m_siteRoleDefault, null);
            // The existing-user lookup uses the domain and name returned by the provider, not the
            // CSV domain.
            SystemUser systemUser = m_systemUserDao.findByDomainAndName(
                    externalUser.getDomain(), externalUser.getName());
            if (systemUser != null && siteRole != null) {
                if (systemUser.getId().compareTo(authUser.getUser().getSystemUser().getId()) == 0
                        || systemUser.isSystemAdmin()) {
                    siteRole = null;
                    actionResults.add(UserActionResultCode.SITE_ROLE_IGNORED);
                }
            }
            return UserActionParams.createFromExternalUser(externalUser, siteRole);
        }
    }

    /**
     * Processor of CSV lines for importing users when the site uses SAML authentication.
     */
    class UserImportProcessorThirdParty implements IImportFromCsvProcessor {
        /**
         * Fetched once per import for the calling user and read for the authentication domain id
         * of every row.
         */
        private final ISiteSAMLConfiguration m_siteSAMLConfiguration;

        final SiteRole m_siteRoleDefault;
        final Boolean m_systemAdminDefault;

        UserImportProcessorThirdParty(IAuthenticatedUser authUser, SiteRole siteRoleDefault,
                                     Boolean systemAdminDefault) {
            m_siteSAMLConfiguration = m_siteSAMLConfigurationService.getSAMLConfiguration(authUser);
            m_siteRoleDefault = siteRoleDefault;
            m_systemAdminDefault = systemAdminDefault;
        }

        @Override
        public void importUser(IPendingItemsTracker pendingItemsTracker,
                               IAuthenticatedUser authUser,
                               CsvUserParams csvUser,
                               EnumSet<UserActionResultCode> actionResults) {
            UserActionParams userActionParams = constructUserActionParams(authUser, csvUser, actionResults);
            m_importSiteUserLogic.importSAMLUser(pendingItemsTracker, authUser, userActionParams, actionResults);
        }

        UserActionParams constructUserActionParams(IAuthenticatedUser authUser,
                                                   CsvUserParams csvUser,
                                                   EnumSet<UserActionResultCode> actionResults) {
            // Same role cases as the other site processors, except a single-site system-admin
            // request only yields a null site role, because createThirdPartyUser takes no admin
            // flag.
            SiteRole siteRole = null;
            if (m_siteService.isMultiSite()) {
                siteRole = ImportFromCsvLogic.constructSiteRole(
                        csvUser.getLicense(), csvUser.getPublisher(), csvUser.getAdmin(), actionResults,
                        m_siteRoleDefault, null);
            } else if (csvUser.getLicense() == LicenseRoleType.INTERACTOR
                    && csvUser.getPublisher() == PublisherState.Explicit
                    && csvUser.getAdmin() == AdminLevel.system
                    && authUser.isSystemAdmin()) {
                siteRole = null;
            } else {
                siteRole = ImportFromCsvLogic.constructSiteRole(
                    csvUser.getLicense(), csvUser.getPublisher(), csvUser.getAdmin(), actionResults,
                    m_siteRoleDefault, m_systemAdminDefault);
            }
            // The CSV username column serves as the email; the auth user id is looked up by the
            // caller's site luid and that value.
            String email = csvUser.getUsername();
            String domainName = m_siteSAMLConfiguration.getAuthenticationDomainId();
            String authUserId = m_siteSAMLConfigurationService.getAuthUserId(authUser.getSite().getLuid(), email);
            return UserActionParams.createThirdPartyUser(email, domainName, authUserId, siteRole);
        }
    }

    /**
     * Maps the license, publisher and admin columns to a site role, adding codes for capped or
     * rejected admin requests. A null result means no site role is set for the row.
     */
    static SiteRole constructSiteRole(
            LicenseRoleType license, PublisherState publisher, AdminLevel admin,
            EnumSet<UserActionResultCode> actionResults,
            SiteRole siteRoleDefault, Boolean systemAdminDefault)
    {
        // With all three columns empty, the site-role default wins. Otherwise a non-null admin
        // default yields no role. With neither default, control falls through with a null license
        // and ends at UNLICENSED.
        if (license == null && publisher == null && admin == null) {
            if (siteRoleDefault != null) {
                return siteRoleDefault;
            } else if (systemAdminDefault != null) {
                return null;
            }
        } else if (license == null) {
            license = LicenseRoleType.UNLICENSED;
        }
        // Use defaults if params are not specified:
        publisher = (publisher == null ? PublisherState.None : publisher);
        admin     = (admin     == null ? AdminLevel.none     : admin);

        // A system-admin request is capped at SITE_ADMIN and marked ADMIN_STATUS_CAPPED. Granting
        // real system-admin status is decided by the callers, not here.
        if (admin == AdminLevel.system) {
            if (ensureAdminLicenseAndPublishing(license, publisher)) {
                actionResults.add(UserActionResultCode.ADMIN_STATUS_CAPPED);
                return SiteRole.SITE_ADMIN;
            }
            actionResults.add(UserActionResultCode.WRONG_PARAMS_FOR_ADMIN);
            return null;
        }

        if (admin == AdminLevel.site) {
            if (ensureAdminLicenseAndPublishing(license, publisher)) {
                return SiteRole.SITE_ADMIN;
            }
            actionResults.add(UserActionResultCode.WRONG_PARAMS_FOR_ADMIN);
            return null;
        }

        // With admin none, INTERACTOR maps to PUBLISHER or INTERACTOR and VIEWER to
        // VIEWER_WITH_PUBLISH or VIEWER, depending on whether publisher is Explicit. Any other
        // license falls to the unlicensed pair. For example, VIEWER with Explicit gives
        // VIEWER_WITH_PUBLISH.
        if (license == LicenseRoleType.INTERACTOR) {
            return (publisher == PublisherState.Explicit ? SiteRole.PUBLISHER : SiteRole.INTERACTOR);
        }

        if (license == LicenseRoleType.VIEWER) {
            return (publisher == PublisherState.Explicit ? SiteRole.VIEWER_WITH_PUBLISH : SiteRole.VIEWER);
        } else {
            return (publisher == PublisherState.Explicit ? SiteRole.UNLICENSED_WITH_PUBLISH : SiteRole.UNLICENSED);
        }
    }
}
