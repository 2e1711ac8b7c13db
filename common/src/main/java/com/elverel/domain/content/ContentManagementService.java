/*
 * Coordinates two bulk operations over a site's content by delegating to the project, workbook,
 * datasource, data connection, user and authorization services. Permission propagation first
 * checks the caller's rights on a workbook or project. Then, acting as the service process user,
 * it finds the child content whose permissions differ from the container and overwrites them in
 * pages of a configured size, reporting progress as it goes. Ownership transfer runs in a single
 * transaction: it clears stored passwords on the old owner's data connections, then moves that
 * user's projects, workbooks, views and datasources to another user on the caller's site.
 */
package com.elverel.domain.content;

import com.elverel.core.configuration.IApp;
import com.elverel.core.search.annotations.RequiresIndexUpdate;
import com.elverel.domain.authorization.ExplicitPermission;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.content.exceptions.errorcodes.ContentErrorCode;
import com.elverel.domain.exceptions.InternalServerErrorException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.UserNotFoundException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component
public class ContentManagementService implements IContentManagementService {

	/* Services */
	private final IProjectService m_projectService;
	private final IWorkbookService m_workbookService;
	private final IDatasourceService m_datasourceService;
	private final IAuthorizationService m_authorizationService;
	private final IDataConnectionService m_dataConnectionService;
	private final IUserService m_userService;

	/* Utils */
	private final Logger m_logger = Logger.getLogger(this.getClass());
	/**
	 * Page size for permission assignment, read once from configuration in the constructor and
	 * used by every batch call.
	 */
	private final int m_batchSize;

	/**
	 * Instantiates a new {@link ContentManagementService} with specified services
	 *
	 * @param projectService
	 *            the <code>{@link IProjectService}</code>
	 * @param workbookService
	 *            the <code>{@link IWorkbookService}</code>
	 * @param datasourceService
	 *            the <code>{@link IDatasourceService}</code>
	 * @param authorizationService
	 *            the <code>{@link IAuthorizationService}</code>
	 * @param dataConnectionService
	 *            the <code>{@link IDataConnectionService}</code>
	 * @param userService
	 *            the <code>{@link IUserService}</code>
	 * @param app
	 *            the <code>{@linkplain IApp}</code>
	 */
	@Autowired
	public ContentManagementService(final IProjectService projectService, final IWorkbookService workbookService,
			final IDatasourceService datasourceService, final IAuthorizationService authorizationService,
			final IDataConnectionService dataConnectionService, final IUserService userService, final IApp app) {
		m_projectService = projectService;
		m_workbookService = workbookService;
		m_datasourceService = datasourceService;
		m_authorizationService = authorizationService;
		m_dataConnectionService = dataConnectionService;
		m_userService = userService;
		m_batchSize = app.getInt("vizportal.assign_permissions_to_contents.page_size");
	}

	/**
	 * Currently implemented for containers of type WORKBOOK and PROJECT.
	 */
	public void assignPermissionsToContents(final IAuthenticatedUser user, final int containerId,
			final IResource.Type containerType,
			final IProgressUpdateCallback assignPermissionsToContentsCallback) {
		// The type is rejected before any lookup, so a VIEW or DATASOURCE id never reaches
		// getResource or the permission code.
		if (containerType != IResource.Type.WORKBOOK && containerType != IResource.Type.PROJECT) {
			throw new InvalidParameterException(ContentErrorCode.NOT_A_CONTAINER,
					"Assign Permissions to Contents can only be called for workbooks or projects.");
		}

		// Throws exception if resource is not found.
		getResource(user, containerId, containerType);

		// Get the service process user.
		final IAuthenticatedUser serviceProcessUser = m_authorizationService.getAuthenticatedServiceProcessUser();

		// The lookup above runs as the calling user, while the work below uses the service process
		// user fetched just before it; each branch still checks the caller's own capability first.
		if (containerType == IResource.Type.PROJECT) {
			assignPermissionsToContentsForProject(user, containerId, assignPermissionsToContentsCallback,
					serviceProcessUser);
		} else if (containerType == IResource.Type.WORKBOOK) {
			assignPermissionsToContentsForWorkbook(user, containerId, assignPermissionsToContentsCallback,
					serviceProcessUser);
		}
	}

	/**
	 * Runs in one transaction that rolls back on any exception, so a failure in the password
	 * removal or in any of the three transfers undoes the steps already done in this transaction.
	 */
	@RequiresIndexUpdate
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public void transferUserOwnedContents(final IPendingItemsTracker pendingItemsTracker,
			final IAuthenticatedUser authUser, final int userId, final int newOwnerId) {
		// Only system admins may transfer, and this check happens before any lookup.
		if (!authUser.isSystemAdmin()) {
			throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
					"Calling user must be a system admin");
		}
		// Only the new owner is looked up here; userId is passed on to the services as given.
		final IUser newOwner = m_userService.getUserForId(newOwnerId);
		// A new owner that exists but belongs to another site is reported the same way as a
		// missing one, through the UserNotFoundException below.
		if (newOwner != null && authUser.getSiteId() == newOwner.getSiteId()) {
			// transfer content ownership as serviceuser
			final IAuthenticatedUser serviceUser = m_authorizationService
					.getAuthenticatedServiceProcessUser(authUser.getSiteId());

			// remove stored passwords from data connections owned by the user
			m_dataConnectionService.removePasswordForDataConnectionsOwnedByUser(pendingItemsTracker, serviceUser,
					userId);

			// Transfer the ownership
			m_logger.info(String.format("Beginning contents transferring from User '%d' to User '%d'.", userId,
					newOwnerId));
			// Projects move first, then workbooks with their views, then datasources, all as the
			// service user for the caller's site; the passwords were cleared above while the
			// connections still belonged to userId.
			m_projectService.transferProjectOwnership(pendingItemsTracker, serviceUser, userId, newOwnerId);
			m_workbookService.transferWorkbooksAndViewsOwnership(pendingItemsTracker, serviceUser, userId, newOwnerId);
			m_datasourceService.transferDatasourcesOwnership(pendingItemsTracker, serviceUser, userId, newOwnerId);
			m_logger.info(String.format("Completed contents transferring from User '%d' to User '%d'.", userId,
					newOwnerId));
		} else {
			throw new UserNotFoundException(CommonErrorCode.SITE_USER_NOT_FOUND, "User " + newOwnerId + " not found.");
		}
	}

	/**
	 * Project path: the caller must be a system admin, a content admin, or hold the project_leader
	 * capability on this project; the capability id is looked up on each call.
	 */
	private void assignPermissionsToContentsForProject(final IAuthenticatedUser user, final int projectId,
			final IProgressUpdateCallback assignPermissionsToContentsCallback,
			final IAuthenticatedUser serviceProcessUser) {
		// Get the project leader capability and make sure the user has it.
		final int capId = m_authorizationService.getCapability(ICapability.Cap.project_leader).getId();
		if (!user.isSystemAdmin() && !user.isContentAdmin()
				&& !m_authorizationService.userHasCapabilityForResources(user.getUserId(), IResource.Type.PROJECT,
						Collections.singletonList(projectId), capId)) {
			throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
					"User must be admin or project leader.");
		}

		final int siteId = user.getSiteId();
		// For each of the three child types, these are the permissions the project supports for
		// that type, and they are what get written onto the children.
		final Set<ExplicitPermission> containerPermissionsForWorkbooks = m_authorizationService.getSupportedContainerPermissions(
				serviceProcessUser, siteId, IResource.Type.PROJECT, projectId, IResource.Type.WORKBOOK);
		final Set<ExplicitPermission> containerPermissionsForViews = m_authorizationService.getSupportedContainerPermissions(
				serviceProcessUser, siteId, IResource.Type.PROJECT, projectId, IResource.Type.VIEW);
		final Set<ExplicitPermission> containerPermissionsForDatasources = m_authorizationService.getSupportedContainerPermissions(
				serviceProcessUser, siteId, IResource.Type.PROJECT, projectId, IResource.Type.DATASOURCE);

		// Workbook ids in the project, read as the service process user rather than as the caller.
		final List<Integer> workbookIds = m_workbookService.getWorkbookIdsForInternalOperation(serviceProcessUser,
				Collections.singletonList(projectId), -1, Integer.MAX_VALUE);

		// Views are found through the workbook ids, so they are the views of the project's
		// workbooks.
		final List<Integer> viewIds = m_workbookService.getViewIdsForInternalOperation(serviceProcessUser, workbookIds,
				-1, Integer.MAX_VALUE);
		final List<Integer> datasourceIds = m_datasourceService.getDatasourceIdsForInternalOperation(
				serviceProcessUser, Collections.singletonList(projectId), -1, Integer.MAX_VALUE);

		// Only children whose permissions already differ from the project's are kept; matching
		// children are neither rewritten nor counted in progress.
		final List<Integer> workbookIdsWithDifferentPermissionsFromProject = m_authorizationService.getContentIdsWithDifferentPermissionsFromContainer(
				serviceProcessUser, IResource.Type.PROJECT, projectId, IResource.Type.WORKBOOK, workbookIds);
		final List<Integer> viewIdsWithDifferentPermissionsFromProject = m_authorizationService.getContentIdsWithDifferentPermissionsFromContainer(
				serviceProcessUser, IResource.Type.PROJECT, projectId, IResource.Type.VIEW, viewIds);
		final List<Integer> datasourceIdsWithDifferentPermissionsFromProject = m_authorizationService.getContentIdsWithDifferentPermissionsFromContainer(
				serviceProcessUser, IResource.Type.PROJECT, projectId, IResource.Type.DATASOURCE, datasourceIds);

		// Progress spans all three types: for example, 3 workbooks, 10 views and 2 datasources
		// that differ give a total of 15.
		final int totalItems = workbookIdsWithDifferentPermissionsFromProject.size()
				+ viewIdsWithDifferentPermissionsFromProject.size()
				+ datasourceIdsWithDifferentPermissionsFromProject.size();
		final AssignPermissionsToContentsProgress progress = new AssignPermissionsToContentsProgress(totalItems,
				assignPermissionsToContentsCallback);

		// The three batch runs share one progress object and run in this order, so progress
		// reaches the total only after the datasources are done.
		batchAssignPermissionsToContents(serviceProcessUser, IResource.Type.WORKBOOK,
				workbookIdsWithDifferentPermissionsFromProject, containerPermissionsForWorkbooks, progress);
		batchAssignPermissionsToContents(serviceProcessUser, IResource.Type.VIEW,
				viewIdsWithDifferentPermissionsFromProject, containerPermissionsForViews, progress);
		batchAssignPermissionsToContents(serviceProcessUser, IResource.Type.DATASOURCE,
				datasourceIdsWithDifferentPermissionsFromProject, containerPermissionsForDatasources, progress);
	}

	/**
	 * Workbook path: the caller needs the change_permissions capability on the workbook; unlike
	 * the project path, no admin role is checked here.
	 */
	private void assignPermissionsToContentsForWorkbook(final IAuthenticatedUser user, final int workbookId,
			final IProgressUpdateCallback assignPermissionsToContentsCallback,
			final IAuthenticatedUser serviceProcessUser) {
		final int capId = m_authorizationService.getCapability(ICapability.Cap.change_permissions).getId();
		if (!m_authorizationService.userHasCapabilityForResources(user.getUserId(), IResource.Type.WORKBOOK,
				Collections.singletonList(workbookId), capId)) {
			throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
					"User must be able to set permissions on container.");
		}

		final int siteId = user.getSiteId();
		final Set<ExplicitPermission> containerPermissionsForViews = m_authorizationService.getSupportedContainerPermissions(
				serviceProcessUser, siteId, IResource.Type.WORKBOOK, workbookId, IResource.Type.VIEW);

		// Holds the views of this single workbook, read as the service process user.
		final List<Integer> viewIdsInProject = m_workbookService.getViewIdsForInternalOperation(serviceProcessUser,
				Collections.singletonList(workbookId), -1, Integer.MAX_VALUE);

		final List<Integer> viewIdsWithDifferentPermissionsFromWorkbook = m_authorizationService.getContentIdsWithDifferentPermissionsFromContainer(
				serviceProcessUser, IResource.Type.WORKBOOK, workbookId, IResource.Type.VIEW, viewIdsInProject);

		// The progress total counts only the views that differ, so a workbook whose views all
		// match reports a total of zero and makes no assignment calls.
		final AssignPermissionsToContentsProgress progress = new AssignPermissionsToContentsProgress(
				viewIdsWithDifferentPermissionsFromWorkbook.size(), assignPermissionsToContentsCallback);

		batchAssignPermissionsToContents(serviceProcessUser, IResource.Type.VIEW,
				viewIdsWithDifferentPermissionsFromWorkbook, containerPermissionsForViews, progress);
	}

	/**
	 * Applies {@code containerPermissions} to the contents in {@code contentIds},
	 * {@code m_batchSize} ids at a time, and reports progress after each batch.
	 * 
	 * @param user The user performing the assignment.
	 * @param contentType The type of the contents.
	 * @param contentIds List of content ids that are to have the permissions in
	 * 			{@code containerPermissions} applied to them.
	 * @param containerPermissions The set of ExplicitPermission that are to be
	 * 			applied to the contents in batches.
	 * @param progress Progress tracker, incremented by the size of each batch.
	 */
	private void batchAssignPermissionsToContents(final IAuthenticatedUser user, final IResource.Type contentType,
			final List<Integer> contentIds, final Set<ExplicitPermission> containerPermissions,
			final AssignPermissionsToContentsProgress progress) {
		// Ceiling division gives the number of pages: 25 ids with a page size of 10 give ceil(2.5)
		// = 3 batches, and an empty list gives 0, so nothing is assigned.
		final int batchCount = (int) Math.ceil(contentIds.size() / (double) m_batchSize);
		for (int batch = 0; batch < batchCount; batch++) {
			final int batchLowEndpointIndex = batch * m_batchSize;
			// Clamps the last page to the end of the list: for batch 2 in the example above, low
			// is 20 and high is min(25, 30) = 25.
			final int batchHighEndpointIndex = Math.min(contentIds.size(), batchLowEndpointIndex + m_batchSize);
			
			// SubList high endpoint is excluded. The low endpoint is inclusive.
			final List<Integer> batchedIds = contentIds.subList(batchLowEndpointIndex, batchHighEndpointIndex);
			// Each call receives a subList view of contentIds for this page, with the same
			// permission set every time.
			m_authorizationService.assignPermissionsToContents(null, user, contentType,
					batchedIds, containerPermissions);
			// Advances progress by the actual page length (10, 10, then 5 in the example), so the
			// increments add up to contentIds.size().
			progress.incrementAssignedItems((batchHighEndpointIndex - batchLowEndpointIndex));
		}
	}

	/**
	 * Loads the resource of the given type as the given user; assignPermissionsToContents only
	 * passes WORKBOOK or PROJECT, and any type outside the four cases ends in
	 * InternalServerErrorException.
	 */
	private IResource getResource(final IAuthenticatedUser user, final int containerId,
			final IResource.Type containerType) {
		switch (containerType) {
			case WORKBOOK:
				return m_workbookService.getWorkbook(user, containerId);
			case VIEW:
				return m_workbookService.getView(user, containerId);
			case DATASOURCE:
				return m_datasourceService.getDatasource(user, containerId);
			case PROJECT:
				return m_projectService.getProject(user, containerId);
			default:
				throw new InternalServerErrorException("Unexpected type " + containerType.toString());
		}
	}
}
