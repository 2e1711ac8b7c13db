/*
 * Immutable value describing a user known to the authentication layer, with identifier, login
 * name, display name and optional email. The constructor rejects blank required fields up front,
 * and equality, hashing and toString all cover the same four fields.
 */
package com.elverel.model.workgroup.auth;

import com.google.common.base.Preconditions;

import java.util.Objects;

import org.apache.commons.lang.StringUtils;

public class AuthUser {
  private final String m_id;
  private final String m_name;
  private final String m_displayName;
  private final String m_email;
  
  /**
   * Throws IllegalArgumentException when id, name or displayName is null, empty or whitespace
   * only; email is stored unchecked and may be null or blank.
   */
  public AuthUser(String id, String name, String displayName, String email) {
    Preconditions.checkArgument(StringUtils.isNotBlank(id), "id must be defined");
    Preconditions.checkArgument(StringUtils.isNotBlank(name), "name must be defined");
    Preconditions.checkArgument(StringUtils.isNotBlank(displayName), "displayName must be defined");
    
    m_id = id;
    m_name = name;
    m_displayName = displayName;
    m_email = email;
  }

  public String getId() {
    return m_id;
  }

  public String getName() {
    return m_name;
  }

  public String getDisplayName() {
    return m_displayName;
  }
  
  public String getEmail() {
    return m_email;
  }

  /**
   * Two users match only when all four fields are equal, email included, and both objects are
   * exactly AuthUser rather than a subclass.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    
    AuthUser authUser = (AuthUser) o;
    
    if (!Objects.equals(m_id, authUser.m_id)) {
      return false;
    }
    if (!Objects.equals(m_name, authUser.m_name)) {
      return false;
    }
    if (!Objects
        .equals(m_displayName, authUser.m_displayName)) {
      return false;
    }
    return Objects.equals(m_email, authUser.m_email);
  }

  @Override
  public int hashCode() {
    return Objects.hash(m_id, m_name, m_displayName, m_name, m_email);
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("AuthUser [");
    sb.append("m_id=").append(m_id);
    sb.append(", m_name=").append(m_name);
    sb.append(", m_displayName=").append(m_displayName);
    sb.append(", m_email=").append(m_email);
    sb.append("]");
    return sb.toString();
  }
}
