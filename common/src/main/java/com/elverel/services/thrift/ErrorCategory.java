package com.elverel.services.thrift;

import org.apache.thrift.TEnum;

/**
 * Category of a ServiceException.
 */
public enum ErrorCategory implements TEnum {
  /**
   * These numbers are the wire values from the IDL. Changing them breaks compatibility with peers
   * built from the same IDL.
   */
  AUTHENTICATION_FAILED(1),
  PERMISSION_DENIED(2),
  NOT_FOUND(3);

  private final int value;

  private ErrorCategory(int value) {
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
  public static ErrorCategory findByValue(int value) { 
    switch (value) {
      case 1:
        return AUTHENTICATION_FAILED;
      case 2:
        return PERMISSION_DENIED;
      case 3:
        return NOT_FOUND;
      default:
        // Unknown numbers map to null, so readers must handle a missing category.
        return null;
    }
  }
}
