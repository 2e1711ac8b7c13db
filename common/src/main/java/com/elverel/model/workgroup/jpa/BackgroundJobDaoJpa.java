package com.elverel.model.workgroup.jpa;

import com.google.common.base.Preconditions;
import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.model.workgroup.BackgroundJob;
import com.elverel.model.workgroup.dao.IBackgroundJobDao;
import com.elverel.model.workgroup.util.BackgroundJobType;
import com.elverel.model.workgroup.util.YamlHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.apache.commons.lang.time.DateUtils;
import org.springframework.stereotype.Repository;

@Repository
public class BackgroundJobDaoJpa extends BaseDaoJpa<BackgroundJob> implements IBackgroundJobDao {
    protected BackgroundJobDaoJpa() {
        super(BackgroundJob.class);
    }

    /**
     * Finds all BackgroundJobs that are not completed for the given job types and siteId
     *
     * @param jobTypes A list of background job types expected to match
     * @param siteId Site id of the jobs
     * @return The BackgroundJobs that match the request
     */
    @Override
    public List<BackgroundJob> findNotCompletedJobsByTypeAndSite(List<String> jobTypes, int siteId) {
        Preconditions.checkNotNull(jobTypes);

        // Convert the job types into YAML so they match the values in the db
        List<String> ymlJobTypes = new ArrayList<String>();
        for (String jobType: jobTypes) {
            ymlJobTypes.add(BackgroundJobType.getYaml(jobType));
        }

        // Use parameters to prevent SQL injection.
        List<BackgroundJob> result = queryForMultipleResults("select backgroundJob from BackgroundJob backgroundJob" +
                " where backgroundJob.jobTypeYaml IN (?1) and backgroundJob.progress < ?2 and backgroundJob.site.id = ?3",
                new Object[] {ymlJobTypes, 100, siteId});
        return ensureNonNull(result);
    }

    /**
     * Find all in progress jobs being processed by the given backgrounder.
     */
    @Override
    public List<BackgroundJob> findInProgressJobsByBackgrounderId(final String backgrounderId) {
        final List<BackgroundJob> result = queryForMultipleResults("select backgroundJob from BackgroundJob backgroundJob"
                + " where backgroundJob.backgrounderId = ?1"
                + " and backgroundJob.progress >= ?2"
                + " and backgroundJob.progress < ?3",
                new Object[] {backgrounderId, 0, 100});
        return ensureNonNull(result);
    }

    @Override
    public List<BackgroundJob> findInProgressJobsStartedBefore(Date date) {
        final List<BackgroundJob> result = queryForMultipleResults("SELECT job FROM BackgroundJob job"
                + " WHERE job.progress >= ?1"
                + " AND job.progress < ?2"
                + " AND job.startedAt < ?3", new Object[] {0, 100, date});
        return ensureNonNull(result);
    }

    @Override
    public List<BackgroundJob> findIncompleteJobsGreaterThanId(int oldestIncompleteJobId) {
        // Includes the given id itself and any progress other than 100, negative values too,
        // ordered oldest first.
        final List<BackgroundJob> result = queryForMultipleResults("select backgroundJob from BackgroundJob backgroundJob"
                + " where backgroundJob.id >= ?1"
                + " and progress != ?2 ORDER BY id",
                new Object[] {oldestIncompleteJobId, 100});
        return ensureNonNull(result);
    }

    /**
     * Find all BackgroundJobs of a certain type that were created after the time the DB was started.
     * Note: This is not specific to unfinished jobs and includes completed jobs.
     */
    @Override
    public List<BackgroundJob> findJobsByTypeAndCreatedAfterDbStartTime(final String jobType) {
        // in order to get the db start time, we use the 'pg_postmaster_start_time' function which returns a 'timestamp with timezone'
        // AT TIME ZONE 'UTC' is needed to convert this to just 'timestamp' prior to the comparison with created_at
        final List<BackgroundJob> result = queryForMultipleResultsNative("select * from background_jobs"
                + " where job_type = ?1"
                + " and created_at > pg_postmaster_start_time() AT TIME ZONE 'UTC'",
                new Object[] {BackgroundJobType.getYaml(jobType)});
        return ensureNonNull(result);
    }

    /**
     * Find at most limit number of completed jobs for a given correlationId, starting with the most recent
     */
    @Override
    public List<BackgroundJob> findHistoricalJobsByCorrelationId(int correlationId, Integer limit) {
        String querySql = "SELECT backgroundJob FROM BackgroundJob backgroundJob"
                + " WHERE backgroundJob.correlationId = ?1"
                + " AND progress = ?2"
                + " ORDER BY backgroundJob.createdAt DESC";
        // A zero or negative limit returns an empty list without querying; a null limit throws on
        // unboxing.
        if (limit > 0) {
            return queryForNResults(querySql.toString(), limit, new Object[] {correlationId, 100});
        }
        else {
            return new ArrayList<>();
        }
    }

    /**
     * Gets the last completed job of a given type
     */
    @Override
    public BackgroundJob findLastCompletedJobByType(final String jobType) {
        Preconditions.checkNotNull(jobType);

        final String ymlJobType = BackgroundJobType.getYaml(jobType);
        return queryForTop1Result("SELECT job FROM BackgroundJob job"
                + " WHERE job.jobTypeYaml = ?1"
                + " AND job.progress = ?2"
                + " ORDER BY completed_at DESC ", new Object[] {ymlJobType, 100});
    }

    @Override
    public int deleteCompletedJobsCreatedBefore(Date date) {
        return deleteJobsCreatedBefore(100, date);
    }

    /**
     * Deletes only jobs with exactly this progress value, so a job in progress is never removed by
     * date alone.
     */
    private int deleteJobsCreatedBefore(int progress, Date date) {
        // force flush to ensure the deleted BackgroundJobs are
        // not inserted back into the database because this
        // is a bulk delete and hibernate does not know about this
        m_entityManager.flush();
        Query query = m_entityManager.createQuery("DELETE FROM BackgroundJob job" +
                " WHERE job.progress = :progress AND job.createdAt < :date");
        query.setParameter("progress", progress);
        query.setParameter("date", date);
        return query.executeUpdate();
    }

    /**
     * Count incomplete background jobs that have the same job_type, args, title(if provided)
     * @param job detects jobs that match all the query's parameters defined in this job
     * @return the number of similar jobs
     */
    @Override
    public Long countIncompleteJobsByJobTypeTitleArgs(BackgroundJob job) {
        // progress 100 indicates a complete job

        if (job.getTitle() == null) {
            // Without a title, jobs match on type and args whatever their titles are.
            return queryForCount("SELECT count(bg) FROM BackgroundJob bg " +
                            "WHERE  progress != ?1 AND job_type = ?2 AND args = ?3",
                    new Object[] {
                            100,
                            BackgroundJobType.getYaml(job.getJobType()),
                            YamlHelper.dumpToYamlBlock(job.getArgs())});
        }
        else {
            return queryForCount("SELECT count(bg) FROM BackgroundJob bg " +
                            "WHERE  progress != ?1 AND job_type = ?2 AND title = ?3 AND args = ?4",
                    new Object[] {
                            100,
                            BackgroundJobType.getYaml(job.getJobType()),
                            job.getTitle(),
                            YamlHelper.dumpToYamlBlock(job.getArgs())});
        }
    }

    @Override
    public void deleteBySite(int siteId) {
        // The flush ensures that any pending changes are flushed prior to
        // running the delete query, otherwise you may experience database constraint violations
        m_entityManager.flush();
        Query query = m_entityManager.createQuery("DELETE FROM BackgroundJob b WHERE b.site.id = :siteId");
        query.setParameter("siteId", siteId);
        query.executeUpdate();
    }

    /**
     * Returns in progress jobs that were modified before the given date ordered by id
     * @param date the given date
     * @return jobs in progress modified before the given date ordered by asc id
     */
    @Override
    public List<BackgroundJob> findInProgressJobsUpdatedBefore(Date date) {

        return queryForMultipleResults("SELECT job FROM BackgroundJob job"
                + " WHERE job.progress >= ?1"
                + " AND job.progress < ?2"
                + " AND job.updatedAt < ?3 ORDER BY job.id", new Object[] {0, 100, date});
    }

    /**
     * Returns the runtime of the most recently created completed instance of the job series
     * created during the last observableHours hours.
     *
     * @param correlationId the correlationId for a series of jobs
     * @param observableHours number of hours specifying how far back in time to inspect for the job series
     * @return the runtime in seconds, or null if not found
     */
    @Override
    public Integer getLastRunTimeInSecondForJobSeries(int correlationId, int observableHours) {
        TypedQuery<Integer> q =
                m_entityManager.createQuery("SELECT " +
                    // difference between completed_at and started_at in whole seconds
                    " CAST(EXTRACT(EPOCH FROM (completed_at - started_at)) as integer) AS run_time_seconds " +
                    " FROM BackgroundJob b " +
                    " WHERE b.correlationId = :correlationId" +
                    " AND b.progress = 100" +  // completed jobs
                    " AND b.createdAt > :observablePeriodStart" + // in the observable period
                    " ORDER BY b.createdAt DESC", Integer.class);
        q.setParameter("correlationId", correlationId);
        // Window start is now minus observableHours; 24 looks back one day from the time of the
        // call.
        q.setParameter("observablePeriodStart", DateUtils.addHours(new Date(), -observableHours));
        // Get one (or less if no value found)
        q.setMaxResults(1);
        List<Integer> results = q.getResultList();
        // Null when no completed job of the series was created inside the window.
        return results.size() == 0 ? null : results.get(0);
    }

    private static List<BackgroundJob> ensureNonNull(List<BackgroundJob> result) {
        return result == null ? new ArrayList<>() : result;
    }
}
