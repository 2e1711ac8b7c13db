package com.elverel.cluster.controller.status.endpoint;

import org.apache.thrift.TEnum;

/**
 * Thrift form of the state of the cluster controller; the values match com.elverel.cluster.status.ControllerState.
 */
public enum ControllerState implements TEnum {
  /**
   * The numbers are the wire form of each state. Changing one makes peers read a different state
   * or none.
   */
  ACTIVE(1),
  DOWN(2);

  private final int value;

  private ControllerState(int value) {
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
  public static ControllerState findByValue(int value) { 
    // An unknown value maps to null instead of throwing, so a reader sees a state it does not know
    // as unset.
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
