/*
 * Clears pending search items that ended in the failed state and, when any were removed, queues a
 * full search index sync. Both queueing and running are gated on the features.SearchIndexSync
 * flag. A job queued before the flag was switched off therefore still does nothing when it runs.
 */
package com.elverel.model.workgroup.workers;

import com.google.common.base.Preconditions;
import com.elverel.core.configuration.IApp;
import com.elverel.core.search.IPendingSearchItemsService;
import com.elverel.model.workgroup.BackgroundJob;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.service.IBackgroundJobService;
import com.elverel.model.workgroup.util.BackgroundJobType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Delete PendingSearchItems in the failed state and, if any were deleted, queue a search
 * index sync.
 */
@Component
public class DeleteFailedPendingSearchItemsWorker extends AbstractWorker {

  private final IApp m_app;
  private final IPendingSearchItemsService m_pendingSearchItemsService;
  private final Log m_logger = LogFactory.getLog(getClass());

  @Autowired
  public DeleteFailedPendingSearchItemsWorker(final IApp app,
                                              IBackgroundJobService backgroundJobService,
                                              final IPendingSearchItemsService pendingSearchItemsService) {
    super(backgroundJobService);
    m_app = app;
    m_pendingSearchItemsService = pendingSearchItemsService;
  }

  @Override
  public void execute(Object... args) throws Exception {
    // The flag is checked again at run time because it may have changed since the job was queued;
    // a skipped run leaves no note on the job.
    if (!m_app.getBool("features.SearchIndexSync")) {
      m_logger.debug(String.format("features.SearchIndexSync is disabled. Skipping '%s'...",
                 getImplementedJobType().getJobName()));
      return;
    }
    int deletedItems = m_pendingSearchItemsService.deleteFailedItems();

    // This note is written even when nothing was deleted, for example "Deleted 0 items".
    addNote("Deleted " + deletedItems + " items");

    // The sync is queued only for a positive count, so a run that finds no failed items triggers
    // no reindex.
    if (deletedItems > 0) {
      m_logger.info("Enqueuing " + BackgroundJobType.SyncSearchIndex.getJobName());
      // Kick off full reindex.
      BackgroundJob.BackgroundJobBuilder builder =
              new BackgroundJob.BackgroundJobBuilder(BackgroundJobType.SyncSearchIndex);
      m_backgroundJobService.queueJob(builder.build());
    }
  }

  @Override
  public boolean runIfSiteSuspended(Object... args) {
    throw new RuntimeException("Bad method call. DeleteFailedPendingSearchItemsWorker" +
            " should have no site associated.");
  }

  @Override
  public void addTaskToBackgroundJobQueue(Task task) {
    // With the flag off, the task type is never validated, because this return comes before the
    // precondition check.
    if (!m_app.getBool("features.SearchIndexSync")) {
      m_logger.debug(String.format("features.SearchIndexSync is disabled. Skip enqueuing '%s'...",
                 getImplementedJobType().getJobName()));

      return;
    }

    // Unlike an assert, this check always runs and throws IllegalArgumentException for any other
    // task type.
    Preconditions.checkArgument(task.getType() == Task.TaskType.DeleteFailedPendingSearchItemsTask);
    BackgroundJob.BackgroundJobBuilder builder =
            new BackgroundJob.BackgroundJobBuilder(getImplementedJobType());
    m_backgroundJobService.queueJob(builder.build());
  }

  @Override
  public BackgroundJobType getImplementedJobType() {
    return BackgroundJobType.DeleteFailedPendingSearchItems;
  }
}
