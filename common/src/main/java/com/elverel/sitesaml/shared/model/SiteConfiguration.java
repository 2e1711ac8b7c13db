/*
 * Gathers one site's SAML settings: service provider entity id, ACS, certificate, test login and
 * SSO service URLs, an enabled flag, the attribute mapping, the last entity descriptor validation
 * result and an authentication domain id. It is a mutable bean, built either with the no-arg
 * constructor and setters or with the full constructor, and no field is checked for null. equals
 * and hashCode cover all nine fields. The nested mapping and validation result take part through
 * their own equals and hashCode.
 */
package com.elverel.sitesaml.shared.model;

import java.util.Objects;

public final class SiteConfiguration {
  private String m_serviceProviderEntityId;
  private String m_acsUrl;
  private String m_certificateUrl;
  private String m_testLoginUrl;
  private String m_ssoServiceURL;
  private boolean m_enabled;
  private SiteAttributeMapping m_attributeMapping;
  private EntityDescriptorValidationResult m_entityDescriptorValidationResult;
  private String m_authenticationDomainId;

  public SiteConfiguration() {
  }

  /**
   * Arguments are stored exactly as passed, nulls included. The mapping and validation result are
   * kept by reference, so later changes to those objects show through this configuration.
   */
  public SiteConfiguration(
      String serviceProviderEntityId,
      String acsUrl,
      String certificateUrl,
      String testLoginUrl,
      String ssoServiceUrl,
      boolean enabled,
      SiteAttributeMapping attributeMapping,
      EntityDescriptorValidationResult entityDescriptorValidationResult,
      String authenticationDomainId)
  {
    m_serviceProviderEntityId = serviceProviderEntityId;
    m_acsUrl = acsUrl;
    m_certificateUrl = certificateUrl;
    m_testLoginUrl = testLoginUrl;
    m_ssoServiceURL = ssoServiceUrl;
    m_enabled = enabled;
    m_attributeMapping = attributeMapping;
    m_entityDescriptorValidationResult = entityDescriptorValidationResult;
    m_authenticationDomainId = authenticationDomainId;
  }

  public String getServiceProviderEntityId() {
    return m_serviceProviderEntityId;
  }

  public String getAcsUrl() {
    return m_acsUrl;
  }

  public String getCertificateUrl() {
    return m_certificateUrl;
  }

  public String getTestLoginUrl() {
    return m_testLoginUrl;
  }

  public String getSsoServiceURL() {
    return m_ssoServiceURL;
  }

  /**
   * Returns the stored object itself rather than a copy, so changing it changes this configuration
   * and how it compares in equals.
   */
  public SiteAttributeMapping getAttributeMapping() {
    return m_attributeMapping;
  }

  /**
   * Like the mapping, this is the live nested object. Adding a message to it through
   * addValidationMessage alters this configuration's equality.
   */
  public EntityDescriptorValidationResult getEntityDescriptorValidationResult() {
    return m_entityDescriptorValidationResult;
  }

  public String getAuthenticationDomainId() {
    return m_authenticationDomainId;
  }

  public boolean isEnabled() {
    return m_enabled;
  }

  public void setServiceProviderEntityId(String serviceProviderEntityId) {
    m_serviceProviderEntityId = serviceProviderEntityId;
  }

  public void setAcsUrl(String acsUrl) {
    m_acsUrl = acsUrl;
  }

  public void setCertificateUrl(String certificateUrl) {
    m_certificateUrl = certificateUrl;
  }

  public void setTestLoginUrl(String testLoginUrl) {
    m_testLoginUrl = testLoginUrl;
  }

  public void setSsoServiceURL(String ssoServiceURL) {
    m_ssoServiceURL = ssoServiceURL;
  }

  public void setEnabled(boolean enabled) {
    m_enabled = enabled;
  }

  public void setAttributeMapping(SiteAttributeMapping attributeMapping) {
    m_attributeMapping = attributeMapping;
  }

  public void setEntityDescriptorValidationResult(EntityDescriptorValidationResult entityDescriptorValidationResult) {
    m_entityDescriptorValidationResult = entityDescriptorValidationResult;
  }

  public void setAuthenticationDomainId(String authenticationDomainId) {
    m_authenticationDomainId = authenticationDomainId;
  }

  @Override
  public int hashCode() {
    // Hashes the same nine fields that equals compares; the nested objects add whatever their own
    // hashCode returns.
    return Objects.hash(
        m_serviceProviderEntityId,
        m_acsUrl,
        m_certificateUrl,
        m_testLoginUrl,
        m_ssoServiceURL,
        m_enabled,
        m_entityDescriptorValidationResult,
        m_attributeMapping,
        m_authenticationDomainId);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    SiteConfiguration other = (SiteConfiguration)obj;
    // The boolean enabled flag is compared with == last, and every object field goes through
    // Objects.equals, so two fields that are both null count as equal.
    return Objects.equals(m_serviceProviderEntityId, other.m_serviceProviderEntityId)
        && Objects.equals(m_acsUrl, other.m_acsUrl)
        && Objects.equals(m_certificateUrl, other.m_certificateUrl)
        && Objects.equals(m_testLoginUrl, other.m_testLoginUrl)
        && Objects.equals(m_ssoServiceURL, other.m_ssoServiceURL)
        && Objects.equals(m_attributeMapping, other.m_attributeMapping)
        && Objects.equals(m_entityDescriptorValidationResult, other.m_entityDescriptorValidationResult)
        && Objects.equals(m_authenticationDomainId, other.m_authenticationDomainId)
        && m_enabled == other.m_enabled;
  }
}
