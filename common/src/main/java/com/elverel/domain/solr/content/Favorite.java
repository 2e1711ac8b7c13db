/*
 * Presents one favorite SolrDocument as an IFavorite. Each getter reads a FavoriteDocumentFields
 * value from the wrapped document. The type it reports is the type of the favorited target, not a
 * type of the favorite itself.
 */
package com.elverel.domain.solr.content;

import com.elverel.domain.content.IResource;
import com.elverel.domain.solr.schema.FavoriteDocumentFields;
import com.elverel.domain.user.IFavorite;

import org.apache.solr.common.SolrDocument;

/**
 * A Solr sourced Favorite, as an implementation of {@code IFavorite}
 */
public class Favorite implements IFavorite
{
    private final SolrDocument m_document;

    public Favorite(SolrDocument document)
    {
        m_document = document;
    }

    @Override
    public int getId()
    {
        return FavoriteDocumentFields.ID.getFieldValueFromDocument(m_document);
    }

    @Override
    public int getSiteId()
    {
        return FavoriteDocumentFields.SITE_ID.getFieldValueFromDocument(m_document);
    }

    @Override
    public IResource.Type getType()
    {
        // The stored target type text is upper-cased and then matched by valueOf: for example,
        // "workbook" becomes WORKBOOK. Text with no matching constant makes valueOf throw
        // IllegalArgumentException.
        return IResource.Type.valueOf(FavoriteDocumentFields.TARGET_TYPE.getFieldValueFromDocument(m_document).toUpperCase());
    }

    @Override
    public int getOwnerId()
    {
        return FavoriteDocumentFields.OWNER_ID.getFieldValueFromDocument(m_document);
    }

    @Override
    public int getTargetId()
    {
        return FavoriteDocumentFields.TARGET_ID.getFieldValueFromDocument(m_document);
    }

    @Override
    public String getTargetName()
    {
        return FavoriteDocumentFields.TARGET_NAME.getFieldValueFromDocument(m_document);
    }
}
