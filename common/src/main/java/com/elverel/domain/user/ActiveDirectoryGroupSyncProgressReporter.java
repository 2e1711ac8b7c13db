package com.elverel.domain.user;

import com.elverel.domain.asyncjobs.IJobProgressHandler;

/**
 * Receives the progress of a synchronisation of a local group with an Active Directory group.
 * Progress is passed on when a milestone is reached, and otherwise each time the whole percentage
 * of the group's users processed goes up.
 */
public abstract class ActiveDirectoryGroupSyncProgressReporter {

    /**
     * Starts at -1 so that the first call reports even at 0 percent.
     */
    private int m_lastReportedPercent = -1;

    /**
     * Passes the results on to {@link #reportProgressImpl} if a milestone was reached or the
     * percentage of users processed went up since the last report.
     */
    public void reportProgress(IAuthenticatedUser authenticatedUser, ActiveDirectoryGroupSyncResults syncResults,
            boolean hasNewMilestoneReached) {
        // Whole percent, rounded down. For example, 7 of 9 users gives 700 / 9 = 77. An empty
        // group always counts as 0.
        final int percent = syncResults.countOfUsersInActiveDirectoryGroup > 0
                ? 100 * syncResults.countOfUsersProcessed / syncResults.countOfUsersInActiveDirectoryGroup
                : 0;
        // A milestone reports even when the percentage is unchanged, and it still moves the mark.
        // A later call at the same percentage is then skipped, and so is any percentage below the
        // mark.
        if (hasNewMilestoneReached || percent > m_lastReportedPercent) {
            m_lastReportedPercent = percent;
            reportProgressImpl(authenticatedUser, syncResults);
        }
    }

    protected abstract void reportProgressImpl(IAuthenticatedUser authenticatedUser,
            ActiveDirectoryGroupSyncResults syncResults);

    /**
     * Sets the job's note to a summary of the results so far, worded for an import or a sync of the
     * group.
     */
    protected void setProgressNote(boolean isImport, ActiveDirectoryGroupSyncResults results,
            IJobProgressHandler jobProgress) {
        // The values must follow the placeholders in order: one string, then ten counts.
        jobProgress.setNotes("%s of group '%s': %d of %d users processed, %d skipped, %d added to the group, "
                + "%d removed from the group, %d added to the site, %d with site role updated, "
                + "%d with information updated, %d unlicensed, %d with insufficient licenses.",
                isImport ? "Import" : "Sync", results.groupName, results.countOfUsersProcessed,
                results.countOfUsersInActiveDirectoryGroup, results.countOfUsersSkipped,
                results.countOfUsersAddedToGroup, results.countOfUsersRemovedFromGroup,
                results.countOfUsersAddedToSite, results.countOfUsersSiteRoleUpdated,
                results.countOfUsersInformationUpdated, results.countOfUsersUnlicensed,
                results.countOfUsersWithInsufficientLicenses);
    }
}
