package com.elverel.winldap.dll;

/**
 * Raised by the native directory library, with the library's error number.
 */
public class TabWinLDAPException extends Exception {
  /**
   * The native library's error number, fixed at construction.
   */
  private final long m_code;

  /**
   * Called from the native side when a directory call fails.
   */
  public TabWinLDAPException(String message, long code) {
    super(message);
    m_code = code;
  }

  public long getCode() {
    return m_code;
  }
}
