package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.domain.content.IUsageService;
import com.elverel.model.workgroup.MruList;
import com.elverel.model.workgroup.MruListEntry;

import java.util.Collection;
import java.util.List;

/**
 * Entries belong to one MruList and refer to useable objects by type and id.
 */
public interface IMruListEntryDao extends IBaseDao<MruListEntry>
{
   /**
    * Find all the MRU list entries for a given MRU list
    *
    * @param mruList - The list that contains the entries
    * @return The list of entries
    */
   List<MruListEntry> findByList(MruList mruList);

   /**
    * Find all MRU list entries for a given MRU list, order by usedAt
    *
    * @param mruList   - The list that contains the entries
    * @param ascending - The order of used at (would be descending if the last 10 objects were requested)
    * @return The list of entries
    */
   List<MruListEntry> findByListOrderedByUsedAt(MruList mruList, Boolean ascending);

   /**
    * Find the MRU list entry for a given MRU list, spanning all types of IUseable
    *
    * @param mruList    - The list that contains the entries
    * @param useableId  - The ID of the desired object
    * @return The list of entries
    */
   MruListEntry findByListAndUseable(MruList mruList, Integer useableId);

   /**
    * Find all object names for the objects of the given type in the MRU list,
    * ordered by position.  This method is for use in legacy list pages.
    *
    * @param userId - The user for whom we're retrieving the list
    * @param objectType - The Objects for which we need the list's entries
    * @param ascending - Whether to order ascending
    * @return The list of names
    */
   List<String> listObjectNameByTypeOrderedByPosition(int userId, IUsageService.ObjectType objectType, Boolean ascending);

   /**
    * Find all object IDs for the objects of the given type in the MRU list,
    * ordered by position.  This method is for use in legacy list pages.
    *
    * @param userId - The user for whom we're retrieving the list
    * @param objectType - The Objects for which we need the list's entries
    * @param ascending - Whether to order ascending
    * @return The list of name IDs
    */
   List<Integer> listObjectIdByTypeOrderedByPosition(int userId, IUsageService.ObjectType objectType, Boolean ascending);

   /**
    * Remove the objects of the given type and with the given ids from the given MRU list.
    * This method is for use in legacy list pages.
    *
    * @param mruList - The MRU list from which the objects should be removed
    * @param objectType - The type of objects to be removed
    * @param objectIds - The ids of the objects chosen for removal
    */
   int removeFromListByUseableIds(MruList mruList, IUsageService.ObjectType objectType, Collection<Integer> objectIds);

   /**
    * Removes all entries for a MruList.
    * @param mruListId
    */
   void deleteForMruList(Integer mruListId);

   /**
    * Removes entries from all MruLists by useable type and id.
    * @param useableType
    * @param useableId
    */
   void removeByUseable(MruListEntry.UseableType useableType, int useableId);

   /**
    * Removes a single entry by its primary key.
    */
   void deleteById(int id);
}
