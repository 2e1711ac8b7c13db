/*
 * Adapts a stored workbook version, or a workbook itself, into the shared PublishedResourceVersion
 * form, and exposes the content id under a workbook-specific name.
 */
package com.elverel.domain.content;

public class WorkbookVersion extends PublishedResourceVersion {
	public WorkbookVersion(
			com.elverel.domain.content.entity.WorkbookVersion wbVersionEntity) {
		// The entity's workbook must be set, because its id becomes the content id.
		super(wbVersionEntity.getSiteId(), wbVersionEntity.getWorkbook()
				.getId(), wbVersionEntity.getPublisherId(),
				wbVersionEntity.getVersionNumber(),
				wbVersionEntity.getPublishedAt(),
				wbVersionEntity.getSize(),
				wbVersionEntity.getContentKey(),
				wbVersionEntity.isContentDeleted());
	}

	public WorkbookVersion(com.elverel.model.workgroup.Workbook wbEntity) {
		super(wbEntity);
	}

	public Integer getWorkbookId() {
		return getContentId();
	}
}
