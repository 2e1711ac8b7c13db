/*
 * Manages the lifecycle of background job records through the job DAO: queuing with a duplicate
 * check and locale and language backfill, start, progress, notes, links and finish. It also runs
 * cleanup passes that close crashed or silent in-progress jobs with an error finish code, and
 * deletes old completed jobs after a retention period. Each transactional public method packs its
 * arguments into an AspectJ closure and hands it, with a static join point descriptor, to Spring's
 * AnnotationTransactionAspect. That aspect runs the matching static aroundBody method inside a
 * transaction. The worker name and process id are joined as "worker:procId" to tag the
 * backgrounder that owns a job, and the crashed-job lookup searches on that tag.
 */
package com.elverel.model.workgroup.service;

import com.google.common.base.Preconditions;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.core.localization.IInternationalizationService;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.BackgroundJob;
import com.elverel.model.workgroup.dao.IBackgroundJobDao;
import com.elverel.model.workgroup.util.BackgroundJobType;
import com.elverel.model.workgroup.util.JobConstants;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.OptimisticLockException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.jpa.JpaOptimisticLockingFailureException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
@Service
public class BackgroundJobService implements IBackgroundJobService {
	/**
	 * Holds one static join point descriptor for each transactional method. ajc$preClinit fills
	 * all nine once, and each wrapper passes its own descriptor to the transaction aspect on every
	 * call.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;
	private static JoinPoint.StaticPart ajc$tjp_3;
	private static JoinPoint.StaticPart ajc$tjp_4;
	private static JoinPoint.StaticPart ajc$tjp_5;
	private static JoinPoint.StaticPart ajc$tjp_6;
	private static JoinPoint.StaticPart ajc$tjp_7;
	private static JoinPoint.StaticPart ajc$tjp_8;

	static {
		// Static initialization fills the descriptors before any instance can exist, so no wrapper
		// hands the aspect a null descriptor.
		ajc$preClinit();
	}

	private Log m_logger = LogFactory.getLog(getClass());
	
	private final IBackgroundJobDao m_backgroundJobDao;
	private final IApp m_app;
	private final ConfigurationSupportService m_configurationSupportService;
	private final IInternationalizationService m_i18nService;

	/**
	 * Spring injects all four collaborators here; the fields are final and are never reassigned.
	 */
	@Autowired
	public BackgroundJobService(IBackgroundJobDao backgroundJobDao, IApp app,
			ConfigurationSupportService configurationSupportService, IInternationalizationService i18nService) {
		m_backgroundJobDao = backgroundJobDao;
		m_app = app;
		m_configurationSupportService = configurationSupportService;
		m_i18nService = i18nService;
	}

	/**
	 * Packs this and the job into a closure; the aspect's around advice joins or opens a
	 * transaction (REQUIRED, rolled back for any Exception) and runs the closure, which calls the
	 * static body below.
	 */
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public BackgroundJob recordJobStart(BackgroundJob job) {
	    return (BackgroundJob) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new BackgroundJobService$AjcClosure1(new Object[] {this, job}), ajc$tjp_0);
	}

	/**
	 * Merges the job first and marks only the merged copy as started, so callers must use the
	 * returned instance rather than their argument.
	 */
	static final BackgroundJob recordJobStart_aroundBody0(BackgroundJobService ajc$this, BackgroundJob job)
	{
		try {
			job = ajc$this.m_backgroundJobDao.merge(job);
		} catch (OptimisticLockException ex) {
			// Rethrows the JPA lock failure as Spring's JpaOptimisticLockingFailureException;
			// being a runtime exception, it also makes the surrounding transaction roll back.
			throw new JpaOptimisticLockingFailureException(ex);
		}
        job.setProgress(JobConstants.PROGRESS_STARTED);
        job.setStartedAt(new Date());
		job.setProcessedOnWorker(ajc$this.m_configurationSupportService.getWorkerName());
		// The backgrounder id joins worker name and process id with a colon: worker "w1" with
		// process id 4321 gives "w1:4321", which is the same key cleanupCrashedJobs searches for.
		job.setBackgrounderId(new StringBuilder(String.valueOf(ajc$this.m_configurationSupportService.getWorkerName())).append(":").append(ajc$this.m_configurationSupportService.getProcId()).toString());
		
		return job;
	}

	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public void recordJobFinish(Integer jobId, BackgroundJob.FinishCode finishCode, String notes) {
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new BackgroundJobService$AjcClosure3(new Object[] {this, jobId, finishCode, notes}), ajc$tjp_1);
	}

	/**
	 * Loads the job by id and sets finish code, completion progress and completion time on it; no
	 * save call is made, so the changes reach the database only through the entity the DAO
	 * returned within this transaction.
	 */
	static final void recordJobFinish_aroundBody2(BackgroundJobService ajc$this, Integer jobId, BackgroundJob.FinishCode finishCode, String notes)
	{
		BackgroundJob job = ajc$this.m_backgroundJobDao.findById(jobId);
		job.setFinishCode(finishCode);
		job.setProgress(JobConstants.PROGRESS_COMPLETE);
		job.setCompletedAt(new Date());
		
		// notes are optional
		if (notes != null && !notes.isEmpty()) {
			job.addNote(notes);
		}
	}

	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public BackgroundJob queueJob(BackgroundJob job) {
	    return (BackgroundJob) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new BackgroundJobService$AjcClosure5(new Object[] {this, job}), ajc$tjp_2);
	}

	static final BackgroundJob queueJob_aroundBody4(BackgroundJobService ajc$this, BackgroundJob job)
	{
		// If the DAO counts any incomplete job matching this one, nothing is persisted and null is
		// returned, so callers must handle a null result as "already queued".
		if (ajc$this.m_backgroundJobDao.countIncompleteJobsByJobTypeTitleArgs(job) > 0) {
			ajc$this.m_logger.info(String.format("%s job with title: '%s' and args: '%s' is already queued. Not queuing a duplicate.", job.getJobType(), job.getTitle(), job.getArgs()));
			return null;
		} 
		job.setProgress(JobConstants.PROGRESS_PENDING);
		// A queued job starts with the ERROR finish code, so a job that never reaches
		// recordJobFinish still reads as failed; recordJobFinish overwrites it with the real code.
		job.setFinishCode(BackgroundJob.FinishCode.ERROR);
		job.setBackgrounderId(new StringBuilder(String.valueOf(ajc$this.m_configurationSupportService.getWorkerName())).append(":").append(ajc$this.m_configurationSupportService.getProcId()).toString());
		// Records which worker created the job, separately from the backgrounder id that can later
		// be replaced by recordJobStart.
		job.setCreatedOnWorker(ajc$this.m_configurationSupportService.getWorkerName());

		// backfill the language and locale if not set
		if(job.getLocale() == null) {
			// Fills these only when null, so a caller-supplied locale or language is kept.
			job.setLocale(ajc$this.m_i18nService.getDefaultLocale().getCode());
		}
		if(job.getLanguage() == null) {
			job.setLanguage(ajc$this.m_i18nService.getDefaultLanguage().getCode());
		}
		
		// Persists only after every field is set, so the stored row is complete when the
		// transaction commits.
		ajc$this.m_backgroundJobDao.persist(job);
		return job;
	}

	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public BackgroundJob addFailedJobAsComplete(BackgroundJob job, String notes, Date startTime) {
	    return (BackgroundJob) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new BackgroundJobService$AjcClosure7(new Object[] {this, job, notes, startTime}), ajc$tjp_3);
	}

	/**
	 * Stores the job directly as complete, without going through pending or started: startedAt is
	 * the caller's startTime, completedAt is now, and the finish code is always ERROR.
	 */
	static final BackgroundJob addFailedJobAsComplete_aroundBody6(BackgroundJobService ajc$this, BackgroundJob job, String notes, Date startTime)
	{
		// this simply generates a failure code, then adds the job as complete

		job.setFinishCode(BackgroundJob.FinishCode.ERROR);
		job.setBackgrounderId(new StringBuilder(String.valueOf(ajc$this.m_configurationSupportService.getWorkerName())).append(":").append(ajc$this.m_configurationSupportService.getProcId()).toString());
		job.setCreatedOnWorker(ajc$this.m_configurationSupportService.getWorkerName());

		// backfill the language and locale if not set
		if(job.getLocale() == null) {
			job.setLocale(ajc$this.m_i18nService.getDefaultLocale().getCode());
		}
		if(job.getLanguage() == null) {
			job.setLanguage(ajc$this.m_i18nService.getDefaultLanguage().getCode());
		}

        job.setProgress(JobConstants.PROGRESS_COMPLETE);
        job.setStartedAt(startTime);
        job.setCompletedAt(new Date());
		// notes are optional
		if (notes != null && !notes.isEmpty()) {
			job.addNote(notes);
		}

		ajc$this.m_backgroundJobDao.persist(job);
		return job;
	}

	/*
	 * Finds the jobs still in progress on this backgrounder (worker name and process id) and marks
	 * them as done with an error finish code, so they are not left for the dead job cleanup.
	 */
	public void cleanupCrashedJobs() {
		// Builds the same "worker:procId" key that queueJob and recordJobStart write, so only jobs
		// tagged by this worker process are found.
		String backgrounderId = new StringBuilder(String.valueOf(m_configurationSupportService.getWorkerName())).append(":").append(m_configurationSupportService.getProcId()).toString();
        List<BackgroundJob> crashedJobs = m_backgroundJobDao.findInProgressJobsByBackgrounderId(backgrounderId);
        for (BackgroundJob crashedJob : crashedJobs) {
            m_logger.info("Cleaned up crashed job " + crashedJob.getId() + " '" + crashedJob.getJobName() + "'");
            // The call goes through recordJobFinish's transactional wrapper, so when no outer
            // transaction exists, each job is closed in its own transaction.
            this.recordJobFinish(crashedJob.getId(), BackgroundJob.FinishCode.ERROR, "Cleaned up this crashed job.");
        }
	}

	/**
	 * Closes in-progress jobs that are both old and silent, and returns how many were closed; it
	 * returns 0 when the feature is off.
	 */
	public int cleanupDeadJobs() {
		int numDeadJobsCleanedUp = 0;
		//find in-progress jobs not updated within backgrounder.querylimit seconds
		Integer hours = m_app.getInt("purge.jobs.dead_background_hours");
	    // A setting of zero hours disables the pass, and the method then returns 0 without
	    // querying.
	    if (hours == 0) {
	    	m_logger.info("Deleting dead background jobs is configured off");
	    } else {
			int backgrounderQueryLimitSeconds = m_app.getInt("backgrounder.querylimit");
			// With hours = 2 and querylimit = 300, the cutoff is now minus 2 h 5 min; only jobs
			// started before that count as old.
			DateTime expireTime = new DateTime().minusHours(hours).minusSeconds(backgrounderQueryLimitSeconds);
			//List of in progress jobs started X hours ago with a backgrounder.querylimit seconds buffer
			List<BackgroundJob> ipJobs = m_backgroundJobDao.findInProgressJobsStartedBefore(expireTime.toDate());

			int expire_backgrounder_heartbeat = backgrounderQueryLimitSeconds;
			DateTime newTime = DateTime.now();
			DateTime expireHeartbeat = newTime.minusSeconds(expire_backgrounder_heartbeat);
			// Jobs whose last update is older than querylimit seconds (now minus 300 s in the
			// example) count as having no heartbeat.
			List<BackgroundJob> nohbJobs = m_backgroundJobDao.findInProgressJobsUpdatedBefore(expireHeartbeat.toDate());
			// The ids of the silent jobs go into a set, so the loop below keeps only jobs that are
			// both old and silent.
			Set<Integer> deadJobIds = new HashSet<Integer>();
			for (BackgroundJob deadJob : nohbJobs) {
				deadJobIds.add(deadJob.getId());
			}
			for (BackgroundJob ipJob: ipJobs) {		
				if (deadJobIds.contains(ipJob.getId())) {
					// This is the seconds since the job's last update, measured from newTime. An
					// update 900 s ago yields the note "No heartbeat sent for 900 seconds (Expired
					// = 300 seconds)".
					long timeSinceLastHeartbeatInSeconds = (newTime.getMillis() - ipJob.getUpdatedAt().getTime()) / 1000L;
					try {
						recordJobFinish(ipJob.getId(), BackgroundJob.FinishCode.ERROR,	String.format(" -- Detected dead and cleaned up. " 
							+ "No heartbeat sent for %d seconds (Expired = %d seconds)",	timeSinceLastHeartbeatInSeconds, expire_backgrounder_heartbeat));
						// The count is raised only after recordJobFinish returns without an
						// exception.
						numDeadJobsCleanedUp++;
						m_logger.info(String.format("Cleaned up dead background job id = [%d], type = [%s]" + "time since last heartbeat = %d seconds, expired = %d seconds",
							ipJob.getId(), ipJob.getJobType(), timeSinceLastHeartbeatInSeconds, expire_backgrounder_heartbeat));
					} catch (Exception e) {
						m_logger.info(String.format("Cannot clean up background job id = [%d]. "
								+ "Perhaps this job has just been deleted.", ipJob.getId()));
					}
				}
			}
	    }
		return numDeadJobsCleanedUp;
	}

	/**
	 * Converts a null DAO result into a NotFoundException with BACKGROUND_JOB_NOT_FOUND, so
	 * callers never get null.
	 */
	private BackgroundJob findBackgroundJobOrFail(int jobId) {
		BackgroundJob retVal = m_backgroundJobDao.findById(jobId);
		if (retVal == null) {
			throw new NotFoundException(CommonErrorCode.BACKGROUND_JOB_NOT_FOUND, "Background job id = " + jobId + " cannot be found");
		}
		return retVal;
	}

	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public void addNote(Integer jobId, String note) {
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new BackgroundJobService$AjcClosure9(new Object[] {this, jobId, note}), ajc$tjp_4);
	}

	/**
	 * Fails with NotFoundException for an unknown id, then passes the note to the entity's
	 * addNote, unlike setNote, which passes its text to setNotes.
	 */
	static final void addNote_aroundBody8(BackgroundJobService ajc$this, Integer jobId, String note)
	{
		BackgroundJob job = ajc$this.findBackgroundJobOrFail(jobId);
		job.addNote(note);
	}

	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public void setNote(int jobId, String note) {
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new BackgroundJobService$AjcClosure11(new Object[] {this, jobId, note}), ajc$tjp_5);
	}

	static final void setNote_aroundBody10(BackgroundJobService ajc$this, int jobId, String note)
	{
		BackgroundJob job = ajc$this.findBackgroundJobOrFail(jobId);
		job.setNotes(note);
	}

	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public void setLink(Integer jobId, String link) {
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new BackgroundJobService$AjcClosure13(new Object[] {this, jobId, link}), ajc$tjp_6);
	}

	/**
	 * Fails with NotFoundException for an unknown id, then sets the link on the loaded job.
	 */
	static final void setLink_aroundBody12(BackgroundJobService ajc$this, Integer jobId, String link)
	{
		BackgroundJob job = ajc$this.findBackgroundJobOrFail(jobId);
		job.setLink(link);
	}

	/**
	 * Has no transaction wrapper and delegates straight to the DAO; the same is true of the
	 * history lookup below.
	 */
	public List<BackgroundJob> findIncompleteJobsGreaterThanId(int id) {
		return m_backgroundJobDao.findIncompleteJobsGreaterThanId(id);
	}

    public List<BackgroundJob> findHistoricalJobsByCorrelationId(int correlationId, Integer nJobs){
	return m_backgroundJobDao.findHistoricalJobsByCorrelationId(correlationId, nJobs);
    }

	@Override
	@Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
	public void deleteOldCompletedJobs(){
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new BackgroundJobService$AjcClosure15(new Object[] {this}), ajc$tjp_7);
	}

	/**
	 * Deletes completed jobs created more than the configured number of days ago and logs the
	 * count. For example, 30 days sets the cutoff to now minus 30 days, and zero turns deletion
	 * off.
	 */
	static final void deleteOldCompletedJobs_aroundBody14(BackgroundJobService ajc$this)
	{
		Integer days = ajc$this.m_app.getInt("purge.jobs.retention_days");
		if(days == 0)
			ajc$this.m_logger.info("Deleting old completed background jobs is configured off");
		else{
			DateTime dt = new DateTime().minusDays(days);
			int deleted = ajc$this.m_backgroundJobDao.deleteCompletedJobsCreatedBefore(dt.toDate());
			ajc$this.m_logger.info("Deleted " + deleted + " old completed background jobs");
		}
	}
	
	public boolean hasMarkStartupJobRunYet() {
	    // True if a MarkStartup job has been created since the database was started.
	    List<BackgroundJob> markStartupJobs =  
	            m_backgroundJobDao.findJobsByTypeAndCreatedAfterDbStartTime(BackgroundJobType.MarkStartup.getJobType());
	    
	    // Any match at all, one or many, returns true.
	    if (markStartupJobs.size() > 0) {
	        return true;
	    }
	    return false;
	}
	
	@Override
	@Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
	public void setProgressById(final IAuthenticatedUser user, final int jobId, int percentage) {
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new BackgroundJobService$AjcClosure17(new Object[] {this, user, jobId, percentage}), ajc$tjp_8);
	}

	/**
	 * The permission check runs before the argument check and the lookup, so an unauthorized
	 * caller gets PermissionDeniedException even for a negative percentage or an unknown id.
	 */
	static final void setProgressById_aroundBody16(BackgroundJobService ajc$this, IAuthenticatedUser user, int jobId, int percentage)
	{
	    // ensure only trusted callers (system admin or server service process user) can execute this
	    if (!user.isSystemAdmin() && !user.isServiceProcessUser()) {
	        throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Only a system admin or " +
	                "service process user can set progress");
	    }
	    
	    // percentage value must be 0 or greater
	    Preconditions.checkArgument(
	            percentage >= 0,
	            "percentage must be non-negative");
	    // If the percentage is greater than 99, cap it at 99.
	    if (percentage > 99) {
	        // Progress reported here never goes above 99: for example, 150 is stored as 99.
	        percentage = 99;
	    }
	    
	    BackgroundJob entity = ajc$this.findBackgroundJobOrFail(jobId);
	    // Progress only moves forward: if the job is at 40, a request of 30 is ignored and a
	    // request of 60 is stored.
	    if (percentage > entity.getProgress()) {
	        entity.setProgress(percentage);
	    }
	}
	
	@Override
	public Integer getLastRunTimeInSecondForJobSeries(int correlationId, int observableHours) {
	    // Has no transaction wrapper; it returns whatever Integer the DAO computes for the
	    // correlation id and hour window.
	    return m_backgroundJobDao.getLastRunTimeInSecondForJobSeries(correlationId, observableHours);
	}

	/**
	 * Builds a method-execution static part for each of the nine transactional methods, describing
	 * its name, declaring type, parameter types, parameter names and return type.
	 */
	private static void ajc$preClinit() {
		Factory factory = new Factory("BackgroundJobService.java", BackgroundJobService.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "recordJobStart", "com.elverel.model.workgroup.service.BackgroundJobService", "com.elverel.model.workgroup.BackgroundJob", "job", "", "com.elverel.model.workgroup.BackgroundJob"), 54);
		ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "recordJobFinish", "com.elverel.model.workgroup.service.BackgroundJobService", "java.lang.Integer:com.elverel.model.workgroup.BackgroundJob$FinishCode:java.lang.String", "jobId:finishCode:notes", "", "void"), 76);
		ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "queueJob", "com.elverel.model.workgroup.service.BackgroundJobService", "com.elverel.model.workgroup.BackgroundJob", "job", "", "com.elverel.model.workgroup.BackgroundJob"), 90);
		ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "addFailedJobAsComplete", "com.elverel.model.workgroup.service.BackgroundJobService", "com.elverel.model.workgroup.BackgroundJob:java.lang.String:java.util.Date", "job:notes:startTime", "", "com.elverel.model.workgroup.BackgroundJob"), 121);
		ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "addNote", "com.elverel.model.workgroup.service.BackgroundJobService", "java.lang.Integer:java.lang.String", "jobId:note", "", "void"), 221);
		ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setNote", "com.elverel.model.workgroup.service.BackgroundJobService", "int:java.lang.String", "jobId:note", "", "void"), 227);
		ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setLink", "com.elverel.model.workgroup.service.BackgroundJobService", "java.lang.Integer:java.lang.String", "jobId:link", "", "void"), 233);
		ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteOldCompletedJobs", "com.elverel.model.workgroup.service.BackgroundJobService", "", "", "", "void"), 248);
		ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setProgressById", "com.elverel.model.workgroup.service.BackgroundJobService", "com.elverel.domain.user.IAuthenticatedUser:int:int", "user:jobId:percentage", "", "void"), 274);
	}
}
