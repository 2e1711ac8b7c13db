/*
 * Reaps dead jobs from both the background job store and the async job store in one pass. An
 * AsyncAndBackgroundJobReaperTask is turned into a CleanupJobs job with no arguments. execute then
 * reports the two removal counts to the log and as a note on the current job.
 */
package com.elverel.model.workgroup.workers;

import com.elverel.domain.asyncjobs.IAsyncJobService;
import com.elverel.model.workgroup.BackgroundJob;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.service.IBackgroundJobService;
import com.elverel.model.workgroup.util.BackgroundJobType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CleanupJobsWorker  extends AbstractWorker {
  protected Log m_logger = LogFactory.getLog(getClass());
  private final IAsyncJobService m_asyncJobService;

  @Autowired
  public CleanupJobsWorker(IBackgroundJobService backgroundJobService,
                          IAsyncJobService asyncJobService) {
    super(backgroundJobService);
    m_asyncJobService = asyncJobService;
  }

  /**
   * Cleanup dead background and async jobs
   * @param args unused
   * @throws Exception
   */
  @Override
  public void execute(Object... args) throws Exception {
    // Background jobs are reaped before async jobs, and each call returns how many jobs it
    // removed.
    final int deadBackgroundJobs = m_backgroundJobService.cleanupDeadJobs();
    final int deadAsyncJobs = m_asyncJobService.cleanupDeadJobs();
    // For example, counts of 3 and 0 give the text "Cleaned up dead background jobs = 3, async
    // jobs = 0".
    final String note = String.format("Cleaned up dead background jobs = %d, async jobs = %d",
                                      deadBackgroundJobs, deadAsyncJobs);
    m_logger.info(note);
    addNote(note);
  }

  @Override
  public boolean runIfSiteSuspended(Object... args) {
    // The reaper runs even when the site is suspended.
    return true;
  }

  @Override
  public void addTaskToBackgroundJobQueue(Task task) {
    assert(task.getType() == Task.TaskType.AsyncAndBackgroundJobReaperTask);
    BackgroundJob.BackgroundJobBuilder builder =
      new BackgroundJob.BackgroundJobBuilder(BackgroundJobType.CleanupJobs);
    m_backgroundJobService.queueJob(builder.build());
  }

  @Override
  public BackgroundJobType getImplementedJobType() {
    return BackgroundJobType.CleanupJobs;
  }
}
