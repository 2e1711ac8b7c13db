package com.elverel.cluster.storage.endpoint;

import org.apache.thrift.TEnum;

/**
 * Thrift form of a storage resource type; the values match com.elverel.cluster.storage.ResourceType.
 */
public enum ResourceType implements TEnum {
  /**
   * The number, not the ordinal, is written on the wire, so it must stay fixed.
   */
  DISK(1);

  private final int value;

  private ResourceType(int value) {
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
  public static ResourceType findByValue(int value) { 
    // Unknown numbers give null, not an exception.
    switch (value) {
      case 1:
        return DISK;
      default:
        return null;
    }
  }
}
