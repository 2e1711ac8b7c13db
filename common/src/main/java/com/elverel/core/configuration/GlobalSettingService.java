/*
 * Answers reads and writes of single global settings by calling the DAO and turning its results
 * into values, defaults or MissingConfigurationException. Reads run with SUPPORTS, joining a
 * caller's transaction if there is one and otherwise running without one. Writes run with REQUIRED
 * and roll back on any Exception, including the checked MissingConfigurationException. Changes of
 * value or visibility are logged at info level with the setting's row name and the user's id.
 */
package com.elverel.core.configuration;

import com.elverel.core.configuration.GlobalSetting.Setting;
import com.elverel.core.configuration.dao.IGlobalSettingDao;
import com.elverel.core.util.BooleanUtils;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Reads and changes the global settings through {@link IGlobalSettingDao}. Whether the caller may
 * change a setting is for the caller to check; the user is logged with the change.
 */
@Service
public class GlobalSettingService implements IGlobalSettingService {

    private final Log m_logger = LogFactory.getLog(getClass());

    private final IGlobalSettingDao m_globalSettingDao;

    @Autowired
    public GlobalSettingService(IGlobalSettingDao globalSettingDao) {
        m_globalSettingDao = globalSettingDao;
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public String getString(Setting setting, String defaultValue) {
        List<GlobalSetting> rows = m_globalSettingDao.getSettings(Collections.singleton(setting));
        // Only the first row is used. A missing row and a row whose value is null both give
        // defaultValue: getString(LOCALE_ID, "en") gives "en" when locale_id has no row.
        if (rows.isEmpty() || rows.get(0).getValue() == null) {
            return defaultValue;
        }
        return rows.get(0).getValue();
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public boolean getBoolean(Setting setting) {
        // Passes null as the default, so a missing row or a null value reaches BooleanUtils.toBool
        // as null.
        return BooleanUtils.toBool(getString(setting, null));
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void setString(IAuthenticatedUser user, Setting setting, String value)
            throws MissingConfigurationException {
        // A count of 0 means no row has this name. Nothing was changed, and the exception still
        // marks the transaction for rollback.
        if (m_globalSettingDao.updateValue(setting, value) == 0) {
            throw missing(setting);
        }
        m_logger.info(String.format("Global setting %s set to '%s' by user %d", setting.name, value, user.getUserId()));
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void setBoolean(IAuthenticatedUser user, Setting setting, boolean value)
            throws MissingConfigurationException {
        // Called on this object, not through the Spring proxy, so setString's own annotation is
        // not applied again; this method's REQUIRED transaction covers it. The value is stored as
        // "true" or "false".
        setString(user, setting, Boolean.toString(value));
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void setHidden(IAuthenticatedUser user, Setting setting, boolean hidden) {
        m_globalSettingDao.setHidden(setting, hidden);
        m_logger.info(String.format("Global setting %s %s by user %d", setting.name, hidden ? "hidden" : "shown",
            user.getUserId()));
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public Map<Setting, String> getSettings(Collection<Setting> settings) throws MissingConfigurationException {
        Map<Setting, String> values = new EnumMap<>(Setting.class);
        // Each row is matched to the requested settings by its name. A row whose value is null
        // still puts an entry, holding null, so it does not count as missing.
        for (GlobalSetting row : m_globalSettingDao.getSettings(settings)) {
            for (Setting setting : settings) {
                if (setting.name.equals(row.getName())) {
                    values.put(setting, row.getValue());
                }
            }
        }
        // A setting left without an entry had no row. For example, asking for ENABLE_GUEST and
        // LOCALE_ID when only enable_guest has a row throws, naming locale_id.
        for (Setting setting : settings) {
            if (!values.containsKey(setting)) {
                throw missing(setting);
            }
        }
        return values;
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public boolean isSettingLaterThanNow(Setting setting) {
        return m_globalSettingDao.isSettingLaterThanNow(setting);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void updateTimestampToNowPlus(Setting setting, long intervalInMS) {
        m_globalSettingDao.updateTimestampToNowPlus(setting, intervalInMS);
    }

    private static MissingConfigurationException missing(Setting setting) {
        return new MissingConfigurationException(String.format("Global setting '%s' does not exist", setting.name));
    }
}
