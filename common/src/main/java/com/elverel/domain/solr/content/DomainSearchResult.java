/*
 * Presents one indexed domain SolrDocument as an IDomainSearchResult. Each getter reads one
 * DomainDocumentFields value from the wrapped document on each call. The user and group counts
 * come from values stored in the index, not from a live count.
 */
package com.elverel.domain.solr.content;

import com.elverel.domain.solr.schema.DomainDocumentFields;
import com.elverel.domain.user.IDomainSearchResult;

import org.apache.solr.common.SolrDocument;

/**
 * An Index sourced Domain Search Result
 */
public class DomainSearchResult implements IDomainSearchResult
{
    private final SolrDocument m_document;

    public DomainSearchResult(SolrDocument document)
    {
        m_document = document;
    }

    public int getId()
    {
        return DomainDocumentFields.ID.getFieldValueFromDocument(m_document);
    }

    public String getName()
    {
        return DomainDocumentFields.NAME.getFieldValueFromDocument(m_document);
    }

    public String getShortName()
    {
        return DomainDocumentFields.SHORT_NAME.getFieldValueFromDocument(m_document);
    }

    public int getUserCount()
    {
        return DomainDocumentFields.USER_COUNT.getFieldValueFromDocument(m_document);
    }

    public int getGroupCount()
    {
        return DomainDocumentFields.GROUP_COUNT.getFieldValueFromDocument(m_document);
    }
}
