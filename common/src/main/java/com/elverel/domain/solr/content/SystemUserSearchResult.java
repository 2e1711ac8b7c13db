/*
 * Presents one indexed system-user SolrDocument as an ISystemUserSearchResult. Each getter reads
 * one SystemUserDocumentFields value from the wrapped document on each call. The site count and
 * maximum site role come from values stored in the index.
 */
package com.elverel.domain.solr.content;

import com.elverel.domain.solr.schema.SystemUserDocumentFields;
import com.elverel.domain.user.ISystemUserSearchResult;

import java.util.Date;

import org.apache.solr.common.SolrDocument;

/**
 * An Index sourced System User Search Result
 */
public class SystemUserSearchResult implements ISystemUserSearchResult
{
    private final SolrDocument m_document;

    public SystemUserSearchResult(SolrDocument document)
    {
        m_document = document;
    }

    public int getId()
    {
        // The id comes from the DB_ID field, the same pattern GroupSearchResult uses.
        return SystemUserDocumentFields.DB_ID.getFieldValueFromDocument(m_document);
    }

    public String getUserName()
    {
        // The user name is the NAME field, while the friendly name is stored separately in
        // FRIENDLY_NAME.
        return SystemUserDocumentFields.NAME.getFieldValueFromDocument(m_document);
    }

    public String getFriendlyName()
    {
        return SystemUserDocumentFields.FRIENDLY_NAME.getFieldValueFromDocument(m_document);
    }

    public String getDomainName()
    {
        return SystemUserDocumentFields.DOMAIN_NAME.getFieldValueFromDocument(m_document);
    }

    public String getMaxSiteRole()
    {
        return SystemUserDocumentFields.MAX_SITE_ROLE.getFieldValueFromDocument(m_document);
    }

    public Date getLastLoginTime()
    {
        // The last login time is stored in the index as a Date.
        return SystemUserDocumentFields.LAST_LOGIN_TIME.getFieldValueFromDocument(m_document);
    }

    public int getSiteCount()
    {
        return SystemUserDocumentFields.SITE_COUNT.getFieldValueFromDocument(m_document);
    }

    public boolean isLocalUser()
    {
        return SystemUserDocumentFields.IS_LOCAL_USER.getFieldValueFromDocument(m_document);
    }
}
