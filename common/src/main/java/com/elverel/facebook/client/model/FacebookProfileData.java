/*
 * Immutable holder for a Facebook profile link, current employer name and profile image bytes,
 * each wrapped in Optional.
 */
package com.elverel.facebook.client.model;

import java.util.Optional;

public class FacebookProfileData {
  private final Optional<String> m_profileUrl;
  private final Optional<String> m_currentEmployerName;
  private final Optional<byte[]> m_profileImageBytes;

  /**
   * Optional.ofNullable turns a null argument into Optional.empty, so the getters return an empty
   * Optional rather than null for any missing value.
   */
  public FacebookProfileData(String profileUrl, String currentEmployerName, byte[] profileImageBytes) {
    m_profileUrl = Optional.ofNullable(profileUrl);
    m_currentEmployerName = Optional.ofNullable(currentEmployerName);
    m_profileImageBytes = Optional.ofNullable(profileImageBytes);
  }

  public Optional<String> getProfileUrl() {
    return m_profileUrl;
  }

  public Optional<String> getCurrentEmployerName() {
    return m_currentEmployerName;
  }

  public Optional<byte[]> getProfileImageBytes() {
    return m_profileImageBytes;
  }
}
