/*
 * Declares reads of background jobs for a user: one job by id, the most recently completed job of
 * a type, the extract jobs not yet completed, and parsing of a job's argument list into an
 * IExtractJob.
 */
package com.elverel.domain.backgroundjobs;

import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

/**
 * Reads background jobs for the domain layer.
 */
public interface IBackgroundJobService {
    IBackgroundJob findById(IAuthenticatedUser user, Integer jobId);

    IBackgroundJob findMostRecentlyCompletedByType(IAuthenticatedUser user, String jobType);

    List<IExtractJob> findNotCompletedExtractJobs(IAuthenticatedUser user);

    IExtractJob parseExtractJob(List<Object> args, String jobType);
}
