/*
 * Lists file store nodes and queries each node's state over the cluster status channel.
 * getWorkerProcessInfoList yields one entry per worker whose file store is enabled, and only when
 * both HA2 flags are on. getWorkerProcessStatus takes one such entry, connects to its host and
 * builds a filestore status from a single FileStoreStatus snapshot. The private helpers read
 * transfer counts and the sync time only for the two active states, and map node states onto the
 * shared status enum.
 */
package com.elverel.domain.admin;

import com.elverel.cluster.status.FileStoreNodeState;
import com.elverel.cluster.status.FileStoreStatus;
import com.elverel.cluster.status.StatusClient;
import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.WorkerSupportService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Helps derive the status and other process info about a file store process.
 */
public class FilestoreWorkerStatusHelper extends WorkerStatusHelper {

  // Constructor
  protected FilestoreWorkerStatusHelper(IApp app, WorkerSupportService workerSupportService) {
    super(app, workerSupportService);
  }

  @Override
  protected IWorkerProcessInfo.Type getType() {
    return IWorkerProcessInfo.Type.FILESTORE;
  }

  @Override
  public List<IWorkerProcessInfo> getWorkerProcessInfoList() {
    List<IWorkerProcessInfo> workerProcessInfoList = new ArrayList<>();

    // if this isn't ha2, then we don't really have any file store nodes to
    // report
    if (m_app.getBool("ha2.enabled") && m_app.getBool("ha2.filestore.enabled")) {

      // One port from filestore.port is shared by every listed node; it is not read per worker.
      int port = m_app.getInt("filestore.port");
      // workerId is the host's position in getAllHosts, so the host at index 2 is checked against
      // worker2.filestore.enabled; it advances even for skipped workers so the indices stay
      // aligned with the hosts.
      int workerId = 0;

      for (String worker : m_workerSupportService.getAllHosts()) {
        if (m_app.getBool("worker" + workerId + ".filestore.enabled")) {
          workerProcessInfoList.add(newWorkerProcessInfo(getType(), worker, port));
        }
        workerId++;
      }
    }

    return workerProcessInfoList;
  }

  @Override
  public IWorkerProcessStatus getWorkerProcessStatus(IWorkerProcessInfo workerProcessInfo)
      throws Exception {

    String host = workerProcessInfo.getHost();
    // Status is read from the cluster status port, not the file store port recorded in the entry;
    // try-with-resources closes the connection even if a read throws.
    int port = m_app.getInt("cluster.status.port");

    // open a connection to the filestore endpoint to query the status
    try (StatusClient.IClientStatusConnection conn = StatusClient.connect(host, port)) {
      // One snapshot feeds every field below, so the state, counts and timestamp all come from the
      // same reading.
      final FileStoreStatus fileStoreStatus = conn.getFileStoreStatus();
      return new WorkerFilestoreProcessStatus(
          convertToStatus(fileStoreStatus.getState()),
          workerProcessInfo,
          getPendingTransfers(fileStoreStatus),
          getFailedTransfers(fileStoreStatus),
          getSyncTimestamp(fileStoreStatus)
      );
    }
  }

  /**
   * Get the number of now pending transfers for the given {@link FileStoreStatus} instance
   */
  private Integer getPendingTransfers(final FileStoreStatus fileStoreStatus) {
    // Counts are reported only for ACTIVE and ACTIVE_SYNCING; every other state yields null rather
    // than zero.
    switch (fileStoreStatus.getState()) {
      case ACTIVE:
      case ACTIVE_SYNCING:
        return fileStoreStatus.getTransfersPending();
      default:
        return null;
    }
  }

  /**
   * Get the number of failed transfers for the given {@link FileStoreStatus} instance
   */
  private Integer getFailedTransfers(final FileStoreStatus fileStoreStatus) {
    switch (fileStoreStatus.getState()) {
      case ACTIVE:
      case ACTIVE_SYNCING:
        return fileStoreStatus.getSyncStatus().getFoldersFailed();
      default:
        return null;
    }
  }

  /**
   * Get the last sync timestamp for the given {@link FileStoreStatus} instance
   */
  private Date getSyncTimestamp(final FileStoreStatus fileStoreStatus) {
    // Like the counts, the timestamp is given only for the two active states and is null
    // otherwise.
    switch (fileStoreStatus.getState()) {
      case ACTIVE:
      case ACTIVE_SYNCING:
        return new Date(fileStoreStatus.getSyncStatus().getSyncTimestamp());
      default:
        return null;
    }
  }

  private IWorkerProcessStatus.Status convertToStatus(final FileStoreNodeState fileStoreNodeState) {
    switch (fileStoreNodeState) {
      case ACTIVE:
        return IWorkerProcessStatus.Status.Active;
      case ACTIVE_SYNCING:
        return IWorkerProcessStatus.Status.ActiveSyncing;
      case DOWN:
        return IWorkerProcessStatus.Status.Down;
      case STATUS_NOT_AVAILABLE:
        return IWorkerProcessStatus.Status.StatusNotAvailable;
      case DECOMMISSIONING_READ_ONLY:
        return IWorkerProcessStatus.Status.DecommissioningReadOnly;
      case DECOMMISSIONED_READ_ONLY:
        return IWorkerProcessStatus.Status.DecommissionedReadOnly;
      case DECOMMISSION_FAILED_READ_ONLY:
        return IWorkerProcessStatus.Status.DecommissionFailedReadOnly;
      // Any state not listed above is reported as Down.
      default:
        return IWorkerProcessStatus.Status.Down;
    }
  }
}
