/*
 * Data access contract for StartupInfo entities that adds a lookup keyed by module name.
 */
package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.model.workgroup.StartupInfo;

public interface IStartupInfoDao extends IBaseDao<StartupInfo> {

    StartupInfo findByModule(String moduleName);

}
