package com.elverel.domain.user.service;

import com.google.common.collect.Sets;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.csv.CsvReader;
import com.elverel.core.search.annotations.RequiresIndexUpdate;
import com.elverel.core.util.ProgressAwareInputStream;
import com.elverel.domain.asyncjobs.IAsyncJob;
import com.elverel.domain.asyncjobs.IAsyncJobService;
import com.elverel.domain.asyncjobs.IAsyncWorker;
import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.exceptions.DomainException;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.DeleteUsersFromCsvResult;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IDomain;
import com.elverel.domain.user.IDomainService;
import com.elverel.domain.user.ISystemUser;
import com.elverel.domain.user.ISystemUserOperationResult;
import com.elverel.domain.user.ISystemUserService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserManagementService;
import com.elverel.domain.user.IUserOperationResult;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.UserActionResultCode;
import com.elverel.domain.user.UserIdentity;
import com.elverel.domain.user.UserUtils;
import com.elverel.domain.user.auth.SiteUserAuthSetting;
import com.elverel.domain.user.dao.IUserDao;
import com.elverel.domain.user.service.impl.ImportFormCsvActionError;
import com.elverel.domain.user.service.impl.ImportFormCsvActionResult;
import com.elverel.domain.user.service.impl.ImportFromCsvResult;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.user.UserImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.EnumSet;
import java.util.Set;

import org.apache.commons.io.input.BOMInputStream;
import org.apache.log4j.Logger;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class UserManagementService implements IUserManagementService
{
    private final IUserDao m_userDao;
    private final IDomainService m_domainService;
    private final ISystemUserService m_systemUserService;
    private final IUserService m_userService;
    private final DeleteUserLogic m_deleteUserLogic;
    private final SyncWithExternalSystemLogic m_syncWithExternalSystemLogic;
    private final ImportFromCsvLogic m_importFromCsvLogic;
    private final UserActionPermissionHelper m_permissionHelper;
    private final IAsyncJobService m_asyncJobService;


    private final ConfigurationSupportService m_css;

    private final Logger m_logger = Logger.getLogger(getClass());

    private interface IDeleteFromCsvProcessor {
        void deleteCsvUser(IPendingItemsTracker tracker, IAuthenticatedUser authUser, UserIdentity csvUser, String rawCsvUsername, DeleteUsersFromCsvResult deleteResult);
    }

    @RequiresIndexUpdate
    @Override
    @Transactional(rollbackFor = {Exception.class}, propagation = Propagation.REQUIRED)
    public ISystemUserOperationResult importSystemUserFromActiveDirectory(final IPendingItemsTracker tracker, final IAuthenticatedUser authUser, final String possiblyQualifiedUsername) {

        // Throws unless the site uses Active Directory, before the username is parsed.
        m_permissionHelper.verifyIsActiveDirectorySite();

        // Collects the result codes set by the logic call; it starts empty, so no codes are
        // reported if nothing changed.
        final EnumSet<UserActionResultCode> actionResults = EnumSet.noneOf(UserActionResultCode.class);

        // Invoke logic
        final UserIdentity userIdentity = UserUtils.splitUsernameDomainString(possiblyQualifiedUsername);
        final ISystemUser systemUser = m_systemUserService.importUserFromActiveDirectory(tracker, authUser, userIdentity, actionResults);

        return new SystemUserOperationResult(systemUser, actionResults);
    }

    @RequiresIndexUpdate
    @Override
    @Transactional(rollbackFor = {Exception.class}, propagation = Propagation.REQUIRED)
    public IUserOperationResult importUserFromActiveDirectory(final IPendingItemsTracker tracker, final IAuthenticatedUser authUser, final String possiblyQualifiedUsername,
                                                              final IUser.SiteRole siteRole, final Boolean admin) {

        m_permissionHelper.verifyIsActiveDirectorySite();

        final EnumSet<UserActionResultCode> actionResults = EnumSet.noneOf(UserActionResultCode.class);

        // Invoke logic
        final UserIdentity importUser = UserUtils.splitUsernameDomainString(possiblyQualifiedUsername);
        final User user = m_syncWithExternalSystemLogic.importUserFromActiveDirectory(tracker, authUser, importUser, siteRole, admin, actionResults);

        return new UserOperationResult(UserImpl.getIUser(user), actionResults);
    }

    @RequiresIndexUpdate
    @Override
    @Transactional(rollbackFor = {Exception.class}, propagation = Propagation.REQUIRED)
    public IUserOperationResult importExternalUser(final IPendingItemsTracker tracker, final IAuthenticatedUser authUser, final String emailAddress, final IUser.SiteRole siteRole) {

        String connectorId = m_css.getExternalServerConnectorId();
        // A missing connector id or the literal string "false" both mean external import is
        // unavailable.
        if ( connectorId == null || "false".equals((String)connectorId) ) {
            throw new UnsupportedOpException();
        }

        final EnumSet<UserActionResultCode> actionResults = EnumSet.noneOf(UserActionResultCode.class);

        // Invoke logic
        final User user = m_syncWithExternalSystemLogic.importExternalUser(tracker, authUser, emailAddress, siteRole, actionResults);

        return new UserOperationResult(UserImpl.getIUser(user), actionResults);
    }


    /**
     * The caller must be on an external-auth setup and able to manage site users; both checks
     * throw before any sync happens.
     */
    @Override
    public IUserOperationResult importThirdPartyAuthenticatedUser(final IPendingItemsTracker tracker, final IAuthenticatedUser actor, final String emailAddress, final IUser.SiteRole siteRole) {
        m_permissionHelper.verifyIsExternalAuth();
        m_permissionHelper.verifyCanManageSiteUsers(actor, "import user by email");

        final EnumSet<UserActionResultCode> actionResults = EnumSet.noneOf(UserActionResultCode.class);

        final User user = m_syncWithExternalSystemLogic.syncSAMLUser(tracker, actor, emailAddress, siteRole, actionResults);

        return new UserOperationResult(UserImpl.getIUser(user), actionResults);
    }

    /**
     * This overload performs no permission or configuration check here.
     */
    @Override
    public IUserOperationResult importExternalUser(final IPendingItemsTracker tracker, final IAuthenticatedUser actor, final String emailAddress,
                                                   final IUser.SiteRole siteRole, final String externalId, final String domain, final String displayName) {

        final EnumSet<UserActionResultCode> actionResults = EnumSet.noneOf(UserActionResultCode.class);

        // Invoke logic
        final User user = m_syncWithExternalSystemLogic.syncExternalUser(tracker, actor, emailAddress, siteRole, actionResults, externalId, domain, displayName);

        return new UserOperationResult(UserImpl.getIUser(user), actionResults);
    }

    @Override
    public String constructFQDNForKnownDomain(final String possiblyQualifiedUsername) {
        final UserIdentity importUser = UserUtils.splitUsernameDomainString(possiblyQualifiedUsername,
                                                                                m_css.getDefaultDomainName());

        final IDomain domain = m_domainService.getDomainWithNicknameResolution(importUser.getDomain());
        if (domain == null) {
            // There's no domain with the given name.
            return possiblyQualifiedUsername;
        }

        return UserUtils.constructFullyQualifiedName(domain.getName(),
                                                     importUser.getUserName());
    }

    private String getHumanReadableCSVImportSummary(ImportFromCsvResult importResult) {
        final StringBuilder detailsString = new StringBuilder();
        if (!importResult.getErrors().isEmpty()) {
            detailsString.append("Error details:\n");
            int i = 0;
            for (ImportFormCsvActionError err : importResult.getErrors()) {
                // At most 20 errors are listed; with 25 errors, 20 lines appear, followed by the
                // "remaining errors not shown" note.
                if (i == 20) {
                    detailsString.append("(remaining errors not shown)\n");
                    // we're not going to show everything to the web layer
                    // if the number of errors is huge
                    break;
                }

                detailsString
                        .append(String.format(
                                "  line %d for user '%s': %s\n",
                                err.getLine(),
                                err.getUserName(),
                                err.getMessage()));

                i++;
            }
        }

        return String.format(
                "Lines processed: %d\nLines skipped: %d\nNumber of users added: %d\nNumber of errors: %d\n%s",
                importResult.getProcessedLineCount(),
                importResult.getSkippedLineCount(),
                importResult.getResults().size(),
                importResult.getErrors().size(),
                detailsString.toString());
    }

    /**
     * Builds a JSON summary of processed and skipped counts, a result entry per user with numeric
     * result codes, and an error entry per failed line.
     */
    private String constructDetailedStatusViewModel(final ImportFromCsvResult importResult) {
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        final JsonFactory factory = new JsonFactory();

        try {
            JsonGenerator jGenerator = factory.createJsonGenerator(stream);
            jGenerator.writeStartObject();
            jGenerator.writeObjectField("processedLineCount", importResult.getProcessedLineCount());
            jGenerator.writeObjectField("skippedLineCount", importResult.getSkippedLineCount());

            jGenerator.writeFieldName("results");
            jGenerator.writeStartArray();
            for (ImportFormCsvActionResult actionResult : importResult.getResults()) {
                jGenerator.writeStartObject();
                jGenerator.writeObjectField("username", actionResult.getUserName());
                jGenerator.writeObjectField("line", actionResult.getLine());
                jGenerator.writeFieldName("codes");
                jGenerator.writeStartArray();
                for (UserActionResultCode resultCode : actionResult.getResultCodes()) {
                    jGenerator.writeNumber(resultCode.value);
                }

                jGenerator.writeEndArray();
                jGenerator.writeEndObject();
            }

            jGenerator.writeEndArray();


            jGenerator.writeFieldName("errors");
            jGenerator.writeStartArray();
            for (ImportFormCsvActionError actionError : importResult.getErrors()) {
                jGenerator.writeStartObject();
                // The username key is omitted for errors that carry no user name, such as
                // malformed lines.
                if (actionError.getUserName() != null) {
                    jGenerator.writeObjectField("username", actionError.getUserName());
                }

                jGenerator.writeObjectField("line", actionError.getLine());
                jGenerator.writeObjectField("errorCode", actionError.getErrorCode().getErrorCode());
                jGenerator.writeEndObject();
            }

            jGenerator.writeEndArray();

            jGenerator.writeEndObject();
            jGenerator.flush();
            return stream.toString();
        } catch (Exception ex) {
            m_logger.debug(ex.getMessage());
            return "";
        }
    }

    @Override
    public int importUsersFromCsv(final IAuthenticatedUser authUser, final File csvFile, final SiteUserAuthSetting authSetting, final IUser.SiteRole siteRoleDefault, final Boolean systemAdminDefault) {

        return m_asyncJobService.start(authUser, new IAsyncWorker() {
            @Override
            public void execute(final IJobProgressHandler jobProgress) throws Exception {

                // The permission check runs inside the worker, so a caller without rights still
                // gets a job id and the job itself fails.
                m_permissionHelper.verifyCanManageSiteUsers(authUser, "import users to site from CSV file");

                // BOMInputStream strips a leading byte order mark so it doesn't end up in the first user name.
                final ProgressAwareInputStream progressAwareStream =
                    new ProgressAwareInputStream(new BOMInputStream(new FileInputStream(csvFile)), jobProgress, csvFile.length());
                final InputStreamReader reader = new InputStreamReader(progressAwareStream, "UTF-8");

                final ImportFromCsvResult importResult = new ImportFromCsvResult();
                // Comma separator, double-quote text qualifier and a NUL escape character; the
                // reader is closed by try-with-resources before the finally block runs.
                try (final CsvReader csvReader = new CsvReader(reader, ',', '"', '\0')) {

                    m_logger.info(String.format("Importing users from csv file (Site Role: %s, Sys Admin: %s)", siteRoleDefault, systemAdminDefault));
                    // The tracker is passed as null.
                    m_importFromCsvLogic.importUsersFromCsv(null, authUser, csvReader.iterator(), authSetting,
                            importResult, siteRoleDefault, systemAdminDefault);
                }
                finally {
                    // The status and notes are set even when the import throws, so the job still
                    // reports the lines handled before the failure.
                    jobProgress.setDetailedStatus(constructDetailedStatusViewModel(importResult));
                    jobProgress.setNotes(getHumanReadableCSVImportSummary(importResult));
                    // Runs in the finally block so the uploaded file is removed whether the import
                    // succeeds or throws; the job owns the file from here on.
                    csvFile.delete();
                }
            }

            @Override
            public IAsyncJob.Type getType() {
                return IAsyncJob.Type.IMPORT_USERS;
            }
        });
    }

    /**
     * Unlike the CSV imports, this runs in the caller's thread and returns the full result
     * directly; the file is not deleted here.
     */
    @Override
    public DeleteUsersFromCsvResult deleteUsersFromCsv(final IPendingItemsTracker tracker, final IAuthenticatedUser authUser, final File csvFile) throws Exception {

        // Do the perm check up front.
        m_permissionHelper.verifyCanManageSiteUsers(authUser, "delete csv site users");

        // The permission check above runs once for the whole file, before any row is read.
        return deleteUsesFromCsvImpl(tracker, authUser, csvFile,getUserDeleteProcessor());
    }

    @Override
    public DeleteUsersFromCsvResult deleteSystemUsersFromCsv(final IPendingItemsTracker tracker, final IAuthenticatedUser authUser, final File csvFile) throws Exception {
        // Do the perm check up front.
        m_permissionHelper.verifyActorIsSystemAdmin(authUser, "delete csv system users");

        return deleteUsesFromCsvImpl(tracker, authUser, csvFile, getSystemUserDeleteProcessor());
    }

    /**
     * Reads the CSV synchronously and deletes one user per distinct non-empty first-column value.
     * Every non-empty, non-duplicate row ends up in exactly one of deleted, unknown,
     * content-owning or error.
     */
    private DeleteUsersFromCsvResult deleteUsesFromCsvImpl(final IPendingItemsTracker tracker, final IAuthenticatedUser authUser, final File csvFile, IDeleteFromCsvProcessor deleteUserProcessor) throws Exception {
        final DeleteUsersFromCsvResult deleteResult = new DeleteUsersFromCsvResult();

        // Assume that duplicate usernames just get skipped.
        final Set<String> processedUsers = Sets.newHashSet();

        try (final CsvReader csvReader = new CsvReader(new InputStreamReader(new BOMInputStream(new FileInputStream(csvFile)), "UTF-8"), ',', '"', '\0')) {
            for (final String[] csvRow : csvReader) {
                // A row with no fields is counted as skipped rather than processed.
                if (csvRow.length == 0) {
                    // Weird line, skip.
                    deleteResult.skippedLineCount++;
                    continue;
                }

                // Only the first column is read and any further columns are ignored; surrounding
                // whitespace is trimmed before the empty and duplicate checks.
                final String rawCsvUsername = csvRow[0].trim();
                if (rawCsvUsername.isEmpty()) {
                    // Empty username, skip.
                    deleteResult.skippedLineCount++;
                    continue;
                }

                final UserIdentity csvUser = m_userService.resolveUserIdentity(rawCsvUsername);

                // If we have seen this user, skip.
                if (processedUsers.contains(rawCsvUsername)) {
                    deleteResult.skippedLineCount++;
                    continue;
                }

                // Only the first occurrence of a name is counted as processed, so processed plus
                // skipped equals the number of rows read.
                deleteResult.processedLineCount++;
                processedUsers.add(rawCsvUsername);
                try {
                  // Each row's deletion reports into the shared result through the processor, so
                  // the site and system variants differ only in lookup and delete calls.
                  deleteUserProcessor.deleteCsvUser(tracker, authUser, csvUser, rawCsvUsername, deleteResult);
                } catch (DomainException unexpectedException) {
                    // The user is recorded as an error and the remaining lines are still processed.
                    m_logger.error("Unexpectedly couldn't delete user: " + rawCsvUsername, unexpectedException);
                    deleteResult.errorUsers.add(rawCsvUsername);
                }
            }
        }

        return deleteResult;
    }

    private IDeleteFromCsvProcessor getSystemUserDeleteProcessor() {
        return new IDeleteFromCsvProcessor(){
            @Override
            public void deleteCsvUser(final IPendingItemsTracker tracker, final IAuthenticatedUser authUser, final UserIdentity csvUser,
                                      final String rawCsvUserName, final DeleteUsersFromCsvResult deleteResult) {
                // System users are looked up by domain and name without any site filter.
                final ISystemUser systemUser = m_systemUserService.findSystemUserByDomainAndName(csvUser.getDomain(), csvUser.getUserName());

                if (systemUser == null) {
                    deleteResult.unknownUsers.add(rawCsvUserName);
                } else {
                    final EnumSet<UserActionResultCode> actionResults = EnumSet.noneOf(UserActionResultCode.class);
                    m_deleteUserLogic.deleteSystemUser(tracker, authUser, systemUser.getId(), actionResults);
                    // When the system user still exists after the delete call, the user is counted
                    // as content-owning rather than as an error.
                    if (actionResults.contains(UserActionResultCode.SYSTEM_USER_DELETED)) {
                        deleteResult.deletedUsers++;
                    } else {
                        deleteResult.contentOwningUsers.add(rawCsvUserName);
                    }
                }
            }
        };
    }

    private IDeleteFromCsvProcessor getUserDeleteProcessor() {
        return new IDeleteFromCsvProcessor(){
            @Override
            public void deleteCsvUser(final IPendingItemsTracker tracker, final IAuthenticatedUser authUser, final UserIdentity csvUser,
                                      final String rawCsvUsername, final DeleteUsersFromCsvResult deleteResult) {

                // The lookup is limited to the actor's current site, so users existing only on
                // other sites are reported as unknown.
                final User user = m_userDao.findByNameAndDomain(csvUser.getUserName(), csvUser.getDomain(), authUser.getSiteId());
                if (user == null) {
                    // User not found on site.
                    deleteResult.unknownUsers.add(rawCsvUsername);
                } else {
                    final EnumSet<UserActionResultCode> actionResults = EnumSet.noneOf(UserActionResultCode.class);
                    m_deleteUserLogic.deleteUser(tracker, authUser, user.getId(), actionResults);

                    // SITE_USER_DELETED absent means the delete call returned without removing the
                    // user; that is reported as content-owning, not as a failure.
                    if (actionResults.contains(UserActionResultCode.SITE_USER_DELETED)) {
                        deleteResult.deletedUsers++;
                    } else {
                        // The user presumably had content.
                        deleteResult.contentOwningUsers.add(rawCsvUsername);
                    }
                }
            }
        };
    }

    @Override
    public int importSystemUsersFromCsv(final IAuthenticatedUser authUser, final File csvFile, final Boolean systemAdminDefault) {
        return m_asyncJobService.start(authUser, new IAsyncWorker() {
            @Override
            public void execute(final IJobProgressHandler jobProgress) throws Exception {

                // This check also runs inside the worker, so an unauthorised caller gets a job id
                // and the job fails.
                m_permissionHelper.verifyCanCreateUnassociatedSystemUsers(authUser);

                final ProgressAwareInputStream progressAwareStream =
                        new ProgressAwareInputStream(new BOMInputStream(new FileInputStream(csvFile)), jobProgress, csvFile.length());
                final InputStreamReader reader = new InputStreamReader(progressAwareStream, "UTF-8");

                final ImportFromCsvResult importResult = new ImportFromCsvResult();
                try (final CsvReader csvReader = new CsvReader(reader, ',', '"', '\0')) {
                    // No site role default applies here; only the system admin flag is passed
                    // through.
                    m_importFromCsvLogic.importSystemUsersFromCsv(null, authUser, csvReader.iterator(), importResult, systemAdminDefault);
                }
                finally {
                    jobProgress.setDetailedStatus(constructDetailedStatusViewModel(importResult));
                    jobProgress.setNotes(getHumanReadableCSVImportSummary(importResult));
                    csvFile.delete();
                }
            }

            @Override
            public IAsyncJob.Type getType() {
                return IAsyncJob.Type.IMPORT_SERVER_USERS;
            }
        });
    }

}
