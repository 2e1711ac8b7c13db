package com.elverel.cluster.storage;

/**
 * Type of resource this Storage Service result is talking about.
 */
public enum ResourceType {
  /**
   * DISK is currently the only constant, so findByValue returns null for every value except 1.
   */
  DISK(1);

  private final int m_value;

  ResourceType(int value) {
    this.m_value = value;
  }

  /**
   * @return The enum value correspondent's integer value.
   */
  public int getValue() {
    return m_value;
  }

  /**
   * Find a ResourceType based on it's integer value.
   * @param value The integer representaton of the enum
   * @return ResourceType with that value, null if not found
   */
  public static ResourceType findByValue(int value) {
    switch (value) {
      case 1:
        return DISK;
      default:
        return null;
    }
  }
}
