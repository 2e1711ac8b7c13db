/*
 * Declares lookup and deletion of the UserPref of a system user, by object or by id, on top of the
 * IBaseDao operations.
 */
package com.elverel.domain.user.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.domain.user.ISystemUser;
import com.elverel.model.workgroup.UserPref;

public interface IUserPrefsDao extends IBaseDao<UserPref> {

  UserPref findBySystemUser(final ISystemUser systemUser);

  UserPref findBySystemUserId(final int systemUserId);

  void deleteBySystemUserId(final int systemUserId);
}
