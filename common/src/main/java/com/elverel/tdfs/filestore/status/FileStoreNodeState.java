/*
 * Lists the states a File Store node can report, each tied to a fixed integer code from 1 to 7
 * that findByValue maps back to its constant. FileStoreStatusBuilder converts states through these
 * codes, so they must match the endpoint enum's codes.
 */
package com.elverel.tdfs.filestore.status;

/**
 * Possible state of a File Store node
 */
public enum FileStoreNodeState {
    ACTIVE(1),
    ACTIVE_SYNCING(2),
    DOWN(3),
    STATUS_NOT_AVAILABLE(4),
    DECOMMISSIONING_READ_ONLY(5),
    DECOMMISSIONED_READ_ONLY(6),
    DECOMMISSION_FAILED_READ_ONLY(7);

    private final int m_value;

    private FileStoreNodeState(int value) {
        m_value = value;
    }

    public int getValue() {
        return m_value;
    }

    /**
     * Returns null for any code outside 1 to 7, such as 0 or 8. Callers must check the result,
     * because the FileStoreStatus constructor rejects a null state.
     */
    public static FileStoreNodeState findByValue(int value) {
        switch (value) {
            case 1: return ACTIVE;
            case 2: return ACTIVE_SYNCING;
            case 3: return DOWN;
            case 4: return STATUS_NOT_AVAILABLE;
            case 5: return DECOMMISSIONING_READ_ONLY;
            case 6: return DECOMMISSIONED_READ_ONLY;
            case 7: return DECOMMISSION_FAILED_READ_ONLY;
            default: return null;
        }
    }
}
