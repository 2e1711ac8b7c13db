/*
 * Plugs dataserver workers into the inherited HTTP status handling by supplying their worker type
 * and the configuration and status keys.
 */
package com.elverel.domain.admin;

import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.WorkerSupportService;
import com.elverel.domain.admin.IWorkerProcessInfo.Type;

class DataserverWorkerStatusHelper extends HttpWorkerStatusHelper {
  public DataserverWorkerStatusHelper(IApp app, WorkerSupportService workerSupportService) {
    super(app, workerSupportService);
  }

  @Override
  protected String getConfigKey() {
    return "dataserver";
  }

  @Override
  protected Type getType()
  {
    return Type.DATASERVER;
  }

  protected String getStatusKey() {
    return "dataserver";
  }
}
