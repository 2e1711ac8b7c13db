package com.elverel.core.configuration.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.core.configuration.GlobalSetting;
import com.elverel.core.configuration.GlobalSetting.Setting;
import com.elverel.core.util.Pair;

import java.util.Collection;
import java.util.List;

/**
 * Reads and writes the rows of global_settings.
 */
public interface IGlobalSettingDao extends IBaseDao<GlobalSetting> {

    /**
     * Name and value pairs in sortNum order; with skipHiddenSettings only rows whose hidden is
     * false.
     */
    List<Pair<String, String>> getAllSettings(boolean skipHiddenSettings);

    /**
     * Only the settings that have a row, in no set order.
     */
    List<GlobalSetting> getSettings(Collection<Setting> settings);

    /**
     * @return the number of rows changed, 0 when the setting has no row
     */
    int updateValue(Setting setting, String value);

    /**
     * The number of rows changed, 0 when the setting has no row.
     */
    int updateTimestampToNowPlus(Setting setting, long intervalInMS);

    boolean isSettingLaterThanNow(Setting settingName);

    void setHidden(Setting setting, boolean hidden);

    void resetToDefault();
}
