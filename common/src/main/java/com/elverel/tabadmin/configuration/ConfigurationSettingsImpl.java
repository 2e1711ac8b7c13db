/*
 * Holds configuration settings in a map sorted by key path, with typed get and put helpers,
 * merging and pruning against another settings map, and YAML reading and writing through
 * SnakeYAML. Reading a file adds its entries to the ones already held, and writing emits all
 * entries.
 */
package com.elverel.tabadmin.configuration;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Settings kept in a map sorted by key path. Whole numbers read from YAML are kept as Long, the
 * type the rest of the configuration uses for them.
 */
public class ConfigurationSettingsImpl extends TreeMap<String, Object> implements IConfigurationSettings {

  /**
   * The constructor is private, so instances come only from the factory methods, which return the
   * interface type.
   */
  private ConfigurationSettingsImpl() {
  }

  public static IConfigurationSettings newConfigurationSettings() {
    return new ConfigurationSettingsImpl();
  }

  public static IConfigurationSettings newConfigurationSettings(Map<String, Object> data) {
    IConfigurationSettings settings = new ConfigurationSettingsImpl();
    settings.putAll(data);
    return settings;
  }

  @Override
  public String getString(String key) {
    // A key that is absent and a key mapped to null both give null here.
    Object value = get(key);
    return value == null ? null : value.toString();
  }

  @Override
  public boolean getBoolean(String key) {
    Object value = get(key);
    if (value instanceof Boolean) {
      return (Boolean) value;
    }
    // Any value that is not a Boolean is parsed from its text, so "TRUE" gives true, while "yes"
    // or a Long 1 gives false.
    return value != null && Boolean.parseBoolean(value.toString());
  }

  @Override
  public void putString(String key, String value) {
    put(key, value);
  }

  @Override
  public void putBoolean(String key, boolean value) {
    put(key, value);
  }

  @Override
  public void mergeWith(IConfigurationSettings other) {
    putAll(other);
  }

  @Override
  public void pruneFrom(IConfigurationSettings other) {
    // Keys are removed whatever values the other settings hold for them.
    keySet().removeAll(other.keySet());
  }

  @Override
  @SuppressWarnings("unchecked")
  public void readFromFile(Path file) throws IOException {
    try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
      Map<String, Object> data = (Map<String, Object>) new Yaml().load(reader);
      // An empty YAML document loads as null and leaves the settings unchanged.
      if (data == null) {
        return;
      }
      for (Map.Entry<String, Object> entry : data.entrySet()) {
        Object value = entry.getValue();
        // A top-level Integer becomes a Long, so "port: 8080" is stored as Long 8080, while values
        // inside nested maps are kept as loaded.
        put(entry.getKey(), value instanceof Integer ? Long.valueOf((Integer) value) : value);
      }
    }
  }

  @Override
  public void writeToFile(Path file) throws IOException {
    DumperOptions options = new DumperOptions();
    options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
    try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
      // The dumper gets a plain TreeMap copy in block style, so keys come out sorted and one per
      // line.
      new Yaml(options).dump(new TreeMap<String, Object>(this), writer);
    }
  }
}
