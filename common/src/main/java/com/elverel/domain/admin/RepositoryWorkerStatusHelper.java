/*
 * Lists the workers that host a configured postgres repository and reports their state.
 * getWorkerProcessInfoList walks every host, flags the one matching pgsql.preferred_host, and
 * keeps only the hosts that getRepositoryProcessInfo matches against pgsql.host, pgsql0.host or
 * pgsql1.host. With HA2 enabled, status comes from the cluster status endpoint and is mapped
 * through convertToStatus; otherwise the parent class's TCP check is used.
 */
package com.elverel.domain.admin;

import com.elverel.cluster.status.PostgresState;
import com.elverel.cluster.status.PostgresStatus;
import com.elverel.cluster.status.StatusClient;
import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.WorkerSupportService;

import java.util.ArrayList;
import java.util.List;

/**
 * Helps derive the status and other process info about a postgres repository process.
 */
class RepositoryWorkerStatusHelper extends TcpWorkerStatusHelper {

  // Constructor
  public RepositoryWorkerStatusHelper(IApp app, WorkerSupportService workerSupportService) {
    super(app, workerSupportService);
  }

  /*
   * Create a repository worker process
   *
   * @returns an IWorkerProcessInfo instance if the workerName matches the kind
   * of repository host we want info for, null otherwise.
   */
  private IWorkerProcessInfo getRepositoryProcessInfo(String workerName, boolean isPreferred) {
    // pgsql.host is checked first, so a host equal to both it and a secondary host is listed with
    // pgsql.port and true as the fourth argument.
    String pgsqlHost = m_app.getString("pgsql.host");

    if (workerName.equals(pgsqlHost)) {
      int pgsqlPort = m_app.getInt("pgsql.port");
      return newWorkerProcessInfo(IWorkerProcessInfo.Type.REPOSITORY, workerName, pgsqlPort, true,
          isPreferred);
    }
    // Check if the worker is a secondary repository
    String pgsql0Host = m_app.getProperties().getProperty("pgsql0.host");
    String pgsql1Host = m_app.getProperties().getProperty("pgsql1.host");
    if (workerName.equals(pgsql0Host)) {
      int pgsql0Port = m_app.getInt("pgsql0.port");
      return newWorkerProcessInfo(IWorkerProcessInfo.Type.REPOSITORY, workerName, pgsql0Port,
          false, isPreferred);
    }
    if (workerName.equals(pgsql1Host)) {
      int pgsql1Port = m_app.getInt("pgsql1.port");
      return newWorkerProcessInfo(IWorkerProcessInfo.Type.REPOSITORY, workerName, pgsql1Port,
          false, isPreferred);
    }
    return null;
  }

  @Override
  public List<IWorkerProcessInfo> getWorkerProcessInfoList() {
    String preferredHost = m_app.getString("pgsql.preferred_host");
    List<IWorkerProcessInfo> workerProcessInfoList = new ArrayList<IWorkerProcessInfo>();
    for (String workerName : m_workerSupportService.getAllHosts()) {
      boolean isPreferred = false;
      // The preferred-host match ignores case, while the host matches in getRepositoryProcessInfo
      // are case-sensitive.
      if (workerName.equalsIgnoreCase(preferredHost)) {
        isPreferred = true;
      }
      IWorkerProcessInfo workerProcessInfo = getRepositoryProcessInfo(workerName, isPreferred);
      // Hosts that match no repository key return null and are left out of the list.
      if (workerProcessInfo != null) {
        workerProcessInfoList.add(workerProcessInfo);
      }
    }
    return workerProcessInfoList;
  }

  @Override
  public IWorkerProcessStatus getWorkerProcessStatus(IWorkerProcessInfo workerProcessInfo) throws Exception {
    if (m_app.getBool("ha2.enabled")) {
      String host = workerProcessInfo.getHost();
      // The status query uses the cluster status port on the repository host, not the postgres
      // port stored in the entry.
      int port = m_app.getInt("cluster.status.port");

      // open a connection to the postgres repository endpoint to query the
      // status
      try (StatusClient.IClientStatusConnection conn = StatusClient.connect(host, port)) {
        final PostgresStatus postgresStatus = conn.getPostgresStatus();
        return new WorkerProcessStatus(convertToStatus(postgresStatus.getState()),
            workerProcessInfo);
      }
    }
    return super.getWorkerProcessStatus(workerProcessInfo);
  }

  private IWorkerProcessStatus.Status convertToStatus(final PostgresState postgresState) {
    switch (postgresState) {
      case ACTIVE:
        return IWorkerProcessStatus.Status.Active;
      case PASSIVE:
        // A PASSIVE node is shown as Standby; unlisted states fall back to Down.
        return IWorkerProcessStatus.Status.Standby;
      case NOT_AVAILABLE_SYNCING:
        return IWorkerProcessStatus.Status.StatusNotAvailableSyncing;
      case DOWN:
        return IWorkerProcessStatus.Status.Down;
      case STATUS_NOT_AVAILABLE:
        return IWorkerProcessStatus.Status.StatusNotAvailable;
      default:
        return IWorkerProcessStatus.Status.Down;
    }
  }

  @Override
  protected IWorkerProcessInfo.Type getType() {
    return IWorkerProcessInfo.Type.REPOSITORY;
  }

  @Override
  protected IWorkerProcessStatus.Status getStandbyStatus() {
    return IWorkerProcessStatus.Status.Standby;
  }
}
