package com.elverel.tabadmin.firewall;

import java.io.IOException;

/**
 * Opens and closes the host firewall for a program or a port.
 */
public interface IFirewall {
  /**
   * In Firewall, the close calls match rules by program or by port, not by name, so they remove
   * every matching rule.
   */
  void open(String name, String exePath, Firewall.FirewallScope scope) throws IOException;

  void close(String exePath) throws IOException;

  void openPort(String name, int port, Firewall.FirewallProtocol protocol) throws IOException;

  void closePort(int port, Firewall.FirewallProtocol protocol) throws IOException;
}
