/*
 * Immutable Facebook implementation of the OAuth identity interface that holds a display name,
 * email and third-party id exactly as given, and reports the fixed provider tag FACEBOOK.
 */
package com.elverel.facebook.client.model;

public class FacebookUserIdentity implements IOAuthUserIdentity {
  private static final String ID_PROVIDER_IDENTIFIER = "FACEBOOK";
  private final String m_displayName;
  private final String m_email;
  private final String m_thirdPartyId;

  /**
   * No null checks are made, so any of the three values may be null and is returned as such.
   */
  public FacebookUserIdentity(String displayName, String email, String thirdPartyId) {
    m_email = email;
    m_thirdPartyId = thirdPartyId;
    m_displayName = displayName;
  }

  @Override
  public String getDisplayName() {
    return m_displayName;
  }

  @Override
  public String getEmail() {
    return m_email;
  }

  /**
   * Every instance reports the same constant, whatever its data.
   */
  @Override
  public String getIdProvider() {
    return ID_PROVIDER_IDENTIFIER;
  }

  @Override
  public String getThirdPartyId() {
    return m_thirdPartyId;
  }
}
