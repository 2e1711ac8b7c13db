/*
 * Immutable outcome of an authentication attempt, pairing a user (which may be null) with a
 * status; only SUCCESS counts as successful, and a null status reads as failure.
 */
package com.elverel.model.workgroup.auth;

public class AuthResult {
  
  public enum Status {
    SUCCESS,
    INVALID,
    ACCOUNT_LOCKOUT,
    UNKNOWN
  }
  
  private final AuthUser m_user;
  private final Status m_status;

  public AuthResult(AuthUser user, Status status) {
    m_user = user;
    m_status = status;
  }

  public AuthUser getUser() {
    return m_user;
  }

  public Status getStatus() {
    return m_status;
  }
  
  public boolean isSuccessful() {
    return Status.SUCCESS.equals(m_status);
  }
}
