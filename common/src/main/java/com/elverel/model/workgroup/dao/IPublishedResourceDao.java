package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;

import java.io.Serializable;

/**
 * Base interface for all content-related DAOs. It is normal when working with IPublishedResourceDAOs
 * to want ONLY content types, but it is very difficult to use Generics that way and also allow you to 
 * override specific methods. For example, WorkbookDAO would want:
 * 
 *   public A <T extends ?????> extends IBaseDAO<T>
 *   
 *   UserDAO would want:
 *   
 *   public class UserDAO extends IBaseDAO<User>
 *   
 * Both those could extend a IContentDAO, but I'm not sure how to do that with generics.
 * 
 * So, T must be of type IPublishedResource and subclass java.io.Serializable
 * 
 */
public interface IPublishedResourceDao<T extends Serializable> extends IBaseDao<T>
{
   /**
    * Find a published resource by its backgrounder repository URL and site ID. Note that if a
    * repository URL is not unique for the resource type (which it isn't for some file-less types
    * like DataRoles), this call may throw a non-unique exception.
    *
    * @param repositoryUrl
    * @param siteId
    * @return the published resource object or null
    */
   public T findByRepositoryUrl(String repositoryUrl, Integer siteId);

   /**
    * Find a published resource by its name in a project. This is
    * a bit ugly given that datasources and workbooks live in two tables,
    * but it should work for now!
    *
    * @param projectId
    * @param resourceName
    * @return the published resource object or null
    */
   public T findByProjectIdAndName(int projectId, String resourceName);

   /**
    * Retrieves a published resource object in the site and from the project
    * specified by its LUID (public logical address). The address of a published resource
    * will be unique within a site and project. If the resource has a non-null luid,
    * its project ID may be null.
    *
    * @param luid
    * @param siteId
    * @return the published resource object
    */
   public T findByLuid(String luid, int siteId);

   /**
    * Retrieve a published resource by siteId and id. Much like findById but specific to the site.
    *
    * @param siteId
    * @param id
    * @return the published resource object
    */
   public T findBySiteIdAndId(int siteId, int id);

   /**
    * Removes a resource by primary key.
    */
   void deleteById(int id);

}
