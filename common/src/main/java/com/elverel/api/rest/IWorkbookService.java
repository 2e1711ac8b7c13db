/*
 * Declares workbook operations for the REST API on behalf of an authenticated user: paged listings
 * of workbooks a user owns or can read, fetching a workbook file, listing and updating its data
 * connections, and updating or deleting a workbook addressed by luid.
 */
package com.elverel.api.rest;

import com.elverel.api.rest.viewmodels.WorkbookListViewModel;
import com.elverel.api.rest.viewmodels.WorkbookViewModel;
import com.elverel.domain.PagingParams;
import com.elverel.domain.content.IDataConnection;
import com.elverel.domain.content.WorkbookFileData;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;
import java.util.Map;

public interface IWorkbookService {
	public WorkbookListViewModel getWorkbooksOwnedByUser(IAuthenticatedUser currentUser, String userLuid, PagingParams pagingParams) throws NotFoundException;

	public WorkbookListViewModel getWorkbooksUserCanRead(IAuthenticatedUser currentUser, String userLuid, PagingParams pagingParams) throws NotFoundException;
	
	/**
	 * Like the datasource file download, it also needs the numeric site id and the request URL.
	 */
	public WorkbookFileData getWorkbookFile(IAuthenticatedUser currentUser, int siteId, String workbookLuid, String requestUrl) throws NotFoundException, PermissionDeniedException, Exception;

	public List<IDataConnection> getWorkbookDataConnections(IAuthenticatedUser currentUser, String workbookLuid) throws NotFoundException;
	
	public void deleteWorkbook(IAuthenticatedUser currentUser, String workbookLuid);
	
	/**
	 * showTabs is a boxed Boolean, so null is a possible argument alongside the project and owner
	 * luids.
	 */
	public WorkbookViewModel updateWorkbook(IAuthenticatedUser currentUser, String workbookLuid, String projectLuid, String ownerLuid, Boolean showTabs) throws NotFoundException;
	
	/**
	 * Identifies the connection by both workbook and connection luid; updateParameters is a
	 * free-form name-to-value map.
	 */
	public IDataConnection updateDataConnection(IAuthenticatedUser currentUser, String workbookLuid, String connectionLuid, Map<String, String> updateParameters);
}
