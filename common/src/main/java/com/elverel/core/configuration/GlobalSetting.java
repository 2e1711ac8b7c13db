/*
 * Maps one row of global_settings to a JPA entity. The mapping annotations sit on the getters, so
 * the provider reads and writes the columns through the getters and setters rather than the
 * fields. The nested Setting enum lists the row names that the server asks for; the entity itself
 * holds whatever row it is loaded from.
 */
package com.elverel.core.configuration;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * One server-wide setting that administrators change at run time, a row of global_settings: its
 * value as text, the value a reset goes back to, whether it is hidden from the settings list and
 * where it sorts there.
 */
@Entity
@Table(name = "global_settings")
public class GlobalSetting implements Serializable {

    /**
     * The settings the server knows; {@link #name} is the row's name.
     */
    public enum Setting {
        ALLOW_SCHEDULING("allow_scheduling"),
        DO_NOT_REAP_EXTRACTS_BEFORE("do_not_reap_extracts_before"),
        EMBEDDED_CREDENTIALS("embedded_credentials"),
        EMERGENCY_PERF_MODE("emergency_perf_mode"),
        ENABLE_GUEST("enable_guest"),
        ENABLE_REFRESH_TOKENS("enable_refresh_tokens"),
        LANGUAGE_ID("language_id"),
        LOCALE_ID("locale_id"),
        MANAGED_KEYCHAINS("managed_keychains"),
        NO_NEW_BACKGROUND_JOBS_BEFORE("no_new_background_jobs_before"),
        REMEMBER_ACCESS_TOKENS_FOREVER("remember_access_tokens_forever"),
        REMEMBER_PASSWORDS_FOREVER("remember_passwords_forever"),
        START_PAGE_URI("start_page_uri"),
        WEBOPS_MAINTENANCE_MODE("webops_maintenance_mode");

        /**
         * Holds the row's name in lower case, which differs from Enum's name(): for example,
         * ENABLE_GUEST.name is "enable_guest", while ENABLE_GUEST.name() is "ENABLE_GUEST".
         * GlobalSettingService matches rows by this field.
         */
        public final String name;

        Setting(String name) {
            this.name = name;
        }
    }

    private Integer m_id;
    private String m_name;
    private String m_value;
    private String m_defaultValue;
    private Boolean m_hidden;
    private Integer m_sortNum;
    private Date m_updatedAt;

    /**
     * Ids come from the database sequence global_settings_id_seq through the generator declared
     * here.
     */
    @Id
    @SequenceGenerator(name = "globalSettingIdGen", sequenceName = "global_settings_id_seq")
    @GeneratedValue(generator = "globalSettingIdGen")
    public Integer getId() {
        return m_id;
    }

    public void setId(Integer id) {
        m_id = id;
    }

    @Column(name = "name")
    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    /**
     * Every value is text; GlobalSettingService stores a boolean as "true" or "false".
     */
    @Column(name = "value")
    public String getValue() {
        return m_value;
    }

    public void setValue(String value) {
        m_value = value;
    }

    @Column(name = "default_value")
    public String getDefaultValue() {
        return m_defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        m_defaultValue = defaultValue;
    }

    /**
     * A Boolean rather than a boolean, so the property can be null as well as true or false.
     */
    @Column(name = "hidden")
    public Boolean getHidden() {
        return m_hidden;
    }

    public void setHidden(Boolean hidden) {
        m_hidden = hidden;
    }

    @Column(name = "sort_num")
    public Integer getSortNum() {
        return m_sortNum;
    }

    public void setSortNum(Integer sortNum) {
        m_sortNum = sortNum;
    }

    @Column(name = "updated_at")
    public Date getUpdatedAt() {
        return m_updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        m_updatedAt = updatedAt;
    }
}
