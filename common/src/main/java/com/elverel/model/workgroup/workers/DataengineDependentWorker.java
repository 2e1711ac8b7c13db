package com.elverel.model.workgroup.workers;

import com.elverel.core.configuration.IApp;
import com.elverel.core.service.DependentServiceChecker;
import com.elverel.core.service.IServiceChecker;
import com.elverel.core.service.checker.DataEngineServiceChecker;
import com.elverel.model.workgroup.service.DataEngineService;
import com.elverel.model.workgroup.service.IBackgroundJobService;
import com.elverel.model.workgroup.util.BackgroundJobType;

import java.util.ArrayList;
import java.util.List;

/**
 * These BackgroundJobs require the Tableau Data Engine to run.
 * We only run these tasks when the Data Engine is available; otherwise a
 * DataengineUnavailableException is thrown.
 *
 * When Data Engine is not available, the check is retried numRetries times, waiting
 * millisToWait between attempts.
 */
public abstract class DataengineDependentWorker extends AbstractWorker {
  private final DataEngineService m_dataEngineService;
  protected final IApp m_app;

  public DataengineDependentWorker(final IBackgroundJobService backgroundJobService,
                                   final DataEngineService dataEngineService,
                                   final IApp app) {
    super(backgroundJobService);
    m_dataEngineService = dataEngineService;
    m_app = app;
  }

  @Override
  public void execute(Object... args) throws Exception {
    // With num_retries 3 and millis_to_wait 1000, the job waits a few seconds at most before
    // failing.
    final int numberOfRetries = m_app.getInt("backgrounder.ping_dataengine.num_retries");
    final long millisToWait = m_app.getLong("backgrounder.ping_dataengine.millis_to_wait");
    List<IServiceChecker> checkers = new ArrayList<>();
    checkers.add(new DataEngineServiceChecker(m_app, m_dataEngineService));
    // Fails the job before any work starts, so executeWithDataengine never runs with the Data
    // Engine unavailable.
    if (!DependentServiceChecker.waitForServices(checkers, numberOfRetries, millisToWait)) {
      throw new DataengineUnavailableException();
    }
    // Subclasses put their real work here instead of overriding execute, so the availability check
    // cannot be skipped.
    executeWithDataengine(args);
  }

  protected abstract void executeWithDataengine(Object... args) throws Exception;

  /**
   * The form for workers that serve several job types; by default the type is not needed.
   */
  protected void executeWithDataengine(BackgroundJobType type, Object... args) throws Exception {
    executeWithDataengine(args);
  }
}
