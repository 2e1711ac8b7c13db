/*
 * Presents one project SolrDocument as an IProject. Each implemented getter reads one
 * ProjectDocumentFields value from the wrapped document. getType is fixed to PROJECT. isActive,
 * getStructuralObject and isDefaultProject throw NotImplementedException because those values are
 * not read from the document.
 */
package com.elverel.domain.solr.content;

import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IResource;
import com.elverel.domain.solr.schema.ProjectDocumentFields;

import java.util.Date;

import org.apache.commons.lang.NotImplementedException;
import org.apache.solr.common.SolrDocument;

/**
 * A Solr sourced project, as an implementation of {@code IProject}.
 */
public class Project implements IProject
{
    private final SolrDocument m_document;

    public Project(SolrDocument document)
    {
        m_document = document;
    }

    @Override
    public int getId()
    {
        return ProjectDocumentFields.ID.getFieldValueFromDocument(m_document);
    }

    @Override
    public int getSiteId()
    {
        return ProjectDocumentFields.SITE_ID.getFieldValueFromDocument(m_document);
    }

    public IResource.Type getType()
    {
        // The type is constant, not read from the document.
        return IResource.Type.PROJECT;
    }

    @Override
    public String getName()
    {
        return ProjectDocumentFields.NAME.getFieldValueFromDocument(m_document);
    }

    @Override
    public int getOwnerId()
    {
        return ProjectDocumentFields.OWNER_ID.getFieldValueFromDocument(m_document);
    }

    @Override
    public Date getCreatedAt()
    {
        // Created and updated times map to the CREATED_TIME and MODIFIED_TIME fields respectively.
        return ProjectDocumentFields.CREATED_TIME.getFieldValueFromDocument(m_document);
    }

    @Override
    public Date getUpdatedAt()
    {
        return ProjectDocumentFields.MODIFIED_TIME.getFieldValueFromDocument(m_document);
    }

    @Override
    public String getDescription()
    {
        return ProjectDocumentFields.DESCRIPTION.getFieldValueFromDocument(m_document);
    }

    @Override
    public String getLuid()
    {
        return ProjectDocumentFields.LUID.getFieldValueFromDocument(m_document);
    }

    /**
     * This throws NotImplementedException; callers holding an IProject built from Solr must avoid
     * it.
     */
    public boolean isActive()
    {
        throw new NotImplementedException("isActive is not implemented for a Solr type.");
    }

    public Object getStructuralObject()
    {
        throw new NotImplementedException("getStructuralObject is not implemented for a Solr type.");
    }

    public boolean isDefaultProject()
    {
        throw new NotImplementedException("isDefaultProject is not implemented for a Solr type.");
    }

    @Override
    public boolean isControlledPermissionsEnabled()
    {
        // Unlike the three members above it, this flag is stored in the index and is read
        // directly.
        return ProjectDocumentFields.CONTROLLED_PERMISSIONS_ENABLED.getFieldValueFromDocument(m_document);
    }
}
