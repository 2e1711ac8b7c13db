package com.elverel.cluster.status;

/**
 * The state of the file store node.
 */
public enum FileStoreNodeState {
  /**
   * These numbers must stay aligned with the Thrift FileStoreNodeState, because
   * FileStoreStatusBuilder converts between the two by integer value alone.
   */
  ACTIVE(1),
  ACTIVE_SYNCING(2),
  DOWN(3),
  STATUS_NOT_AVAILABLE(4),
  DECOMMISSIONING_READ_ONLY(5),
  DECOMMISSIONED_READ_ONLY(6),
  DECOMMISSION_FAILED_READ_ONLY(7);


  private final int m_value;

  FileStoreNodeState(int value) {
    this.m_value = value;
  }

  /**
   * @return The enum value correspondent's integer value.
   */
  public int getValue() {
    return m_value;
  }

  /**
   * Find a FileStoreNodeState based on it's integer value.
   * @param value The integer representaton of the enum
   * @return FileStoreNodeState with that value, null if not found
   */
  public static FileStoreNodeState findByValue(int value) {
    // Returns null for any value outside 1 to 7.
    switch (value) {
      case 1:
        return ACTIVE;
      case 2:
        return ACTIVE_SYNCING;
      case 3:
        return DOWN;
      case 4:
        return STATUS_NOT_AVAILABLE;
      case 5:
        return DECOMMISSIONING_READ_ONLY;
      case 6:
        return DECOMMISSIONED_READ_ONLY;
      case 7:
        return DECOMMISSION_FAILED_READ_ONLY;
      default:
        return null;
    }
  }
}
