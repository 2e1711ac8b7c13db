package com.elverel.model.workgroup.service;

import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.content.IResource;
import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.Project;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.Workbook;

/**
 * Checks a user's capabilities on workbooks, views, projects, datasources and resources.
 */
public interface IPermissionService {
	/**
	 * The capability is passed as a nullable Integer here, while userHasCapabilityForResource
	 * takes a typed ICapability.Cap.
	 */
	public boolean userHasCapabilityForWorkbook(Workbook workbook, IUser user, Integer capability);
	public boolean userHasCapabilityForView(View view, IUser user, Integer capability);
	public boolean userHasCapabilityForProject(Project projectEntity, IUser iUser, Integer capability);

	public boolean userHasCapabilityForDatasource(Datasource datasource, IUser user, Integer capability);

	/** Determines whether the user has the specified capability for the specified resource.
	 *
	 * This basically does the same thing as Authorizable::can, but is here so that it can be used in the model layer.
	 */
	boolean userHasCapabilityForResource(IResource.Type resourceType, int resourceId,
										 IUser user, ICapability.Cap capability);
}
