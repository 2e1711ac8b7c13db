package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.domain.asyncjobs.IAsyncJob;
import com.elverel.model.workgroup.AsyncJob;

import java.util.Date;
import java.util.List;

/**
 * Lookups by id are scoped by site, so an id from another site finds nothing and returns null.
 */
public interface IAsyncJobDao extends IBaseDao<AsyncJob> {

    /**
     * Retrieves a list of asynchronous jobs in progress by the specified worker id.
     * @param workerId the id of the worker.
     * @return list of in progress jobs.
     */
    List<AsyncJob> findInProgressJobsByWorkerId(String workerId);

    /**
     * Retrieves a list of asynchronous jobs that are in progress and created before the specified date
     * @param date the date comparison.
     * @return list of jobs
     */
    List<AsyncJob> findInProgressJobsCreatedBefore(Date date);

    /**
     * Retrieves a list of in progress asynchronous of the specified type
     * that were started before the start of the current database transaction.
     * @param type the type of the asynchronous job
     * @return list of asynchronous jobs
     */
    List<AsyncJob> findInProgressJobsStartedBeforeDbStartTime(IAsyncJob.Type type);

    /**
     * Deletes all asynchronous from the database that were created before the specified date.
     * @param date the comparison date.
     * @return Number of jobs deleted
     */
    int deleteJobsCreatedBefore(Date date);

    /**
     * Retrieves the last asynchronous job with the specified job type that is in progress
     * and has been updated at or after minUpdatedAt.
     * @param type the type of asynchronous job
     * @param minUpdatedAt the date filter.
     * @return the found, in progress async job, or null.
     */
    AsyncJob findLastInProgressJobByType(IAsyncJob.Type type, Date minUpdatedAt);

    /**
     * Retrieves a list of in progress async jobs that have not been updated since the provided date.
     * @param date the date filter.
     * @return the list of async jobs.
     */
    List<AsyncJob> findInProgressJobsUpdatedBefore(Date date);

    /**
     * Retrieves an asynchronous job that matches the specified site and asynchronous job id.
     * @param siteId the site identifier.
     * @param id the asynchronous job id.
     * @return the async job or null.
     */
    AsyncJob findBySiteIdAndId(int siteId, int id);

    /**
     * Retreives an asynchronous job that matches the specified site and luid.
     * @param siteId the site identifier.
     * @param luid the asynchronous job luid.
     * @return the async job or null.
     */
    AsyncJob findBySiteIdAndLuid(int siteId, String luid);
}
