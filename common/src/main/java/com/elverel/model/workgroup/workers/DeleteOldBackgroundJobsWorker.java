/*
 * Deletes old completed background jobs and then old async jobs in one run. A
 * DeleteOldBackgroundJobsTask becomes a DeleteOldBackgroundJobs job with no arguments. execute
 * records no note or count.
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
public class DeleteOldBackgroundJobsWorker extends AbstractWorker {
  @SuppressWarnings("unused")
  protected Log m_logger = LogFactory.getLog(getClass());
  /**
   * This field hides the inherited field of the same name. Methods in this class use this injected
   * instance, while inherited helpers such as addNote use the one passed to the constructor.
   */
  @Autowired
  protected IBackgroundJobService m_backgroundJobService;
  /**
   * This field is injected after construction, so execute can use it only once Spring has finished
   * wiring the bean.
   */
  @Autowired
  protected IAsyncJobService m_asyncJobService;

  @Autowired
  public DeleteOldBackgroundJobsWorker(IBackgroundJobService backgroundJobService) {
    super(backgroundJobService);
  }

  @Override
  public void execute(Object... args) throws Exception {
    m_backgroundJobService.deleteOldCompletedJobs();
    m_asyncJobService.deleteOldJobs();
  }

  @Override
  public boolean runIfSiteSuspended(Object... args) {
    // The job carries no site, so a suspended-site query is treated as a bad call and throws.
    throw new RuntimeException("Bad method call. DeleteOldCompletedJobs job should have " +
      "no site associated with it.");
  }

  @Override
  public void addTaskToBackgroundJobQueue(Task task) {
    assert(task.getType() == Task.TaskType.DeleteOldBackgroundJobsTask);
    BackgroundJob.BackgroundJobBuilder builder =
      new BackgroundJob.BackgroundJobBuilder(BackgroundJobType.DeleteOldBackgroundJobs);
    m_backgroundJobService.queueJob(builder.build());
  }

  @Override
  public BackgroundJobType getImplementedJobType() {
    return BackgroundJobType.DeleteOldBackgroundJobs;
  }
}
