/*
 * Unchecked exception for a failed service environment configuration that keeps the given result
 * next to the message and optional cause.
 */
package com.elverel.tabadmin.exceptions;

import com.elverel.tabadmin.configuration.ServiceEnvironmentConfigurationResult;

/**
 * Configuration of a service environment failed; carries the result to report.
 */
public class ConfigurationException extends RuntimeException {
  private final ServiceEnvironmentConfigurationResult m_result;

  public ConfigurationException(ServiceEnvironmentConfigurationResult result, String message) {
    super(message);
    m_result = result;
  }

  public ConfigurationException(ServiceEnvironmentConfigurationResult result, String message, Throwable cause) {
    super(message, cause);
    m_result = result;
  }

  /**
   * Returns the result passed at construction, which is final and never changes.
   */
  public ServiceEnvironmentConfigurationResult getResult() {
    return m_result;
  }
}
