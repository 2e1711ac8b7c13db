package com.elverel.tabadmin.configuration;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;

/**
 * Configuration settings: values by dotted key path (e.g. "pgsql.host"), read from and written to
 * YAML files.
 */
public interface IConfigurationSettings extends Map<String, Object> {

  /**
   * The value as text; null when the key is absent.
   */
  String getString(String key);

  /**
   * The value as a boolean; false when the key is absent.
   */
  boolean getBoolean(String key);

  /**
   * A null value is stored as null, and getString then returns null just as for an absent key.
   */
  void putString(String key, String value);

  /**
   * The value is stored as a Boolean, so getBoolean returns it directly without parsing.
   */
  void putBoolean(String key, boolean value);

  /**
   * Puts every setting of other, replacing the values of keys both hold.
   */
  void mergeWith(IConfigurationSettings other);

  /**
   * Removes every key that other holds.
   */
  void pruneFrom(IConfigurationSettings other);

  /**
   * Puts the settings of a YAML file.
   */
  void readFromFile(Path file) throws IOException;

  /**
   * Writes the settings to a YAML file, sorted by key.
   */
  void writeToFile(Path file) throws IOException;
}
