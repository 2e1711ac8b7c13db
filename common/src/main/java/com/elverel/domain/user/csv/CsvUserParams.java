/*
 * Holds the values of one user CSV line. Each public field is bound by @CsvColumn to a column
 * index and to the converter that turns its text into the field's type, so columns 0 through 6
 * fill identity, password, display name, license, admin level, publisher state and email. The
 * getters read these fields. Username, domain and qualified name are derived from the identity and
 * are null while it is unset.
 */
package com.elverel.domain.user.csv;

import com.elverel.core.csv.annotations.CsvColumn;
import com.elverel.domain.licensing.LicenseRoleType;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.UserIdentity;

/**
 * Stores user information from a line in a Csv File: [Username] [password]
 * [display name|<empty>] [license role type|<empty>] [admin level|<empty>]
 * [publisher|<empty>] [email|<empty>]
 */
public class CsvUserParams {

  @CsvColumn(value = 0, trim = true, converter = CsvUserIdentityConverter.class)
  // fully qualified username
  public UserIdentity m_userIdentity = null;

  @CsvColumn(value = 1, converter = CsvEmptyStringConverter.class)
  public String m_password = null;

  @CsvColumn(value = 2, trim = true, converter = CsvEmptyStringConverter.class)
  public String m_displayName = null;

  @CsvColumn(value = 3, converter = CsvLicenseRoleTypeConverter.class)
  public LicenseRoleType m_license = null;

  @CsvColumn(value = 4, converter = CsvAdminLevelConverter.class)
  public IUser.AdminLevel m_admin = null;

  @CsvColumn(value = 5, converter = CsvPublisherConverter.class)
  public IUser.PublisherState m_publisher = null;

  @CsvColumn(value = 6, trim = true, converter = CsvEmptyStringConverter.class)
  public String m_email = null;

  public String getUsername() {
    if (getUserIdentity() != null) {
      return getUserIdentity().getUserName();
    }
    return null;
  }

  public String getDomainName() {
    if (getUserIdentity() != null) {
      return getUserIdentity().getDomain();
    }
    return null;
  }

  /** Get the qualified name of the user DOMAIN\USERNAME; local users get USERNAME only */
  public String getQualifiedName() {
    final String domainName = getDomainName();
    // Domain matching ignores case, so "LOCAL" or "Local" also yields the bare username. For
    // example, domain "corp" and user "ann" give corp\ann. With no identity, both values are null
    // and the result is null.
    if (domainName == null
        || domainName.compareToIgnoreCase("local") == 0) {
      return getUsername();
    } else {
      return getDomainName() + "\\" + getUsername();
    }
  }

  public String getPassword() {
    return m_password;
  }

  public String getDisplayName() {
    return m_displayName;
  }

  public String getEmail() {
    return m_email;
  }

  public LicenseRoleType getLicense() {
    return m_license;
  }

  public IUser.AdminLevel getAdmin() {
    return m_admin;
  }

  public IUser.PublisherState getPublisher() {
    return m_publisher;
  }

  public UserIdentity getUserIdentity() {
    return m_userIdentity;
  }

  /**
   * The username, domain and qualified-name getters all read through this field, so replacing it
   * changes what they return.
   */
  public void setUserIdentity(UserIdentity userIdentity) {
    m_userIdentity = userIdentity;
  }
}
