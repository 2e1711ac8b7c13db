/*
 * Finds and deletes KeychainEntryUsage records keyed by a user and a published resource. The
 * resource is given either as an object or as an id plus a type. Bulk deletes go by keychain
 * entry, workbook or datasource.
 */
package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.domain.content.IKeychainService;
import com.elverel.model.workgroup.IPublishedResource;
import com.elverel.model.workgroup.KeychainEntry;
import com.elverel.model.workgroup.KeychainEntryUsage;

/**
 * The interface to KeychainEntryUsageDAO defines the CRUD operations on KeychainEntryUsage domain objects.
 *
 */
public interface IKeychainEntryUsageDao extends IBaseDao<KeychainEntryUsage>
{
   public KeychainEntryUsage findUsage(Integer userId, IPublishedResource resource);

   /**
    * Takes the resource as an id plus a ResourceType rather than as an IPublishedResource object.
    */
   public KeychainEntryUsage findUsageByResourceId(int userId, int resourceId, IKeychainService.ResourceType resourceType);

   public void deleteByKeychainEntry(KeychainEntry keychainEntry);

   public void deleteByWorkbook(int workbookId);

   public void deleteByDatasource(int datasourceId);

   void deleteByUserAndResourceId(int userId, int resourceId, IKeychainService.ResourceType resourceType);
}
