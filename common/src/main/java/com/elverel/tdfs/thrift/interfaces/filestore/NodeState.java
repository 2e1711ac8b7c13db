package com.elverel.tdfs.thrift.interfaces.filestore;

import org.apache.thrift.TEnum;

/**
 * State of a file store node: read-write, or one of the read-only decommissioning states.
 */
public enum NodeState implements TEnum {
  /**
   * Numbers are the Thrift wire values; renumbering breaks peers that send or store them.
   */
  ReadWrite(1),
  DecommissioningReadOnly(2),
  DecommissionedReadOnly(3),
  DecommissionFailedReadOnly(4);

  private final int value;

  private NodeState(int value) {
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
  public static NodeState findByValue(int value) { 
    // An unknown number yields null instead of throwing, so callers decoding wire values must
    // handle null.
    switch (value) {
      case 1:
        return ReadWrite;
      case 2:
        return DecommissioningReadOnly;
      case 3:
        return DecommissionedReadOnly;
      case 4:
        return DecommissionFailedReadOnly;
      default:
        return null;
    }
  }
}
