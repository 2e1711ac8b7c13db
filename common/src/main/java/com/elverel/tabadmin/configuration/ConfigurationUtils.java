/*
 * Static helpers for configuration tasks. One swaps a newly written configuration file into place
 * after moving the current file to a backup path. Another reports the architecture as x64 or x86.
 * A third finds a DNS domain on Windows by running reg query and parsing its text output. All of
 * them log through one shared logger.
 */
package com.elverel.tabadmin.configuration;

import com.google.common.collect.Lists;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ConfigurationUtils {
  private static Logger s_logger = LoggerFactory.getLogger(ConfigurationUtils.class);
  
  private ConfigurationUtils() {}
  
  public static void backupAndSwapFiles(Path originalFilePath,
      Path backupFilePath, Path newFilePath) throws IOException {
    // The original is moved away first so the new file can take its name. REPLACE_EXISTING
    // overwrites any earlier backup.
    if (Files.exists(originalFilePath)) {
      s_logger.debug("Backing up " + originalFilePath + " as " + backupFilePath.toString());
      Files.move(originalFilePath, backupFilePath, StandardCopyOption.REPLACE_EXISTING);
    }

    s_logger.debug("Renaming " + newFilePath + " to " + originalFilePath);
    Files.move(newFilePath, originalFilePath, StandardCopyOption.REPLACE_EXISTING);

    s_logger.info("Active configuration swapped.");
  }
  
  public static String detectArchitecture() {
    // The WG_ARCH environment variable takes priority over the JVM. Any value other than "x64",
    // such as "amd64", yields x86.
    String WG_ARCH = System.getenv("WG_ARCH");
    if (WG_ARCH == null) {
      // "64" yields x64. A missing property or "32" yields x86.
      String arch = System.getProperty("sun.arch.data.model");
      return (arch != null && arch.equals("64")) ? Constants.X64 : Constants.X86;
    } else {
      return WG_ARCH.equals(Constants.X64) ? Constants.X64 : Constants.X86;
    }
  }
  
  public static String fetchFQDN() {
    if (!System.getProperty("os.name").startsWith("Windows")) {
      throw new UnsupportedOperationException(
          "FQDN query not supported in this OS.");
    }
    List<String> output = null;
    // Prefer the user's DNS domain when it is available
    try {
      String command = "reg query \"HKEY_CURRENT_USER\\Volatile Environment\" /v USERDNSDOMAIN";
      // A failure of this per-user query is ignored, and the machine-wide Tcpip parameters are
      // queried next.
      output = executeSystemCommandAndGetOutput(command);
    } catch (Exception e) {
    }
    if (output != null && output.size() >= 4) {
      // Split on whitespace, a line like "    USERDNSDOMAIN    REG_SZ    AD.CORP" gives an empty
      // first token, then name, type and data, so index 3 is "AD.CORP" and "ad.corp" is returned.
      String[] userDnsDomainTokens = output.get(2).split("\\s+", -1);
      if (userDnsDomainTokens.length >= 4 &&
          userDnsDomainTokens[1].equals("USERDNSDOMAIN") &&
          userDnsDomainTokens[2].equals("REG_SZ")) {
        return userDnsDomainTokens[3].toLowerCase();
      }
    }
    try {
      String command =
      "reg query HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\Tcpip\\Parameters /v domain";
      output = executeSystemCommandAndGetOutput(command);
    } catch (IOException ex) {
      // Only IOException is caught here. It is logged, and null is returned instead of throwing.
      s_logger.error("Failed to query registry for FQDN. ", ex);
      return null;
    }
    // Fewer than three lines means there is no value line to parse.
    if (output.size() < 3) {
      return null;
    }
    // The third output line holds the value. Split it on whitespace to check that the value
    // name is 'domain' and its type is REG_SZ; if so, the 4th token is the FQDN.
    String[] domainTokens = output.get(2).split("\\s+", -1);
    if (domainTokens.length >= 4 && domainTokens[1].equals("domain") &&
        domainTokens[2].equals("REG_SZ")) {
      return domainTokens[3].toLowerCase();
    }
    return null;
  }

  private static List<String> executeSystemCommandAndGetOutput(String command) throws IOException {
    // The command is split on single spaces into arguments and started directly, without a shell.
    ProcessBuilder processBuilder = new ProcessBuilder(command.split(" "));
    // Error output is merged into standard output, so error text comes back as ordinary lines.
    processBuilder.redirectErrorStream(true);
    Process process = processBuilder.start();
    final BufferedReader reader = new BufferedReader(
        new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
    List<String> output = Lists.newArrayList();
    String line;
    // Lines are collected until the output stream ends. The exit code is never checked.
    while ((line = reader.readLine()) != null) {
      output.add(line);
    }
    return output;
  }
}
