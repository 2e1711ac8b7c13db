package com.elverel.cluster.status;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * This class holds the status of the last sync with the File Store node.
 */
public class GlobalSyncStatus {
  private final long m_syncTimestamp;
  private final int m_totalFolders;
  private final int m_foldersSynced;
  private final int m_foldersFailed;

  /**
   * Creates a new GlobalSyncStatus
   * @param syncTimeStamp Time stamp of last sync status update.
   * @param totalFiles Total number of folders.
   * @param filesSynced Number of folders synced
   * @param foldersFailed Number of folders that failed to sync.
   */
  public GlobalSyncStatus(long syncTimeStamp,
        int totalFiles, int filesSynced, int foldersFailed) {
    // The constructor does no consistency checks, so synced plus failed is not required to be no
    // greater than total.
    m_syncTimestamp = syncTimeStamp;
    // The totalFiles and filesSynced parameters fill the folder counts; only the parameter names
    // differ.
    m_totalFolders = totalFiles;
    m_foldersSynced = filesSynced;
    m_foldersFailed = foldersFailed;
  }

  /**
   * @return The timestamp of the last time this status was updated.
   */
  public long getSyncTimestamp() {
      return m_syncTimestamp;
  }

  /**
   * @return Total number of folders.
   */
  public int getTotalFolders() {
      return m_totalFolders;
  }

  /**
   * @return Folders which have been synced.
   */
  public int getFoldersSynced() {
      return m_foldersSynced;
  }

  /**
   * @return Folders which failed to sync.
   */
  public int getFoldersFailed() {
      return m_foldersFailed;
  }

  /**
   * Every field is a primitive, so this output never contains null.
   */
  @Override
  public String toString() {
    return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
      .append("syncTimestamp", m_syncTimestamp)
      .append("totalFolders", m_totalFolders)
      .append("foldersSynced", m_foldersSynced)
      .append("foldersFailed", m_foldersFailed)
      .toString();
  }
}
