package com.elverel.license.dll;

/**
 * Thrown when a licence attribute is asked for while there is no valid licence.
 */
public class NoLicenseException extends RuntimeException {
  /**
   * Unchecked, with no message or cause.
   */
  public NoLicenseException() {
    super();
  }
}
