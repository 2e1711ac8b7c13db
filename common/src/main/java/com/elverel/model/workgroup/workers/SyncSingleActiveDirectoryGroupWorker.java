/*
 * Background worker that syncs one Active Directory group into the current job's site. It reads
 * the group name, domain and site role from the job arguments. It then runs the user management
 * service's group sync as that site's service process user, folding every progress report into one
 * results object. Afterwards the counts and per-user errors become the job note, and the job
 * throws if any error was reported. The worker never enqueues tasks itself.
 */
package com.elverel.model.workgroup.workers;

import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.exceptions.DomainException;
import com.elverel.domain.user.ActiveDirectoryGroupSyncProgressReporter;
import com.elverel.domain.user.ActiveDirectoryGroupSyncResults;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserManagementService;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.service.IBackgroundJobService;
import com.elverel.model.workgroup.util.BackgroundJobType;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SyncSingleActiveDirectoryGroupWorker extends AbstractWorker {

    protected Log m_logger = LogFactory.getLog(getClass());

    final IAuthorizationService m_authorizationService;
    final IUserManagementService m_userManagementService;

    @Autowired
    public SyncSingleActiveDirectoryGroupWorker(IBackgroundJobService backgroundJobService,
        IUserManagementService userManagementService, IAuthorizationService authorizationService) {
        super(backgroundJobService);
        m_userManagementService = userManagementService;
        m_authorizationService = authorizationService;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void execute(Object ... args) {
        // args[0] must be a List holding, in order, the group name, the domain name and the site
        // role name; a shorter list throws IndexOutOfBoundsException and other element types throw
        // ClassCastException.
        List<Object> argsAsList = (List<Object>) args[0];
        String groupName = (String) argsAsList.get(0);
        String domainName = (String) argsAsList.get(1);
        // valueOf needs the exact enum constant name; a string matching no SiteRole constant
        // throws IllegalArgumentException before any sync starts.
        IUser.SiteRole siteRole = IUser.SiteRole.valueOf( (String) argsAsList.get(2) );


        final int siteId = m_currentJob.getSite().getId();
        m_logger.info("Started AD group sync: name=[" + groupName + "], domain=["
            + domainName + "], siteId=[" + siteId + "] with siteRole [" + siteRole +"]");

        IAuthenticatedUser systemProcessUser = m_authorizationService.
            getAuthenticatedServiceProcessUser(siteId);

        // Final so the anonymous reporter below can write into it; it outlives each report and
        // holds the totals read after the sync returns.
        final ActiveDirectoryGroupSyncResults result = new ActiveDirectoryGroupSyncResults();
        
        ActiveDirectoryGroupSyncProgressReporter progressReporter =
            new ActiveDirectoryGroupSyncProgressReporter() {
                @Override
                protected void reportProgressImpl(IAuthenticatedUser authenticatedUser,
                                                  ActiveDirectoryGroupSyncResults syncResults) {
                    // Errors are merged into the running map and then removed from the reported
                    // object, so the running map is the one place holding every error seen; for a
                    // repeated key the later exception wins.
                    result.exceptions.putAll(syncResults.exceptions);
                    syncResults.exceptions.clear();
                    // Counters are overwritten, not added, so each report is taken as cumulative
                    // totals and the last report's numbers are what the summary shows.
                    result.groupName = syncResults.groupName;
                    result.countOfUsersInActiveDirectoryGroup = syncResults.countOfUsersInActiveDirectoryGroup;
                    result.countOfUsersProcessed = syncResults.countOfUsersProcessed;
                    result.countOfUsersSkipped = syncResults.countOfUsersSkipped;
                    result.countOfUsersInformationUpdated = syncResults.countOfUsersInformationUpdated;
                    result.countOfUsersAddedToSite = syncResults.countOfUsersAddedToSite;
                    result.countOfUsersAddedToGroup = syncResults.countOfUsersAddedToGroup;
                    result.countOfUsersRemovedFromGroup = syncResults.countOfUsersRemovedFromGroup;
                    result.countOfUsersUnlicensed = syncResults.countOfUsersUnlicensed;
                    result.countOfUsersSiteRoleUpdated = syncResults.countOfUsersSiteRoleUpdated;
                    result.countOfUsersWithInsufficientLicenses = syncResults.countOfUsersWithInsufficientLicenses;

                }
            };

        // The return value is not kept, so progressReporter is the only way results reach this
        // method; of the eight arguments, the first and seventh are null and the sixth is false.
        m_userManagementService.
            syncActiveDirectoryGroup(
                null, systemProcessUser, 
                groupName,
                domainName, 
                siteRole, 
                false,
                null, 
                progressReporter
        );

        // The note is added before the error check, so a failed sync still records its counts and
        // error list on the job.
        addNote( buildMessage(result) );

        if (!result.exceptions.isEmpty()) {
            m_logger.warn("Failed AD group sync: name=[" + groupName + "], domain=[" + domainName
                                  + "], siteId=[" + siteId + "]");
            // The exception carries no details; the per-user errors appear only in the note
            // written above.
            throw new RuntimeException("There was a problem with sync group." );
        }

        m_logger.info("Finished AD group sync: name=[" + groupName + "], domain=[" + domainName
            + "], siteId=[" + siteId + "] with siteRole [" + siteRole +"]");

    }

    /**
     * Builds the summary message for syncing an Active Directory group.
     * @param result the accumulated sync results
     * @return summary message
     */
    private String buildMessage(ActiveDirectoryGroupSyncResults result) {
        // Stays empty when no errors were reported, so the summary's last line is then blank.
        StringBuffer errorMsg = new StringBuffer();
        if (!result.exceptions.isEmpty()) {
            errorMsg.append(String.format("Errors:%n"));
            for (Map.Entry<String,DomainException> entry: result.exceptions.entrySet()) {
                errorMsg.append(String.format("  %s: %s%n", entry.getKey(), entry.getValue().getMessage()));
            }
        }

        // Twelve %s slots joined by line separators: the heading, ten count lines and the error
        // block; e.g. with no errors the text ends with a line separator followed by an empty
        // string.
        return String.format("%s%n%s%n%s%n%s%n%s%n%s%n%s%n%s%n%s%n%s%n%s%n%s",
                             String.format("Summary of sync of group '%s':", result.groupName),
                             String.format("Users added to group: %d",
                                           result.countOfUsersAddedToGroup),
                             String.format("Users added to site: %d",
                                           result.countOfUsersAddedToSite),
                             String.format("Users with insufficient licenses: %d",
                                           result.countOfUsersWithInsufficientLicenses),
                             String.format("Users in Active Directory group: %d",
                                           result.countOfUsersInActiveDirectoryGroup),
                             String.format("Users processed: %d",
                                           result.countOfUsersProcessed),
                             String.format("Users skipped: %d",
                                           result.countOfUsersSkipped),
                             String.format("Users with information updated: %d",
                                           result.countOfUsersInformationUpdated),
                             String.format("Users with site role updated: %d",
                                           result.countOfUsersSiteRoleUpdated),
                             String.format("Users removed from group: %d",
                                           result.countOfUsersRemovedFromGroup),
                             String.format("Users unlicensed: %d",
                                           result.countOfUsersUnlicensed),
                             errorMsg.toString()
        );
    }

    @Override
    public boolean runIfSiteSuspended(Object... args) {
        // Answers false whatever the arguments, so a caller asking whether to run this job on a
        // suspended site is told no.
        return false;
    }

    @Override
    public void addTaskToBackgroundJobQueue(Task task) {
        // Enqueuing through this worker is not supported; every call throws.
        throw new NotImplementedException();
    }

    @Override
    public BackgroundJobType getImplementedJobType() {
        return BackgroundJobType.SyncActiveDirectoryGroup;
    }
}
