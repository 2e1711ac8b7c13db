/*
 * Declares datasource operations on a datasource addressed by luid, for an authenticated user:
 * replacing connection settings, changing project or owner, deleting it, and fetching its file.
 */
package com.elverel.api.rest;

import com.elverel.api.rest.viewmodels.DatasourceViewModel;
import com.elverel.domain.content.DatasourceFileData;
import com.elverel.domain.content.IDataConnection;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Map;

public interface IDatasourceService {
	public IDataConnection updateDatasourceConnection(IAuthenticatedUser currentUser, String datasourceLuid, Map<String, String> updateParameters);
	
	public DatasourceViewModel updateDatasource(IAuthenticatedUser currentUser, String datasourceLuid, String projectLuid, String ownerLuid);
	
	public void deleteDatasource(IAuthenticatedUser currentUser, String datasourceLuid);
	
	/**
	 * Unlike the other methods, this one also takes a numeric site id and the request URL, and
	 * declares the broad Exception.
	 */
	public DatasourceFileData getDatasourceFile(IAuthenticatedUser currentUser, int siteId, String datasourceLuid, String requestUrl) throws Exception;
}
