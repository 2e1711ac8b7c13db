package com.elverel.cluster.status;

/**
 * Converts between the Thrift FileStoreStatus and the non-Thrift one.
 */
public final class FileStoreStatusBuilder {
  private FileStoreStatusBuilder() {
  }

  /**
   * Creates a new Thrift object from a non-Thrift one.
   * @param nonThriftStatus A plain object representing the FileStoreStatus
   *    data.
   * @return A Thrift version of the FileStore status.
   */
  public static com.elverel.tdfs.filestore.
    status.endpoint.FileStoreStatus buildThriftFSStatus(FileStoreStatus
        nonThriftStatus) {
    // The sync status is copied field by field, and the order must match the GlobalSyncStatus
    // constructor: timestamp, total, synced, failed.
    com.elverel.tdfs.filestore.status.endpoint.GlobalSyncStatus
      syncStatus = new com.elverel.tdfs.filestore.status.
        endpoint.GlobalSyncStatus(nonThriftStatus.getSyncStatus().
            getSyncTimestamp(), nonThriftStatus.getSyncStatus().
              getTotalFolders(), nonThriftStatus.getSyncStatus().
              getFoldersSynced(), nonThriftStatus.getSyncStatus().
              getFoldersFailed());
      // The state is mapped by integer value, so an unmatched value yields null and goes straight
      // into the Thrift object.
      com.elverel.tdfs.filestore.status.endpoint.FileStoreNodeState
      state = com.elverel.tdfs.filestore.status.endpoint.
        FileStoreNodeState.findByValue(nonThriftStatus.getState().getValue());
      return new com.elverel.tdfs.filestore.status.endpoint.
        FileStoreStatus(state, syncStatus,
          nonThriftStatus.getTransfersPending(), nonThriftStatus.getPID());
  }

  /**
   * Creates a new non-Thrift object from a Thrift one.
   * @param thriftStatus A Thrift version of the FileStore status
   * @return A plain object which represents the FileStoreStatus state.
   */
  public static FileStoreStatus buildNonThriftFSStatus(
      com.elverel.tdfs.filestore.status.endpoint.
        FileStoreStatus thriftStatus) {
    // A null sync status or state in the Thrift object causes a NullPointerException here before
    // any object is built.
    GlobalSyncStatus syncStatus = new GlobalSyncStatus(thriftStatus.getSyncStatus().
      getSyncTimestamp(), thriftStatus.getSyncStatus().getTotalFolders(),
      thriftStatus.getSyncStatus().getFoldersSynced(), thriftStatus.getSyncStatus().
        getFoldersFailed());
    // If the Thrift value has no match, findByValue returns null and the FileStoreStatus
    // constructor then throws NullArgumentException.
    FileStoreNodeState state = FileStoreNodeState.findByValue(thriftStatus.getState().
      getValue());
    return new FileStoreStatus(state, syncStatus, thriftStatus.getTransfersPending(),
      thriftStatus.getPID());
  }
}
