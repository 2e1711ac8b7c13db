package com.elverel.domain.site;

/**
 * The SAML identity provider set up for a site.
 */
public interface ISiteSAMLConfiguration {

    boolean isEnabled();

    String getIdentityProviderEntityId();

    String getAuthenticationDomainId();
}
