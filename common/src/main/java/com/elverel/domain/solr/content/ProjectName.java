/*
 * Presents a project SolrDocument as a minimal IProjectName. The id and name are read from the
 * same ProjectDocumentFields entries that Project uses, so the same document can back either view.
 */
package com.elverel.domain.solr.content;

import com.elverel.domain.content.IProjectName;
import com.elverel.domain.solr.schema.ProjectDocumentFields;

import org.apache.solr.common.SolrDocument;

/**
 * A Solr sourced project name, as an implementation of {@code IProjectName}
 */
public class ProjectName implements IProjectName
{
    private final SolrDocument m_document;

    public ProjectName(SolrDocument document)
    {
        m_document = document;
    }

    public int getId()
    {
        return ProjectDocumentFields.ID.getFieldValueFromDocument(m_document);
    }

    public String getName()
    {
        return ProjectDocumentFields.NAME.getFieldValueFromDocument(m_document);
    }
}
