package com.elverel.domain.asyncjobs;

import com.elverel.domain.user.IAuthenticatedUser;

/**
 * Starts asynchronous jobs, finds them, and cleans up old and dead ones.
 */
public interface IAsyncJobService {
    void deleteOldJobs();

    int cleanupDeadJobs();

    void cleanupDeadJobs(IAsyncJob.Type type);

    int start(IAuthenticatedUser user, IAsyncWorker worker);

    IAsyncJob findById(IAuthenticatedUser user, int jobId);

    IAsyncJob findByLuid(IAuthenticatedUser user, String jobLuid);
}
