package com.elverel.domain.admin;

import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.WorkerSupportService;
import com.elverel.domain.search.ISearchService;

/**
 * Helps derive the status and other process info about a search server process.
 */
class SearchServiceWorkerStatusHelper extends HttpWorkerStatusHelper {

  private final ISearchService m_searchService;

  /**
   * Constructor
   *
   * @param app                  Configuration manager.
   * @param workerSupportService Worker support service.
   * @param searchService        Search service.
   */
  public SearchServiceWorkerStatusHelper(
      IApp app,
      WorkerSupportService workerSupportService,
      ISearchService searchService)
  {
    super(app, workerSupportService);
    m_searchService = searchService;
  }

  @Override
  protected String getConfigKey() {
    return "searchserver";
  }

  @Override
  protected IWorkerProcessInfo.Type getType() {
    return IWorkerProcessInfo.Type.SEARCHSERVER;
  }

  @Override
  protected String getStatusKey() {
    // Any value would do here, since the status URL is never built for this type.
    return "searchserver";  // unused; we override getWorkerProcessStatus
  }

  @Override
  public IWorkerProcessStatus getWorkerProcessStatus(IWorkerProcessInfo workerProcessInfo) {
    // A local host name is used where possible, so the ping may go to the local machine instead of
    // the name shown in the process info.
    String host = m_workerSupportService.convertToLocalHostNameIfPossible(workerProcessInfo.getHost());
    int port = workerProcessInfo.getPort();
    // The outcome is two-valued: a failed ping is Down, and this check never reports Busy or
    // Unlicensed.
    IWorkerProcessStatus.Status status = m_searchService.ping(host, port)
        ? IWorkerProcessStatus.Status.Active
        : IWorkerProcessStatus.Status.Down;
    return new WorkerProcessStatus(status, workerProcessInfo);
  }
}
