/*
 * Writes a properties file in UTF-8 after turning every key and value into text.
 */
package com.elverel.tabadmin.util;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;

/**
 * Writes a properties file; every value is written as its text.
 */
public final class PropertiesFile {
  private PropertiesFile() {
  }

  public static void write(Path file, Properties properties) throws IOException {
    Properties text = new Properties();
    for (Map.Entry<Object, Object> entry : properties.entrySet()) {
      // Copying as text lets non-String entries be stored, so an Integer 8080 is written as "8080"
      // instead of being rejected by store.
      text.setProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
    }
    try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
      // A null comment adds no comment line, but store still writes its date line.
      text.store(writer, null);
    }
  }
}
