/*
 * Presents one indexed group SolrDocument as an IGroupSearchResult. Most getters read one
 * GroupDocumentFields value from the wrapped document on each call. The fully qualified name is
 * the exception: it is not in the document and must be set by the caller afterwards.
 */
package com.elverel.domain.solr.content;

import com.elverel.domain.solr.schema.GroupDocumentFields;
import com.elverel.domain.user.IGroupSearchResult;

import org.apache.solr.common.SolrDocument;

/**
 * An Index sourced Group Search Result
 */
public class GroupSearchResult implements IGroupSearchResult
{
    private final SolrDocument m_document;
    /**
     * This field stays null until setFullyQualifiedName is called, so getFullyQualifiedName
     * returns null on a freshly built result.
     */
    private String m_fullyQualifiedName;

    public GroupSearchResult(SolrDocument document)
    {
        m_document = document;
    }

    public void setFullyQualifiedName(String fullyQualifiedName)
    {
        m_fullyQualifiedName = fullyQualifiedName;
    }

    public int getId()
    {
        // The id comes from the DB_ID field.
        return GroupDocumentFields.DB_ID.getFieldValueFromDocument(m_document);
    }

    public int getSiteId()
    {
        return GroupDocumentFields.SITE_ID.getFieldValueFromDocument(m_document);
    }

    public String getLuid()
    {
        return GroupDocumentFields.LUID.getFieldValueFromDocument(m_document);
    }

    public String getName()
    {
        return GroupDocumentFields.NAME.getFieldValueFromDocument(m_document);
    }

    public String getDomainName()
    {
        return GroupDocumentFields.DOMAIN_NAME.getFieldValueFromDocument(m_document);
    }

    public String getFullyQualifiedName()
    {
        return m_fullyQualifiedName;
    }

    public String getDomainShortName()
    {
        return GroupDocumentFields.DOMAIN_SHORT_NAME.getFieldValueFromDocument(m_document);
    }

    public int getUserCount()
    {
        return GroupDocumentFields.USER_COUNT.getFieldValueFromDocument(m_document);
    }

    public boolean isAllUsersGroup()
    {
        // Whether this is the all-users group is read from the IS_SYSTEM_GROUP field.
        return GroupDocumentFields.IS_SYSTEM_GROUP.getFieldValueFromDocument(m_document);
    }

    public boolean isLocalGroup()
    {
        return GroupDocumentFields.IS_LOCAL_GROUP.getFieldValueFromDocument(m_document);
    }

    public int getDomainId()
    {
        return GroupDocumentFields.DOMAIN_ID.getFieldValueFromDocument(m_document);
    }

    public String getMinimumSiteRole()
    {
        return GroupDocumentFields.MINIMUM_SITE_ROLE.getFieldValueFromDocument(m_document);
    }
}
