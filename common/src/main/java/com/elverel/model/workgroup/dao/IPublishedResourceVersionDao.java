package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.domain.content.IResourceVersion;

import java.io.Serializable;
import java.util.List;

/**
 * Access versions of different resources.  Because this is generic, I cannot use a NamedQuery with
 * a Java name parameter, only a {@link org.hibernate.Query} since resource types transform into
 * different hql statements depending on their original DB mappings
 *
 */
public interface IPublishedResourceVersionDao<T extends IResourceVersion & Serializable> extends IBaseDao<T>
{

   /**
    * Finds the published resource version specified by a particular resource id and version number.
    *
    * @param siteId is the site id that the this resource belongs to, not the site version.
    * @param resourceId the id of the resource. Actually this is the id of the resource summary.
    * @param versionNumber the requested version number
    * @return the requested resource version
    */
   public T findVersionByResourceIdAndVersionNumber(int siteId, int resourceId, int versionNumber);

   /**
    * Finds all versions for a given resource.
    * If offset and limit are used, a pagination subquery is sometimes needed, and that changes root
    * entity name.
    *
    * @param siteId
    * @param resourceId
    * @param offset
    * @param limit
    * @return
    */
   public List<T> findVersionsByResourceId(int siteId, int resourceId, int offset, int limit);

    /**
     * Deletes only the data and underlying content in the specified published resource version.
     * Clears out columns 'data', 'fileSize', 'datafilePath', and 'filename', if applicable,
     * so the smaller, more light-weight reference data remains.
     * @param siteId
     * @param resourceId
     * @param versionNumber
     */
    public void deleteContentByResourceIdAndVersionNumber(int siteId, int resourceId, int versionNumber);
}
