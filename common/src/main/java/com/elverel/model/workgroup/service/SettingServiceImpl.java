/*
 * Reads, creates and updates named settings through the settings DAO. Reads join an existing
 * transaction if there is one, and writes run in a required transaction that rolls back on any
 * exception.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.Setting;
import com.elverel.model.workgroup.dao.ISettingDao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SettingServiceImpl implements ISettingService {

  @Autowired
  ISettingDao m_settingDao;

  @Override
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
  public boolean getBoolean(String name) {
    String value = m_settingDao.findValueByName(name);
    // Only the text true, in any letter case, gives true. A missing setting (null value) or any
    // other text, such as yes or 1, gives false.
    return "true".equalsIgnoreCase(value);
  }

  @Override
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  public void createSetting(String name, String type, String description,
      String friendlyName, String value) {
    String valueInDb = null;
    if (name != null) {
      valueInDb = m_settingDao.findValueByName(name);
    }
    // A row is written only when a name is given and no value is found under it. So a null name
    // does nothing, and calling again with an existing name leaves the stored row unchanged.
    if (name != null && valueInDb == null) {
      Setting setting = new Setting();
      setting.setName(name);
      setting.setType(type);
      setting.setDescription(description);
      setting.setFriendlyName(friendlyName);
      setting.setValue(value);
      m_settingDao.persist(setting);
    }
  }

  @Override
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  public void setValue(String name, String value) {
    Setting setting = m_settingDao.getByName(name);
    // An unknown name is ignored without error. No persist or merge follows, so the new value is
    // stored only if the entity from getByName is tracked by the enclosing transaction.
    if (setting != null) {
      setting.setValue(value);
    }
  }
}
