package com.elverel.tabadmin.configuration;

/**
 * Outcome of configuring a service environment, carried by a ConfigurationException.
 */
public enum ServiceEnvironmentConfigurationResult {
  /**
   * FAILED is the only constant, so every carried result reports failure.
   */
  FAILED
}
