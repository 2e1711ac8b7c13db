/*
 * Wraps one user SolrDocument as an IUserSearchResult, answering each getter by handing the stored
 * document to the matching UserDocumentFields constant. It reads the same DB_ID, NAME and
 * FRIENDLY_NAME fields as UserName, plus site, domain, group, role, login and local-user fields.
 * Nothing is computed or cached; each call reads the document.
 */
package com.elverel.domain.solr.content;

import com.elverel.domain.solr.schema.UserDocumentFields;
import com.elverel.domain.user.IUserSearchResult;

import java.util.Date;
import java.util.List;

import org.apache.solr.common.SolrDocument;

/**
 * Wrap the system user description here.
 *
 */
public class UserSearchResult implements IUserSearchResult {

    private final SolrDocument m_document;

    public UserSearchResult(
            SolrDocument documentUserSearchResult) {
        m_document = documentUserSearchResult;
    }

    /**
     * Reads DB_ID, not SYSTEM_USER_ID, so this id and getSystemUserId come from separate fields
     * and can differ.
     */
    @Override
    public int getId() {
        return UserDocumentFields.DB_ID.getFieldValueFromDocument(m_document);
    }

    @Override
    public String getLuid() {
        return UserDocumentFields.LUID.getFieldValueFromDocument(m_document);
    }

    @Override
    public int getSiteId() {
        return UserDocumentFields.SITE_ID.getFieldValueFromDocument(m_document);
    }

    @Override
    public int getSystemUserId() {
        return UserDocumentFields.SYSTEM_USER_ID.getFieldValueFromDocument(m_document);
    }

    @Override
    public String getSystemUserName() {
        return UserDocumentFields.NAME.getFieldValueFromDocument(m_document);
    }

    @Override
    public String getFriendlyName() {
        return UserDocumentFields.FRIENDLY_NAME.getFieldValueFromDocument(m_document);
    }

    @Override
    public String getDomainName() {
        return UserDocumentFields.DOMAIN_NAME.getFieldValueFromDocument(m_document);
    }

    @Override
    public List<Integer> getGroupIds() {
        return UserDocumentFields.GROUP_IDS.getFieldValueFromDocument(m_document);
    }

    @Override
    public String getSiteRole() {
        return UserDocumentFields.SITE_ROLE.getFieldValueFromDocument(m_document);
    }

    @Override
    public Date getLastLoginTime() {
        return UserDocumentFields.LAST_LOGIN_TIME.getFieldValueFromDocument(m_document);
    }

    /**
     * Returns a primitive, so a null from the lookup would throw NullPointerException on unboxing,
     * as would the int getters above.
     */
    @Override
    public boolean isLocalUser() {
        return UserDocumentFields.IS_LOCAL_USER.getFieldValueFromDocument(m_document);
    }

}
