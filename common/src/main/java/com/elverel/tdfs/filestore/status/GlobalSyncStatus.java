/*
 * Records the result of a node's last folder sync as four immutable values: a timestamp and counts
 * of total, synced and failed folders. The values are stored as given, with no check that synced
 * plus failed stays within the total. Equality and hashing compare all instance fields by
 * reflection, and toString labels the fields with the public key constants.
 */
package com.elverel.tdfs.filestore.status;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * The current sync status of a File Store node.
 */
public class GlobalSyncStatus {
    /**
     * These keys label the fields in toString output, for example
     * GlobalSyncStatus[timestamp=5,totalFolders=10,foldersSynced=8,foldersFailed=2].
     */
    public static final String S_TIMESTAMP = "timestamp";
    public static final String S_TOTALFOLDERS = "totalFolders";
    public static final String S_FOLDERSSYNCED = "foldersSynced";
    public static final String S_FOLDERSFAILED = "foldersFailed";

    private final long m_syncTimestamp;

    private final int m_totalFolders;

    private final int m_foldersSynced;

    private final int m_foldersFailed;

    public GlobalSyncStatus (long syncTimeStamp, int totalFolders, int foldersSynced, int foldersFailed) {
        m_syncTimestamp = syncTimeStamp;
        m_totalFolders = totalFolders;
        m_foldersSynced = foldersSynced;
        m_foldersFailed = foldersFailed;
    }

    public long getSyncTimestamp() {
        return m_syncTimestamp;
    }

    public int getTotalFolders() {
        return m_totalFolders;
    }

    public int getFoldersSynced() {
        return m_foldersSynced;
    }

    public int getFoldersFailed() {
        return m_foldersFailed;
    }

    @Override
    public int hashCode() {
        // reflectionHashCode skips static fields, so the key constants don't affect it. It agrees
        // with equals because both read the same four instance fields.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        // Returns false for null or an object of an unrelated class. Two statuses holding the same
        // four values are equal.
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append(S_TIMESTAMP, m_syncTimestamp)
                .append(S_TOTALFOLDERS, m_totalFolders)
                .append(S_FOLDERSSYNCED, m_foldersSynced)
                .append(S_FOLDERSFAILED, m_foldersFailed)
                .toString();
    }
}
