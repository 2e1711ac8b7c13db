/*
 * Exposes a site's SAML attribute mapping through ISiteSAMLAttributeMapping by delegating each
 * getter to the wrapped SiteAttributeMapping on every call. Nothing is copied, so changes made
 * later to that object show through.
 */
package com.elverel.domain.content;

import com.elverel.domain.site.ISiteSAMLAttributeMapping;
import com.elverel.sitesaml.shared.model.SiteAttributeMapping;

public class SiteSAMLAttributeMapping implements ISiteSAMLAttributeMapping {

    private SiteAttributeMapping m_siteAttributeMapping;

    public SiteSAMLAttributeMapping(final SiteAttributeMapping mapping) {
        // Stored without a null check, so a null mapping fails only when a getter is first called.
        m_siteAttributeMapping = mapping;
    }

    public String getEmailMapping() {
        return m_siteAttributeMapping.getEmailMapping();
    }

    public String getFirstNameMapping() {
        return m_siteAttributeMapping.getFirstNameMapping();
    }

    public String getLastNameMapping() {
        return m_siteAttributeMapping.getLastNameMapping();
    }

    public String getFullNameMapping() {
        return m_siteAttributeMapping.getFullNameMapping();
    }

    public boolean getUseFullName() {
        return m_siteAttributeMapping.getUseFullName();
    }

}
