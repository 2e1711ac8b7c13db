package com.elverel.cluster.status;

import org.apache.commons.lang.NullArgumentException;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Status information for the file store node.
 */
public class FileStoreStatus {
  private final FileStoreNodeState m_state;
  private final GlobalSyncStatus m_syncStatus;
  private final int m_transfersPending;
  private final int m_pid;

  /**
   * Constructs a new FileStoreStatus.
   * @param fileStoreNodeState The File Store state
   * @param syncStatus Current synchronization state.
   * @param transfersPending Number of current transfers.
   * @param pID PID running the file store node.
   */
  public FileStoreStatus(FileStoreNodeState fileStoreNodeState,
    GlobalSyncStatus syncStatus, int transfersPending, int pID) {
    // Both object arguments are rejected when null, so toString can dereference m_state and
    // m_syncStatus without checks.
    if (fileStoreNodeState == null) {
      throw new NullArgumentException("state");
    }
    if (syncStatus == null) {
      throw new NullArgumentException("syncStatus");
    }
    this.m_state = fileStoreNodeState;
    this.m_syncStatus = syncStatus;
    // The transfer count and PID are not validated; negative values are kept as given.
    this.m_transfersPending = transfersPending;
    this.m_pid = pID;
  }

  /**
   * @return The current file store state.
   */
  public FileStoreNodeState getState() {
    return m_state;
  }

  /**
   * @return The current sync status.
   */
  public GlobalSyncStatus getSyncStatus() {
    return m_syncStatus;
  }

  /**
   * @return The number of transfers pending for this file store node.
   */
  public int getTransfersPending() {
    return m_transfersPending;
  }

  /**
   * @return The PID (process ID) running the file store node.
   */
  public int getPID() {
    return m_pid;
  }

  /**
   * The nested sync status is rendered through its own toString, so its fields appear inline in
   * this output.
   */
  @Override
  public String toString() {
    return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
      .append("state", m_state.name())
      .append("syncStatus", m_syncStatus.toString())
      .append("transfersPending", m_transfersPending)
      .append("pid", m_pid)
      .toString();
  }
}
