package com.elverel.domain.site;

/**
 * Which SAML assertion attributes hold a site user's details.
 */
public interface ISiteSAMLAttributeMapping {
}
