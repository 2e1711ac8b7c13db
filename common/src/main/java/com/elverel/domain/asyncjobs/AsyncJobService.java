package com.elverel.domain.asyncjobs;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.domain.exception.ConcurrentUpdateException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.dao.IAsyncJobDao;
import com.elverel.model.workgroup.service.ILockService;
import com.elverel.model.workgroup.util.JobConstants;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import org.aspectj.runtime.internal.Conversions;
@Service("VizportalAsyncJobService")
public class AsyncJobService implements IAsyncJobService
{
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static JoinPoint.StaticPart ajc$tjp_9;
    private static JoinPoint.StaticPart ajc$tjp_10;

    static {
        ajc$preClinit();
    }

    private final Log m_logger = LogFactory.getLog(getClass());

    final IAsyncJobDao m_asyncJobDao;
    private final IApp m_app;
    private final ConfigurationSupportService m_configurationSupportService;

    /**
     * A lock service for the recordJobStart API to ensure only one job per singleton type is ever in flight
     */
    private final ILockService m_lockService;

    /*
     * A job is considered dead when no heartbeat has been recorded for EXPIRATION (ten heartbeat intervals).
     */
    public final Duration HEARTBEAT_INTERVAL = new Duration(30*1000L);

    /**
     * This is ten heartbeat intervals, 10 × 30 s = 300 s. It must stay well above
     * HEARTBEAT_INTERVAL, or live jobs will be treated as dead.
     */
    public final Duration EXPIRATION = new Duration((HEARTBEAT_INTERVAL.getMillis()) * 10);

    /**
     * Constructor
     *
     * @param asyncJobDao  The data access object for the AsyncJob entities
     * @param app  Provides access to the server's properties
     * @param configurationSupportService A service to provide information on the worker node on which this instance of server is running
     */
    @Autowired
    public AsyncJobService(IAsyncJobDao asyncJobDao, IApp app, ConfigurationSupportService configurationSupportService,
                    ILockService lockService)
    {
        m_asyncJobDao                 = asyncJobDao;
        m_app                         = app;
        m_configurationSupportService = configurationSupportService;

        m_lockService                 = lockService;
    }

    /**
     * Cleans up old async jobs
     */
    @Override
    @Transactional(rollbackFor=Exception.class)
    public void deleteOldJobs()
    {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AsyncJobService$AjcClosure1(new Object[] {this}), ajc$tjp_0);
    }

    static final void deleteOldJobs_aroundBody0(AsyncJobService ajc$this)
    {
        Integer daysOld = ajc$this.m_app.getInt("purge.jobs.retention_days");
        // A value of 0 turns purging off. Auto-unboxing means a null from configuration would
        // throw NullPointerException here.
        if (daysOld == 0)
        {
            ajc$this.m_logger.info("Deleting old async jobs is configured off");
            return;
        }

        // Jobs created earlier than this many days before now are deleted. For example, a setting
        // of 30 deletes jobs created more than 30 days ago.
        DateTime dt = new DateTime().minusDays(daysOld);

        int count = ajc$this.m_asyncJobDao.deleteJobsCreatedBefore(dt.toDate());

        ajc$this.m_logger.info("Deleted " + count + " old async jobs");
    }

    @Override
    public int cleanupDeadJobs()
    {
        // EXPIRATION is 30,000 ms × 10 = 300,000 ms, which gives 300 seconds.
        final int expiredInSeconds = (int) EXPIRATION.getStandardSeconds();
        DateTime currentTime = DateTime.now();
        DateTime lastHeartbeat = currentTime.minusSeconds(expiredInSeconds);

        // These are in-progress jobs whose updatedAt is older than now minus EXPIRATION. The
        // heartbeat is what keeps updatedAt fresh, so a live job is never returned here.
        List<com.elverel.model.workgroup.AsyncJob> deadJobs = m_asyncJobDao.findInProgressJobsUpdatedBefore(lastHeartbeat.toDate());
        int numDeadJobsCleanedUp = 0;

        for (com.elverel.model.workgroup.AsyncJob deadJob : deadJobs)
        {
            // This is the time since the last heartbeat, in whole seconds and truncated. For
            // example, updatedAt 312,500 ms before now gives 312.
            long noHeartbeatInSeconds = (currentTime.getMillis() - deadJob.getUpdatedAt().getTime()) / 1000;

            // Each job is finished separately, and any failure is swallowed. One bad or
            // already-deleted job then does not stop the rest from being cleaned up, and the count
            // includes only jobs that did get finished.
            try
            {
                recordJobFinish(deadJob.getId(),
                                false,
                                String.format(" -- Detected dead and cleaned up. No heartbeat sent for %d seconds (Expired = %d seconds)",
                                              noHeartbeatInSeconds,
                                              expiredInSeconds));
                ++numDeadJobsCleanedUp;

                m_logger.info(String.format("Cleaned up dead async job id = [%d], type = [%s], time since last heartbeat = %d seconds, expired = %d seconds",
                                            deadJob.getId(),
                                            deadJob.getJobType(),
                                            noHeartbeatInSeconds,
                                            expiredInSeconds));
            }
            catch(Exception e)
            {
                m_logger.info(String.format("Cannot clean up async job id = [%d]. Perhaps this job has just been deleted.",
                                            deadJob.getId()));
            }
        }
        return numDeadJobsCleanedUp;
    }

    /**
     * Marks any in-progress jobs which started before the database was started as failed
     */
    @Transactional(rollbackFor=Exception.class)
    public void cleanupDeadJobs(IAsyncJob.Type type)
    {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AsyncJobService$AjcClosure3(new Object[] {this, type}), ajc$tjp_1);
    }

    static final void cleanupDeadJobs_aroundBody2(AsyncJobService ajc$this, IAsyncJob.Type type)
    {
        // This catches only jobs of the given type that started before the database start time.
        // Those cannot still be running, so each one is marked failed.
        List<com.elverel.model.workgroup.AsyncJob> deadJobs = ajc$this.m_asyncJobDao.findInProgressJobsStartedBeforeDbStartTime(type);

        for (com.elverel.model.workgroup.AsyncJob crashedJob : deadJobs)
        {
            // This job was marked as running, but the server restarted since, so manually mark it as
            // failed.
            ajc$this.m_logger.info("Cleaned up failed job " + crashedJob.getId() + " '" + crashedJob.getJobType() + "'");
            ajc$this.recordJobFinish(crashedJob.getId(), false, "Cleaned up this failed job.");
        }

    }

    /**
     * Starts an asynchronous job. At any one time, no more than a single job of a singleton type can be started. An exception will be thrown
     * if this API is called with such a job type while a previous job of the same type is still running (i.e., in progress).
     *
     * @param user  The user for which the job is being started for
     * @param worker  The implementation class which implements the job
     * @return An integer that uniquely identifies the job. This can be used later to fetch information about the job
     */
    @Override
    public int start(IAuthenticatedUser user, IAsyncWorker worker)
    {
        // The debug check avoids building the log message when debug is off.
        if (m_logger.isDebugEnabled())
            m_logger.debug("Starting Async job...");

        // Validations.
        Preconditions.checkArgument(worker != null, "worker cannot be null");

        // Intialize the job in DB. Returns the jobId, which uniquely identifies the job
        int jobId = recordJobStart(user,
                                   worker.getType());

        // Start the job
        executeOnBackgroundThread(jobId,
                                  worker);

        // The call returns as soon as the job is queued, and the worker then runs in the
        // background.
        return jobId;
    }

    /**
     * Returns the latest active job for a given type, or null if no such job exists
     *
     * @param type  The type of the job for which we are interested checking the status
     * @return  null if no such job exists. Otherwise, an IAsyncJob object is returned.
     */
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.SUPPORTS)
    public IAsyncJob getLastActiveJobByType(IAuthenticatedUser user, IAsyncJob.Type type)
    {
        return (IAsyncJob) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AsyncJobService$AjcClosure5(new Object[] {this, user, type}), ajc$tjp_2);
    }

    static final IAsyncJob getLastActiveJobByType_aroundBody4(AsyncJobService ajc$this, IAuthenticatedUser user, IAsyncJob.Type type)
    {
        // Only system and content admins may look up the last active job.
        if(!user.isSystemAdmin() && !user.isContentAdmin())
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                                                "The user is not permitted to call this method");
        }

        Preconditions.checkArgument(type != null, "type cannot be null");

        // Calculate the time which marks the furthest into the past that we're willing to go
        // looking for in flight jobs in the DB.
        DateTime minHeartBeatTime = new DateTime().minusSeconds((int)ajc$this.EXPIRATION.getStandardSeconds());

        com.elverel.model.workgroup.AsyncJob lastActiveJobEntity = ajc$this.m_asyncJobDao.findLastInProgressJobByType(type, minHeartBeatTime.toDate());

        return AsyncJob.getIAsyncJob(lastActiveJobEntity);
    }

    @Override
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.SUPPORTS)
    public IAsyncJob findById(IAuthenticatedUser user, int jobId)
    {
        return (IAsyncJob) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AsyncJobService$AjcClosure7(new Object[] {this, user, jobId}), ajc$tjp_3);
    }

    static final IAsyncJob findById_aroundBody6(AsyncJobService ajc$this, IAuthenticatedUser user, int jobId)
    {
        com.elverel.model.workgroup.AsyncJob asyncJobEntity = null;

        // A system admin can see any job by id. Site-scoped job types are still hidden when they
        // belong to another site, and are reported as not found rather than denied.
        if (user.isSystemAdmin())
        {
            asyncJobEntity = ajc$this.m_asyncJobDao.findById(jobId);
            if (asyncJobEntity != null)
            {
                boolean isSiteScoped = IAsyncJob.Type.fromString(asyncJobEntity.getJobType()).isSiteScoped();
                if (isSiteScoped && asyncJobEntity.getSiteId() != user.getSiteId())
                    asyncJobEntity = null;
            }
        }
        else
            asyncJobEntity = ajc$this.m_asyncJobDao.findBySiteIdAndId(user.getSiteId(), jobId);

        if (asyncJobEntity == null)
            throw new NotFoundException(CommonErrorCode.ASYNC_JOB_NOT_FOUND, "Async job not found, id: " + jobId);

        // Content admins can see any job on their site. Other users can see only jobs they own.
        if( !user.isSystemAdmin() && !user.isContentAdmin())
        {
            boolean isOwner = asyncJobEntity.getUserId() == user.getUserId();

            if(!isOwner)
            {
                throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                                                    "The user is not permitted to call this method");
            }
        }

        return AsyncJob.getIAsyncJob(asyncJobEntity);
    }

    @Override
    public IAsyncJob findByLuid(IAuthenticatedUser user, String jobLuid)
    {
        // Lookup by luid is limited to admins and always bounded by the caller's current site.
        if(!user.isSystemAdmin() && !user.isContentAdmin())
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                                                "The user is not permitted to call this method");
        }

        com.elverel.model.workgroup.AsyncJob asyncJobEntity = m_asyncJobDao.findBySiteIdAndLuid(user.getSiteId(), jobLuid);

        if (asyncJobEntity == null)
            throw new NotFoundException(CommonErrorCode.ASYNC_JOB_NOT_FOUND, "Async job not found, luid: " + jobLuid);

        return AsyncJob.getIAsyncJob(asyncJobEntity);
    }

    /**
     * Updates the job in the DB when it finishes. Its progress is automatically set to 100% and its completedAt time is
     * set to the current time
     */
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    void recordJobFinish(int jobId, boolean isSucceeded, String notes)
    {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AsyncJobService$AjcClosure9(new Object[] {this, jobId, isSucceeded, notes}), ajc$tjp_4);
    }

    static final void recordJobFinish_aroundBody8(AsyncJobService ajc$this, int jobId, boolean isSucceeded, String notes)
    {
        // Get job
        com.elverel.model.workgroup.AsyncJob job = ajc$this.findAsyncJobOrFail(jobId);

        // Progress jumps straight to 100 here. setProgressById caps at 99, so only a finish ever
        // reports 100.
        job.setSuccess(isSucceeded);
        job.setProgress(JobConstants.PROGRESS_COMPLETE);
        job.setCompletedAt(new Date());
        // A null or empty note is skipped, so the two-argument overload adds no note.
        if(notes != null && !notes.isEmpty())
        {
            job.addNote(notes);
        }

        ajc$this.m_logger.info(String.format("Async job id: [%d], type: [%s], status: [%s]",
                                    jobId,
                                    job.getJobType(),
                                    isSucceeded ? "succeeded" : "failed"));
    }

    void recordJobFinish(int jobId, boolean isSucceeded)
    {
        recordJobFinish(jobId, isSucceeded, null);
    }

    /**
     * Executes a given job on a seperate (background) thread and cleans up when the job completes (either entirely, or erroneously).
     *
     * @param jobId  The job identifier
     * @param worker  The actual background worker who does the job
     */
    private void executeOnBackgroundThread(final int jobId, final IAsyncWorker worker)
    {
        // Create a job progress handler
        final IJobProgressHandler jobProgress = getJobProgressHandler(jobId);

        // Each call creates its own single-thread executor, so every started job runs on its own
        // thread. The executor is shut down right after the task is queued, which lets the queued
        // task finish and then ends the thread.
        ExecutorService workerExecutor = Executors.newSingleThreadExecutor();

        /* maintain "heartbeat" pulse for this job. */
        final Runnable heartbeatTask = new AsyncJobServiceClosure(this, jobId);

        workerExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // Start the heartbeat thread. This is scheduled to run every HEARTBEAT_INTERVAL until the scheduler is explicitly turned off (via heartbeatUpdater.shutdownNow()) in the finally block.
                ScheduledExecutorService heartbeatUpdater = Executors.newSingleThreadScheduledExecutor();
                m_logger.debug(String.format("Scheduled the heartbeat thread for job id [%d]. Pinging every %d seconds",
                                             jobId,
                                             HEARTBEAT_INTERVAL.getStandardSeconds()));
                // The first heartbeat fires one second after the worker begins, then every
                // HEARTBEAT_INTERVAL (30 s). Stretching this period past EXPIRATION (300 s) would
                // make a healthy running job look dead to cleanupDeadJobs and
                // getLastActiveJobByType.
                heartbeatUpdater.scheduleAtFixedRate(heartbeatTask,
                                                     1,
                                                     HEARTBEAT_INTERVAL.getStandardSeconds(),
                                                     TimeUnit.SECONDS);

                boolean isSucceeded = true;
                try
                {
                    if (m_logger.isDebugEnabled())
                        m_logger.debug("Executing the job with Id " + jobId + " on background thread");

                    // Execute the job
                    worker.execute(jobProgress);

                    if (m_logger.isDebugEnabled())
                        m_logger.debug("Execution completed for job with Id " + jobId + " on background thread");
                }
                catch(Exception ex)
                {
                    m_logger.warn("Job failed, id: " + jobId, ex);
                    isSucceeded = false;
                }
                finally
                {
                    m_logger.debug(String.format("Stopping the heartbeat thread for job id [%d]", jobId));
                    // shutdownNow must come before recordJobFinish so that no heartbeat can touch
                    // the job row after it has been marked complete. It runs in finally so the
                    // heartbeat also stops when the worker throws.
                    heartbeatUpdater.shutdownNow();                                                 // Stop the heartbeat thread

                    // Only Exception is caught above. If the worker throws an Error, isSucceeded
                    // is still true here, so the job is recorded as succeeded while the Error
                    // propagates.
                    recordJobFinish(jobId,
                                    isSucceeded);
                }
            }
        });

        // Execute previously submitted tasks and terminate the executor
        workerExecutor.shutdown();
    }

    /**
     * Updates the associated jobId with the new progress number
     *
     * @param jobId  The AsyncJobEntity's identifier
     * @param progress The progress number to give to the associated AsyncJobEntity
     */
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    void setProgressById(int jobId, int progress)
    {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AsyncJobService$AjcClosure11(new Object[] {this, jobId, progress}), ajc$tjp_5);
    }

    static final void setProgressById_aroundBody10(AsyncJobService ajc$this, int jobId, int progress)
    {
        com.elverel.model.workgroup.AsyncJob asyncJobEntity = ajc$this.findAsyncJobOrFail(jobId);

        if (progress < 0)
            throw new IllegalArgumentException("progress must be non-negative number");

        // Values over 99 are held at 99, keeping 100 for recordJobFinish. For example, a call with
        // 150 stores 99.
        if (progress > 99)
            progress = 99;

        // Only ever move the progress forward, never set it back
        if (progress <= asyncJobEntity.getProgress())
            return;

        asyncJobEntity.setProgress(progress);
    }

    /**
     * Add a note to a job
     *
     * @param jobId  The AsyncJobEntity's identifier
     * @param note  Note to add to the job
     */
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    private void addNoteById(int jobId, String note)
    {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AsyncJobService$AjcClosure13(new Object[] {this, jobId, note}), ajc$tjp_6);
    }

    static final void addNoteById_aroundBody12(AsyncJobService ajc$this, int jobId, String note)
    {
        // Empty notes are rejected. Through the progress handler this shows up as
        // IllegalArgumentException inside the worker, which marks the job failed.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(note), "note cannot be null or empty");

        com.elverel.model.workgroup.AsyncJob asyncJobEntity = ajc$this.findAsyncJobOrFail(jobId);

        asyncJobEntity.addNote(note);
    }

    /**
     * SetNotes for a job
     *
     * @param jobId  The AsyncJobEntity's identifier
     * @param note  Note to set to the job
     */
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    private void setNotesById(int jobId, String note)
    {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AsyncJobService$AjcClosure15(new Object[] {this, jobId, note}), ajc$tjp_7);
    }

    static final void setNotesById_aroundBody14(AsyncJobService ajc$this, int jobId, String note)
    {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(note), "note cannot be null or empty");
        com.elverel.model.workgroup.AsyncJob asyncJobEntity = ajc$this.findAsyncJobOrFail(jobId);

        asyncJobEntity.setNotes(note);
    }

    /**
     * Set detailedStatus for a job
     *
     * @param jobId  The AsyncJobEntity's identifier
     * @param detailedStatus  DetailedStatus to set to the job
     */
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    private void setDetailedStatusById(int jobId, String detailedStatus)
    {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AsyncJobService$AjcClosure17(new Object[] {this, jobId, detailedStatus}), ajc$tjp_8);
    }

    static final void setDetailedStatusById_aroundBody16(AsyncJobService ajc$this, int jobId, String detailedStatus)
    {
        com.elverel.model.workgroup.AsyncJob asyncJobEntity = ajc$this.findAsyncJobOrFail(jobId);

        asyncJobEntity.setDetailedStatus(detailedStatus);
    }

    /**
     * Loads the AsyncJobEntity for the given identifier and throws an exception if it's not found.
     *
     * @param jobId  The AsyncJobEntity's identifier
     * @return  An AsyncJobEntity object if and only if a job with the given identifier is found
     */
    private com.elverel.model.workgroup.AsyncJob findAsyncJobOrFail(int jobId)
    {
        com.elverel.model.workgroup.AsyncJob asyncJobEntity = m_asyncJobDao.findById(jobId);
        if (asyncJobEntity == null)
            throw new NotFoundException(CommonErrorCode.ASYNC_JOB_NOT_FOUND, "Async job not found, id: " + jobId);
        return asyncJobEntity;
    }

    /**
     * Returns a reference the current worker node hosting this server instance. This information will be stored as part of the job status record.
     *
     * @return string identifying this node
     */
    private String getWorkerId()
    {
        // The id has the form "<workerName>:<procId>" and is stored on the job record.
        return new StringBuilder()
                        .append(m_configurationSupportService.getWorkerName())
                        .append(":")
                        .append(m_configurationSupportService.getProcId())
                        .toString();
    }

    /**
     * Persists the associated values to DB for a given job
     * @param userId  The userId of the user for which the job is being started for
     * @param siteId  The site identifier under which the user is logged into
     * @param type  The type of job
     */
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    private int initializeAndPersist(int userId, int siteId, IAsyncJob.Type type)
    {
        return Conversions.intValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AsyncJobService$AjcClosure19(new Object[] {this, userId, siteId, type}), ajc$tjp_9));
    }

    static final int initializeAndPersist_aroundBody18(AsyncJobService ajc$this, int userId, int siteId, IAsyncJob.Type type)
    {
        if (ajc$this.m_logger.isDebugEnabled())
            ajc$this.m_logger.debug("Intializing a new async job of type " + type.getStrIdentifier());

        // getId is read after persist, on the assumption that persisting assigns the id.
        com.elverel.model.workgroup.AsyncJob asyncJobEntity = new com.elverel.model.workgroup.AsyncJob(type, userId, siteId, ajc$this.getWorkerId());
        ajc$this.m_asyncJobDao.persist(asyncJobEntity);

        if (ajc$this.m_logger.isDebugEnabled())
            ajc$this.m_logger.debug("New async job of type " + type.getStrIdentifier() + " created with jobId " + asyncJobEntity.getId());

        return asyncJobEntity.getId();
    }

    /**
     * Records in DB the fact that a job has just started for a given user
     *
     * @param user  The user for which the job is being started for
     * @param type  The type of the job to start
     * @return The identifier of the new job
     */
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    int recordJobStart(IAuthenticatedUser user, IAsyncJob.Type type)
    {
        return Conversions.intValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AsyncJobService$AjcClosure21(new Object[] {this, user, type}), ajc$tjp_10));
    }

    static final int recordJobStart_aroundBody20(AsyncJobService ajc$this, IAuthenticatedUser user, IAsyncJob.Type type)
    {
        if (type.isSingleton())
        {
            // Grab a lock on job type to ensure only one job of this type can run at a time.
            try
            {
                ajc$this.m_logger.debug("Obtaining lock for singleton job type " + type.getStrIdentifier());
                // This is a non-blocking lock, so a second concurrent start of the same singleton
                // type fails right away instead of waiting. It is taken before the active-job
                // check so that two callers cannot both pass that check and insert rival jobs.
                ajc$this.m_lockService.lockOnStringsWithoutBlocking(type.getStrIdentifier());
                ajc$this.m_logger.debug("Obtained lock for singleton job type " + type.getStrIdentifier());
            }
            catch(ConcurrentUpdateException e)
            {
                throw new IllegalStateException("Concurrent recordJobStart called: " + type);
            }

            // This goes through getLastActiveJobByType, which requires a system or content admin.
            // A non-admin caller starting a singleton job therefore gets PermissionDeniedException
            // here. Only in-progress jobs with a heartbeat within EXPIRATION count as active, so a
            // crashed job does not block a new one.
            if (ajc$this.getLastActiveJobByType(user, type) != null)
            {
                throw new IllegalStateException("Active singleton job exists, type=" + type);
            }
        }

        return ajc$this.initializeAndPersist(user.getUserId(), user.getSiteId(), type);
    }

    /**
     * Return an instance of an object of type "JobProgressHandler"
     *
     * @param jobId  The AsyncJobEntity's identifier
     * @return a handler that forwards progress, notes and status updates to the given job
     */
    private IJobProgressHandler getJobProgressHandler(final int jobId)
    {
        return new IJobProgressHandler()
        {
            @Override
            public void setProgress(int progress)
            {
                setProgressById(jobId, progress);
            }

            @Override
            public void addNote(String note, Object ... args)
            {
                // The note is a format string for String.format. A literal '%' in a note without
                // matching args can throw IllegalFormatException.
                AsyncJobService.this.addNoteById(jobId, String.format(note, args));
            }

            public void setNotes(String note, Object ... args)
            {
                AsyncJobService.this.setNotesById(jobId, String.format(note, args));
            }

            @Override
            public void setDetailedStatus(String detailedStatus)
            {
                AsyncJobService.this.setDetailedStatusById(jobId, detailedStatus);
            }
        };
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("AsyncJobService.java", AsyncJobService.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteOldJobs", "com.elverel.domain.asyncjobs.AsyncJobService", "", "", "", "void"), 79);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "cleanupDeadJobs", "com.elverel.domain.asyncjobs.AsyncJobService", "com.elverel.domain.asyncjobs.IAsyncJob$Type", "type", "", "void"), 149);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getLastActiveJobByType", "com.elverel.domain.asyncjobs.AsyncJobService", "com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.asyncjobs.IAsyncJob$Type", "user:type", "", "com.elverel.domain.asyncjobs.IAsyncJob"), 203);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "findById", "com.elverel.domain.asyncjobs.AsyncJobService", "com.elverel.domain.user.IAuthenticatedUser:int", "user:jobId", "", "com.elverel.domain.asyncjobs.IAsyncJob"), 225);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("0", "recordJobFinish", "com.elverel.domain.asyncjobs.AsyncJobService", "int:boolean:java.lang.String", "jobId:isSucceeded:notes", "", "void"), 285);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("0", "setProgressById", "com.elverel.domain.asyncjobs.AsyncJobService", "int:int", "jobId:progress", "", "void"), 395);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "addNoteById", "com.elverel.domain.asyncjobs.AsyncJobService", "int:java.lang.String", "jobId:note", "", "void"), 421);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "setNotesById", "com.elverel.domain.asyncjobs.AsyncJobService", "int:java.lang.String", "jobId:note", "", "void"), 439);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "setDetailedStatusById", "com.elverel.domain.asyncjobs.AsyncJobService", "int:java.lang.String", "jobId:detailedStatus", "", "void"), 454);
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "initializeAndPersist", "com.elverel.domain.asyncjobs.AsyncJobService", "int:int:com.elverel.domain.asyncjobs.IAsyncJob$Type", "userId:siteId:type", "", "int"), 497);
        ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("0", "recordJobStart", "com.elverel.domain.asyncjobs.AsyncJobService", "com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.asyncjobs.IAsyncJob$Type", "user:type", "", "int"), 520);
    }
}
