package com.elverel.cluster.storage;

/**
 * State of system with regards to storage states.
 */
public enum State {
  /**
   * The values rise with severity, from NORMAL at 1 to CRITICAL at 3, and findByValue relies on
   * these exact numbers.
   */
  NORMAL(1),
  WARNING(2),
  CRITICAL(3);

  private final int m_value;

  State(int value) {
    this.m_value = value;
  }

  /**
   * @return The enum value correspondent's integer value.
   */
  public int getValue() {
    return m_value;
  }

  /**
   * Find a State based on it's integer value.
   * @param value The integer representaton of the enum
   * @return State with that value, null if not found
   */
  public static State findByValue(int value) {
    // Returns null for unmatched values, so callers must handle that case.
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
