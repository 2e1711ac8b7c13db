/*
 * Presents one site SolrDocument as an ISite. Only the id, name and URL namespace are read from
 * the document. Every other ISite member here throws NotImplementedException, so callers may use
 * only those three getters on a Site built from Solr.
 */
package com.elverel.domain.solr.content;

import com.elverel.domain.site.ISite;
import com.elverel.domain.solr.schema.SiteDocumentFields;

import java.util.Date;

import org.apache.commons.lang.NotImplementedException;
import org.apache.solr.common.SolrDocument;

public class Site implements ISite
{
    private final SolrDocument m_document;

    public Site(SolrDocument document)
    {
        m_document = document;
    }

    /**
     * The id is returned as a boxed Integer to match ISite, whereas SiteSearchResult returns the
     * same field as an int.
     */
    @Override
    public Integer getId()
    {
        return SiteDocumentFields.ID.getFieldValueFromDocument(m_document);
    }

    @Override
    public String getName()
    {
        return SiteDocumentFields.NAME.getFieldValueFromDocument(m_document);
    }

    @Override
    public String getUrlNamespace()
    {
        return SiteDocumentFields.URL_NAMESPACE.getFieldValueFromDocument(m_document);
    }

    /**
     * This and every member below it throw NotImplementedException rather than return a default
     * value.
     */
    public Object getStructuralObject()
    {
        throw new NotImplementedException("getStructuralObject is not implemented for a Solr type.");
    }

    public String getPrefix()
    {
        throw new NotImplementedException("getPrefix is not implemented for a Solr type.");
    }

    public ISite.Status getStatus()
    {
        throw new NotImplementedException("getStatus is not implemented for a Solr type.");
    }

    public Long getStorageQuota()
    {
        throw new NotImplementedException("getStorageQuota is not implemented for a Solr type.");
    }

    public String getLuid()
    {
        throw new NotImplementedException("getLuid is not implemented for a Solr type.");
    }

    public Integer getUserQuota()
    {
        throw new NotImplementedException("getUserQuota is not implemented for a Solr type.");
    }

    public ISite.ContentAdminMode getContentAdminMode()
    {
        throw new NotImplementedException("getContentAdminMode is not implemented for a Solr type.");
    }

    public boolean isStorageQuotaEnabled()
    {
        throw new NotImplementedException("isStorageQuotaEnabled is not implemented for a Solr type.");
    }

    public boolean isUserQuotaEnabled()
    {
        throw new NotImplementedException("isUserQuotaEnabled is not implemented for a Solr type.");
    }

    public boolean isMetricsEnabled()
    {
        throw new NotImplementedException("isMetricsEnabled is not implemented for a Solr type.");
    }

    public boolean isAuthoringEnabled()
    {
        throw new NotImplementedException("isAuthoringEnabled is not implemented for a Solr type.");
    }

    public boolean isSubscriptionsEnabled()
    {
        throw new NotImplementedException("isSubscriptionsEnabled is not implemented for a Solr type.");
    }

    public boolean isCustomSubscriptionsEmailEnabled()
    {
        throw new NotImplementedException("isCustomSubscriptionsEmailEnabled is not implemented for a Solr type.");
    }

    public String getCustomSubscriptionsEmail()
    {
        throw new NotImplementedException("getCustomSubscriptionsEmail is not implemented for a Solr type.");
    }

    public boolean isCustomSubscriptionsFooterEnabled()
    {
        throw new NotImplementedException("isCustomSubscriptionsFooterEnabled is not implemented for a Solr type.");
    }

    public String getCustomSubscriptionsFooter()
    {
        throw new NotImplementedException("getCustomSubscriptionsFooter is not implemented for a Solr type.");
    }

    /**
     * Unlike Project and Datasource, the creation time is not read from the document for a site,
     * so this also throws.
     */
    public Date getCreatedAt()
    {
        throw new NotImplementedException("getCreatedAt is not implemented for a Solr type.");
    }

    public boolean isDefaultSite()
    {
        throw new NotImplementedException("isDefaultSite is not implemented for a Solr type.");
    }

    public boolean isSheetImageEnabled()
    {
        throw new NotImplementedException("isSheetImageEnabled is not implemented for a Solr type.");
    }

    public boolean isLiveDBConnectionsWhitelistEnabled()
    {
        throw new NotImplementedException("isLiveDBConnectionsWhitelistEnabled is not implemented for a Solr type.");
    }

    public boolean isRefreshTokenEnabled()
    {
        throw new NotImplementedException("isRefreshTokenEnabled is not implemented for a Solr type.");
    }

    public boolean isVersionHistoryEnabled()
    {
        throw new NotImplementedException("isVersionHistoryEnabled is not implemented for a Solr type.");
    }
}
