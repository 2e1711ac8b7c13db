/*
 * Lists one gateway process per worker whose gateway is enabled, on that worker's single
 * configured gateway port, instead of the per-process port range the parent class builds. Status
 * checks reuse the parent's gateway lookup under the webserver status path.
 */
package com.elverel.domain.admin;

import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.WorkerSupportService;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports one gateway process for each worker that has the gateway enabled.
 */
class GatewayWorkerStatusHelper extends HttpWorkerStatusHelper {
  // Constructor
  public GatewayWorkerStatusHelper(IApp app, WorkerSupportService workerSupportService) {
    super(app, workerSupportService);
  }

  @Override
  public List<IWorkerProcessInfo> getWorkerProcessInfoList() {
    List<IWorkerProcessInfo> workerProcessInfoList = new ArrayList<IWorkerProcessInfo>();

    int workerId = 0;
    for (String worker : m_workerSupportService.getAllHosts()) {
      // The port is read for every worker, including workers whose gateway is disabled.
      int port = m_app.getInt("worker" + workerId + ".gateway.port");
      if (m_app.getBool("worker" + workerId + ".gateway.enabled")) {
        workerProcessInfoList.add(newWorkerProcessInfo(getType(), worker, port));
      }
      workerId++;
    }
    return workerProcessInfoList;
  }

  @Override
  protected String getConfigKey() {
    return "gateway";
  }

  @Override
  protected IWorkerProcessInfo.Type getType() {
    return IWorkerProcessInfo.Type.GATEWAY;
  }

  @Override
  protected String getStatusKey() {
    return "webserver";
  }
}
