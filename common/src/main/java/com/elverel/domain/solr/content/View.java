/*
 * Presents one Solr view document as an IView. Most getters pass the stored document to a
 * ViewDocumentFields constant and return the typed value, reading it anew on each call. getType
 * answers VIEW without reading the document. getLuid and getRevision throw NotImplementedException
 * on every call, so code holding a generic IView must not call them on these instances.
 */
package com.elverel.domain.solr.content;

import com.elverel.domain.content.IResource;
import com.elverel.domain.content.IView;
import com.elverel.domain.solr.schema.ViewDocumentFields;

import java.util.Collection;
import java.util.Date;

import org.apache.commons.lang.NotImplementedException;
import org.apache.solr.common.SolrDocument;

/**
 * This view implementation will just wrap the SolrDocument
 *
 */
public class View implements IView {

	/**
	 * Set once by the constructor, as given, and never replaced; getters read it at call time.
	 */
	private final SolrDocument m_document;

	public View(
			SolrDocument viewDocument
			) {
		m_document = viewDocument;
	}

	@Override
	public int getId() {
		return ViewDocumentFields.ID.getFieldValueFromDocument(m_document);
	}

	/**
	 * Not implemented.
	 */
	@Override
	public String getLuid() {
		// Fails on every call, whatever the document holds. The exception is unchecked, so the
		// compiler does not force callers to handle it.
		throw new NotImplementedException("getLuid is not implemented for a Solr type.");
	}

	@Override
	public int getSiteId() {
		return ViewDocumentFields.SITE_ID.getFieldValueFromDocument(m_document);
	}

	/**
	 * A constant answer that does not depend on the document, so any document wrapped here reports
	 * VIEW.
	 */
	@Override
	public IResource.Type getType() {
		return IResource.Type.VIEW;
	}

	@Override
	public String getName() {
		return ViewDocumentFields.NAME.getFieldValueFromDocument(m_document);
	}

	@Override
	public int getOwnerId() {
		return ViewDocumentFields.OWNER_ID.getFieldValueFromDocument(m_document);
	}

	@Override
	public Date getCreatedAt() {
		return ViewDocumentFields.CREATED_TIME.getFieldValueFromDocument(m_document);
	}

	@Override
	public Date getUpdatedAt() {
		return ViewDocumentFields.MODIFIED_TIME.getFieldValueFromDocument(m_document);
	}

	@Override
	public String getCaption() {
        return ViewDocumentFields.CAPTION.getFieldValueFromDocument(m_document);
	}

	@Override
	public String getPath() {
        return ViewDocumentFields.PATH.getFieldValueFromDocument(m_document);
	}

	@Override
	public Collection<String> getTags() {
        return ViewDocumentFields.TAGS.getFieldValueFromDocument(m_document);
	}

	/**
	 * The index is read from SHEET_NUMBER and unboxed to int; a null from the lookup would throw
	 * NullPointerException.
	 */
	@Override
	public int getIndex() {
        return ViewDocumentFields.SHEET_NUMBER.getFieldValueFromDocument(m_document);
	}

	@Override
	public int getWorkbookId() {
        return ViewDocumentFields.WORKBOOK_ID.getFieldValueFromDocument(m_document);
	}

	@Override
	public String getRepositoryUrl() {
        return ViewDocumentFields.REPOSITORY_URL.getFieldValueFromDocument(m_document);
	}

	@Override
	public String getTitle() {
        return ViewDocumentFields.TITLE.getFieldValueFromDocument(m_document);
	}

	@Override
	public String getSheetId() {
        return ViewDocumentFields.SHEET_ID.getFieldValueFromDocument(m_document);
	}

	@Override
	public String getFields() {
        return ViewDocumentFields.FIELDS.getFieldValueFromDocument(m_document);
	}

	@Override
	public String getRevision() {
		throw new NotImplementedException("getRevision is not implemented for a Solr type.");
	}

	@Override
	public String getSheetType() {
        return ViewDocumentFields.SHEET_TYPE.getFieldValueFromDocument(m_document);
	}

	/**
	 * Boxed Long rather than long, so a null from the lookup reaches the caller instead of failing
	 * on unboxing.
	 */
	@Override
	public Long getHitsTotal() {
        return ViewDocumentFields.HITS_TOTAL.getFieldValueFromDocument(m_document);
	}

	@Override
	public Long getFavoritesTotal() {
        return ViewDocumentFields.FAVORITES_TOTAL.getFieldValueFromDocument(m_document);
	}
}
