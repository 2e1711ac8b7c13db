/*
 * Plugs backgrounder workers into the inherited HTTP status handling by supplying their worker
 * type and the configuration and status keys.
 */
package com.elverel.domain.admin;

import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.WorkerSupportService;
import com.elverel.domain.admin.IWorkerProcessInfo.Type;

class BackgrounderWorkerStatusHelper extends HttpWorkerStatusHelper {
  public BackgrounderWorkerStatusHelper(IApp app, WorkerSupportService workerSupportService) {
    super(app, workerSupportService);
  }

  @Override
  protected String getConfigKey() {
    return "backgrounder";
  }

  @Override
  protected Type getType()
  {
    return Type.BACKGROUNDER;
  }

  /**
   * This returns the same string as getConfigKey.
   */
  protected String getStatusKey() {
    return "backgrounder";
  }
}
