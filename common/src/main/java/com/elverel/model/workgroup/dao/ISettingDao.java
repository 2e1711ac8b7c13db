/*
 * Finds a Setting by its name, either as the whole entity or as just its String value.
 */
package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.model.workgroup.Setting;

public interface ISettingDao extends IBaseDao<Setting> {

    Setting getByName(String settingName);

    String findValueByName(String settingName);

}
