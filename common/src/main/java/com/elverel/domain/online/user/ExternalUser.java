package com.elverel.domain.online.user;

import com.elverel.domain.user.IExternalUser;
import com.elverel.model.workgroup.auth.AuthUser;

/**
 * A (Fake) External User for Cloud standalone Sites, backed by a user of the
 * remote business system.
 *
 */
public class ExternalUser implements IExternalUser {

  /**
   * Every user built here reports this fixed domain, whatever the remote business system holds for
   * it.
   */
  private static final String DEFAULT_EXTERNAL_DOMAIN = "external";

  private final String m_id;
  private final String m_name;
  private final String m_displayName;
  private final String m_email;
  private final String m_domain;

  /**
   * Creates a (Fake) External User for Cloud standalone Sites.
   *
   * @param authUser    A SaaS {@link AuthUser}
   */
  public ExternalUser(AuthUser authUser) {
    // Copied once at construction; later changes to the AuthUser are not reflected, and a null
    // authUser throws here.
    m_id = authUser.getId();
    m_name = authUser.getName();
    m_displayName = authUser.getDisplayName();
    m_email = authUser.getEmail();
    m_domain = DEFAULT_EXTERNAL_DOMAIN;
  }

  @Override
  public String getId() {
    return m_id;
  }

  @Override
  public String getName() {
    return m_name;
  }

  @Override
  public String getDisplayName() {
    return m_displayName;
  }

  @Override
  public String getEmail() {
    return m_email;
  }

  @Override
  public String getDomain() {
    return m_domain;
  }
}
