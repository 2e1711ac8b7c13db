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
	public WorkbookListViewModel getWorkbooksOwnedByUser(IAuthenticatedUser currentUser, String id, PagingParams pagingParams) throws NotFoundException;

	public WorkbookListViewModel getWorkbooksUserCanRead(IAuthenticatedUser currentUser, String userId, PagingParams pagingParams) throws NotFoundException;
	
	/**
	 * Declares Exception beyond NotFoundException and PermissionDeniedException, so callers must
	 * catch the general type anyway.
	 */
	public WorkbookFileData getWorkbookFile(IAuthenticatedUser currentUser, int siteId, String workbookId, String fileType) throws NotFoundException, PermissionDeniedException, Exception;

	public List<IDataConnection> getWorkbookDataConnections(IAuthenticatedUser currentUser, String workbookId) throws NotFoundException;
	
	public void deleteWorkbook(IAuthenticatedUser currentUser, String workbookId);
	
	/**
	 * showTabs is a boxed Boolean, so callers may pass null.
	 */
	public WorkbookViewModel updateWorkbook(IAuthenticatedUser currentUser, String workbookId, String name, String projectId, Boolean showTabs) throws NotFoundException;
	
	/**
	 * Identifies the connection by both workbook and connection id; updateParameters is a
	 * free-form name-to-value map.
	 */
	public IDataConnection updateDataConnection(IAuthenticatedUser currentUser, String workbookId, String connectionId, Map<String, String> updateParameters);
}
