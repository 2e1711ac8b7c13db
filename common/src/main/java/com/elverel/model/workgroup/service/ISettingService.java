/*
 * Contract to create named settings, set their values as strings and read one as a boolean.
 */
package com.elverel.model.workgroup.service;

public interface ISettingService {
    public boolean getBoolean(String settingName);
    public void createSetting(String name, String type, String description,
        String friendlyName, String value);
    public void setValue(String name, String newValue);
}
