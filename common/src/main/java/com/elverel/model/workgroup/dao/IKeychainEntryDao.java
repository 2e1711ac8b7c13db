package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.domain.content.IKeychainService;
import com.elverel.model.workgroup.IPublishedResource;
import com.elverel.model.workgroup.KeychainEntry;

import java.util.List;

/**
 * The interface to KeychainEntryDAO defines the CRUD operations on KeychainEntry domain objects.
 *
 */
public interface IKeychainEntryDao extends IBaseDao<KeychainEntry>
{

   /**
    * Single match by user, keychain class and user name; the list overload below drops the user
    * name.
    */
   public KeychainEntry find(Integer userId, String keychainClass, String userName);

   public List<KeychainEntry> find(Integer userId, String keychainClass);

   /**
    * Matches entries of the user for any of the given keychain classes.
    */
   public List<KeychainEntry> find(Integer userId, List<String> entryDbClasses);

   public List<KeychainEntry> findByUser(Integer userId);

   List<KeychainEntry> findGlobalByClass(String keychainClass);

   /**
    * Looks up the entry the user has recorded as used for the given published resource.
    */
   public KeychainEntry findByUsage(Integer userId, IPublishedResource resource);

   public KeychainEntry findByUsage(int userId, int resourceId, IKeychainService.ResourceType resourceType);

   public void removeBySite(Integer siteId);

   public void removeByClass(String keychainClass);

   KeychainEntry findByIdAndUserId(int id, int userId);

   /**
    * Takes a primitive id, so a null id cannot be passed.
    */
   void deleteById(int id);

   void deleteByUser(int userId);
}
