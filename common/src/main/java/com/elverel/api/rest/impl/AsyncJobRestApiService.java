package com.elverel.api.rest.impl;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.elverel.api.rest.IAsyncJobRestApiService;
import com.elverel.api.rest.viewmodels.AsyncJobViewModel;
import com.elverel.domain.asyncjobs.IAsyncJob;
import com.elverel.domain.asyncjobs.IAsyncJobService;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class is the implementation of the REST API service for
 * retrieving information for background jobs.
 *
 */
@Component("RestApiAsyncJobService")
public class AsyncJobRestApiService implements IAsyncJobRestApiService
{
    /**
     * Instantiates AsyncJobRestApiService
     *
     * @param asyncJobService The interface to async job, allows operations
     * on IAsyncJob objects.
     */
    @Autowired
    public AsyncJobRestApiService(IAsyncJobService asyncJobService) {
        m_asyncJobService = asyncJobService;
    }

    /**
     * Mapping between the key of a note and the note meaning.
     */
    public enum StatusNotesType {
        /** The number of users added to associated site group */
        COUNT_OF_USERS_ADDED_TO_GROUP("CountOfUsersAddedToGroup"),
        /** The number of users not existing on site - to be added */
        COUNT_OF_USERS_ADDED_TO_SITE("CountOfUsersAddedToSite"),
        /** The number of users not added because there are no licenses available */
        COUNT_OF_USERS_WITH_INSUFFICIENT_LICENSES("CountOfUsersWithInsufficientLicenses"),
        /** The number of user in Active Directory group linked to the site group */
        COUNT_OF_USERS_IN_ACTIVE_DIRECTORY_GROUP("CountOfUsersInActiveDirectoryGroup"),
        /** The number of users processed */
        COUNT_OF_USERS_PROCESSED("CountOfUsersProcessed"),
        /** The number of users skipped - no action taken required - group and site already matching */
        COUNT_OF_USERS_SKIPPED("CountOfUsersSkipped"),
        /** The number of users for whom the user information has been updated (site role updated is accounted for by COUNT_OF_USERS_SITEROLE_UPDATED) */
        COUNT_OF_USERS_INFORMATION_UPDATED("CountOfUsersInformationUpdated"),
        /** The number of updated users with a site role changed.  */
        COUNT_OF_USERS_SITEROLE_UPDATED("CountOfUsersSiteRoleUpdated"),
        /** The number of users removed from the group during group sync job */
        COUNT_OF_USERS_REMOVED_FROM_GROUP("CountOfUsersRemovedFromGroup"),
        /** The number of users made unlicensed during group sync job */
        COUNT_OF_USERS_UNLICENSED("CountOfUsersUnlicensed"),
        /**
         * The lone semicolon ends the constant list, so the trailing comma after the last entry is
         * allowed.
         */
        ;

        private final String m_strIdentifier;

        StatusNotesType(String strIdentifier) {
            m_strIdentifier = strIdentifier;
        }

        /**
         * Gets the note identifier.
         */
        public String getStrIdentifier() {
            return m_strIdentifier;
        }

    }

    /**
     * Only these two job types can be turned into a view model; any other type is rejected after
     * its status has been parsed.
     */
    private Set<IAsyncJob.Type> m_supportedJobTypes = Sets.newHashSet(IAsyncJob.Type.SYNC_ACTIVE_DIRECTORY_GROUP, IAsyncJob.Type.IMPORT_ACTIVE_DIRECTORY_GROUP);

    /**
     * Must match the "groupName" key written by the progress reporter, or the entity name comes
     * back null.
     */
    private static final String GROUP_NAME_KEY = "groupName";
    private static final String GROUP_IMPORT_OPERATION = "GroupImport";
    private static final String GROUP_SYNC_OPERATION = "GroupSync";


    /**
     * Get the async job information.
     *
     * @param authenticatedUser The user requesting information on the background job
     * @param jobLuid The unique luid of the backgrount job.
     * @return An instance of Async job information for the requested job id
     */
    @Override
    public AsyncJobViewModel getJob(IAuthenticatedUser authenticatedUser, String jobLuid) {
        // Only system admins may read job status; the check runs before the lookup, so others
        // never learn whether a job exists.
        if (!authenticatedUser.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Calling user does not have permissions to call method getJob.");
        }

        IAsyncJob job = m_asyncJobService.findByLuid(authenticatedUser, jobLuid);
        if (job == null) {
            throw new NotFoundException(CommonErrorCode.ASYNC_JOB_NOT_FOUND);
        }
        try {
            return createJobViewModel(job);
        } catch (IOException exception) {
            // The raw status string is put in the message so a malformed status can be seen in the
            // logs.
            throw new RuntimeException("Failed to deserialize json string " + job.getDetailedStatus(), exception);
        }
    }

    /**
     * Create a AsyncJobViewModel based on the job and its status.
     */
    private AsyncJobViewModel createJobViewModel(IAsyncJob asyncJob) throws IOException {
        final AsyncJobViewModel asyncJobViewModel = new AsyncJobViewModel();
        asyncJobViewModel.job = asyncJob;

        ObjectMapper jacksonMapper = new ObjectMapper();
        // A null or empty status gives an empty map rather than a parse error, so a job that has
        // not reported yet still returns a view model.
        if (asyncJob.getDetailedStatus() != null && ! asyncJob.getDetailedStatus().isEmpty()) {
            // Every value is read as a String, so the numeric counters reach the client as text.
            asyncJobViewModel.statusNotes = jacksonMapper.readValue(asyncJob.getDetailedStatus(), new TypeReference<HashMap<String, String>>(){});
        } else {
            m_logger.info("No detailed status was found for the async job with LuId " + asyncJob.getLuid());
            asyncJobViewModel.statusNotes = Maps.newHashMap();
        }

        // Checked after parsing, so a bad status string on an unsupported job surfaces as an
        // IOException first.
        if (!m_supportedJobTypes.contains(asyncJob.getType())){
            throw new RuntimeException("REST API does not support async job type " + asyncJob.getType());
        }

        if (IAsyncJob.Type.IMPORT_ACTIVE_DIRECTORY_GROUP.equals(asyncJob.getType())) {
            asyncJobViewModel.operationName = GROUP_IMPORT_OPERATION;
            // The group name is moved from the notes into entityName so it is not listed twice.
            asyncJobViewModel.entityName = asyncJobViewModel.statusNotes.get(GROUP_NAME_KEY);
            asyncJobViewModel.statusNotes.remove(GROUP_NAME_KEY);
            // These keys only apply to group sync jobs, so they are
            // removed from statusNotes for a group import job.
            asyncJobViewModel.statusNotes.remove(StatusNotesType.COUNT_OF_USERS_REMOVED_FROM_GROUP.getStrIdentifier());
            asyncJobViewModel.statusNotes.remove(StatusNotesType.COUNT_OF_USERS_UNLICENSED.getStrIdentifier());
        } else {
            asyncJobViewModel.operationName = GROUP_SYNC_OPERATION;
            asyncJobViewModel.entityName = asyncJobViewModel.statusNotes.get(GROUP_NAME_KEY);
            asyncJobViewModel.statusNotes.remove(GROUP_NAME_KEY);
        }

        return asyncJobViewModel;
    }

    final Logger m_logger = Logger.getLogger(this.getClass());
    private final IAsyncJobService m_asyncJobService;
}
