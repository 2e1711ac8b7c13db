package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.model.workgroup.Role;

import java.util.List;

/**
 * Provides interface to Roles
 * 
 */
public interface IRoleDao extends IBaseDao<Role>
{
   /**
    * Return all the roles in displayed order.
    * 
    * @return List<Role>
    */
   public List<Role> getAllRolesInDisplayOrder();
}
