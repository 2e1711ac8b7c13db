/*
 * Immutable bundle of who is inviting a new user and which site the account is for, passed to
 * findOrCreateUser on an authentication client. All four values must be non-null, though empty
 * strings are accepted, unlike AuthUser's blank checks; equality and hashing use all four,
 * comparing the inviter through AuthUser.equals.
 */
package com.elverel.model.workgroup.auth;

import com.google.common.base.Preconditions;

import java.util.Objects;

public class CreationContext {
  private final AuthUser m_inviter;
  private final String m_siteName;
  private final String  m_siteLoginUrl;
  private final String  m_siteId;
  
  /**
   * Throws IllegalArgumentException on the first null argument, checked in parameter order.
   */
  public CreationContext(AuthUser inviter, String siteName, String siteLoginUrl, String siteId) {
    Preconditions.checkArgument(inviter != null, "inviter must be not null");
    Preconditions.checkArgument(siteName != null, "siteName must be not null");
    Preconditions.checkArgument(siteLoginUrl != null, "siteLoginUrl must be not null");
    Preconditions.checkArgument(siteId != null, "siteId must be not null");

    m_inviter = inviter;
    m_siteName = siteName;
    m_siteLoginUrl = siteLoginUrl;
    m_siteId = siteId;
  }

  public AuthUser getInviter() {
    return m_inviter;
  }
  
  public String getSiteName() {
    return m_siteName;
  }

  public String getSiteLoginUrl() {
    return m_siteLoginUrl;
  }

  public String getSiteId() {
    return m_siteId;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CreationContext that = (CreationContext) o;
    return Objects.equals(m_inviter, that.m_inviter) &&
            Objects.equals(m_siteId, that.m_siteId) &&
            Objects.equals(m_siteLoginUrl, that.m_siteLoginUrl) &&
            Objects.equals(m_siteName, that.m_siteName);
  }

  /**
   * Hashes exactly the fields equals compares, so equal contexts always produce equal hash codes.
   */
  @Override
  public int hashCode() {
    return Objects.hash(m_inviter, m_siteId, m_siteLoginUrl, m_siteName);
  }

  /**
   * String values are quoted, so an empty site name shows as '' rather than vanishing.
   */
  @Override
  public String toString() {
    return "CreationContext [m_inviter=" + m_inviter +
              ", m_siteName='" + m_siteName + '\'' +
              ", m_siteLoginUrl='" + m_siteLoginUrl + '\'' +
              ", m_siteId='" + m_siteId + '\'' +
              ']';
  }
}
