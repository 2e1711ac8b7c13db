package com.elverel.model.workgroup.service;

import com.elverel.domain.exception.MissingDataException;
import com.elverel.model.workgroup.Project;
import com.elverel.model.workgroup.ProjectViewOption;
import com.elverel.model.workgroup.ViewOptionKey;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.WorkbookViewOption;
import com.elverel.model.workgroup.util.ViewOptionKeyType;

import java.util.List;
import java.util.Map;

/**
 * Operations on Workbook and Project ViewOptions
 */
public interface IViewOptionService {

  /**
   * Returns the ViewOptions object for the given workbook
   * 
   * @param workbook the workbook to return the properties object for
   * @return the ViewOptions object for the workbook
   */
  public ViewOptions getViewOptionsForWorkbook(Workbook workbook);

  /**
   * Returns the ViewOptions object for the given project
   * 
   * @param project the project
   * @return the ViewOptions object for the given project
   */
  public ViewOptions getViewOptionForProject(Project project);

  /**
   * Returns List on WorkbookViewOption's for the given workbook
   * 
   * @param workbook to get the view options for
   * @return list of view options
   */
  public List<WorkbookViewOption> getViewOptionsListForWorkbook(Workbook workbook);

  /**
   * Copy values from fromWorkbook and copy it to toNewWorkbook
   * 
   * @param fromWorkbook
   * @param toNewWorkbook
   */
  public void transferViewOptionsToNewWorkbook(Workbook fromWorkbook, Workbook toNewWorkbook);

  /**
   * Copies the edited view options of fromProject to workbook
   * 
   * @param fromProject the project that has the source view options
   * @param workbook the workbook that gets the view options
   */
  public void copyViewOptionsFromProjectToWorkbook(Project fromProject, Workbook workbook);

  /**
   * Creates or updates a workbook_view_options_table
   *
   * @param workbook the workbook to update
   * @param key the key to update
   * @param value the value to initialize, or {@code null} if no value should be initialized
   * @return the row that has been created or updated
   * @throws NoRightToEditViewOptionException if the project does not have edit right
   */
  public WorkbookViewOption updateViewOptionForWorkbook(Workbook workbook, ViewOptionKey key, String value) throws NoRightToEditViewOptionException;

  /**
   * Updates a workbook_view_options row, checking the project permissions in order to allow it
   */
  public WorkbookViewOption updateViewOptionForWorkbook(Workbook workbook, ViewOptionKeyType key, String value) throws NoRightToEditViewOptionException, MissingDataException;

  /**
   * Updates a workbook_view_options row, checking the project permissions in order to allow it
   */
  public WorkbookViewOption tryUpdateViewOptionForWorkbook(Workbook workbook, ViewOptionKeyType key, String value) throws MissingDataException;

  /**
   * Creates or updates a project_view_options row
   *
   * @param project the project to update
   * @param key the key to update
   * @param value the value to initialze, or {@code null} if no value should be initialized
   * @return the row that has been updated or created
   * @throws NoRightToEditViewOptionException if the project does not have edit right
   */
  public ProjectViewOption updateViewOptionForProject(Project project, ViewOptionKey key, String value) throws NoRightToEditViewOptionException;

  /**
   * Updates a project_view_options row
   */
  public ProjectViewOption updateViewOptionForProject(Project project, ViewOptionKeyType key, String value) throws NoRightToEditViewOptionException, MissingDataException;

  /**
   * Updates a project_view_options row
   */
  public ProjectViewOption tryUpdateViewOptionForProject(Project project, ViewOptionKeyType key, String value) throws MissingDataException;

  /**
   * Adds, if not already there, or removes a right from the project
   * This is used to manage user editing capabilities on the project
   * 
   * @param project requested project
   * @param key right to be added
   */
  public void addRightToProject(Project project, ViewOptionKey key);

  /**
   * Adds, if not already there, or removes a right from the project
   * This is used to manage user editing capabilities on the project
   * 
   * @param project requested project
   * @param key right to be removed
   */
  public void removeRightFromProject(Project project, ViewOptionKey key);

  /**
   * Boolean indicating if the given project can edit the given key
   */
  public boolean doesProjectHaveRightToEditViewOptionKey(Project project, ViewOptionKey key);

  /**
   * Boolean indicating if the given project can edit the given key
   */
  public boolean doesProjectHaveRightToEditViewOptionKey(Project project, ViewOptionKeyType key) throws MissingDataException;

  /**
   * Deletes all the view options for the given project
   * 
   * @param projectId
   */
  public void deleteAllViewOptionsForProject(int projectId);

  /**
   * Deletes all view options for the given workbook
   * 
   * @param workbookId
   */
  public void deleteAllViewOptionsForWorkbook(int workbookId);

  /**
   * Determines if the user is allowed to edit any view option, and if so, for what, and
   * builds the "rights" bag.
   * 
   * @param project
   * @return Mapping of all ViewOptionKey to a Boolean indicating if user can edit that key
   */
  public Map<ViewOptionKey, Boolean> getViewOptionRightsForProject(Project project);

  /**
   * Gets the list of editable keys for a workbook along with their current values which may be null.
   *
   * @throws MissingDataException if the view options have not been loaded yet.
   */
  public Map<ViewOptionKey, String> getEditableViewOptionsForWorkbook(Workbook workbook) throws MissingDataException;

  /**
   * Returns the list of editable keys for a project along with their current values. The values may be null.
   *
   * @throws MissingDataException if the view options have not been loaded yet.
   */
  public Map<ViewOptionKey, String> getEditableViewOptionsForProject(Project project) throws MissingDataException;

  /**
   * The int-id and String-key overloads below are deprecated. They throw MissingDataException when
   * the id or key cannot be resolved. Prefer the overloads that take a Workbook or Project object
   * and a ViewOptionKey.
   */
  @Deprecated
  public ViewOptions getViewOptionsForWorkbook(int workbookId) throws MissingDataException;
  @Deprecated
  public Map<ViewOptionKey, Boolean> getViewOptionRightsForProject(int projectId) throws MissingDataException;
  @Deprecated
  public Map<ViewOptionKey, String> getEditableViewOptionsForWorkbook(int workbookId) throws MissingDataException;
  @Deprecated
  public Map<ViewOptionKey, String> getEditableViewOptionsForProject(int projectId) throws MissingDataException;
  /**
   * Takes the key as a raw String, so it must name an existing view option key.
   */
  @Deprecated
  public boolean doesProjectHaveRightToEditViewOptionKey(int projectId, String key) throws MissingDataException;
  /**
   * Unlike the typed API, this removes every right from the project at once.
   */
  @Deprecated
  public void removeAllRightsFromProject(int projectId) throws MissingDataException;
  @Deprecated
  public void removeRightFromProject(int projectId, String key) throws MissingDataException;
  @Deprecated
  public void addRightToProject(int projectId, String key) throws MissingDataException;
  @Deprecated
  public ViewOptions getViewOptionBagForProject(int projectId) throws MissingDataException;
  @Deprecated
  public ViewOptions getViewOptionBagForWorkbook(int workbookId) throws MissingDataException;
  /**
   * Checks the project's edit right, the same as the typed overload, and throws
   * NoRightToEditViewOptionException without it.
   */
  @Deprecated
  public ProjectViewOption updateViewOptionForProject(int projectId, String key, String value) throws NoRightToEditViewOptionException, MissingDataException;
  @Deprecated
  public WorkbookViewOption updateViewOptionForWorkbook(int workbookId, String key, String value) throws NoRightToEditViewOptionException, MissingDataException;

}
