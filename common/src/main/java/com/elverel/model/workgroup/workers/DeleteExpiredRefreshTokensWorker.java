/*
 * Purges expired refresh tokens and then non-active devices through the refresh token service. The
 * task becomes a DeleteExpiredRefreshTokens job with no arguments. execute writes only the token
 * count to the log and adds no note to the job.
 */
package com.elverel.model.workgroup.workers;

import com.elverel.domain.user.auth.IRefreshTokenService;
import com.elverel.model.workgroup.BackgroundJob;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.service.IBackgroundJobService;
import com.elverel.model.workgroup.util.BackgroundJobType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @see IRefreshTokenService#deleteExpiredTokens()
 */
@Component
public class DeleteExpiredRefreshTokensWorker extends AbstractWorker {
  private final IRefreshTokenService m_refreshTokenService;
  protected final Log m_logger = LogFactory.getLog(getClass());

  @Autowired
  public DeleteExpiredRefreshTokensWorker(
      IBackgroundJobService backgroundJobService,
      IRefreshTokenService refreshTokenService) {
    super(backgroundJobService);
    m_refreshTokenService = refreshTokenService;
  }


  @Override
  public void execute(Object... args) throws Exception {
    final int deletedTokens = m_refreshTokenService.deleteExpiredTokens();
    // Runs only after token deletion has returned; its result is neither used nor logged.
    m_refreshTokenService.deleteNonActiveDevices();
    m_logger.info("Total Refresh Tokens deleted:" + deletedTokens);
  }

  @Override
  public boolean runIfSiteSuspended(Object... args) {
    // This job is expected to carry no site, so asking whether it may run for a suspended site is
    // treated as an error.
    throw new RuntimeException("Bad method call. DeleteExpiredRefreshTokens job should have" +
        "no site associated with it.");
  }

  @Override
  public void addTaskToBackgroundJobQueue(Task task) {
    // Checked only when the JVM runs with assertions enabled.
    assert(task.getType() == Task.TaskType.DeleteExpiredRefreshTokensTask);
    BackgroundJob.BackgroundJobBuilder builder =
        new BackgroundJob.BackgroundJobBuilder(BackgroundJobType.DeleteExpiredRefreshTokens);
    m_backgroundJobService.queueJob(builder.build());
  }

  @Override
  public BackgroundJobType getImplementedJobType() {
    return BackgroundJobType.DeleteExpiredRefreshTokens;
  }
}
