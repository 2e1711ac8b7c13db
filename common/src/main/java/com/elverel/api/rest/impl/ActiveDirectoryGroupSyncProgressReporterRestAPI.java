/*
 * Reports the progress of an Active Directory group import or sync to an async job handler.
 * reportProgressImpl computes a percentage of processed users, writes the group name and every
 * result counter into the detailed status as one flat JSON object, then hands the import flag to
 * the base class's setProgressNote. The JSON keys come from
 * AsyncJobRestApiService.StatusNotesType. AsyncJobRestApiService later parses this detailed
 * status, moves groupName into the view model's entity name, and exposes the remaining keys as
 * status notes.
 */
package com.elverel.api.rest.impl;

import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.user.ActiveDirectoryGroupSyncProgressReporter;
import com.elverel.domain.user.ActiveDirectoryGroupSyncResults;
import com.elverel.domain.user.IAuthenticatedUser;

/**
 * Extends base class {@link ActiveDirectoryGroupSyncProgressReporter}
 * to report progress for REST API's async jobs
 *
 */
class ActiveDirectoryGroupSyncProgressReporterRestAPI extends
        ActiveDirectoryGroupSyncProgressReporter {

    /*
     * Construct a ActiveDirectoryGroupSyncProgressReporterRestAPI with job handler.
     * @param isImport whether it is import/sync group.
     * @param iJobProgressHandler
     */
    public ActiveDirectoryGroupSyncProgressReporterRestAPI(boolean isImport, IJobProgressHandler iJobProgressHandler) {
        // The flag and handler are stored once here, and every later progress report reuses them.
        m_isImport = isImport;
        m_jobProgress = iJobProgressHandler;
    }

    @Override
    public void reportProgressImpl(IAuthenticatedUser authenticatedUser, ActiveDirectoryGroupSyncResults results) {
        // set progress as percentage of users processed.
        int progress = 0;
        // An empty group skips the division, so the progress stays at 0 instead of dividing by
        // zero.
        if(results.countOfUsersInActiveDirectoryGroup > 0) {
            // Multiplying before dividing keeps integer division from truncating to zero. For
            // example, 25 of 200 users gives 2500 / 200 = 12.
            progress = 100 * results.countOfUsersProcessed / results.countOfUsersInActiveDirectoryGroup ;
        }
        m_jobProgress.setProgress(progress);
        // Escape "\" and '"' in the group name so the detailed status stays valid JSON.
        m_jobProgress.setDetailedStatus(
                String.format("{\"%s\":\"%s\",\"%s\":%d,\"%s\":%d," +
                        "\"%s\":%d,\"%s\":%d,\"%s\":%d,\"%s\":%d," +
                        "\"%s\":%d,\"%s\":%d,\"%s\":%d,\"%s\":%d}",
                        "groupName",  results.groupName.replace("\\", "\\\\").replace("\"", "\\\""),
                        AsyncJobRestApiService.StatusNotesType.COUNT_OF_USERS_ADDED_TO_GROUP.getStrIdentifier(), results.countOfUsersAddedToGroup,
                        AsyncJobRestApiService.StatusNotesType.COUNT_OF_USERS_ADDED_TO_SITE.getStrIdentifier(), results.countOfUsersAddedToSite,
                        AsyncJobRestApiService.StatusNotesType.COUNT_OF_USERS_WITH_INSUFFICIENT_LICENSES.getStrIdentifier() , results.countOfUsersWithInsufficientLicenses,
                        AsyncJobRestApiService.StatusNotesType.COUNT_OF_USERS_IN_ACTIVE_DIRECTORY_GROUP.getStrIdentifier(), results.countOfUsersInActiveDirectoryGroup,
                        AsyncJobRestApiService.StatusNotesType.COUNT_OF_USERS_PROCESSED.getStrIdentifier(), results.countOfUsersProcessed,
                        AsyncJobRestApiService.StatusNotesType.COUNT_OF_USERS_SKIPPED.getStrIdentifier(), results.countOfUsersSkipped,
                        AsyncJobRestApiService.StatusNotesType.COUNT_OF_USERS_INFORMATION_UPDATED.getStrIdentifier(), results.countOfUsersInformationUpdated,
                        AsyncJobRestApiService.StatusNotesType.COUNT_OF_USERS_SITEROLE_UPDATED.getStrIdentifier(), results.countOfUsersSiteRoleUpdated,
                        AsyncJobRestApiService.StatusNotesType.COUNT_OF_USERS_REMOVED_FROM_GROUP.getStrIdentifier(), results.countOfUsersRemovedFromGroup,
                        AsyncJobRestApiService.StatusNotesType.COUNT_OF_USERS_UNLICENSED.getStrIdentifier(), results.countOfUsersUnlicensed
                ));
        // The base class receives the import flag and the same handler that just got the progress
        // and detailed status.
        setProgressNote(m_isImport, results, m_jobProgress);
    }

    private boolean m_isImport;
    /**
     * The handler receives the progress, the detailed status and, through setProgressNote, the
     * notes.
     */
    private IJobProgressHandler m_jobProgress;
}
