package com.elverel.model.workgroup.service;

import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.BackgroundJob;

import java.util.Date;
import java.util.List;

/**
 * Service to manage background jobs.
 */
public interface IBackgroundJobService
{
	/**
	 * Queue the job to be picked up when workgroup decides that it has the resources to run it.
	 *
	 * Create new BackgroundJob record and populate its state and return. The returned BackgroundJob
	 * record can be used to push the job to completion on tabdocprocessor or can be provided to
	 * another product to relate information about the work being done.
	 *
	 * @param queuedJob partially initialized BackgroundJob which will be used to create a BackgroundJob
	 * 			for that partial object.
	 */
	BackgroundJob queueJob(BackgroundJob queuedJob);

	/**
	 * If Workgroup gets restarted, it will find any jobs in the started stated, these would be the jobs
	 * that crashed and will change them to failed.
	 */
	void cleanupCrashedJobs();

	/**
	 * Clean up the jobs that either in "waiting" or "started" for too long
	 * @return the number of the deleted jobs
	 */
	int cleanupDeadJobs();

	/**
	 * Determines if the startup job has already been run and enforces that the startup job can only be run once.
	 * Should not be run for dynamic scale out, only static.
	 *
	 * @return true if mark startup job has already been run once, or false otherwise and mark
	 * 			for the first time.
	 */
	boolean hasMarkStartupJobRunYet();

	/**
	 * Get information about the next job in the queue and change its state to started and return
	 * the resulting BackgroundJob record. If no job is waiting, this method will return null.
	 */
	BackgroundJob recordJobStart(BackgroundJob queued);

	/**
	 * Update the state of an in-progress job. Depending on the success of the job and the code generated
	 * from the job, the job will either be completed or failed. Any becauseOf jobs will run.
	 */
	void recordJobFinish(Integer jobId, BackgroundJob.FinishCode finishCode, String internalNotes);

	/**
	 * Add internal debugging notes related to the job such as how it ran, error condition found, etc.
	 */
	void addNote(Integer jobId, String note);

	/**
	 * Set internal debugging notes related to the job. Note that this will overwrite any existing notes, and should be used with
	 * this in mind. To append to existing notes, use addNote. For example, to delete notes, pass in an empty string.
	 */
	void setNote(int jobId, String rawNote);

	/**
	 * Add an admin UI link for the job that can be used later to jump to the correct UI screen.
	 */
	void setLink(Integer jobId, String aUILink);

	/**
	 * Delete old completed and failed tasks from the db. This method will be performance sensitive
	 * for any db implementation that has millions of completed jobs.
	 */
	void deleteOldCompletedJobs();

	/**
	 * Return all incomplete jobs with ids greater than id.
	 *
	 */
	List<BackgroundJob> findIncompleteJobsGreaterThanId(int id);

	/**
	 * Returns completed jobs given a correlation id.
	 * Returned in outer-most first, if parent-jobs relationship exists.
	 * Returned in inner-most first, if parent-jobs do not exist.
	 *
	 * @param correlationId - the correlation id of the recent history of jobs to lookup.
	 * @param nJobs - the number of recently completed jobs to display.
	 */
	List<BackgroundJob> findHistoricalJobsByCorrelationId(int correlationId, Integer nJobs);

	/**
	 * Log a job that failed before it ever started. This will save the job, record its started date,
	 * and mark the job as completed and failed with the finishCode and the message
	 */
	BackgroundJob addFailedJobAsComplete(BackgroundJob failedJob, String internalNotes, Date jobStartedAt);

	/**
	 * Sets the number (between 0 and 100) that will be displayed for the progress of this background job in the gui.
	 */
	void setProgressById(IAuthenticatedUser requestingUser, int backgroundJobId, int percentageComplete);

  /**
   * Returns the last run time, in seconds, of the jobs in a series.
   *
   */
  Integer getLastRunTimeInSecondForJobSeries(int correlationId, int observableHours);
}
