/*
 * Removes expired trusted tickets as a background job. A DeleteExpiredTicketsTask becomes a
 * DeleteExpiredTickets job with no arguments. execute hands all of the work to the trusted ticket
 * service and records no note or count.
 */
package com.elverel.model.workgroup.workers;

import com.elverel.model.workgroup.BackgroundJob;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.service.IBackgroundJobService;
import com.elverel.model.workgroup.service.ITrustedTicketService;
import com.elverel.model.workgroup.util.BackgroundJobType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * DeleteExpiredTicketsWorker deletes any trusted tickets that have expired.
 */
@Component
public class DeleteExpiredTicketsWorker extends AbstractWorker {

  @SuppressWarnings("unused")
  protected Log m_logger = LogFactory.getLog(getClass());
  /**
   * This field is injected after construction, so it is still null inside the constructor; execute
   * relies on injection having finished.
   */
  @Autowired
  protected ITrustedTicketService m_trustedTicketService;

  @Autowired
  public DeleteExpiredTicketsWorker(IBackgroundJobService backgroundJobService) {
    super(backgroundJobService);
  }


  @Override
  public void execute(Object... args) throws Exception {
    m_trustedTicketService.deleteExpiredTickets();
  }

  @Override
  public boolean runIfSiteSuspended(Object... args) {
    // The job carries no site, so this suspended-site query is not expected and throws if it is
    // made.
    throw new RuntimeException("Bad method call. DeleteExpiredTickets job should have " +
      "no site associated with it.");
  }

  @Override
  public void addTaskToBackgroundJobQueue(Task task) {
    assert(task.getType() == Task.TaskType.DeleteExpiredTicketsTask);
    BackgroundJob.BackgroundJobBuilder builder =
      new BackgroundJob.BackgroundJobBuilder(BackgroundJobType.DeleteExpiredTickets);
    m_backgroundJobService.queueJob(builder.build());
  }

  @Override
  public BackgroundJobType getImplementedJobType() {
    return BackgroundJobType.DeleteExpiredTickets;
  }
}
