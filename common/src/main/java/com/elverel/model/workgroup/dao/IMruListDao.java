package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.domain.content.IUsageService;
import com.elverel.model.workgroup.MruList;
import com.elverel.model.workgroup.User;

import java.util.List;

/**
 * At most one MRU list is expected per user and object type, going by findByUserAndType returning
 * a single list.
 */
public interface IMruListDao extends IBaseDao<MruList>
{
   /**
    * Find a free-standing MRU list for a given ObjectType and User
    *
    * @param user       - The user's MRU lists you are interested in.
    * @param objectType - The ObjectType you are interested in.
    * @return The MRU list of the specified type belonging to the specified user
    */
   MruList findByUserAndType(User user, IUsageService.ObjectType objectType);

   /**
    * Finds all the MRU lists for the given user ID
    *
    * @param userId - The ID of the user you want the MRU lists for
    * @return The list of MruLists
    */
   public List<MruList> findByUser(Integer userId);

   /**
    * Removes all MRU lists for a user.
    *
    * @param userId
    */
   void deleteByUserId(int userId);
}
