/*
 * Writes configuration files and prepares web application deployment. populatePlaceholderFile
 * copies a template line by line through an AppFileCustomizer, and writeAppPropertiesFile turns a
 * settings map into a properties file. putServiceAttributesToProperties copies one process's
 * prefixed cache settings into unprefixed keys of another settings map. deployWar empties the
 * webapps and work directories and then copies a war file into webapps, wrapping any failure in a
 * ConfigurationException. The methods share no state and can be called in any order.
 */
package com.elverel.tabadmin.configuration;

import com.elverel.tabadmin.exceptions.ConfigurationException;
import com.elverel.tabadmin.util.PropertiesFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.apache.commons.io.FileUtils;

/**
 * Utility methods for writing application configuration files
 */
public class AppConfigUtils {
  
  /**
   * Each source line goes through customizer.replace and is followed by the platform line
   * separator, so the target has as many lines as the source. With default options the target is
   * created or truncated.
   */
  public static void populatePlaceholderFile(AppFileCustomizer customizer) throws Exception {
    try (BufferedWriter writer = Files.newBufferedWriter(customizer.targetFilePath());
        BufferedReader reader = Files.newBufferedReader(customizer.sourceFilePath())) {
      String line;
      while ((line = reader.readLine()) != null) {
        writer.write(customizer.replace(line));
        writer.newLine();
      }
    }
  }
  
  public static void writeAppPropertiesFile(Path targetFile,
      IConfigurationSettings settings) throws IOException {
    Properties p = new Properties();
    // Properties rejects null values, so a null setting is stored as an empty string to keep its
    // key. Other values go through String.valueOf, so an Integer 8 becomes "8".
    for (String key : settings.keySet()) {
      Object prop = settings.get(key);
      if (prop == null) {
        p.setProperty(key, "");
      } else {
        p.setProperty(key, String.valueOf(prop));
      }
    } 
    PropertiesFile.write(targetFile, p);
  }
  
  public static void putServiceAttributesToProperties(IConfigurationSettings properties,
      String processName,
      IConfigurationSettings appConfig) {
    // For processName "vizqlserver", the value of "vizqlserver.external_cache.enabled" is stored
    // under "external_cache.enabled". Values are copied as they are, including null.
    properties.put("external_cache.enabled",
        appConfig.get(processName + ".external_cache.enabled"));
    properties.put("external_cache.num_connections",
        appConfig.get(processName + ".external_cache.num_connections"));
    properties.put("external_cache.concurrency_limit",
        appConfig.get(processName + ".external_cache.concurrency_limit"));
    
    // The disable flags are written only when true, so a false setting leaves any value already in
    // properties unchanged.
    if (appConfig.getBoolean(processName + ".external_abstract_query_cache_disable")) {
      properties.put("external_abstract_query_cache_disable", true);
    }

    if (appConfig.getBoolean(processName + ".external_native_query_cache_disable")) {
      properties.put("external_native_query_cache_disable", true);
    }

    // These keys are removed under the fixed "vizqlserver." prefix whatever processName is.
    properties.remove("vizqlserver.external_abstract_query_cache_disable");
    properties.remove("vizqlserver.external_native_query_cache_disable");
    properties.remove("vizqlserver.external_cache.concurrency_limit");
    
    properties.put("process_type", processName);
  }
  
  /**
   * The webapps and work directories must already exist, because Commons IO cleanDirectory throws
   * when a directory is missing.
   */
  public static void deployWar(Path pathToTemplateWar, Path dataDirectory) throws IOException {
    Path webAppsDirectory = dataDirectory.resolve("webapps");
    Path workDirectory = dataDirectory.resolve("work");
    try {
      // Clean up the webapps work directories
      FileUtils.cleanDirectory(webAppsDirectory.toFile());
      FileUtils.cleanDirectory(workDirectory.toFile());
      // Copy the template war file into the webapps directory
      FileUtils.copyFile(
          pathToTemplateWar.toFile(),
          webAppsDirectory.resolve(pathToTemplateWar.getFileName()).toFile()
          );
    } catch (Exception e) {
      // Every exception from cleaning or copying, including unchecked ones, is rethrown as a
      // ConfigurationException with the FAILED result and the cause's message appended.
      throw new ConfigurationException(
        ServiceEnvironmentConfigurationResult.FAILED,
        "Error deploying new war file. Running processes may be using these files. Make sure "
        + "Server is stopped before trying this again. If this is happening during an "
        + "installation, cancel the installation, uninstall Tableau Server, and then reboot "
        + "Windows before trying again to ensure any orphaned processes are stopped. "
        + "- " + e.getMessage(), e);
    }
  }

  
}
