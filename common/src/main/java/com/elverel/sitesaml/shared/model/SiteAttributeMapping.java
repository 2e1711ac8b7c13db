/*
 * Records which identity provider attribute names supply a user's email, first name, last name and
 * full name, and whether the full name is used. The no-arg constructor sets the names "email",
 * "FirstName", "LastName" and "FullName", with useFullName false. asMap and fromMap convert to and
 * from a flat string map keyed by the Constants mapping keys, with the flag stored as text.
 */
package com.elverel.sitesaml.shared.model;

import com.elverel.sitesaml.shared.controller.Constants;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class SiteAttributeMapping {
  private static final String DEFAULT_EMAIL_MAPPING = "email";
  private static final String DEFAULT_FIRST_NAME_MAPPING = "FirstName";
  private static final String DEFAULT_LAST_NAME_MAPPING = "LastName";
  private static final String DEFAULT_FULL_NAME_MAPPING = "FullName";

  private String m_emailMapping;
  private String m_firstNameMapping;
  private String m_lastNameMapping;
  private String m_fullNameMapping;
  private boolean m_useFullName;

  public SiteAttributeMapping() {
    this(DEFAULT_EMAIL_MAPPING, DEFAULT_FIRST_NAME_MAPPING, DEFAULT_LAST_NAME_MAPPING, DEFAULT_FULL_NAME_MAPPING, false);
  }

  /**
   * The first parameter, userNameMapping, is stored as the email mapping; no argument is checked
   * for null.
   */
  public SiteAttributeMapping(
      String userNameMapping,
      String firstNameMapping,
      String lastNameMapping,
      String fullNameMapping,
      boolean useFullName)
  {
    m_emailMapping = userNameMapping;
    m_firstNameMapping = firstNameMapping;
    m_lastNameMapping = lastNameMapping;
    m_fullNameMapping = fullNameMapping;
    m_useFullName = useFullName;
  }

  public String getEmailMapping() {
    return m_emailMapping;
  }

  public void setEmailMapping(String userNameMapping) {
    m_emailMapping = userNameMapping;
  }

  public String getFirstNameMapping() {
    return m_firstNameMapping;
  }

  public void setFirstNameMapping(String firstNameMapping) {
    m_firstNameMapping = firstNameMapping;
  }

  public String getLastNameMapping() {
    return m_lastNameMapping;
  }

  public void setLastNameMapping(String lastNameMapping) {
    m_lastNameMapping = lastNameMapping;
  }

  public String getFullNameMapping() {
    return m_fullNameMapping;
  }

  public void setFullNameMapping(String fullNameMapping) {
    m_fullNameMapping = fullNameMapping;
  }

  public boolean getUseFullName() {
    return m_useFullName;
  }

  public void setUseFullName(boolean useFullName) {
    m_useFullName = useFullName;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    SiteAttributeMapping other = (SiteAttributeMapping)obj;
    // Compares all five fields; the boolean is boxed for Objects.equals, which matches a ==
    // comparison.
    return Objects.equals(other.getEmailMapping(), m_emailMapping)
        && Objects.equals(other.getFirstNameMapping(), m_firstNameMapping)
        && Objects.equals(other.getLastNameMapping(), m_lastNameMapping)
        && Objects.equals(other.getFullNameMapping(), m_fullNameMapping)
        && Objects.equals(other.getUseFullName(), m_useFullName);
  }

  public Map<String, String> asMap() {
    // The result always holds exactly five entries. A null mapping name is stored as a null value,
    // which HashMap accepts.
    HashMap<String, String> map = new HashMap<>();

    map.put(Constants.EMAIL_ATTRIBUTE_MAPPING_NAME , m_emailMapping);
    map.put(Constants.FIRSTNAME_ATTRIBUTE_MAPPING_KEY, m_firstNameMapping);
    map.put(Constants.LASTNAME_ATTRIBUTE_MAPPING_KEY, m_lastNameMapping);
    map.put(Constants.FULLNAME_ATTRIBUTE_MAPPING_KEY, m_fullNameMapping);
    // The flag is written as "true" or "false", which fromMap reads back with
    // Boolean.parseBoolean.
    map.put(Constants.USE_FULLNAME_KEY, Boolean.toString(m_useFullName));

    return map;
  }

  /**
   * A missing key gives a null name, not the defaults of the no-arg constructor. A missing or
   * unrecognised flag gives false, since parseBoolean accepts only "true" in any case. Example:
   * {"email":"mail","useFullName":"TRUE"} yields email "mail", the other three names null, and
   * useFullName true. A null map throws NullPointerException.
   */
  public static SiteAttributeMapping fromMap(Map<String, String> baseMap) {
    return new SiteAttributeMapping(
        baseMap.get(Constants.EMAIL_ATTRIBUTE_MAPPING_NAME),
        baseMap.get(Constants.FIRSTNAME_ATTRIBUTE_MAPPING_KEY),
        baseMap.get(Constants.LASTNAME_ATTRIBUTE_MAPPING_KEY),
        baseMap.get(Constants.FULLNAME_ATTRIBUTE_MAPPING_KEY),
        Boolean.parseBoolean(baseMap.get(Constants.USE_FULLNAME_KEY)));
  }
}
