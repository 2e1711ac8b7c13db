package com.elverel.tdfs.filestore.status;

import com.elverel.tdfs.filestore.status.StatusClient.IClientStatusConnection;

/**
 * Implementation of {@link IClientStatusConnection} that always reports
 * a file store DOWN state.
 *
 */
public class FileStoreDownConnection implements IClientStatusConnection {

  /**
   * Does nothing
   */
  public void close() throws Exception { }

  /**
   * Creates a status announcement with FileStoreNodeState.DOWN
   * @return File Store status with FileStoreNodeState.DOWN
   */
  public FileStoreStatus getFileStoreStatus() {
    // Same -1 placeholder values as ClientConnection.fileStoreDown, so callers see the same DOWN
    // status whichever way the connection failed.
    GlobalSyncStatus sync = new GlobalSyncStatus(-1, -1, -1, -1);
    return new FileStoreStatus(FileStoreNodeState.DOWN, sync, -1, -1);
  }

}
