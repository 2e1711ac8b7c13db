/*
 * Wraps a site's SAML configuration for ISiteSAMLConfiguration, delegating most getters to the
 * underlying SiteConfiguration. The attribute mapping wrapper is built once at construction and
 * reused. Values drawn from the entity descriptor validation result come back null when that
 * result is absent, so callers can tell unknown apart from a real answer. Equality and hashing
 * rest only on the wrapped configuration.
 */
package com.elverel.domain.content;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.elverel.domain.site.ISiteSAMLAttributeMapping;
import com.elverel.domain.site.ISiteSAMLConfiguration;
import com.elverel.sitesaml.shared.model.EntityDescriptorValidationResult;
import com.elverel.sitesaml.shared.model.SiteConfiguration;

import java.util.Objects;

public final class SiteSAMLConfiguration implements ISiteSAMLConfiguration {

    private final SiteConfiguration m_configuration;
    private final SiteSAMLAttributeMapping m_siteSamlAttributeMapping;

    public SiteSAMLConfiguration(final SiteConfiguration configuration) {
        m_configuration = configuration;
        // Reads the attribute mapping eagerly, so a null configuration fails here rather than
        // later. Every getAttributeMapping call returns this same wrapper instance.
        m_siteSamlAttributeMapping = new SiteSAMLAttributeMapping(configuration.getAttributeMapping());
    }

    public String getServiceProviderEntityId() {
        return m_configuration.getServiceProviderEntityId();
    }

    public String getAcsUrl() {
        return m_configuration.getAcsUrl();
    }

    public String getTestLoginUrl() {
        return m_configuration.getTestLoginUrl();
    }

    public String getCertificateUrl() {
        return m_configuration.getCertificateUrl();
    }

    @Override
    public boolean isEnabled() {
        return m_configuration.isEnabled();
    }

    @Override
    public String getIdentityProviderEntityId() {
        // With no validation result the identity provider id is unknown, so null is returned
        // instead of dereferencing.
        if (m_configuration.getEntityDescriptorValidationResult() == null) {
            return null;
        }

        return m_configuration.getEntityDescriptorValidationResult().getIdentityProviderEntityId();
    }

    @Override
    public int hashCode() {
        // Hashes only the wrapped configuration, matching what equals compares, so equal objects
        // share a hash code.
        return Objects.hash(m_configuration);
    }

    @Override
    public boolean equals(final Object obj) {
        // Also returns false for null, since instanceof is false for null.
        if (!(obj instanceof SiteSAMLConfiguration)) {
            return false;
        }

        SiteSAMLConfiguration other = (SiteSAMLConfiguration) obj;
        return Objects.equals(m_configuration, other.m_configuration);
    }

    @Override
    public String getAuthenticationDomainId() {
        return m_configuration.getAuthenticationDomainId();
    }

    public String getSsoServiceURL() {
        return m_configuration.getSsoServiceURL();
    }

    public ISiteSAMLAttributeMapping getAttributeMapping() {
        return m_siteSamlAttributeMapping;
    }

    /**
     * Returns a Boolean so that null can mean no validation result exists. Otherwise single logout
     * is treated as supported unless some validation message has kind LOGOUT_NOT_SUPPORTED. For
     * example, an empty message list gives true.
     */
    public Boolean isSingleLogoutSupported() {
        if (m_configuration.getEntityDescriptorValidationResult() == null) {
            return null;
        }
        return !Iterables.any(m_configuration.getEntityDescriptorValidationResult().getValidationMessages(),
                new Predicate<EntityDescriptorValidationResult.ValidationMessage>() {
                    @Override
                    public boolean apply(final EntityDescriptorValidationResult.ValidationMessage input) {
                        return input.getKind().equals(EntityDescriptorValidationResult.ValidationMessage.Kind.LOGOUT_NOT_SUPPORTED);
                    }
                });
    }
}
