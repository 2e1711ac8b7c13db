/*
 * Looks up the single StartupInfo entry whose module field equals the given module name, using the
 * inherited single-result query helper.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.model.workgroup.StartupInfo;
import com.elverel.model.workgroup.dao.IStartupInfoDao;

import org.springframework.stereotype.Repository;

@Repository
public class StartupInfoDaoJpa extends BaseDaoJpa<StartupInfo> implements IStartupInfoDao {


  public StartupInfoDaoJpa() {
   super(StartupInfo.class);
  }

  /**
   * {@inheritDoc }
   */
  @Override
  public StartupInfo findByModule(String module) {
    return queryForSingleResult("SELECT si from StartupInfo si WHERE si.module = ?1", module);
  }
}
