package com.elverel.model.workgroup.dao;

import com.elverel.model.workgroup.HistUser;

/**
 * Lookup key for a HistUser dim is its system user id; findOrCreate below may insert a row when
 * none matches.
 */
public interface IHistUserDao extends IHistEntityDao<HistUser>
{
   /**
    * Find a dim for a system user id. Create and persist if it doesn't exist.
    *
    * @param dim where the systemUserId is the entity we are looking for
    * @return an up to date version of the supplied dim
    */
   public HistUser findOrCreate(HistUser dim);
}
