package com.elverel.model.workgroup.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.core.util.LUIDValidator;
import com.elverel.domain.asyncjobs.IAsyncJob;
import com.elverel.model.workgroup.AsyncJob;
import com.elverel.model.workgroup.dao.IAsyncJobDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.persistence.Query;

import org.springframework.stereotype.Repository;

/**
 * Progress runs 0 to 100; a job is in progress while 0 <= progress < 100 and complete at 100.
 */
@Repository
public class AsyncJobDaoJpa extends BaseDaoJpa<AsyncJob> implements IAsyncJobDao {
    protected AsyncJobDaoJpa() {
        super(AsyncJob.class);
    }

    @Override
    public AsyncJob findBySiteIdAndId(int siteId, int id) {
        return queryForSingleResult("SELECT a FROM AsyncJob a WHERE a.siteId = ? AND a.id = ?",
                new Object[] {siteId, id});
    }

    @Override
    public AsyncJob findBySiteIdAndLuid(int siteId, String luid) {
        // A malformed LUID returns null instead of throwing or querying.
        UUID uuid = LUIDValidator.parseLuid(luid);
        if (uuid == null) {
            return null;
        }
        return queryForSingleResult("SELECT a FROM AsyncJob a WHERE a.siteId = ? AND a.luidUUID = ?",
                new Object[] {siteId, uuid});
    }

    @Override
    public int deleteJobsCreatedBefore(Date date) {
        // force flush to ensure the deleted AsyncJobs are
        // not inserted back into the database because this
        // is a bulk delete and hibernate does not know about this
        m_entityManager.flush();
        // Bulk delete: the flush before it keeps pending AsyncJob changes from conflicting or
        // being written back afterwards.
        Query query = m_entityManager.createQuery("DELETE FROM AsyncJob job" +
                " WHERE job.createdAt < :date");
        query.setParameter("date", date);
        return query.executeUpdate();
    }

    /**
     * Find all in progress jobs being processed by the given worker.
     */
    @Override
    public List<AsyncJob> findInProgressJobsByWorkerId(final String workerId) {
        final List<AsyncJob> result = queryForMultipleResults("select asyncJob from AsyncJob asyncJob"
                + " where asyncJob.worker = ?1"
                + " and asyncJob.progress >= ?2"
                + " and asyncJob.progress < ?3",
                new Object[] {workerId, 0, 100});
        return ensureNonNull(result);
    }

    /**
     * Find all InProgress AsyncJobs of the given type that were created before the time the DB was started.
     */
    @Override
    public List<AsyncJob> findInProgressJobsStartedBeforeDbStartTime(final IAsyncJob.Type type) {
        // in order to get the db start time, we use the 'pg_postmaster_start_time' function which returns a 'timestamp with timezone'
        // AT TIME ZONE 'UTC' is needed to convert this to just 'timestamp' prior to the comparison with created_at
        final List<AsyncJob> result = queryForMultipleResultsNative("SELECT * from async_jobs WHERE progress >= ?1 AND progress < ?2 AND created_at is not null AND created_at < pg_postmaster_start_time() AT TIME ZONE 'UTC' AND job_type = ?3",
                new Object[] {0, 100, type.getStrIdentifier()});
        return result == null ? new ArrayList<>() : result;
    }

    /**
     * Find all in progress async jobs created before input date time.
     * @param date job created before  this date will be returned
     * @return the in progress jobs before this date
     */
    @Override
    public List<AsyncJob> findInProgressJobsCreatedBefore(Date date) {
        final List<AsyncJob> result = queryForMultipleResults("SELECT job FROM AsyncJob job"
                + " WHERE job.progress >= ?1"
                + " AND job.progress < ?2"
                + " AND job.createdAt < ?3", new Object[] {0, 100, date});
        return ensureNonNull(result);
    }

    /**
     * Gets the last in progress job of a given type updated at or after minUpdatedAt
     */
    @Override
    public AsyncJob findLastInProgressJobByType(IAsyncJob.Type type, Date minUpdatedAt) {
        // Highest id is taken as the most recent job; progress has no lower bound here, so
        // negative values also match.
        return queryForTop1Result("SELECT job FROM AsyncJob job"
                + " WHERE job.jobType = ?1"
                + "    AND job.progress < ?2"
                + "    AND job.updatedAt >= ?3"
                + " ORDER BY job.id DESC", new Object[] {type.getStrIdentifier(), 100, minUpdatedAt});
    }

    @Override
    public List<AsyncJob> findInProgressJobsUpdatedBefore(Date date) {
        // Unlike the other in-progress queries, negative progress values also match here.
        final String query = "SELECT job FROM AsyncJob job"
                + " WHERE job.progress < ?1"
                + " AND job.updatedAt < ?2"
                + " ORDER BY job.id";
        return queryForMultipleResults(query, new Object[] {100, date});
    }

    /**
     * Callers always get a list, empty when the base query yields null.
     */
    private List<AsyncJob> ensureNonNull(List<AsyncJob> result) {
        return result == null ? new ArrayList<>() : result;
    }
}
