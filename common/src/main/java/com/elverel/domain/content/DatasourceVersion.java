/*
 * Builds the shared published-version view from either a persisted version entity or a workgroup
 * datasource entity.
 */
package com.elverel.domain.content;

public class DatasourceVersion extends PublishedResourceVersion {
	/**
	 * Copies eight values from the version entity into the parent in a fixed order. The
	 * datasource's id becomes the content id, so the version must have a datasource attached.
	 */
	public DatasourceVersion(com.elverel.domain.content.entity.DatasourceVersion dsVersion) {
		super(
			dsVersion.getSiteId(),
			dsVersion.getDatasource().getId(),
			dsVersion.getPublisherId(),
			dsVersion.getVersionNumber(),
			dsVersion.getPublishedAt(),
			dsVersion.getSize(),
			dsVersion.getContentKey(),
			dsVersion.isContentDeleted());
	}

	public DatasourceVersion(com.elverel.model.workgroup.Datasource entity) {
	  super(entity);
  }

  /**
   * Returns the parent's content id, which the first constructor fills from the version's
   * datasource, so no separate datasource field is kept.
   */
  public Integer getDatasourceId() {
		return getContentId();
	}
}
