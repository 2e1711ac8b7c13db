/*
 * Lists cluster controller processes, one per worker host, and only when ha2 is enabled. It probes
 * each one through a status-client connection and maps the controller's state onto the shared
 * worker status values.
 */
package com.elverel.domain.admin;

import com.elverel.cluster.status.ControllerState;
import com.elverel.cluster.status.ControllerStatus;
import com.elverel.cluster.status.StatusClient;
import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.WorkerSupportService;

import java.util.ArrayList;
import java.util.List;

public class ClusterControllerWorkerStatusHelper extends WorkerStatusHelper {
  protected ClusterControllerWorkerStatusHelper(IApp app, WorkerSupportService workerSupportService)
  {
    super(app, workerSupportService);
  }

  @Override
  protected IWorkerProcessInfo.Type getType() {
    return IWorkerProcessInfo.Type.CLUSTERCONTROLLER;
  }

  @Override
  public List<IWorkerProcessInfo> getWorkerProcessInfoList() {
    List<IWorkerProcessInfo> workerProcessInfoList = new ArrayList<>();
    // With ha2 off, the list is empty, so no controller entries appear in the system status at
    // all.
    if (!m_app.getBool("ha2.enabled")) {
      return workerProcessInfoList;
    }

    // We use the same port for all controller instances
    for (String worker : m_workerSupportService.getAllHosts()) {
      // The same configured port is read for every host, so controllers are told apart only by
      // host name.
      int port = m_app.getInt("cluster.status.port");
      workerProcessInfoList.add(newWorkerProcessInfo(getType(), worker, port));
    }

    return workerProcessInfoList;
  }

  @Override
  public IWorkerProcessStatus getWorkerProcessStatus(IWorkerProcessInfo workerProcessInfo) throws Exception {
    String host = workerProcessInfo.getHost();
    int port = workerProcessInfo.getPort();
    // The try-with-resources block closes the connection after each probe. A failed connection or
    // query throws out of this method rather than returning Down.
    try (StatusClient.IClientStatusConnection conn = StatusClient.connect(host, port)) {
      ControllerStatus controllerStatus = conn.getControllerStatus();
      return new WorkerProcessStatus(convertToStatus(controllerStatus.getState()), workerProcessInfo);
    }
  }

  private IWorkerProcessStatus.Status convertToStatus(ControllerState controllerState) {
    // Only ACTIVE maps to Active; every other controller state is reported as Down.
    switch (controllerState) {
      case ACTIVE:
        return IWorkerProcessStatus.Status.Active;
      case DOWN:
        return IWorkerProcessStatus.Status.Down;
      default:
        return IWorkerProcessStatus.Status.Down;
    }

  }
}
