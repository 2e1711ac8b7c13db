package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.model.workgroup.Project;
import com.elverel.model.workgroup.Site;

import java.util.Collection;
import java.util.List;

/**
 * Project lookups are mostly scoped by site, so the same id or name in another site does not
 * match.
 */
public interface IProjectDao extends IBaseDao<Project>
{
   /**
    * Ensures a single hit to the DB
    */
   public List<Integer> getExistingResourceIds(Collection<Integer> resourceIds, int siteId);

   /**
    * Find the project for the given site id and project id
    */
   public Project findBySiteAndId(Site site, Integer projectId);

   /**
    * Find the project for the given site id and project name
    */
   public Project findBySiteAndName(Site site, String projectName);

   /**
    * Fetch the projects with the given ids
    * @param ids
    * @return
    */
   public List<Project> findByIds(Collection<Integer> ids);

   /**
    * Fetch the projects with the given ids in the site
    * @param siteId
    * @param ids
    * @return
    */
   public List<Project> findBySiteIdAndIds(int siteId, Collection<Integer> ids);

   /**
    * @return the first project with the given name in the site,
    * or NULL if the project doesn't exist or user doesn't have access to it
    */
   public Project findBySiteIdAndName(int siteId, String projectName);

   /**
    * Find the project for the given site id and project id
    */
   public Project findBySiteIdAndId(Integer siteId, Integer projectId);

   /**
    * @return the project with the given LUID in the site,
    * or NULL if the project doesn't exist or user doesn't have access to it
    */
   public Project findBySiteIdAndLuid(int siteId, String luid);

   /**
    * Finds all the projects for a site id, with paging params
    * @param siteId
    * @param startId only projects with a greater id are returned
    * @param maxItems number of items
    * @return
    */
   public List<Project> findPaged(int siteId, int startId, int maxItems);

   /**
    * Finds all the projects for a site id, with paging params
    * @param siteId
    * @param offset offset
    * @param limit number of items
    * @return
    */
   public List<Project> findPagedWithOffset(int siteId, int offset, int limit);

   /**
    * Returns the count of projects by site id
    * @param siteId
    * @return number of projects in the siteId
    */
   public int getCountBySiteId(int siteId);

   /**
    * Finds all the projects id for a list of owner ids.
    */
   public List<Integer> findIdsOwnedByUserIds(Collection<Integer> ownerIds, int startId, int maxItems);

   /**
    * Get count of projects for all sites
    */
   public long getAllProjectsCount();

   /**
    * Finds presentation model projects.
    */
   public Project findBySpecialId(Integer specialId);

   /**
    * Get special project by site id and special project id. Throws NonUniqueRowException if
    * multiple projects matching the conditions are found.
    */
   public Project findBySiteAndSpecialId(int siteId, Integer specialProjectId);

   /**
    * Finds all the projects for the given list of workbook id's
    */
   public List<Project> findByWorkbookIds(List<Integer>workbookIds);

   /**
    *  Finds all the projects for the given list of view id's
    */
   public List<Project> findByViewIds(List<Integer> viewIds);

   /**
    * Finds the project ids for all projects in a site
    */
   public List<Integer> findIdsBySiteId(int siteId);

   /**
    * Removes a project by primary key.
    */
   void deleteById(int id);
}
