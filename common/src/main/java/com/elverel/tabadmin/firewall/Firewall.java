package com.elverel.tabadmin.firewall;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * The Windows firewall, changed through "netsh advfirewall firewall" rules.
 */
public class Firewall implements IFirewall {

  /**
   * Remote addresses a program rule admits.
   */
  public enum FirewallScope {
    /**
     * The text becomes netsh's remoteip value, so a program rule under this scope admits only
     * hosts on the local subnet.
     */
    SUBNET("localsubnet");

    private final String m_remoteIp;

    FirewallScope(String remoteIp) {
      m_remoteIp = remoteIp;
    }
  }

  /**
   * Protocols a port rule covers; netsh takes a port only with TCP or UDP, so ALL is a rule for each.
   */
  public enum FirewallProtocol {
    ALL("TCP", "UDP");

    private final String[] m_protocols;

    FirewallProtocol(String... protocols) {
      m_protocols = protocols;
    }
  }

  @Override
  public void open(String name, String exePath, FirewallScope scope) throws IOException {
    netsh("add", "rule", "name=" + name, "dir=in", "action=allow", "program=" + exePath,
        "enable=yes", "remoteip=" + scope.m_remoteIp);
  }

  @Override
  public void close(String exePath) throws IOException {
    // With name=all and a program filter, netsh deletes every rule for that executable, whatever
    // name it was added under.
    netsh("delete", "rule", "name=all", "program=" + exePath);
  }

  @Override
  public void openPort(String name, int port, FirewallProtocol protocol) throws IOException {
    // One netsh call is made per protocol. If the UDP call fails, the TCP rule already added stays
    // in place.
    for (String p : protocol.m_protocols) {
      netsh("add", "rule", "name=" + name, "dir=in", "action=allow", "protocol=" + p,
          "localport=" + port);
    }
  }

  @Override
  public void closePort(int port, FirewallProtocol protocol) throws IOException {
    for (String p : protocol.m_protocols) {
      // Every rule matching the protocol and local port is removed, including rules added under
      // other names.
      netsh("delete", "rule", "name=all", "protocol=" + p, "localport=" + port);
    }
  }

  /**
   * Runs one "netsh advfirewall firewall" command; a non-zero exit fails with the command's output.
   */
  private static void netsh(String... args) throws IOException {
    List<String> command = new ArrayList<String>(Arrays.asList("netsh", "advfirewall", "firewall"));
    command.addAll(Arrays.asList(args));
    // Merging stderr into stdout lets one read drain both streams, so the process cannot stall on
    // a full error pipe before waitFor.
    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
    String output = IOUtils.toString(process.getInputStream(), "UTF-8");
    try {
      int exitCode = process.waitFor();
      if (exitCode != 0) {
        throw new IOException(String.format("'%s' failed with exit code %d: %s", command, exitCode, output));
      }
    } catch (InterruptedException e) {
      // Restores the interrupt flag so callers still see the interruption after it is wrapped in
      // an IOException.
      Thread.currentThread().interrupt();
      throw new IOException(e);
    }
  }
}
