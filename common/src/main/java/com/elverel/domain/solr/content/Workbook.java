/*
 * Presents one Solr workbook document as an IWorkbook. Most getters pass the stored document to a
 * WorkbookDocumentFields constant and return the typed value, while getType returns WORKBOOK
 * without reading it. hasAlert and isActive turn text fields into booleans. Seven methods
 * (getLuid, getThumbUserId, getDefaultViewIndex, the three extract-date getters and getChecksum)
 * throw NotImplementedException on every call, so callers holding a generic IWorkbook must avoid
 * them for these instances.
 */
package com.elverel.domain.solr.content;

import com.elverel.domain.alerts.IAlertService;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.solr.schema.WorkbookDocumentFields;

import java.util.Collection;
import java.util.Date;

import org.apache.commons.lang.NotImplementedException;
import org.apache.solr.common.SolrDocument;

/**
 * This workbook implementation will just wrap the SolrDocument
 *
 */
public class Workbook implements IWorkbook {
	/**
	 * Set once by the constructor, as given, and read on each getter call; nothing derived from it
	 * is cached.
	 */
	private final SolrDocument m_document;

	public Workbook(SolrDocument documentWorkbook) {
		m_document = documentWorkbook;
	}

	@Override
	public int getId() {
		return WorkbookDocumentFields.ID.getFieldValueFromDocument(m_document);
	}

	/**
	 * Not implemented.
	 */
	@Override
	public String getLuid() {
		// Throws the unchecked NotImplementedException for every document, so the compiler gives
		// callers no warning.
		throw new NotImplementedException("getLuid is not implemented for a Solr type.");
	}

	@Override
	public int getSiteId() {
		return WorkbookDocumentFields.SITE_ID.getFieldValueFromDocument(m_document);
	}

	@Override
	public IResource.Type getType() {
		return IResource.Type.WORKBOOK;
	}

	@Override
	public String getName() {
		return WorkbookDocumentFields.NAME.getFieldValueFromDocument(m_document);
	}

	@Override
	public int getOwnerId() {
		return WorkbookDocumentFields.OWNER_ID.getFieldValueFromDocument(m_document);
	}

	@Override
	public Date getCreatedAt() {
		return WorkbookDocumentFields.CREATED_TIME.getFieldValueFromDocument(m_document);
	}

	@Override
	public Date getUpdatedAt() {
		return WorkbookDocumentFields.MODIFIED_TIME.getFieldValueFromDocument(m_document);
	}

	@Override
	public long getSize() {
		return WorkbookDocumentFields.SIZE.getFieldValueFromDocument(m_document);
	}

	@Override
	public String getRevision() {
		return WorkbookDocumentFields.REVISION.getFieldValueFromDocument(m_document);
	}

	@Override
	public boolean getDisplayTabs() {
		return WorkbookDocumentFields.DISPLAY_TABS.getFieldValueFromDocument(m_document);
	}

	/**
	 * Returns a boxed Integer, unlike getId and getSiteId, so a null from the lookup is returned
	 * as is rather than failing on unboxing.
	 */
	@Override
	public Integer getProjectId() {
		return WorkbookDocumentFields.PROJECT_ID.getFieldValueFromDocument(m_document);
	}

	@Override
	public Collection<String> getTags() {
		return WorkbookDocumentFields.TAGS.getFieldValueFromDocument(m_document);
	}

	@Override
	public String getRepositoryUrl() {
		return WorkbookDocumentFields.REPOSITORY_URL.getFieldValueFromDocument(m_document);
	}

	/**
	 * Not implemented.
	 */
	@Override
	public Integer getThumbUserId() {
		throw new NotImplementedException("getThumbUserId is not implemented for a Solr type.");
	}

	@Override
	public String getDescription() {
		return WorkbookDocumentFields.DESCRIPTION.getFieldValueFromDocument(m_document);
	}

	/**
	 * The count is read from SHEET_COUNT and unboxed to int; a null from the lookup would throw
	 * NullPointerException.
	 */
	@Override
	public int getViewCount() {
		return WorkbookDocumentFields.SHEET_COUNT.getFieldValueFromDocument(m_document);
	}

	@Override
	public Integer getDefaultViewId() {
		return WorkbookDocumentFields.DEFAULT_VIEW_ID.getFieldValueFromDocument(m_document);
	}

	/**
	 * Not implemented.
	 */
	@Override
	public Integer getDefaultViewIndex() {
		throw new NotImplementedException("getDefaultViewIndex is not implemented for a Solr type.");
	}

	@Override
	public Long getHitsTotal() {
		return WorkbookDocumentFields.HITS_TOTAL.getFieldValueFromDocument(m_document);
	}

	@Override
	public Long getHitsLastTwoWeeksTotal() {
		return WorkbookDocumentFields.HITS_LAST_TWO_WEEKS_TOTAL.getFieldValueFromDocument(m_document);
	}

	@Override
	public Long getFavoritesTotal() {
		return WorkbookDocumentFields.FAVORITES_TOTAL.getFieldValueFromDocument(m_document);
	}

	@Override
	public boolean hasExtracts() {
		return WorkbookDocumentFields.HAS_EXTRACTS.getFieldValueFromDocument(m_document);
	}

	/**
	 * Not implemented.
	 */
	@Override
	public Date getExtractsRefreshedAt() {
		// Unlike UnifiedDatasource, which reads its extract dates from the document, this class
		// throws for all three extract-date getters.
		throw new NotImplementedException("getExtractsRefreshedAt is not implemented for a Solr type.");
	}

	/**
	 * Not implemented.
	 */
	@Override
	public Date getExtractsIncrementedAt() {
		throw new NotImplementedException("getExtractsIncrementedAt is not implemented for a Solr type.");
	}

	@Override
	public boolean hasAlert() {
		// Any value other than the string form of AlertDependenceType.NONE counts as an alert;
		// unlike UnifiedDatasource.hasAlert, the literal false is not treated as no alert. equals
		// is called on the field value, so a null value would throw NullPointerException.
		return !WorkbookDocumentFields.HAS_ALERT_WORKBOOK.getFieldValueFromDocument(m_document).equals(IAlertService.AlertDependenceType.NONE.toString());
	}

	@Override
	public Date getAlertCreatedAt() {
		return WorkbookDocumentFields.ALERT_CREATED_AT.getFieldValueFromDocument(m_document);
	}

	@Override
	public boolean hasIncrementalExtract() {
		return WorkbookDocumentFields.HAS_INCREMENTAL_EXTRACT.getFieldValueFromDocument(m_document);
	}

	@Override
	public String getDefaultViewUrl() {
		return WorkbookDocumentFields.DEFAULT_VIEW_URL.getFieldValueFromDocument(m_document);
	}

	/**
	 * Not implemented.
	 */
	@Override
	public Date getExtractsUpdatedAt() {
		throw new NotImplementedException("getExtractsUpdatedAt is not implemented for a Solr type.");
	}

	@Override
	public boolean isActive() {
		String state = WorkbookDocumentFields.STATE.getFieldValueFromDocument(m_document);
		// The comparison ignores case, so active, Active and ACTIVE all give true and any other
		// text gives false. A null state would throw NullPointerException when equalsIgnoreCase is
		// called on it.
		return state.equalsIgnoreCase("active");
	}

	/**
	 * Not implemented.
	 */
	@Override
	public String getChecksum() {
		throw new NotImplementedException("getChecksum is not implemented for a Solr type.");
	}

}
