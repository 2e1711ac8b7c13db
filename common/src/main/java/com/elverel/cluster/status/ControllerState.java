package com.elverel.cluster.status;

/**
 * The current state of the cluster controller.
 */
public enum ControllerState {
  /**
   * The integer values are the wire form read back by findByValue, so changing one needs a
   * matching change in the switch below.
   */
  ACTIVE(1),
  DOWN(2);

  private final int m_value;

  ControllerState(int value) {
    this.m_value = value;
  }

  /**
   * @return The enum value correspondent's integer value.
   */
  public int getValue() {
    return m_value;
  }

  /**
   * Find a ControllerState based on it's integer value.
   * @param value The integer representaton of the enum
   * @return ControllerState with that value, null if not found
   */
  public static ControllerState findByValue(int value) {
    // An unknown value gives null rather than an exception, so callers must check the result.
    switch (value) {
      case 1:
        return ACTIVE;
      case 2:
        return DOWN;
      default:
        return null;
    }
  }
}
