/*
 * Outcome of a find-or-create user request; each Status carries its own success flag, with only
 * CREATED and FOUND counting as success.
 */
package com.elverel.model.workgroup.auth;

public class FindOrCreateResult {
  
  public enum Status {
    CREATED(true),
    FOUND(true),
    INVALID_USER_NAME(false),
    INVALID_INVITER_NAME(false),
    CANNOT_CREATE(false),
    UNKNOWN(false);

    private final boolean m_success;
    
    Status(boolean success) {
      m_success = success;
    }

    public boolean success() {
      return m_success;
    }
  }
  
  private final AuthUser m_user;
  private final Status m_status;

  public FindOrCreateResult(AuthUser user, Status status) {
    m_user = user;
    m_status = status;
  }

  public AuthUser getUser() {
    return m_user;
  }

  public Status getStatus() {
    return m_status;
  }
  
  /**
   * Unlike AuthResult, a null status here throws NullPointerException rather than reading as
   * failure.
   */
  public boolean isSuccessful() {
    return m_status.success();
  }
}
