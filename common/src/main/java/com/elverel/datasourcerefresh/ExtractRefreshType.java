package com.elverel.datasourcerefresh;

/**
 * Kind of extract refresh: full or incremental.
 */
public enum ExtractRefreshType implements org.apache.thrift.TEnum {
  /**
   * These numbers are the wire values written by getValue and matched by findByValue. Changing one
   * breaks exchange with peers.
   */
  UNKNOWN(0),
  FULL(1),
  INCREMENTAL(2);

  private final int value;

  private ExtractRefreshType(int value) {
    this.value = value;
  }

  /**
   * Get the integer value of this enum value, as defined in the Thrift IDL.
   */
  public int getValue() {
    return value;
  }

  /**
   * Find the enum type by its integer value, as defined in the Thrift IDL.
   * @return null if the value is not found.
   */
  public static ExtractRefreshType findByValue(int value) {
    switch (value) {
      case 0:
        return UNKNOWN;
      case 1:
        return FULL;
      case 2:
        return INCREMENTAL;
      // A new constant needs its own case here, or reading it gives null.
      default:
        return null;
    }
  }
}
