package com.elverel.cluster.storage.endpoint;

import org.apache.thrift.TEnum;

/**
 * Thrift form of a storage state; the values match com.elverel.cluster.storage.State.
 */
public enum State implements TEnum {
  /**
   * These numbers, not the ordinals, go on the wire, so they must stay fixed.
   */
  NORMAL(1),
  WARNING(2),
  CRITICAL(3);

  private final int value;

  private State(int value) {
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
  public static State findByValue(int value) { 
    // Any number outside 1 to 3 gives null, and a reader then leaves state unset.
    switch (value) {
      case 1:
        return NORMAL;
      case 2:
        return WARNING;
      case 3:
        return CRITICAL;
      default:
        return null;
    }
  }
}
