package com.elverel.model.workgroup.service;

import com.elverel.domain.exception.MissingDataException;
import com.elverel.model.repository.RepositoryException;
import com.elverel.model.workgroup.AutoSave;

/**
 * Looks up, publishes and removes autosaved workbook or datasource content.
 */
public interface IAutoSaveService {
	/**
	 * At most one autosave exists per workbook and user pair.
	 */
	AutoSave findByWorkbookIdAndUserId(Integer workbookId, Integer userId);

	/**
	 * @param datasourceId the datasource's id to find an autosave for
	 * @param userId the id of the user to whom an autosave is associated
	 * @return the autosave for this datasource & user, or null
	 */
	AutoSave findByDatasourceIdAndUserId(Integer datasourceId, Integer userId);

	/**
	 * sourceId refers to a workbook or a datasource, depending on autoSaveType.
	 */
	AutoSave publishAutoSave(int userId, AutoSave.SourceType autoSaveType, int sourceId, String twbPath) throws RepositoryException;

	void discardAutoSaveByGuid(String token) throws MissingDataException;

	/**
	 * Removes autosaves on a periodic sweep.
	 */
	void reapAutoSaves();

	boolean isAutoSaveEnabled();

	int getAutoSaveDelay();

	int getAutoSaveThreadsNumber();
}
