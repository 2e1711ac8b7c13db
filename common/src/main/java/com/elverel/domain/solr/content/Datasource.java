/*
 * Presents one unified-datasource SolrDocument as an IDatasource without copying its values. Each
 * getter reads one UnifiedDatasourceDocumentFields entry from the wrapped document on every call,
 * so repeated calls re-read the document. getType is fixed rather than read from the document.
 * isActive, getLuid and getDBClass throw NotImplementedException instead of returning a value.
 */
package com.elverel.domain.solr.content;

import com.elverel.domain.alerts.IAlertService;
import com.elverel.domain.content.IDatasource;
import com.elverel.domain.content.IResource;
import com.elverel.domain.solr.schema.UnifiedDatasourceDocumentFields;

import java.util.Collection;
import java.util.Date;

import org.apache.commons.lang.NotImplementedException;
import org.apache.solr.common.SolrDocument;

/**
 * <p>
 * A Solr sourced DataSource, as an implementation of {@code IDatasource}
 * </p>
 */
public class Datasource implements IDatasource
{
    /**
     * The document is held by reference, so any later change to it shows up in the getters.
     */
    private final SolrDocument m_document;

    public Datasource(SolrDocument document)
    {
        m_document = document;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getId()
    {
        // The id comes from the PARENT_ID field, not from a plain id field, so it matches the
        // parent record's id rather than the Solr document's own key.
        return UnifiedDatasourceDocumentFields.PARENT_ID.getFieldValueFromDocument(m_document);
    }

    public int getSiteId()
    {
        return UnifiedDatasourceDocumentFields.SITE_ID.getFieldValueFromDocument(m_document);
    }

    /**
     * The type is constant and is not read from the document, so every instance reports
     * DATASOURCE.
     */
    public IResource.Type getType()
    {
        return IResource.Type.DATASOURCE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName()
    {
        return UnifiedDatasourceDocumentFields.NAME.getFieldValueFromDocument(m_document);
    }

    @Override
    public int getOwnerId()
    {
        return UnifiedDatasourceDocumentFields.OWNER_ID.getFieldValueFromDocument(m_document);
    }

    /**
     * {@inheritDoc}
     */
    public Date getCreatedAt()
    {
        return UnifiedDatasourceDocumentFields.CREATED_TIME.getFieldValueFromDocument(m_document);
    }

    /**
     * {@inheritDoc}
     */
    public Date getUpdatedAt()
    {
        return UnifiedDatasourceDocumentFields.MODIFIED_TIME.getFieldValueFromDocument(m_document);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getSize()
    {
        // The SIZE field is returned as a long, unlike the int ids.
        return UnifiedDatasourceDocumentFields.SIZE.getFieldValueFromDocument(m_document);
    }

    @Override
    public int getProjectId()
    {
        return UnifiedDatasourceDocumentFields.PROJECT_ID.getFieldValueFromDocument(m_document);
    }

    public String getProjectName()
    {
        return UnifiedDatasourceDocumentFields.PROJECT_NAME.getFieldValueFromDocument(m_document);
    }

    public String getDatasourceType()
    {
        // The datasource type is the CONNECTION_TYPE field of the document.
        return UnifiedDatasourceDocumentFields.CONNECTION_TYPE.getFieldValueFromDocument(m_document);
    }

    @Override
    public String getRepositoryUrl()
    {
        return UnifiedDatasourceDocumentFields.REPOSITORY_URL.getFieldValueFromDocument(m_document);
    }

    @Override
    public String getRevision()
    {
        return UnifiedDatasourceDocumentFields.REVISION.getFieldValueFromDocument(m_document);
    }

    @Override
    public boolean isConnectable()
    {
        return UnifiedDatasourceDocumentFields.IS_CONNECTABLE.getFieldValueFromDocument(m_document);
    }

    @Override
    public boolean isHierarchical()
    {
        return UnifiedDatasourceDocumentFields.IS_HIERARCHICAL.getFieldValueFromDocument(m_document);
    }

    /**
     * This throws NotImplementedException, so callers must not rely on it for values built from
     * Solr.
     */
    public boolean isActive()
    {
        throw new NotImplementedException("isActive is not implemented for a Solr type.");
    }

    @Override
    public Collection<String> getTags()
    {
        return UnifiedDatasourceDocumentFields.TAGS.getFieldValueFromDocument(m_document);
    }

    public String getLuid()
    {
        throw new NotImplementedException("getLuid is not implemented for a Solr type.");
    }

    @Override
    public boolean hasExtracts()
    {
        return UnifiedDatasourceDocumentFields.HAS_EXTRACTS.getFieldValueFromDocument(m_document);
    }

    public boolean hasAlert()
    {
        // The HAS_ALERT_DATASOURCE field holds text, not a boolean. It is compared with the text
        // of AlertDependenceType.NONE: a value equal to NONE gives false, and any other value
        // gives true.
        return !UnifiedDatasourceDocumentFields.HAS_ALERT_DATASOURCE.getFieldValueFromDocument(m_document).equals(IAlertService.AlertDependenceType.NONE.toString());
    }

    public Date getAlertCreatedAt()
    {
        // The alert creation time is read as its own field, independent of hasAlert.
        return UnifiedDatasourceDocumentFields.ALERT_CREATED_AT.getFieldValueFromDocument(m_document);
    }

    @Override
    public Date getExtractsRefreshedAt()
    {
        return UnifiedDatasourceDocumentFields.EXTRACT_REFRESHED_AT.getFieldValueFromDocument(m_document);
    }

    @Override
    public Date getExtractsIncrementedAt()
    {
        return UnifiedDatasourceDocumentFields.EXTRACT_INCREMENTED_AT.getFieldValueFromDocument(m_document);
    }

    @Override
    public String getDescription()
    {
        return UnifiedDatasourceDocumentFields.DESCRIPTION.getFieldValueFromDocument(m_document);
    }

    @Override
    public Date getExtractsUpdatedAt()
    {
        return UnifiedDatasourceDocumentFields.EXTRACT_UPDATED_AT.getFieldValueFromDocument(m_document);
    }

    @Override
    public boolean hasIncrementalExtract()
    {
        return UnifiedDatasourceDocumentFields.HAS_INCREMENTAL_EXTRACT.getFieldValueFromDocument(m_document);
    }

    public String getDBClass()
    {
        throw new NotImplementedException("getDBClass is not implemented for a Solr type.");
    }
}
