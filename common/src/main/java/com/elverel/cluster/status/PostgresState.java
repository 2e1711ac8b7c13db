package com.elverel.cluster.status;

/**
 * The state of the PostGres service.
 */
public enum PostgresState {
  /**
   * These integer values are what findByValue maps back; adding a constant needs a new case there
   * as well.
   */
  ACTIVE(1),
  PASSIVE(2),
  NOT_AVAILABLE_SYNCING(3),
  DOWN(4),
  STATUS_NOT_AVAILABLE(5);

  private final int m_value;

  PostgresState(int value) {
    this.m_value = value;
  }

  /**
   * @return The enum value correspondent's integer value.
   */
  public int getValue() {
    return m_value;
  }

  /**
   * Find a PostgresState based on it's integer value.
   * @param value The integer representaton of the enum
   * @return PostgresState with that value, null if not found
   */
  public static PostgresState findByValue(int value) {
    // Returns null for any value outside 1 to 5.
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
