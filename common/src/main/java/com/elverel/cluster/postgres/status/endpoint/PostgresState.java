package com.elverel.cluster.postgres.status.endpoint;

import org.apache.thrift.TEnum;

/**
 * Thrift form of the state of the Postgres service; the values match com.elverel.cluster.status.PostgresState.
 */
public enum PostgresState implements TEnum {
  /**
   * The numbers are the wire form of each state. Changing one makes peers read a different state
   * or none.
   */
  ACTIVE(1),
  PASSIVE(2),
  NOT_AVAILABLE_SYNCING(3),
  DOWN(4),
  STATUS_NOT_AVAILABLE(5);

  private final int value;

  private PostgresState(int value) {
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
  public static PostgresState findByValue(int value) { 
    // A value outside 1 to 5 gives null instead of an exception, so a reader that meets a state it
    // does not know sees the field as unset.
    switch (value) {
      case 1:
        return ACTIVE;
      case 2:
        return PASSIVE;
      case 3:
        return NOT_AVAILABLE_SYNCING;
      case 4:
        return DOWN;
      case 5:
        return STATUS_NOT_AVAILABLE;
      default:
        return null;
    }
  }
}
