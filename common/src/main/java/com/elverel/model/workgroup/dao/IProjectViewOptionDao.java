package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.model.workgroup.Project;
import com.elverel.model.workgroup.ProjectViewOption;
import com.elverel.model.workgroup.ViewOptionKey;

import java.util.List;

/**
 * Interface for accessing the DAO for ProjectViewOptions.
 *
 */
public interface IProjectViewOptionDao extends IBaseDao<ProjectViewOption>
{
   /**
    * Returns all user-settable project view options for a project.
    *
    * @param project
    * @return the view options.
    */
   public List<ProjectViewOption> fetchViewOptionsForProject(Project project);

   /**
    * Returns the view option for a particular key for this project.
    *
    * @param project
    * @param key
    * @return the view option or NULL if it doesn't exist for the key.
    */
   public ProjectViewOption fetchViewOptionForProject(Project project, ViewOptionKey key);

   /**
    * Deletes all view options within a project.
    *
    * @param projectId   The project for which view options will be deleted
    */
   public void deleteAllViewOptionsForProject(int projectId);

   /**
    * Deletes all view options for a project within a given key
    *
    * @param project The project for which view options will be deleted
    * @param key The key used for finding available view options
    */
   public void deleteAllViewOptionsByKeyForProject(Project project, ViewOptionKey key);
}
