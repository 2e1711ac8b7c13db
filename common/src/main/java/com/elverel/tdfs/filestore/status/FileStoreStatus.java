/*
 * Holds an immutable snapshot of one File Store node: its state, its global sync status, a count
 * of pending transfers and a process id. The constructor rejects a null state or sync status, so
 * the getters and toString can use both without checks. FileStoreStatusBuilder creates these
 * objects from the endpoint form and back.
 */
package com.elverel.tdfs.filestore.status;

import org.apache.commons.lang.NullArgumentException;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * A File Store node status
 */
public class FileStoreStatus {
    private final FileStoreNodeState m_state;

    private final GlobalSyncStatus m_syncStatus;

    private final int m_transfersPending;

    private final int m_pid;

    /**
     * Throws NullArgumentException, a commons-lang IllegalArgumentException, before any field is
     * assigned. The two ints are not range-checked, so negative counts are stored as given.
     */
    public FileStoreStatus(FileStoreNodeState state, GlobalSyncStatus syncStatus, int transfersPending, int pID) {
        if (state == null) {
            throw new NullArgumentException("state");
        }
        if (syncStatus == null) {
            throw new NullArgumentException("syncStatus");
        }

        m_state = state;
        m_syncStatus = syncStatus;
        m_transfersPending = transfersPending;
        m_pid = pID;
    }

    public FileStoreNodeState getState() {
        return m_state;
    }

    public GlobalSyncStatus getSyncStatus() {
        return m_syncStatus;
    }

    public int getTransfersPending() {
        return m_transfersPending;
    }

    public int getPID() {
        return m_pid;
    }

    @Override
    public String toString() {
        // Prints the state by its enum name, not its integer code.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("state", m_state.name())
                .append("syncStatus", m_syncStatus.toString())
                .append("transfersPending", m_transfersPending)
                .append("pid", m_pid)
                .toString();
    }
}
