package com.elverel.core.configuration;

import com.elverel.core.configuration.GlobalSetting.Setting;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Collection;
import java.util.Map;

/**
 * The server-wide settings that administrators change at run time (table global_settings).
 */
public interface IGlobalSettingService {

    /**
     * @return the setting's value, or defaultValue when it has no row or no value
     */
    String getString(Setting setting, String defaultValue);

    /**
     * @return true only when the setting's value is "true"
     */
    boolean getBoolean(Setting setting);

    /**
     * @throws MissingConfigurationException if the setting has no row
     */
    void setString(IAuthenticatedUser user, Setting setting, String value) throws MissingConfigurationException;

    /**
     * @throws MissingConfigurationException if the setting has no row
     */
    void setBoolean(IAuthenticatedUser user, Setting setting, boolean value) throws MissingConfigurationException;

    /**
     * Unlike setString, a setting without a row raises nothing here; the update changes no rows.
     */
    void setHidden(IAuthenticatedUser user, Setting setting, boolean hidden);

    /**
     * @return the value of each setting
     * @throws MissingConfigurationException if one of them has no row
     */
    Map<Setting, String> getSettings(Collection<Setting> settings) throws MissingConfigurationException;

    /**
     * @return whether the setting holds a time later than the database's now
     */
    boolean isSettingLaterThanNow(Setting setting);

    /**
     * Sets the setting to the database's now plus the interval.
     */
    void updateTimestampToNowPlus(Setting setting, long intervalInMS);
}
