/*
 * Maps a row of the sites table, holding a site's name, URL namespace, status, quotas, feature
 * flags and a UUID that the constructor generates. Several transient methods turn stored values
 * into yes/no answers without being persisted: the status checks, metrics enabled, user quota
 * enabled and refresh token enabled. The luid has two forms, a mapped UUID and an unmapped string
 * that converts to and from it. Getters carry the mapping, and dynamic insert and update limit SQL
 * to non-null and changed columns.
 */
package com.elverel.model.workgroup;

import com.elverel.core.entity.BaseEntity;
import com.elverel.domain.site.ISite;

import java.io.Serializable;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.hibernate.annotations.Type;

/**
 * A site can have caches, external cloud data and other configuration
 * details. It is a logical subgrouping of users, workbooks, projects and
 * other elements.
 */
@Entity
@DynamicInsert
@DynamicUpdate
@Table(name="sites")
public class Site extends BaseEntity implements Serializable {
    protected String m_name;
    protected String m_urlNamespace;
    /**
     * Stored as the enum constant's name, so renaming a constant in ISite.Status leaves existing
     * rows that no longer match any constant.
     */
    protected ISite.Status m_status;
    protected Integer m_id;
    protected Long m_storageQuota;
    protected Integer m_metricsLevel;
    protected Long m_queryLimit;
    protected String m_statusReason;
    protected boolean m_subscriptionsEnabled;
    protected String m_customSubscriptionEmail;
    protected String m_customSubscriptionFooter;
    protected UUID m_luid;
    protected boolean m_authoringDisabled;
    protected Integer m_contentAdminMode;
    /**
     * Raw stored quota; getUserQuota hides zero and negative values.
     */
    protected Integer m_userQuota;
    protected boolean m_sheetImageEnabled;
    protected boolean m_liveDBConnectionsWhitelistEnabled;
    protected Integer m_refreshTokenSetting;
    protected boolean m_versionHistoryEnabled;

    @Transient
    public boolean isMetricsEnabled() {
        // The null check must come first, because comparing a null Integer with the int constant
        // would unbox it and throw. Only exactly 100 enables metrics, so 0, 50 or null all give
        // false.
        if (m_metricsLevel == null) {
            return false;
        } else if (m_metricsLevel == METRICS_LEVEL_ALL) {
            return true;
        } else {
            return false;
        }
    }
    public static final transient int METRICS_LEVEL_NONE = 0;
    public static final transient int METRICS_LEVEL_ALL = 100;

    // Default ctor necessary for hibernate
    public Site() {
    }

    /**
     * Instantiates a new Site.
     *
     * @param name         the site name
     * @param urlNamespace the url namespace for this site
     * @param metricsLevel the metrics level
     */
    public Site(String name, String urlNamespace, int metricsLevel) {
        // Status is left null here, so a new site reports false from isActive, isSuspended and
        // isLocked until a status is set. urlNamespace must be non-null, since it is passed to a
        // regex matcher.
        this.m_name = name;
        // Removes the first occurrence of /t/ wherever it appears: "/t/sales" becomes "sales", and
        // "sales" stays as is.
        this.m_urlNamespace = SITE_URI_PREFIX.matcher(urlNamespace).replaceFirst("");
        this.m_metricsLevel = metricsLevel;
        // Every site built here gets a fresh random luid; the no-argument constructor leaves it
        // null for Hibernate to fill from the row.
        this.m_luid = UUID.randomUUID();
    }

    @Column(name = "metrics_level")
    public Integer getMetricsLevel() {
        return m_metricsLevel;
    }

    public void setMetricsLevel(Integer metricsLevel) {
        this.m_metricsLevel = metricsLevel;
    }

    @Column(name = "query_limit")
    public Long getQueryLimit() {
        return this.m_queryLimit;
    }

    public void setQueryLimit(Long queryLimit) {
        this.m_queryLimit = queryLimit;
    }

    @Override
    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        this.m_name = name;
    }

    @Column(name="url_namespace")
    public String getUrlNamespace() {
        return m_urlNamespace;
    }

    public void setUrlNamespace(String ns) {
        this.m_urlNamespace = ns;
    }

    @Enumerated(EnumType.STRING)
    @Column(name="status")
    public ISite.Status getStatus() {
        return m_status;
    }

    public void setStatus(ISite.Status status) {
        this.m_status = status;
    }

    @Column(name="status_reason")
    public String getStatusReason() {
        return m_statusReason;
    }

    public void setStatusReason(String reason) {
        this.m_statusReason = reason;
    }

    @Transient
    public boolean isActive() {
        // A null status matches none of the three checks, so all of them return false.
        if (this.getStatus() == ISite.Status.active) {
            return true;
        } else {
            return false;
        }
    }

    @Transient
    public boolean isSuspended() {
        if (this.getStatus() == ISite.Status.suspended) {
            return true;
        } else {
            return false;
        }
    }

    @Transient
    public boolean isLocked() {
        if (this.getStatus() == ISite.Status.locked) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    @Id
    @SequenceGenerator(name="SiteGen", sequenceName="sites_id_seq")
    @GeneratedValue(generator="SiteGen")
    public Integer getId() {
        return m_id;
    }

    public void setId(Integer id) {
        this.m_id = id;
    }

    @Column(name="storage_quota")
    public Long getStorageQuota() {
        return m_storageQuota;
    }

    public void setStorageQuota(Long quota) {
        this.m_storageQuota = quota;
    }

    @Column(name="subscriptions_enabled")
    public boolean getSubscriptionsEnabled() {
        return m_subscriptionsEnabled; 
    }

    public void setSubscriptionsEnabled(boolean enabled) {
        this.m_subscriptionsEnabled = enabled; 
    }

    @Column(name="custom_subscription_email")
    public String getCustomSubscriptionEmail() {
        return m_customSubscriptionEmail;
    }

    public void setCustomSubscriptionEmail(String customSubscriptionEmail) {
        this.m_customSubscriptionEmail = customSubscriptionEmail;
    }

    @Column(name="custom_subscription_footer")
    public String getCustomSubscriptionFooter() {
        return m_customSubscriptionFooter;
    }

    public void setCustomSubscriptionFooter(String customSubscriptionFooter) {
        this.m_customSubscriptionFooter = customSubscriptionFooter;
    }

    /**
     * Gets the luid.
     *
     * @return the luid
     */
    @Transient
    public String getLuid() {
        // Null when no UUID is held, otherwise the UUID's standard hyphenated string of 8-4-4-4-12
        // hex digits.
        UUID luid = getLuidUUID();
        if(luid == null) {
            return null;
        }
        return getLuidUUID().toString();
    }

    /**
     * Sets the LUID.
     *
     * @param luid the new LUID
     */
    @Transient
    public void setLuid(String luid) {
        // Not mapped; it writes the mapped UUID property. UUID.fromString throws
        // IllegalArgumentException for malformed text and NullPointerException for null, so
        // callers must pass a valid UUID string.
        setLuidUUID(UUID.fromString(luid));
    }

    /**
     * Gets the LUID as a UUID.
     *
     * @return the luid
     */
    @Type(type="pg-uuid")
    @Column(name="luid")
    public UUID getLuidUUID() {
        // The pg-uuid Hibernate type stores this in a PostgreSQL native uuid column rather than as
        // text.
        return m_luid;
    }

    /**
     * Internal Use Only
     * Sets the LUID as a UUID.
     *
     * @param luid the new LUID
     */
    private void setLuidUUID(UUID luid) {
        // Private, so other code can change the luid only through setLuid; Hibernate still reaches
        // it by reflection when loading the row.
        this.m_luid = luid;
    }

    @Column(name="authoring_disabled")
    public boolean getAuthoringDisabled() {
        return m_authoringDisabled;
    }

    public void setAuthoringDisabled(boolean disabled) {
        this.m_authoringDisabled = disabled;
    }

    @Column(name="livedb_connections_whitelist_enabled")
    public boolean getLiveDBConnectionsWhitelistEnabled() {
        return m_liveDBConnectionsWhitelistEnabled;
    }

    public void setLiveDBConnectionsWhitelistEnabled(boolean enabled) {
        this.m_liveDBConnectionsWhitelistEnabled = enabled;
    }

    @Column(name="content_admin_mode")
    public Integer getContentAdminMode() {
        return m_contentAdminMode;
    }

    public void setContentAdminMode(Integer contentAdminMode) {
        this.m_contentAdminMode = contentAdminMode;
    }

    @Column(name="user_quota")
    public Integer getUserQuota() {
        // Only return the quota if it's positive; any other value is treated the same as null.
        if (m_userQuota != null && m_userQuota > 0) {
            // Because Hibernate reads the column through this getter, a zero or negative quota set
            // on the object is written as null: after setUserQuota(0) or setUserQuota(-5) this
            // returns null, while after setUserQuota(10) it returns 10.
            return m_userQuota;
        }
        return null;
    }

    @Transient
    public boolean isUserQuotaEnabled() {
        // True only for a positive quota, since getUserQuota has already turned every other value
        // into null.
        if (this.getUserQuota() != null) {
            return true;
        } else {
            return false;
        }
    }

    public void setUserQuota(Integer userQuota) {
        this.m_userQuota = userQuota;
    }

    @Column(name="sheet_image_enabled")
    public boolean getSheetImageEnabled() {
        return m_sheetImageEnabled;
    }

    public void setSheetImageEnabled(boolean sheetImageEnabled) {
        this.m_sheetImageEnabled = sheetImageEnabled;
    }

    public void setRefreshTokenSetting(Integer refreshTokenSetting) {
        this.m_refreshTokenSetting = refreshTokenSetting;
    }

    @Column(name="refresh_token_setting")
    public Integer getRefreshTokenSetting() {
        return this.m_refreshTokenSetting;
    }

    @Transient public boolean getRefreshTokenEnabled() {
        // A missing setting counts as enabled, and a setting equal to
        // ISite.RefreshTokenSetting.ON_BY_DEFAULT also gives true; any other value gives false.
        if (getRefreshTokenSetting() != null && getRefreshTokenSetting() != ISite.RefreshTokenSetting.ON_BY_DEFAULT.getValue()) {
            return false;
        }
        return true;
    }

    @Column(name="version_history_enabled")
    public boolean getVersionHistoryEnabled() {
        return this.m_versionHistoryEnabled;
    }

    public void setVersionHistoryEnabled(boolean enabled) {
        this.m_versionHistoryEnabled = enabled;
    }

    /**
     * Static, so it is compiled once when the class loads, before any constructor uses it, even
     * though it is declared below them.
     */
    private static final Pattern SITE_URI_PREFIX = Pattern.compile("/t/");

    public static int MAX_USER_QUOTA = Integer.MAX_VALUE;
}
