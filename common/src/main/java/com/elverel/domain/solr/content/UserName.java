/*
 * Exposes a user's id, system name and friendly name by reading them from one SolrDocument through
 * UserDocumentFields constants. The document is kept as given and read on every call, and getId
 * unboxes the DB_ID value to int.
 */
package com.elverel.domain.solr.content;

import com.elverel.domain.solr.schema.UserDocumentFields;
import com.elverel.domain.user.IUserName;

import org.apache.solr.common.SolrDocument;

/**
 * Wrap the system user description here.
 *
 */
public class UserName implements IUserName {

    private final SolrDocument m_document;

    public UserName(
            SolrDocument documentUserName) {
        m_document = documentUserName;
    }

    @Override
    public int getId() {
        return UserDocumentFields.DB_ID.getFieldValueFromDocument(m_document);
    }

    @Override
    public String getSystemUserName() {
        return UserDocumentFields.NAME.getFieldValueFromDocument(m_document);
    }

    @Override
    public String getFriendlyName() {
        return UserDocumentFields.FRIENDLY_NAME.getFieldValueFromDocument(m_document);
    }
}
