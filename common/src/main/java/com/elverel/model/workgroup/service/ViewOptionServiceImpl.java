/*
 * Keeps view-option values and per-project edit rights for projects and workbooks, backed by six
 * DAOs. Reads combine stored option rows with the keys and their defaults. Writes look up the
 * ViewOptionKey, then check that the project holds a ProjectViewOptionRight for that key; for
 * workbook options this is the workbook's own project. If it does, the write updates the existing
 * option in place or persists a new one. Each @Transactional method is a thin wrapper that hands
 * its arguments to Spring's AspectJ transaction aspect, which runs the matching static _aroundBody
 * method inside a REQUIRED transaction, so nested calls join it. Overloads taking ids or names
 * resolve entities through private lookup helpers that throw MissingDataException when nothing is
 * found.
 */
package com.elverel.model.workgroup.service;

import com.google.common.collect.Maps;
import com.elverel.domain.exception.MissingDataException;
import com.elverel.model.workgroup.Project;
import com.elverel.model.workgroup.ProjectViewOption;
import com.elverel.model.workgroup.ProjectViewOptionRight;
import com.elverel.model.workgroup.ViewOptionKey;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.WorkbookViewOption;
import com.elverel.model.workgroup.dao.IProjectDao;
import com.elverel.model.workgroup.dao.IProjectViewOptionDao;
import com.elverel.model.workgroup.dao.IProjectViewOptionRightDao;
import com.elverel.model.workgroup.dao.IViewOptionKeyDao;
import com.elverel.model.workgroup.dao.IWorkbookDao;
import com.elverel.model.workgroup.dao.IWorkbookViewOptionDao;
import com.elverel.model.workgroup.util.ViewOptionKeyType;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
/**
 * Spring service whose collaborators all arrive through the constructor, which is why every DAO
 * field is final.
 */
@Service
public class ViewOptionServiceImpl implements IViewOptionService
{
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;
	private static JoinPoint.StaticPart ajc$tjp_3;
	private static JoinPoint.StaticPart ajc$tjp_4;
	private static JoinPoint.StaticPart ajc$tjp_5;
	private static JoinPoint.StaticPart ajc$tjp_6;
	private static JoinPoint.StaticPart ajc$tjp_7;
	private static JoinPoint.StaticPart ajc$tjp_8;
	private static JoinPoint.StaticPart ajc$tjp_9;
	private static JoinPoint.StaticPart ajc$tjp_10;
	private static JoinPoint.StaticPart ajc$tjp_11;
	private static JoinPoint.StaticPart ajc$tjp_12;
	private static JoinPoint.StaticPart ajc$tjp_13;

	static {
		// Runs during class initialisation, so every descriptor is set before any instance exists
		// to call a wrapper.
		ajc$preClinit();
	}


	// Autowired Dao
	private final IWorkbookViewOptionDao m_workbookViewOptionDao;
	/**
	 * Stored project-level option values, read by getViewOptionForProject and
	 * getEditableViewOptionsForProject and written by createOrUpdateProjectViewOption.
	 */
	private final IProjectViewOptionDao m_projectViewOptionDao;
	/**
	 * Source of every key (fetchAll, used for defaults and the rights map) and of lookups by name.
	 */
	private final IViewOptionKeyDao m_viewOptionKeyDao;
	/**
	 * Rights table: a project may edit a key only when a ProjectViewOptionRight row exists for
	 * that pair, and every write path checks this.
	 */
	private final IProjectViewOptionRightDao m_projectViewOptionRightDao;

	// needed for the getById API call because we only get Ids at the top-level
	private final IWorkbookDao m_workbookDao;
	/**
	 * Read only by getProject and getWorkbook, which turn ids into entities.
	 */
	private final IProjectDao m_projectDao;

	/**
	 * Stores each DAO exactly as given, with no null checks.
	 */
	@Autowired
	public ViewOptionServiceImpl(IWorkbookViewOptionDao workbookViewOptionDao,
			IProjectViewOptionDao projectViewOptionDao, IViewOptionKeyDao viewOptionKeyDao,
			IProjectViewOptionRightDao projectViewOptionRightDao, IWorkbookDao workbookDao, IProjectDao projectDao)
	{
		m_workbookViewOptionDao = workbookViewOptionDao;
		m_projectViewOptionDao = projectViewOptionDao;
		m_viewOptionKeyDao = viewOptionKeyDao;
		m_projectViewOptionRightDao = projectViewOptionRightDao;
		m_workbookDao = workbookDao;
		m_projectDao = projectDao;
	}

	@Override
	public ViewOptions getViewOptionsForWorkbook(Workbook workbook)
	{
		// Two queries per call: the workbook's stored rows and every known key;
		// ViewOptions.fromList builds the result from both.
		final List<WorkbookViewOption> viewOptions = m_workbookViewOptionDao.fetchViewOptionsForWorkbook(workbook);
		final List<ViewOptionKey> defaults = m_viewOptionKeyDao.fetchAll();
		return ViewOptions.fromList(viewOptions, defaults);
	}

	@Override
	public ViewOptions getViewOptionForProject(Project project)
	{
		// Only rows stored for the project itself are read here; workbook rows play no part.
		final List<ProjectViewOption> viewOptions = m_projectViewOptionDao.fetchViewOptionsForProject(project);
		final List<ViewOptionKey> defaults = m_viewOptionKeyDao.fetchAll();
		return ViewOptions.fromList(viewOptions, defaults);
	}

	/**
	 * Soft variant: returns null instead of throwing when the right is missing, but an unknown key
	 * type still throws MissingDataException.
	 */
	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public WorkbookViewOption tryUpdateViewOptionForWorkbook(Workbook workbook, ViewOptionKeyType keyType, String value)
			throws MissingDataException
	{
	    // Passes this instance, a closure over the arguments and descriptor 0 to the aspect's
	    // around advice, which begins or joins a transaction, runs
	    // tryUpdateViewOptionForWorkbook_aroundBody0 and rolls back on any Exception because of
	    // rollbackFor.
	    return (WorkbookViewOption) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ViewOptionServiceImpl$AjcClosure1(new Object[] {this, workbook, keyType, value}), ajc$tjp_0);
	}

	/**
	 * Transactional body; it is static and receives the instance as ajc$this, so every field and
	 * helper is reached through that parameter.
	 */
	static final WorkbookViewOption tryUpdateViewOptionForWorkbook_aroundBody0(ViewOptionServiceImpl ajc$this, Workbook workbook, ViewOptionKeyType keyType, String value)
	{
		// MissingDataException from the key lookup is checked, but this static body declares no
		// exceptions, so the catch passes it on unchanged through rethrow$ and it still causes a
		// rollback.
		try {
			/**
			 * Uses the current given value to set the viewOption for the workbook
			 * If such an option for this keyName already exists, just update the option
			 *
			 * If the Project does not have the right to edit it, return null
			 */

			final ViewOptionKey key = ajc$this.getViewOptionKey(keyType);
			// Rights belong to projects, so a workbook option is checked against its owning
			// project's right.
			final Project project = workbook.getProject();
			if (!ajc$this.doesProjectHaveRightToEditViewOptionKey(project, key))
			{
				// Null means nothing was written; callers must treat it as "not permitted" rather
				// than as a failure.
				return null;
			}

			return ajc$this.createOrUpdateWorkbookViewOption(workbook, key, value);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public ProjectViewOption tryUpdateViewOptionForProject(Project project, ViewOptionKeyType keyType, String value)
			throws MissingDataException
	{
	    // Same wrapper pattern with descriptor 1; the body below differs from the workbook variant
	    // only in checking the given project directly.
	    return (ProjectViewOption) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ViewOptionServiceImpl$AjcClosure3(new Object[] {this, project, keyType, value}), ajc$tjp_1);
	}

	static final ProjectViewOption tryUpdateViewOptionForProject_aroundBody2(ViewOptionServiceImpl ajc$this, Project project, ViewOptionKeyType keyType, String value)
	{
		try {
			/**
			 * Uses the current given value to set the viewOption for the project
			 * If such an option for this keyName already exists, just update the option
			 *
			 * If the Project does not have the right to edit it, return null
			 */

			// TODO and if the given option is not allowed?
			final ViewOptionKey key = ajc$this.getViewOptionKey(keyType);
			// An unknown key type has already thrown by this point, so reaching this check means
			// the key exists.
			if (!ajc$this.doesProjectHaveRightToEditViewOptionKey(project, key))
			{
				return null;
			}

			return ajc$this.createOrUpdateProjectViewOption(project, key, value);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Strict variant for an already resolved key: it throws NoRightToEditViewOptionException
	 * instead of returning null, which rolls the transaction back.
	 */
	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public WorkbookViewOption updateViewOptionForWorkbook(Workbook workbook, ViewOptionKey key, String value)
			throws NoRightToEditViewOptionException
	{
	    return (WorkbookViewOption) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ViewOptionServiceImpl$AjcClosure5(new Object[] {this, workbook, key, value}), ajc$tjp_2);
	}

	static final WorkbookViewOption updateViewOptionForWorkbook_aroundBody4(ViewOptionServiceImpl ajc$this, Workbook workbook, ViewOptionKey key, String value)
	{
		try {
			/**
			 * Uses the current given value to set the viewOption for the workbook
			 * If such an option for this keyName already exists, just update the option
			 *
			 * If the Project does not have the right to edit it, throw an exception
			 */

			final Project project = workbook.getProject();
			if (!ajc$this.doesProjectHaveRightToEditViewOptionKey(project, key))
			{
				// For key name K and project id 7 the message reads "No right to edit ViewOption:
				// K for projectId 7".
				throw new NoRightToEditViewOptionException("No right to edit ViewOption: " + key.getName()
						+ " for projectId " + workbook.getProject().getId());
			}

			return ajc$this.createOrUpdateWorkbookViewOption(workbook, key, value);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Idempotent: granting a right the project already holds changes nothing.
	 */
	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public void addRightToProject(Project project, ViewOptionKey viewOptionKey)
	{
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ViewOptionServiceImpl$AjcClosure7(new Object[] {this, project, viewOptionKey}), ajc$tjp_3);
	}

	static final void addRightToProject_aroundBody6(ViewOptionServiceImpl ajc$this, Project project, ViewOptionKey viewOptionKey)
	{
		/**
		 * Add permissions for the particular viewOptionKey for projects.
		 * If the project already has permission to edit that viewOptionKey, then no-op.
		 */

		if (ajc$this.doesProjectHaveRightToEditViewOptionKey(project, viewOptionKey))
		{
			return;
		}

		// Only reached when no right row exists, so a repeated call adds no second row for the
		// same pair.
		ajc$this.m_projectViewOptionRightDao.addRightToProject(project, viewOptionKey);
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public void removeRightFromProject(Project project, ViewOptionKey viewOptionKey)
	{
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ViewOptionServiceImpl$AjcClosure9(new Object[] {this, project, viewOptionKey}), ajc$tjp_4);
	}

	/**
	 * Both deletions share one transaction, so they are committed or rolled back together.
	 */
	static final void removeRightFromProject_aroundBody8(ViewOptionServiceImpl ajc$this, Project project, ViewOptionKey viewOptionKey)
	{
		/**
		 * Remove permissions for the particular viewOptionKey for projects.
		 * Also removes the corresponding ProjectViewOption (set permission)
		 */

		// delete all projectViewOptions corresponding to the viewOptionKey-Project pairing
		ajc$this.m_projectViewOptionDao.deleteAllViewOptionsByKeyForProject(project, viewOptionKey);

		// remove the right to edit that viewOptionKey
		ajc$this.m_projectViewOptionRightDao.removeRightFromProject(project, viewOptionKey);
	}

	/**
	 * The right row is only tested for existence; none of its fields are read.
	 */
	@Override
	public boolean doesProjectHaveRightToEditViewOptionKey(Project project, ViewOptionKey viewOptionKey)
	{
		final ProjectViewOptionRight projectViewOptionRight = m_projectViewOptionRightDao.fetchRightForProject(project,
				viewOptionKey);
		if (projectViewOptionRight != null)
		{
			return true;
		}
		return false;
	}

	/**
	 * Result holds exactly the keys the project may edit. Example: rights for A (default "x") and
	 * B (default "y"), stored A="z" and C="w", gives {A="z", B="y"}.
	 */
	@Override
	public Map<ViewOptionKey, String> getEditableViewOptionsForProject(Project project)
	{
		final Map<ViewOptionKey, String> optionMap = Maps.newHashMap();

		final List<ProjectViewOptionRight> rights = m_projectViewOptionRightDao.fetchRightsForProject(project);
		for (ProjectViewOptionRight right : rights)
		{
			final ViewOptionKey key = right.getViewOptionKey();
			// Seeding with the key's default makes keys that have a right but no stored value
			// still appear.
			optionMap.put(key, key.getDefaultValue());
		}

		final List<ProjectViewOption> viewOptions = m_projectViewOptionDao.fetchViewOptionsForProject(project);
		for (ProjectViewOption option : viewOptions)
		{
			final ViewOptionKey key = option.getViewOptionKey();
			// Stored values for keys without a right are skipped, so they never enter the map.
			if (optionMap.containsKey(key))
			{ // TODO and if not?
				optionMap.put(key, option.getValue());
			}
		}

		return optionMap;
	}

	/**
	 * Rights come from the owning project but values come from the workbook's own rows;
	 * project-level stored values are not read, so a key with no workbook row shows its key
	 * default.
	 */
	@Override
	public Map<ViewOptionKey, String> getEditableViewOptionsForWorkbook(Workbook workbook)
	{
		final Map<ViewOptionKey, String> optionMap = Maps.newHashMap();

		final Project project = workbook.getProject();
		final List<ProjectViewOptionRight> rights = m_projectViewOptionRightDao.fetchRightsForProject(project);
		for (ProjectViewOptionRight right : rights)
		{
			final ViewOptionKey key = right.getViewOptionKey();
			optionMap.put(key, key.getDefaultValue());
		}

		final List<WorkbookViewOption> viewOptions = m_workbookViewOptionDao.fetchViewOptionsForWorkbook(workbook);

		for (WorkbookViewOption option : viewOptions)
		{
			final ViewOptionKey key = option.getViewOptionKey();
			if (optionMap.containsKey(key))
			{ // TODO and if not?
				optionMap.put(key, option.getValue());
			}
		}

		return optionMap;
	}

	/**
	 * Maps every key to whether the project may edit it, giving the full set rather than only the
	 * editable keys.
	 */
	@Override
	public Map<ViewOptionKey, Boolean> getViewOptionRightsForProject(Project project)
	{
		final Map<ViewOptionKey, Boolean> rightsMap = Maps.newHashMap();

		// right now, all options are false
		final List<ViewOptionKey> allKeys = m_viewOptionKeyDao.fetchAll();
		for (ViewOptionKey key : allKeys)
		{
			// Starting every key at false means keys without a right row still appear in the
			// result.
			rightsMap.put(key, false);
		}

		// now flip the appropriate key values to true
		final List<ProjectViewOptionRight> rights = m_projectViewOptionRightDao.fetchRightsForProject(project);
		for (ProjectViewOptionRight right : rights)
		{
			// Overwrites the false entry for each key that has a right; a right whose key fetchAll
			// did not return is still added as true.
			rightsMap.put(right.getViewOptionKey(), true);
		}

		return rightsMap;
	}

	/**
	 * Strict project update by key type; the key is resolved inside this transaction, so an
	 * unknown type throws MissingDataException and rolls back.
	 */
	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public ProjectViewOption updateViewOptionForProject(Project project, ViewOptionKeyType keyType, String value)
			throws NoRightToEditViewOptionException, MissingDataException
	{
	    return (ProjectViewOption) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ViewOptionServiceImpl$AjcClosure11(new Object[] {this, project, keyType, value}), ajc$tjp_5);
	}

	static final ProjectViewOption updateViewOptionForProject_aroundBody10(ViewOptionServiceImpl ajc$this, Project project, ViewOptionKeyType keyType, String value)
	{
		try {
			/**
			 * Uses the current given value to set the viewOption for the project
			 * If such an option for this keyName already exists, just update the option
			 *
			 * If the Project does not have the right to edit it, throw an exception
			 */

			final ViewOptionKey key = ajc$this.getViewOptionKey(keyType);
			// Calls the public ViewOptionKey overload, which passes through the aspect again and
			// joins this transaction; the rights check and its exception come from that overload.
			return ajc$this.updateViewOptionForProject(project, key, value);

		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Strict project update for a resolved key: throws NoRightToEditViewOptionException when the
	 * right row is absent, otherwise upserts the value.
	 */
	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public ProjectViewOption updateViewOptionForProject(Project project, ViewOptionKey key, String value)
			throws NoRightToEditViewOptionException
	{
	    // Same wrapper pattern with descriptor 6.
	    return (ProjectViewOption) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ViewOptionServiceImpl$AjcClosure13(new Object[] {this, project, key, value}), ajc$tjp_6);
	}

	static final ProjectViewOption updateViewOptionForProject_aroundBody12(ViewOptionServiceImpl ajc$this, Project project, ViewOptionKey key, String value)
	{
		try {
			/**
			 * Uses the current given value to set the viewOption for the project
			 * If such an option for this keyName already exists, just update the option
			 *
			 * If the Project does not have the right to edit it, throw an exception
			 */

			if (!ajc$this.doesProjectHaveRightToEditViewOptionKey(project, key))
			{
				throw new NoRightToEditViewOptionException("No right to edit ViewOption: " + key.getName()
						+ " for projectId " + project.getId());
			}

			return ajc$this.createOrUpdateProjectViewOption(project, key, value);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	@Override
	public List<WorkbookViewOption> getViewOptionsListForWorkbook(Workbook workbook)
	{
		// Raw stored rows only: no defaults are added and no rights filtering is applied.
		return m_workbookViewOptionDao.fetchViewOptionsForWorkbook(workbook);
	}

	/**
	 * Moves rather than copies: each option of the old workbook is reassigned to the new one and
	 * merged, so the old workbook ends up without those rows.
	 */
	@Override
	public void transferViewOptionsToNewWorkbook(Workbook oldWorkbook, Workbook newWorkbook)
	{
		final List<WorkbookViewOption> options = m_workbookViewOptionDao.fetchViewOptionsForWorkbook(oldWorkbook);
		for (WorkbookViewOption workbookViewOption : options)
		{
			workbookViewOption.setWorkbook(newWorkbook);
			m_workbookViewOptionDao.merge(workbookViewOption);
		}
	}

	@Override
	public void copyViewOptionsFromProjectToWorkbook(Project project, Workbook workbook)
	{
		// Copying is left entirely to the DAO; no rights check happens here.
		m_workbookViewOptionDao.copyViewOptionsFromProjectToWorkbook(project, workbook);
	}

	/**************************************************************************************
	 * The most important logic is above this mark.
	 *
	 * The API is taken care of below.
	 **************************************************************************************/

	// methods from service api, unsafe project/workbook usage

	@Override
	public boolean doesProjectHaveRightToEditViewOptionKey(Project project, ViewOptionKeyType keyType) throws MissingDataException
	{
		// The key lookup comes first, so an unknown key type throws MissingDataException before
		// any rights query.
		return doesProjectHaveRightToEditViewOptionKey(project, getViewOptionKey(keyType));
	}

	@Override
	public WorkbookViewOption updateViewOptionForWorkbook(Workbook workbook, ViewOptionKeyType keyType, String value)
			throws NoRightToEditViewOptionException, MissingDataException
	{
		// Not transactional itself; the transaction begins in the ViewOptionKey overload, after
		// the key lookup here has already run.
		return updateViewOptionForWorkbook(workbook, getViewOptionKey(keyType), value);
	}

	@Override
	public ViewOptions getViewOptionBagForWorkbook(int workbookId) throws MissingDataException
	{
		// Same result as getViewOptionsForWorkbook(int); an unknown id throws
		// MissingDataException.
		final Workbook wb = getWorkbook(workbookId);
		return getViewOptionsForWorkbook(wb);
	}

	@Override
	public ViewOptions getViewOptionBagForProject(int projectId) throws MissingDataException
	{
		final Project project = getProject(projectId);
		return getViewOptionForProject(project);
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public WorkbookViewOption updateViewOptionForWorkbook(int workbookId, String viewOptionKeyName, String value)
			throws NoRightToEditViewOptionException, MissingDataException
	{
	    // Id-based update with descriptor 7; both lookups then run inside the transaction.
	    return (WorkbookViewOption) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ViewOptionServiceImpl$AjcClosure15(new Object[] {this, workbookId, viewOptionKeyName, value}), ajc$tjp_7);
	}

	static final WorkbookViewOption updateViewOptionForWorkbook_aroundBody14(ViewOptionServiceImpl ajc$this, int workbookId, String viewOptionKeyName, String value)
	{
		try {
			// An unknown workbook id or key name throws MissingDataException here, before any
			// rights check, and the transaction rolls back.
			final Workbook wb = ajc$this.getWorkbook(workbookId);
			final ViewOptionKey key = ajc$this.getViewOptionKey(viewOptionKeyName);
			// Goes back through the transactional ViewOptionKey overload, joining this transaction
			// and keeping its strict rights check.
			return ajc$this.updateViewOptionForWorkbook(wb, key, value);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public void addRightToProject(int projectId, String viewOptionKeyName) throws MissingDataException
	{
	    // Id-based grant with descriptor 8; lookups and the grant share one transaction.
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ViewOptionServiceImpl$AjcClosure17(new Object[] {this, projectId, viewOptionKeyName}), ajc$tjp_8);
	}

	static final void addRightToProject_aroundBody16(ViewOptionServiceImpl ajc$this, int projectId, String viewOptionKeyName)
	{
		try {
			final Project project = ajc$this.getProject(projectId);
			final ViewOptionKey key = ajc$this.getViewOptionKey(viewOptionKeyName);
			// Delegates to the Project overload, so an existing right is still a no-op.
			ajc$this.addRightToProject(project, key);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public void removeRightFromProject(int projectId, String viewOptionKeyName) throws MissingDataException
	{
	    // Id-based revoke with descriptor 9.
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ViewOptionServiceImpl$AjcClosure19(new Object[] {this, projectId, viewOptionKeyName}), ajc$tjp_9);
	}

	static final void removeRightFromProject_aroundBody18(ViewOptionServiceImpl ajc$this, int projectId, String viewOptionKeyName)
	{
		try {
			final Project project = ajc$this.getProject(projectId);
			final ViewOptionKey key = ajc$this.getViewOptionKey(viewOptionKeyName);
			// Goes through the Project overload, so the key's stored values are deleted along with
			// the right.
			ajc$this.removeRightFromProject(project, key);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public void removeAllRightsFromProject(int projectId)
	{
	    // Wrapper with descriptor 10; the body has no lookups, so it throws no
	    // MissingDataException.
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ViewOptionServiceImpl$AjcClosure21(new Object[] {this, projectId}), ajc$tjp_10);
	}

	static final void removeAllRightsFromProject_aroundBody20(ViewOptionServiceImpl ajc$this, int projectId)
	{
		// Passes the raw id straight to the DAO; unlike removeRightFromProject, nothing here
		// deletes stored project values.
		ajc$this.m_projectViewOptionRightDao.removeAllRightsFromProject(projectId);
	}

	@Override
	public boolean doesProjectHaveRightToEditViewOptionKey(int projectId, String keyName) throws MissingDataException
	{
		// An unknown project id or key name throws MissingDataException instead of returning
		// false.
		final Project project = getProject(projectId);
		final ViewOptionKey key = getViewOptionKey(keyName);
		return doesProjectHaveRightToEditViewOptionKey(project, key);
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public ProjectViewOption updateViewOptionForProject(int projectId, String viewOptionKeyName, String value)
			throws NoRightToEditViewOptionException, MissingDataException
	{
	    // Wrapper with descriptor 11 for the id-based strict project update.
	    return (ProjectViewOption) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ViewOptionServiceImpl$AjcClosure23(new Object[] {this, projectId, viewOptionKeyName, value}), ajc$tjp_11);
	}

	static final ProjectViewOption updateViewOptionForProject_aroundBody22(ViewOptionServiceImpl ajc$this, int projectId, String viewOptionKeyName, String value)
	{
		try {
			final Project project = ajc$this.getProject(projectId);
			final ViewOptionKey key = ajc$this.getViewOptionKey(viewOptionKeyName);
			// Goes through the transactional ViewOptionKey overload, which joins this transaction
			// and may throw NoRightToEditViewOptionException.
			return ajc$this.updateViewOptionForProject(project, key, value);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public void deleteAllViewOptionsForProject(int projectId)
	{
	    // Wrapper with descriptor 12.
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ViewOptionServiceImpl$AjcClosure25(new Object[] {this, projectId}), ajc$tjp_12);
	}

	static final void deleteAllViewOptionsForProject_aroundBody24(ViewOptionServiceImpl ajc$this, int projectId)
	{
		// The id is not resolved first, so an unknown project id is not reported as
		// MissingDataException here.
		ajc$this.m_projectViewOptionDao.deleteAllViewOptionsForProject(projectId);
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public void deleteAllViewOptionsForWorkbook(int workbookId)
	{
	    // Wrapper with descriptor 13.
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ViewOptionServiceImpl$AjcClosure27(new Object[] {this, workbookId}), ajc$tjp_13);
	}

	static final void deleteAllViewOptionsForWorkbook_aroundBody26(ViewOptionServiceImpl ajc$this, int workbookId)
	{
		// Delegates the raw workbook id straight to the DAO, with no existence check.
		ajc$this.m_workbookViewOptionDao.deleteAllViewOptionsForWorkbook(workbookId);
	}

	@Override
	public Map<ViewOptionKey, String> getEditableViewOptionsForProject(int projectId) throws MissingDataException
	{
		// Resolves the id, then runs the Project overload: rights-filtered values with defaults.
		final Project project = getProject(projectId);
		return getEditableViewOptionsForProject(project);
	}

	@Override
	public Map<ViewOptionKey, Boolean> getViewOptionRightsForProject(int projectId) throws MissingDataException
	{
		// Resolves the id, then builds the full key-to-right map.
		final Project project = getProject(projectId);
		return getViewOptionRightsForProject(project);
	}

	@Override
	public Map<ViewOptionKey, String> getEditableViewOptionsForWorkbook(int workbookId) throws MissingDataException
	{
		// Resolves the id; rights still come from the workbook's project inside the Workbook
		// overload.
		final Workbook wb = getWorkbook(workbookId);
		return getEditableViewOptionsForWorkbook(wb);
	}

	@Override
	public ViewOptions getViewOptionsForWorkbook(int workbookId) throws MissingDataException
	{
		final Workbook wb = getWorkbook(workbookId);
		return getViewOptionsForWorkbook(wb);
	}

	/**
	 * Helper methods. Delegate to these from the public methods to facilitate reuse of code
	 */

	private WorkbookViewOption createOrUpdateWorkbookViewOption(Workbook workbook, ViewOptionKey key, String value)
	{
		WorkbookViewOption viewOption = m_workbookViewOptionDao.fetchViewOptionForWorkbook(workbook, key);
		if (viewOption != null)
		{
			viewOption.setValue(value);
			return viewOption;
		}

		viewOption = new WorkbookViewOption();
		viewOption.setViewOptionKey(key);
		viewOption.setWorkbook(workbook);
		viewOption.setValue(value);
		m_workbookViewOptionDao.persist(viewOption);

		return viewOption;
	}

	private ProjectViewOption createOrUpdateProjectViewOption(Project project, ViewOptionKey key, String value)
	{
		// Same upsert for project rows, keyed on (project, key).
		ProjectViewOption viewOption = m_projectViewOptionDao.fetchViewOptionForProject(project, key);
		if (viewOption != null)
		{
			viewOption.setValue(value);
			return viewOption;
		}

		viewOption = new ProjectViewOption();
		viewOption.setViewOptionKey(key);
		viewOption.setProject(project);
		viewOption.setValue(value);
		m_projectViewOptionDao.persist(viewOption);

		return viewOption;
	}

	/**
	 * Lookup methods, used to fetch objects needed to actually do the operations
	 */

	private Project getProject(int projectId) throws MissingDataException
	{
		// Null from findById becomes MissingDataException with the id in the message, so callers
		// never receive a null project.
		final Project project = m_projectDao.findById(projectId);
		if (project == null)
		{
			throw new MissingDataException("Could not find project with id: " + projectId);
		}
		return project;
	}

	private Workbook getWorkbook(int workbookId) throws MissingDataException
	{
		// Null from findById becomes MissingDataException naming the id, so callers never receive
		// a null workbook.
		final Workbook workbook = m_workbookDao.findById(workbookId);
		if (workbook == null)
		{
			throw new MissingDataException("Could not find workbook with id: " + workbookId);
		}
		return workbook;
	}

	private ViewOptionKey getViewOptionKey(String name) throws MissingDataException
	{
		// Exact name lookup; null becomes MissingDataException naming the key, so callers never
		// receive a null key.
		final ViewOptionKey key = m_viewOptionKeyDao.findByName(name);
		if (key == null)
		{
			throw new MissingDataException("Could not find ViewOptionKey with name: " + name);
		}
		return key;
	}

	private ViewOptionKey getViewOptionKey(ViewOptionKeyType keyType) throws MissingDataException
	{
		// The key type's toString() must equal a stored key name, otherwise the lookup throws
		// MissingDataException.
		return getViewOptionKey(keyType.toString());
	}

	/** Rethrows any throwable, checked ones included, unchanged and without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// At call sites T is inferred as RuntimeException, so checked exceptions pass without
		// being declared; the RuntimeException return type only lets callers write "throw
		// rethrow$(...)", since the method always throws and never returns.
		throw (T) thrown;
	}

	/**
	 * Builds one method-execution descriptor per wrapper, recording the method name, declaring
	 * class, parameter types and names, declared exceptions and return type; each feeds the
	 * ajc$tjp field of the same index.
	 */
	private static void ajc$preClinit() {
		Factory factory = new Factory("ViewOptionServiceImpl.java", ViewOptionServiceImpl.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "tryUpdateViewOptionForWorkbook", "com.elverel.model.workgroup.service.ViewOptionServiceImpl", "com.elverel.model.workgroup.Workbook:com.elverel.model.workgroup.util.ViewOptionKeyType:java.lang.String", "workbook:keyType:value", "com.elverel.domain.exception.MissingDataException", "com.elverel.model.workgroup.WorkbookViewOption"), 72);
		ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "tryUpdateViewOptionForProject", "com.elverel.model.workgroup.service.ViewOptionServiceImpl", "com.elverel.model.workgroup.Project:com.elverel.model.workgroup.util.ViewOptionKeyType:java.lang.String", "project:keyType:value", "com.elverel.domain.exception.MissingDataException", "com.elverel.model.workgroup.ProjectViewOption"), 99);
		ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateViewOptionForWorkbook", "com.elverel.model.workgroup.service.ViewOptionServiceImpl", "com.elverel.model.workgroup.Workbook:com.elverel.model.workgroup.ViewOptionKey:java.lang.String", "workbook:key:value", "com.elverel.model.workgroup.service.NoRightToEditViewOptionException", "com.elverel.model.workgroup.WorkbookViewOption"), 121);
		ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "addRightToProject", "com.elverel.model.workgroup.service.ViewOptionServiceImpl", "com.elverel.model.workgroup.Project:com.elverel.model.workgroup.ViewOptionKey", "project:viewOptionKey", "", "void"), 144);
		ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "removeRightFromProject", "com.elverel.model.workgroup.service.ViewOptionServiceImpl", "com.elverel.model.workgroup.Project:com.elverel.model.workgroup.ViewOptionKey", "project:viewOptionKey", "", "void"), 161);
		ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateViewOptionForProject", "com.elverel.model.workgroup.service.ViewOptionServiceImpl", "com.elverel.model.workgroup.Project:com.elverel.model.workgroup.util.ViewOptionKeyType:java.lang.String", "project:keyType:value", "com.elverel.model.workgroup.service.NoRightToEditViewOptionException:com.elverel.domain.exception.MissingDataException", "com.elverel.model.workgroup.ProjectViewOption"), 278);
		ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateViewOptionForProject", "com.elverel.model.workgroup.service.ViewOptionServiceImpl", "com.elverel.model.workgroup.Project:com.elverel.model.workgroup.ViewOptionKey:java.lang.String", "project:key:value", "com.elverel.model.workgroup.service.NoRightToEditViewOptionException", "com.elverel.model.workgroup.ProjectViewOption"), 297);
		ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateViewOptionForWorkbook", "com.elverel.model.workgroup.service.ViewOptionServiceImpl", "int:java.lang.String:java.lang.String", "workbookId:viewOptionKeyName:value", "com.elverel.model.workgroup.service.NoRightToEditViewOptionException:com.elverel.domain.exception.MissingDataException", "com.elverel.model.workgroup.WorkbookViewOption"), 382);
		ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "addRightToProject", "com.elverel.model.workgroup.service.ViewOptionServiceImpl", "int:java.lang.String", "projectId:viewOptionKeyName", "com.elverel.domain.exception.MissingDataException", "void"), 392);
		ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "removeRightFromProject", "com.elverel.model.workgroup.service.ViewOptionServiceImpl", "int:java.lang.String", "projectId:viewOptionKeyName", "com.elverel.domain.exception.MissingDataException", "void"), 401);
		ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "removeAllRightsFromProject", "com.elverel.model.workgroup.service.ViewOptionServiceImpl", "int", "projectId", "", "void"), 410);
		ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateViewOptionForProject", "com.elverel.model.workgroup.service.ViewOptionServiceImpl", "int:java.lang.String:java.lang.String", "projectId:viewOptionKeyName:value", "com.elverel.model.workgroup.service.NoRightToEditViewOptionException:com.elverel.domain.exception.MissingDataException", "com.elverel.model.workgroup.ProjectViewOption"), 427);
		ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteAllViewOptionsForProject", "com.elverel.model.workgroup.service.ViewOptionServiceImpl", "int", "projectId", "", "void"), 437);
		ajc$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteAllViewOptionsForWorkbook", "com.elverel.model.workgroup.service.ViewOptionServiceImpl", "int", "workbookId", "", "void"), 444);
	}
}
