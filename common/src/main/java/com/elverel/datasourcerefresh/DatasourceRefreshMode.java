package com.elverel.datasourcerefresh;

/**
 * Where a data source's extracts are refreshed: on the server or by a remote agent.
 */
public enum DatasourceRefreshMode implements org.apache.thrift.TEnum {
  /**
   * These numbers are what goes over the wire; changing one breaks peers that still use the old
   * value.
   */
  UNKNOWN(0),
  SERVER(1),
  REMOTE(2);

  private final int value;

  private DatasourceRefreshMode(int value) {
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
  public static DatasourceRefreshMode findByValue(int value) {
    switch (value) {
      case 0:
        return UNKNOWN;
      case 1:
        return SERVER;
      case 2:
        return REMOTE;
      default:
        // A number this code does not know, such as one sent by a newer peer, gives null, so
        // callers must check for it.
        return null;
    }
  }
}
