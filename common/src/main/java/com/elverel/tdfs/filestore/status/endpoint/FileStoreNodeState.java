package com.elverel.tdfs.filestore.status.endpoint;

import org.apache.thrift.TEnum;

/**
 * Possible state of a File Store node
 */
public enum FileStoreNodeState implements TEnum {
  /**
   * These numbers are the wire values; changing one breaks decoding of data already sent, and the
   * non-endpoint enum must change with it.
   */
  ACTIVE(1),
  ACTIVE_SYNCING(2),
  DOWN(3),
  STATUS_NOT_AVAILABLE(4),
  DECOMMISSIONING_READ_ONLY(5),
  DECOMMISSIONED_READ_ONLY(6),
  DECOMMISSION_FAILED_READ_ONLY(7);

  private final int value;

  private FileStoreNodeState(int value) {
    this.value = value;
  }

  /**
   * Get the integer value of this enum value, as defined in the Thrift IDL.
   */
  public int getValue() {
    return value;
  }

  /**
   * Find a the enum type by its integer value, as defined in the Thrift IDL.
   * @return null if the value is not found.
   */
  public static FileStoreNodeState findByValue(int value) { 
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
