/*
 * Lists dataengine processes in one of two ways, chosen by the ha2.enabled setting. With ha2, each
 * worker host gets a per-worker number of processes on consecutive ports. Otherwise, the
 * monitoring dataengine names an active host and an optional standby host, and the process counts
 * for each come from dataengine0 or dataengine1 settings. Probing is inherited from the TCP base
 * class, with the standby status overridden here.
 */
package com.elverel.domain.admin;

import com.google.common.base.Strings;
import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.WorkerSupportService;
import com.elverel.domain.admin.IWorkerProcessInfo.Type;
import com.elverel.domain.admin.IWorkerProcessStatus.Status;
import com.elverel.model.workgroup.MonitoringDataengine;
import com.elverel.model.workgroup.service.IMonitoringDataengineService;

import java.util.ArrayList;
import java.util.List;

class DataengineWorkerStatusHelper extends TcpWorkerStatusHelper {
  private IMonitoringDataengineService m_monitoringDataengineService;

  public DataengineWorkerStatusHelper(IApp app, WorkerSupportService workerSupportService,
                                      IMonitoringDataengineService monitoringDataengineService) {
    super(app, workerSupportService);
    m_monitoringDataengineService = monitoringDataengineService;
  }

  @Override
  public List<IWorkerProcessInfo> getWorkerProcessInfoList()
  {
    // The same flag also decides the standby status returned by getStandbyStatus, so both paths
    // must agree on it.
    if (m_app.getBool("ha2.enabled")) {
      return getHA2WorkerProcessInfoList();
    } else {
      return getLegacyWorkerProcessInfoList();
    }
  }

  private List<IWorkerProcessInfo> getHA2WorkerProcessInfoList()
  {
    List<IWorkerProcessInfo> workerProcessInfoList = new ArrayList<>();
    int port = m_app.getInt("dataengine.port");
    int workerId = 0;
    // workerId goes up once per host, even for hosts with no processes, so the N-th host reads
    // workerN settings. For example, with base port 8000 and procs of 2 and 0, the first host gets
    // 8000 and 8001 and the second host gets none.
    for (String worker : m_workerSupportService.getAllHosts()) {
      int procs = m_app.getInt("worker" + workerId++ + ".dataengine.procs");
      // A count of zero or less adds no entries for that host.
      if (procs > 0) {
        for (int i = 0; i < procs; i++) {
          workerProcessInfoList.add(newWorkerProcessInfo(getType(), worker, port + i));
        }
      }
    }
    return workerProcessInfoList;
  }

  private List<IWorkerProcessInfo> getLegacyWorkerProcessInfoList()
  {
    final Type dataengineType = IWorkerProcessInfo.Type.DATAENGINE;
    List<IWorkerProcessInfo> workerProcessInfoList = new ArrayList<>();

    // Host of the original dataengine is configured via property.
    final String dataengine0Host = getDataengine0Host();

    // The monitoring dataengine's primary IP is the active dataengine host.
    MonitoringDataengine monitoringDataengine = m_monitoringDataengineService.getMonitoringDataengineInstance();
    final String activeHost = monitoringDataengine.getPrimaryIp();
    final int activeHostProcs;
    // Counts follow the host, not the role. If the monitoring dataengine's primary host is the
    // dataengine0 host, the active host uses dataengine0.procs and the standby uses
    // dataengine1.procs; otherwise the two are swapped.
    if (dataengine0Host.equals(activeHost)) {
      activeHostProcs = m_app.getInt("dataengine0.procs");
    } else {
      activeHostProcs = m_app.getInt("dataengine1.procs");
    }
    int activeHostBasePort = monitoringDataengine.getPrimaryPort();
    // Processes on a host take consecutive ports starting at its base port. A base of 9000 with 3
    // processes gives ports 9000, 9001 and 9002.
    for (int i = 0; i < activeHostProcs; i++) {
      int p = activeHostBasePort + i;
      workerProcessInfoList.add(newWorkerProcessInfo(dataengineType, activeHost, p, true, false));
    }

    final String standbyHost = monitoringDataengine.getSecondaryIp();
    // No standby entries are added when no secondary is set or when it is the same host as the
    // active one. This keeps the same host and ports from being listed twice.
    if (!Strings.isNullOrEmpty(standbyHost) && !activeHost.equals(standbyHost)) {
      final int standbyHostProcs;
      if (dataengine0Host.equals(activeHost)) {
        standbyHostProcs = m_app.getInt("dataengine1.procs");
      } else {
        standbyHostProcs = m_app.getInt("dataengine0.procs");
      }
      int standbyHostBasePort = monitoringDataengine.getSecondaryPort();
      for (int i = 0; i < standbyHostProcs; i++) {
        int p = standbyHostBasePort + i;
        workerProcessInfoList.add(newWorkerProcessInfo(dataengineType, standbyHost, p, false, false));
      }
    }
    return workerProcessInfoList;
  }

  private String getDataengine0Host() {
    // An empty or missing dataengine0.host falls back to dataengine.host.
    String dataengineHost = m_app.getProperties().getProperty("dataengine0.host");
    if (Strings.isNullOrEmpty(dataengineHost)) {
      dataengineHost = m_app.getProperties().getProperty("dataengine.host");
    }
    return dataengineHost;
  }
  
  @Override
  protected Type getType()
  {
    return Type.DATAENGINE;
  }

  @Override
  protected Status getStandbyStatus()
  {
    // Under ha2 every dataengine process counts as Active. In the legacy layout, the standby is
    // reported as Readonly.
    return m_app.getBool("ha2.enabled") ? Status.Active : Status.Readonly;
  }
}
