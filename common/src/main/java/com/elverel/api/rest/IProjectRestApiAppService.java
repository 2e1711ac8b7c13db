/*
 * Declares project queries for the REST API: an existence check by site id and name with no user,
 * one project by name, and a paged project list.
 */
package com.elverel.api.rest;

import com.elverel.api.rest.viewmodels.ProjectListViewModel;
import com.elverel.api.rest.viewmodels.ProjectViewModel;
import com.elverel.domain.PagingParams;
import com.elverel.domain.user.IAuthenticatedUser;

public interface IProjectRestApiAppService {
	public boolean doesProjectExistOnSite(int siteId, String projectName);
	
	public ProjectViewModel getProjectByName(IAuthenticatedUser currentUser, String projectName);
	
	public ProjectListViewModel getProjectsBySite(IAuthenticatedUser currentUser, PagingParams pagingParams);
}
