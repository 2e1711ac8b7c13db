/*
 * Links a user id and user name to a site id and to an authentication type, DEFAULT or SAML. The
 * four-argument constructor and every setter reject null with NullPointerException, so values
 * given that way are never null. The no-arg constructor, however, leaves all four fields null
 * until each setter is called. equals, hashCode and toString all use the four fields.
 */
package com.elverel.sitesaml.shared.model;

import java.util.Objects;
import java.util.UUID;

public final class UserConfiguration {
  public enum AuthenticationType {
    DEFAULT,
    SAML,
  }

  private UUID m_userId;
  private String m_userName;
  private UUID m_siteId;
  private AuthenticationType m_authenticationType;

  /**
   * Every field starts as null here, so getters return null and toString prints "null" until each
   * setter has run.
   */
  public UserConfiguration() {
  }

  public UserConfiguration(UUID userId, String userName, UUID siteId, AuthenticationType authenticationType) {
    Objects.requireNonNull(userId, "userId cannot be null");
    Objects.requireNonNull(userName, "userName cannot be null");
    Objects.requireNonNull(siteId, "siteId cannot be null");
    Objects.requireNonNull(authenticationType, "authenticationType cannot be null");

    m_userId = userId;
    m_userName = userName;
    m_siteId = siteId;
    m_authenticationType = authenticationType;
  }

  public UUID getUserId() {
    return m_userId;
  }

  public void setUserId(UUID userId) {
    // The null check throws before the assignment, so a rejected call leaves the previous user id
    // in place; the other setters behave the same way.
    Objects.requireNonNull(userId, "userId cannot be null");
    m_userId = userId;
  }

  public String getUserName() {
    return m_userName;
  }

  public void setUserName(String userName) {
    Objects.requireNonNull(userName, "userName cannot be null");
    m_userName = userName;
  }

  public UUID getSiteId() {
    return m_siteId;
  }

  public void setSiteId(UUID siteId) {
    Objects.requireNonNull(siteId, "siteId cannot be null");
    m_siteId = siteId;
  }

  public AuthenticationType getAuthenticationType() {
    return m_authenticationType;
  }

  public void setAuthenticationType(AuthenticationType authenticationType) {
    Objects.requireNonNull(authenticationType, "authenticationType cannot be null");
    m_authenticationType = authenticationType;
  }

  @Override
  public int hashCode() {
    return Objects.hash(m_authenticationType, m_userName, m_userId, m_siteId);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    UserConfiguration other = (UserConfiguration)obj;
    // Compares all four fields; the enum type is checked first, so a DEFAULT and a SAML entry for
    // the same user and site are unequal.
    return Objects.equals(m_authenticationType, other.m_authenticationType)
        && Objects.equals(m_userName, other.m_userName)
        && Objects.equals(m_userId, other.m_userId)
        && Objects.equals(m_siteId, other.m_siteId);
  }

  @Override
  public String toString() {
    // The output takes the form UserConfiguration[userId=... userName=... siteId=...
    // authenticationType=SAML], with fields separated by single spaces rather than commas.
    StringBuilder sb = new StringBuilder(getClass().getSimpleName());
    sb.append("[");
    sb.append("userId=").append(m_userId);
    sb.append(" userName=").append(m_userName);
    sb.append(" siteId=").append(m_siteId);
    sb.append(" authenticationType=").append(m_authenticationType);
    sb.append("]");

    return sb.toString();
  }
}
