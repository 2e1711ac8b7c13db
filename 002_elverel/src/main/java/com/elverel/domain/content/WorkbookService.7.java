package com.elverel.domain.content;
import com.elverel.aspects.search.RequiresIndexUpdateAnnotation;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.core.util.UnicodeUtils;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.content.exceptions.errorcodes.WorkbookErrorCode;
import com.elverel.domain.content.permissions.WorkbookActionsPermissionsHelper;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.search.IPendingSearchUpdate;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUserService;
import com.elverel.model.workgroup.dao.IProjectDao;
import com.elverel.model.workgroup.dao.IWorkbookDao;
import com.elverel.model.workgroup.service.IAuditService;
import com.elverel.model.workgroup.service.IPermissionService;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Component;

/**
 * Entry-point for operations regarding workbooks.
 */
@Component("VizPortalWorkbookService")
public class WorkbookService extends PublishedResourceService<com.elverel.model.workgroup.Workbook> implements IWorkbookService {

	private final IApp m_app;
	private final IAuditService m_auditService;
	private final IAuthorizationService m_authorizationService;
	private final IPermissionService m_permissionService;
	private final IProjectDao m_projectDao;
	private final IUserService m_userService;
	private final IWorkbookDao m_workbookDao;
	private final ITagService m_tagService;
	private final WorkbookActionsPermissionsHelper m_workbookActionsPermissionsHelper;
	private final ConfigurationSupportService m_configurationSupportService;

	private static final Log LOGGER = LogFactory.getLog(WorkbookService.class);

	/**
	 * Adds tags to the given workbook.
	 *
	 * @param caller IAuthenticatedUser for the caller of this method.
	 * @param workbookId the unique identifer for the workbook that will be modified.
	 * @param tagValues the tags to add to all views in the workbook.
	 */
	@RequiresIndexUpdateAnnotation
	public void addWorkbookTags(IPendingItemsTracker tracker, IAuthenticatedUser caller, int workbookId, Set<String> tagValues) {
		// The lookup is scoped to the caller's site. A workbook id from another site is reported
		// as not found rather than as a permission failure.
		com.elverel.model.workgroup.Workbook workbook = m_workbookDao.findBySiteIdAndId(caller.getSiteId(), workbookId);
		if (workbook == null) {
			throw new NotFoundException(CommonErrorCode.WORKBOOK_NOT_FOUND, "Workbook with id " +
					workbookId + " could not be found in site " + caller.getSiteId() + ".");
		}

		if (!m_workbookActionsPermissionsHelper.canPerformAction(ContentAction.ADD_REMOVE_TAGS, caller, workbook)) {
			throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
					"User " + caller.getName() + " does not have sufficient permissions to add tags for workbook " + workbookId);
		}

		// Tags are stored on views, not on the workbook itself. A workbook with no views results
		// in an empty id list being passed to the tag service.
		List<Integer> viewIds = new ArrayList<Integer>();
		for (com.elverel.model.workgroup.View v : workbook.getViews()) {
			viewIds.add(v.getId());
		}

		m_tagService.addTagsForViews(tracker, caller, viewIds, tagValues);

		// Site membership is ensured only when tags are added. Removal leaves it untouched.
		m_userService.ensureSiteMembership(tracker, caller);
		// The workbook is reindexed so that search picks up the changed view tags.
		tracker.addWorkbookForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE, workbook.getId());
	}

	/**
	 * Remove tags from the given workbook.
	 *
	 * @param caller IAuthenticatedUser for the caller of this method.
	 * @param workbookId the unique identifer for the workbook that will be modified.
	 * @param tagValues the tags to remove from all views in the workbook.
	 */
	@RequiresIndexUpdateAnnotation
	public void removeWorkbookTags(IPendingItemsTracker tracker, IAuthenticatedUser caller, int workbookId, Set<String> tagValues) {
		com.elverel.model.workgroup.Workbook workbook = m_workbookDao.findBySiteIdAndId(caller.getSiteId(), workbookId);
		if (workbook == null) {
			throw new NotFoundException(CommonErrorCode.WORKBOOK_NOT_FOUND, "Workbook with id " +
					workbookId + " could not be found in site " + caller.getSiteId() + ".");
		}

		// Removal is gated by the same ADD_REMOVE_TAGS action as adding tags.
		if (!m_workbookActionsPermissionsHelper.canPerformAction(ContentAction.ADD_REMOVE_TAGS, caller, workbook)) {
			throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
					"User " + caller.getName() + " does not have sufficient permissions to add tags for workbook " + workbookId);
		}

		List<Integer> viewIds = new ArrayList<Integer>();
		for (com.elverel.model.workgroup.View v : workbook.getViews()) {
			viewIds.add(v.getId());
		}

		m_tagService.removeTagsForViews(tracker, caller, viewIds, tagValues);
		tracker.addWorkbookForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE, workbook.getId());
	}

	/**
	 * Move the workbook to the given project.
	 *
	 * @param caller IAuthenticatedUser for the caller of this method.
	 * @param workbookId the unique identifer for the workbook that will be modified.
	 * @param projectIdTo the destination project.
	 */
	@RequiresIndexUpdateAnnotation
	public void moveWorkbook(IPendingItemsTracker tracker, IAuthenticatedUser caller, int workbookId, int projectIdTo) {
		// Verify that the caller has write permission on the destination project.
		int siteId = caller.getSiteId();
		// The destination project is checked first, so a missing or unwritable destination is
		// reported even when the workbook id is also wrong.
		com.elverel.model.workgroup.Project projectTo = m_projectDao.findBySiteIdAndId(siteId, projectIdTo);
		if (projectTo == null) {
			throw new NotFoundException(WorkbookErrorCode.WORKBOOK_DESTINATION_PROJECT_NOT_FOUND,
					"The project " + projectIdTo + " could not be found.");
		}

		if (!m_permissionService.userHasCapabilityForResource(IResource.Type.PROJECT, projectTo.getId(), caller.getUser(), ICapability.Cap.write)) {
			throw new PermissionDeniedException(WorkbookErrorCode.WORKBOOK_MOVE_INSUFFICIENT_PERMISSIONS_ON_DESTINATION_PROJECT,
					"User " + caller.getName() + " does not have 'write' permissions " + "for project " +
							projectTo.getId());
		}

		// Verify that the caller has change project permission on the workbook.
		com.elverel.model.workgroup.Workbook workbook = m_workbookDao.findBySiteIdAndId(siteId, workbookId);
		if (workbook == null) {
			throw new NotFoundException(CommonErrorCode.WORKBOOK_NOT_FOUND, "The workbook " + workbookId + " could not be found.");
		}
		com.elverel.model.workgroup.Project projectFrom = workbook.getProject();
		// A move into the project that already holds the workbook returns before any permission or
		// name check. It therefore succeeds even for a caller who lacks change-project permission
		// on the workbook, and nothing is audited or indexed.
		if (projectFrom.getId() == projectIdTo) {
			// Workbook is already in the given project.
			return;
		}

		if (!m_workbookActionsPermissionsHelper.canPerformAction(ContentAction.CHANGE_PROJECT, caller, workbook)) {
			throw new PermissionDeniedException(WorkbookErrorCode.WORKBOOK_MOVE_INSUFFICIENT_PERMISSIONS_ON_WORKBOOK,
					"User " + caller.getName() + " does not have permissions to change the project for workbook " + workbookId);
		}

		// Verify that a workbook with the same name does not already exist in the destination project.
		com.elverel.model.workgroup.Workbook duplicateNamedWorkbook = m_workbookDao.findByProjectIdAndName(projectIdTo, workbook.getName());
		// The duplicate-name check must come before setProject. Afterwards, the lookup would find
		// the workbook being moved.
		if( duplicateNamedWorkbook != null ){
			throw new InvalidParameterException( WorkbookErrorCode.WORKBOOK_NAME_ALREADY_EXISTS_IN_DESTINATION_PROJECT,
					"Workbook '" + workbook.getName() + "' already exists in project '"+
							projectTo.getName() + "'");
		}

		// Move workbook to the destination project.
		workbook.setProject(projectTo);

		// If necessary, update capabilities for objects contained in the workbook since they no longer inherit from the source project's permissions.
		if (m_configurationSupportService.isProjectControlledPermissionsEnabled() &&
			projectFrom.isControlledPermissionsEnabled() &&
			!projectTo.isControlledPermissionsEnabled()) {
			// Once the workbook leaves a project that controls permissions for a project that does
			// not, it would otherwise keep no explicit capabilities of its own. The workbook and
			// each of its views therefore get default permissions taken from the source project.
			// This runs only when the feature is enabled and the move is from a controlled project
			// to an uncontrolled one. The service process user makes the change, not the caller.
			m_authorizationService.setDefaultPermissions(
				m_authorizationService.getAuthenticatedServiceProcessUser(),
				siteId,
				IResource.Type.WORKBOOK,
				workbook.getId(),
				projectFrom.getId()
			);
			// Each view is reset separately because the workbook's permissions do not carry over
			// to its views in this step.
			for (com.elverel.model.workgroup.View view : workbook.getViews()) {
				m_authorizationService.setDefaultPermissions(
					m_authorizationService.getAuthenticatedServiceProcessUser(),
					siteId,
					IResource.Type.VIEW,
					view.getId(),
					projectFrom.getId()
				);
			}
		}

		// UPDATE_CHILDREN is used rather than UPDATE because the views' project changes along with
		// the workbook.
		tracker.addWorkbookForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE_CHILDREN, workbookId);

		LOGGER.info("Moving workbook '" + workbookId + "' from '" + projectFrom.getName() + "' to '" + projectTo.getName() + "'.");
		m_auditService.auditMoveWorkbook(caller.getUser(), workbook, projectFrom, projectTo);
	}

	/**
	 * Set a workbook's description.
	 *
	 * @param caller IAuthenticatedUser for the caller of this method.
	 * @param workbookId the unique identifer for the workbook.
	 * @param description the new description
 	 */
	@RequiresIndexUpdateAnnotation
    public void setWorkbookDescription(IPendingItemsTracker tracker, IAuthenticatedUser caller, int workbookId, String description)
	{
		// Trimming happens before the length check, so surrounding whitespace does not count
		// toward the limit. A null description throws NullPointerException here, before the
		// workbook lookup.
		description = description.trim();

		// The limit is read from configuration on every call rather than cached, so a changed
		// value applies to the next request.
		int maxDescriptionLength = m_app.getInt("vizportal.max_description_length");
		// Validation comes before the lookup and the permission check, so an overlong description
		// fails with this error even for a missing workbook or an unauthorized caller.
		if (UnicodeUtils.getUnicodeCharacterCount(description) > maxDescriptionLength)
		{
			throw new InvalidParameterException(WorkbookErrorCode.WORKBOOK_DESCRIPTION_TOO_LONG,
					"description cannot have more than " + maxDescriptionLength + " characters");
		}

		com.elverel.model.workgroup.Workbook workbook = m_workbookDao.findBySiteIdAndId(caller.getSiteId(), workbookId);
		if (workbook == null) {
			throw new NotFoundException(CommonErrorCode.WORKBOOK_NOT_FOUND, "Workbook with id " + workbookId + " could not be found.");
		}
		if (!m_workbookActionsPermissionsHelper.canPerformAction(ContentAction.CHANGE_DESCRIPTION, caller, workbook)) {
			throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
					"User " + caller.getName() + " is not admin, project leader, or workbook owner, nor does the user have write permissions for workbook: "
							+ workbookId);
		}
		workbook.setDescription(description);

        m_auditService.auditUpdateWorkbook(caller.getUser(), workbook);
		tracker.addWorkbookForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE_CHILDREN, workbookId);
	}

	/**
	 * Set the name of the Workbook.
	 *
	 * @param caller IAuthenticatedUser for the caller of this method.
	 * @param workbookId the ID of the Workbook.
	 * @param name the name of the Workbook.
	 */
	@RequiresIndexUpdateAnnotation
	public void setWorkbookName(IPendingItemsTracker tracker, IAuthenticatedUser caller, int workbookId, String name) {
		com.elverel.model.workgroup.Workbook workbook = m_workbookDao.findBySiteIdAndId(caller.getSiteId(), workbookId);
		if (workbook == null) {
			throw new NotFoundException(CommonErrorCode.WORKBOOK_NOT_FOUND, "Workbook with id " + workbookId + " could not be found.");
		}
		if (!m_workbookActionsPermissionsHelper.canPerformAction(ContentAction.CHANGE_NAME, caller, workbook)) {
			throw new PermissionDeniedException(WorkbookErrorCode.WORKBOOK_SET_NAME_INSUFFICIENT_PERMISSIONS,
					"User " + caller.getName() + " does not have permissions to set the name for workbook " + workbookId);
		}
		// A null name, or one that differs from the current name only in letter case, is a no-op.
		// No length or duplicate check, audit or reindex happens, so a case-only rename cannot be
		// made here. This runs after the permission check, so an unauthorized caller still gets
		// PermissionDeniedException.
		if (name == null || name.equalsIgnoreCase(workbook.getName())) {
			return;
		}

		// Length is counted in Unicode characters rather than Java chars. A name made of 255
		// characters outside the BMP passes here even though its String.length() is 510.
		if (UnicodeUtils.getUnicodeCharacterCount(name) > 255) {
			throw new InvalidParameterException(WorkbookErrorCode.WORKBOOK_NAME_TOO_LONG, "name cannot have more than 255 characters");
		}
		int projectId = workbook.getProject().getId();
		// The lookup is scoped to the workbook's current project, so the same name may exist in
		// other projects.
		if (m_workbookDao.findByProjectIdAndName(projectId, name) != null) {
			throw new InvalidParameterException(WorkbookErrorCode.WORKBOOK_NAME_ALREADY_EXISTS, "A workbook " +
					"with the name '" + name + "' already exists in the project with id " + projectId);
		}

		LOGGER.info("Changing name of workbook '" + workbook.getLuid() + "' from '" + workbook.getName() + "' to '" + name + "'.");
		workbook.setName(name);
		m_auditService.auditUpdateWorkbook(caller.getUser(), workbook);
		tracker.addWorkbookForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE_CHILDREN, workbookId);
	}

	@RequiresIndexUpdateAnnotation
	public void deleteWorkbookInternal(IPendingItemsTracker tracker, IAuthenticatedUser caller, int workbookId) {
		if (!caller.isServiceProcessUser()) {
			throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
					"Only a service process user can delete a workbook internally");
		}

		// This lookup is not scoped to a site. It is allowed only because the caller was checked
		// above to be a service process user.
		com.elverel.model.workgroup.Workbook workbook = m_workbookDao.findById(workbookId);
		if (workbook == null) {
			throw new NotFoundException(CommonErrorCode.WORKBOOK_NOT_FOUND, "Workbook with id " +
					workbookId + " could not be found.");
		}

		// The false flag is passed through to deleteWorkbook unchanged.
		deleteWorkbook(tracker, workbook, false);
	}

}
