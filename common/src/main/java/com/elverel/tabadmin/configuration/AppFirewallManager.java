/*
 * Manages firewall rules for a single named program through an IFirewall. The constructor throws
 * unless "install.firewall.allowedprograms.manage" is present and true, so any existing instance
 * belongs to a deployment that allows firewall management. newInstance supplies a concrete
 * Firewall. Program rules are opened with subnet scope, and port rules cover all protocols.
 */
package com.elverel.tabadmin.configuration;

import com.elverel.tabadmin.exceptions.ConfigurationException;
import com.elverel.tabadmin.firewall.Firewall;
import com.elverel.tabadmin.firewall.IFirewall;

import java.io.IOException;
import java.nio.file.Path;

public final class AppFirewallManager {
  private final IFirewall m_firewall;
  private final String m_appName;
  private final String m_exePath;

  public static AppFirewallManager newInstance(IConfigurationSettings appConfig,
      String appName, Path exePath) {
    return new AppFirewallManager(new Firewall(), appConfig, appName, exePath);
  }

  private AppFirewallManager(IFirewall firewall,
      IConfigurationSettings appConfig,
      String appName, Path exePath) {
    // Firewall management must be explicitly enabled for this deployment
    if (appConfig.containsKey("install.firewall.allowedprograms.manage")
        && appConfig.getBoolean("install.firewall.allowedprograms.manage")) {
      m_firewall = firewall;
      m_appName = appName;
      m_exePath = exePath.toString();
    } else {
      throw new ConfigurationException(
          ServiceEnvironmentConfigurationResult.FAILED,
          "Configuring server firewall rules is not permitted for this deployment");
    }
  }

  public void open() throws IOException {
    // The program rule is limited to Firewall.FirewallScope.SUBNET.
    m_firewall.open(m_appName, m_exePath.toString(), Firewall.FirewallScope.SUBNET);
  }
  
  public void close() throws IOException {
    // Removing the program rule uses only the executable path, not the app name.
    m_firewall.close(m_exePath.toString());
  }

  public void openPort(int port) throws IOException {
    m_firewall.openPort(m_appName, port, Firewall.FirewallProtocol.ALL);
  }

  public void closePort(int port) throws IOException {
    // Closing a port uses only the port number and FirewallProtocol.ALL, not the app name.
    m_firewall.closePort(port, Firewall.FirewallProtocol.ALL);
  }
}
