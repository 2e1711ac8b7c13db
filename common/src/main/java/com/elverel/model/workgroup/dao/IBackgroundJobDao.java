package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.model.workgroup.BackgroundJob;

import java.util.Date;
import java.util.List;

/**
 * Several queries compare against the database transaction's start time rather than the
 * application clock, so results stay the same within one transaction.
 */
public interface IBackgroundJobDao extends IBaseDao<BackgroundJob> {

    /**
     * Returns a list of background jobs that haven't completed within the specified job types and site.
     * @param types the job types (ex. all extracts, subscription notifications, increments, workpad exports).
     * @param siteId the site identifier
     * @return the list of background jobs.
     */
    public List<BackgroundJob> findNotCompletedJobsByTypeAndSite(List<String> types, int siteId);

    /**
     * Returns a list of in progress jobs for the specified backgrounder identifier.
     * @param backgrounderId the backgrounder id
     * @return the list of background jobs.
     */
    public List<BackgroundJob> findInProgressJobsByBackgrounderId(String backgrounderId);

    /**
     * Returns a list of in progress jobs that were started before the provided date.
     * @param date to filter off of.
     * @return the list of background jobs.
     */
    public List<BackgroundJob> findInProgressJobsStartedBefore(Date date);

    /**
     * Returns a list of in progress jobs that have not been updated since the provided date.
     * @param date to filter off of.
     * @return the list of background jobs.
     */
    public List<BackgroundJob> findInProgressJobsUpdatedBefore(Date date);

    /**
     * Returns a list of incomplete jobs that have an row id value larger than the one provided.
     * @param id the id to filter off of.
     * @return the list of background jobs.
     */
    public List<BackgroundJob> findIncompleteJobsGreaterThanId(int id);

    /**
     * Returns the list of jobs of the provided type that were created after the start of the database transaction.
     * @param jobType the type of job
     * @return the list of jobs
     */
    public List<BackgroundJob> findJobsByTypeAndCreatedAfterDbStartTime(String jobType);

    /**
     * Returns the last completed job of the specified type.  If a job does not have a completed_at value, the job is filtered out and ignored.
     * @param jobType the desired job type
     * @return the last completed job of the specified type.
     */
    public BackgroundJob findLastCompletedJobByType(String jobType);
    
    /**
     * @param beforeDate Delete completed jobs created before this date.
     * @return the number of jobs deleted
     */
    public int deleteCompletedJobsCreatedBefore(Date beforeDate);

    /**
     * The whole job object serves as the match key; its type, title and args fields decide the
     * count.
     */
    public Long countIncompleteJobsByJobTypeTitleArgs(BackgroundJob backgroundJob);

    /**
     * jobsLimit is boxed, so callers may pass null.
     */
    public List<BackgroundJob> findHistoricalJobsByCorrelationId(int correlationId, Integer jobsLimit);
    
    /**
     * 
     * Delete the background jobs of current site
     * @param siteId
     */
    public void deleteBySite(int siteId);

    /**
     * Get last runtime in second of incremental jobs by job series (-1 if this is the first run).
     * @param correlationId job series id
     * @param observableHours number of hours specifying how far back in time to inspect for the job series
     * @return last runtime in second
     */
    Integer getLastRunTimeInSecondForJobSeries(int correlationId, int observableHours);
}
