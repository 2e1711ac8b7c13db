package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.model.workgroup.Project;
import com.elverel.model.workgroup.ProjectViewOptionRight;
import com.elverel.model.workgroup.ViewOptionKey;

import java.util.List;

/**
 * Interface for accessing the DAO for ProjectViewOptionRights.
 *
 */
public interface IProjectViewOptionRightDao extends IBaseDao<ProjectViewOptionRight>
{
   /**
    * Returns the view option right for a key for a project.
    *
    * @param project
    * @param key
    * @return the view option right or null if it is not found.
    */
   public ProjectViewOptionRight fetchRightForProject(Project project, ViewOptionKey key);

   /**
    * Returns the view option rights for a project, sorted descending by the view option name.
    *
    * @param project
    * @return the view option rights.
    */
   public List<ProjectViewOptionRight> fetchRightsForProject(Project project);

   /**
    * Adds a right for a project.
    *
    * @param project
    * @param key
    */
   public void addRightToProject(Project project, ViewOptionKey key);

   /**
    * Removes a right from a project.
    *
    * @param project
    * @param key
    */
   public void removeRightFromProject(Project project, ViewOptionKey key);

   /**
    * Removes all view option rights in a project.
    *
    * @param projectId   The project for which view rights will be deleted
    */
   public void removeAllRightsFromProject(int projectId);

}
