/*
 * Presents one indexed site SolrDocument as an ISiteSearchResult. It exposes the id, name and URL
 * namespace, reading each one from SiteDocumentFields on each call.
 */
package com.elverel.domain.solr.content;

import com.elverel.domain.site.ISiteSearchResult;
import com.elverel.domain.solr.schema.SiteDocumentFields;

import org.apache.solr.common.SolrDocument;

/**
 * An Index sourced Site Search Result
 */
public class SiteSearchResult implements ISiteSearchResult
{
    private final SolrDocument m_document;

    public SiteSearchResult(SolrDocument document)
    {
        m_document = document;
    }

    /**
     * The ID field is returned here as a primitive int.
     */
    public int getId()
    {
        return SiteDocumentFields.ID.getFieldValueFromDocument(m_document);
    }

    public String getName()
    {
        return SiteDocumentFields.NAME.getFieldValueFromDocument(m_document);
    }

    public String getUrlNamespace()
    {
        return SiteDocumentFields.URL_NAMESPACE.getFieldValueFromDocument(m_document);
    }
}
