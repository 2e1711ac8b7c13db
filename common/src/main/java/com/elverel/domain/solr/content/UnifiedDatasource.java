/*
 * Presents one Solr search result as a datasource record, answering each IUnifiedDatasource getter
 * from a single SolrDocument held in a final field. Every getter passes that document to a
 * UnifiedDatasourceDocumentFields constant, which performs the lookup and typing. Nothing is
 * cached, so each call reads the document anew. Two getters add logic of their own: hasAlert turns
 * a text field into a boolean, and getPort hides the port unless the default-port flag is
 * explicitly false.
 */
package com.elverel.domain.solr.content;

import com.elverel.domain.alerts.IAlertService;
import com.elverel.domain.content.IUnifiedDatasource;
import com.elverel.domain.solr.schema.UnifiedDatasourceDocumentFields;

import java.util.Collection;
import java.util.Date;

import org.apache.solr.common.SolrDocument;

/**
 * Represent a datasource that could an external connection or a TDS.
 *
 */
public class UnifiedDatasource implements IUnifiedDatasource {
	/**
	 * Stored as given, with no check or copy, and read on every getter call, so later changes made
	 * to the document through another reference show up in the results.
	 */
	private final SolrDocument m_document;

	public UnifiedDatasource(SolrDocument document) {
		m_document = document;
	}

	/**
	 * Returns a primitive, so if the field lookup yields a null Boolean, unboxing throws
	 * NullPointerException; the same holds for every int, long and boolean getter below.
	 */
	@Override
	public boolean isPublishedDatasource() {

		return UnifiedDatasourceDocumentFields.DATASOURCE_IS_PUBLISHED.getFieldValueFromDocument(m_document);
	}

	/**
	 * Boxed Integer, unlike getId, so a null from the lookup is returned as is rather than failing
	 * on unboxing.
	 */
	@Override
	public Integer getParentId() {
		return UnifiedDatasourceDocumentFields.PARENT_ID.getFieldValueFromDocument(m_document);
	}

	@Override
	public int getId() {
		return UnifiedDatasourceDocumentFields.ID.getFieldValueFromDocument(m_document);
	}

	@Override
	public int getSiteId() {
		return UnifiedDatasourceDocumentFields.SITE_ID.getFieldValueFromDocument(m_document);
	}

	@Override
	public String getName() {
		return UnifiedDatasourceDocumentFields.NAME.getFieldValueFromDocument(m_document);
	}

	@Override
	public String getDBName() {
		return UnifiedDatasourceDocumentFields.DATABASE_NAME.getFieldValueFromDocument(m_document);
	}

	@Override
	public String getTablename() {
		return UnifiedDatasourceDocumentFields.TABLE_NAME.getFieldValueFromDocument(m_document);
	}

	@Override
	public int getOwnerId() {
		return UnifiedDatasourceDocumentFields.OWNER_ID.getFieldValueFromDocument(m_document);
	}

	@Override
	public Date getCreatedAt() {
		return UnifiedDatasourceDocumentFields.CREATED_TIME.getFieldValueFromDocument(m_document);
	}

	@Override
	public Date getUpdatedAt() {
		return UnifiedDatasourceDocumentFields.MODIFIED_TIME.getFieldValueFromDocument(m_document);
	}

	@Override
	public int getProjectId() {
		return UnifiedDatasourceDocumentFields.PROJECT_ID.getFieldValueFromDocument(m_document);
	}

	@Override
	public String getProjectName() {
		return UnifiedDatasourceDocumentFields.PROJECT_NAME.getFieldValueFromDocument(m_document);
	}

	@Override
	public String getDatasourceType() {
		return UnifiedDatasourceDocumentFields.CONNECTION_TYPE.getFieldValueFromDocument(m_document);
	}

	public String getRepositoryUrl() {
		return UnifiedDatasourceDocumentFields.REPOSITORY_URL.getFieldValueFromDocument(m_document);
	}

	@Override
	public String getRevision() {
		return UnifiedDatasourceDocumentFields.REVISION.getFieldValueFromDocument(m_document);
	}

	@Override
	public long getSize() {
		return UnifiedDatasourceDocumentFields.SIZE.getFieldValueFromDocument(m_document);
	}

	@Override
	public boolean isConnectable() {
		return UnifiedDatasourceDocumentFields.IS_CONNECTABLE.getFieldValueFromDocument(m_document);
	}

	@Override
	public boolean isHierarchical() {
		return UnifiedDatasourceDocumentFields.IS_HIERARCHICAL.getFieldValueFromDocument(m_document);
	}

	@Override
	public Collection<String> getTags() {
		return UnifiedDatasourceDocumentFields.TAGS.getFieldValueFromDocument(m_document);
	}

	@Override
	public boolean hasExtracts() {
		return UnifiedDatasourceDocumentFields.HAS_EXTRACTS.getFieldValueFromDocument(m_document);
	}

	/**
	 * Treats the alert field as text. It means no alert only when it equals the string form of
	 * AlertDependenceType.NONE or the literal false; any other value counts as an alert. For
	 * example, false gives false and true gives true.
	 */
	@Override
	public boolean hasAlert() {
		String hasAlertStr = UnifiedDatasourceDocumentFields.HAS_ALERT_DATASOURCE.getFieldValueFromDocument(m_document);
		// Both equals calls are made on the field value, so a null value would throw
		// NullPointerException rather than return false.
		return !(hasAlertStr.equals(IAlertService.AlertDependenceType.NONE.toString()) || hasAlertStr.equals("false"));
	}

	@Override
	public Date getAlertCreatedAt() {
		return UnifiedDatasourceDocumentFields.ALERT_CREATED_AT.getFieldValueFromDocument(m_document);
	}

	@Override
	public Date getExtractsRefreshedAt() {
		return UnifiedDatasourceDocumentFields.EXTRACT_REFRESHED_AT.getFieldValueFromDocument(m_document);
	}

	@Override
	public Date getExtractsIncrementedAt() {
		return UnifiedDatasourceDocumentFields.EXTRACT_INCREMENTED_AT.getFieldValueFromDocument(m_document);
	}

	@Override
	public String getDescription() {
		return UnifiedDatasourceDocumentFields.DESCRIPTION.getFieldValueFromDocument(m_document);
	}

	@Override
	public Date getExtractsUpdatedAt() {
		return UnifiedDatasourceDocumentFields.EXTRACT_UPDATED_AT.getFieldValueFromDocument(m_document);
	}

	@Override
	public boolean hasIncrementalExtract() {
		return UnifiedDatasourceDocumentFields.HAS_INCREMENTAL_EXTRACT.getFieldValueFromDocument(m_document);
	}

	@Override
	public Integer getPort() {
		// Only an explicitly non-default port is reported; otherwise null

		Boolean isDefaultDatabaseServerPort = UnifiedDatasourceDocumentFields.IS_DEFAULT_DATABASE_SERVER_PORT.getFieldValueFromDocument(m_document);
		// Boolean.FALSE.equals is null-safe, so a null flag and a true flag both yield null, and
		// only an explicit false reads DATABASE_SERVER_PORT. Example: flag false with port 5432
		// returns 5432, while flag null returns null without reading the port field.
		return Boolean.FALSE.equals(isDefaultDatabaseServerPort) ? UnifiedDatasourceDocumentFields.DATABASE_SERVER_PORT.getFieldValueFromDocument(m_document) : null;
	}

	@Override
	public boolean hasPassword() {
		return UnifiedDatasourceDocumentFields.HAS_EMBEDDED_PASSWORD.getFieldValueFromDocument(m_document);
	}

	@Override
	public String getServer() {
		return UnifiedDatasourceDocumentFields.DATABASE_SERVER.getFieldValueFromDocument(m_document);
	}

	@Override
	public String getUsername() {
		return UnifiedDatasourceDocumentFields.DATABASE_USERNAME.getFieldValueFromDocument(m_document);
	}

	/**
	 * Reads CONNECTION_TYPE, the same field getDatasourceType reads, so the two methods give the
	 * same answer for one document.
	 */
	@Override
	public String getDBClass() {
		return UnifiedDatasourceDocumentFields.CONNECTION_TYPE.getFieldValueFromDocument(m_document);
	}

	@Override
	public String getAuthenticationType() {
		return UnifiedDatasourceDocumentFields.AUTHENTICATION_TYPE.getFieldValueFromDocument(m_document);
	}

	@Override
	public String getWDCChannel() {
		return UnifiedDatasourceDocumentFields.WDC_CONNECTION_CHANNEL.getFieldValueFromDocument(m_document);
	}

}
