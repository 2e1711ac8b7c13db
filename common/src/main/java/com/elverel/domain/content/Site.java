/*
 * Adapts a workgroup model site entity to ISite, reading each property from the wrapped entity on
 * every call rather than copying it. Instances come only from getISite, which maps a null entity
 * to null. Several getters derive flags from raw values. A null or empty URL namespace marks the
 * default site and gives an empty prefix. A null or non-positive user quota means no quota. The
 * stored content admin mode integer is looked up in a table built once from the enum.
 */
package com.elverel.domain.content;

import com.google.common.collect.Maps;
import com.elverel.domain.site.ISite;

import java.util.Date;
import java.util.Map;

public final class Site implements ISite {
    /**
     * Filled once at class load from every ContentAdminMode, keyed by its integer value, so
     * getContentAdminMode can turn the stored integer back into the enum.
     */
    private static final Map<Integer, ContentAdminMode> CONTENT_ADMIN_MODE_MAPPING = Maps.newHashMap();

    static {
        for (final ContentAdminMode mode : ContentAdminMode.values()) {
            CONTENT_ADMIN_MODE_MAPPING.put(mode.getValue(), mode);
        }
    }

    public static ISite getISite(final com.elverel.model.workgroup.Site site) {
        return site == null ? null : new Site(site);
    }

    private final com.elverel.model.workgroup.Site m_site;

    /**
     * Private, so callers go through getISite, which handles a null entity before construction.
     */
    private Site(final com.elverel.model.workgroup.Site site) {
        m_site = site;
    }

    @Override
    public Integer getId() {
        return m_site.getId();
    }

    @Override
    public String getName() {
        return m_site.getName();
    }

    @Override
    public String getUrlNamespace() {
        return m_site.getUrlNamespace();
    }

    public String getPrefix() {
        // A namespace of only whitespace counts as empty and gives no prefix; otherwise a
        // namespace "sales" gives "/t/sales".
        if (m_site.getUrlNamespace() == null || m_site.getUrlNamespace().trim().isEmpty()) {
            return "";
        }
        return "/t/" + m_site.getUrlNamespace();
    }

    @Override
    public Status getStatus() {
        return m_site.getStatus();
    }


    public Long getStorageQuota() {
        return m_site.getStorageQuota();
    }

    @Override
    public Object getStructuralObject() {
        return m_site;
    }

    @Override
    public String getLuid() {
        return m_site.getLuid();
    }

    @Override
    public Integer getUserQuota() {
        // Zero or negative quotas are reported as null, so 0 gives null and 25 gives 25;
        // isUserQuotaEnabled depends on this mapping.
        return (m_site.getUserQuota() != null && (m_site.getUserQuota() > 0)) ?
                m_site.getUserQuota() : null ;
    }

    public ContentAdminMode getContentAdminMode() {
        // Returns null when the stored value matches no ContentAdminMode in the table.
        return CONTENT_ADMIN_MODE_MAPPING.get(m_site.getContentAdminMode());
    }

    public boolean isStorageQuotaEnabled() {
        // Both null and zero mean no storage quota; any other value, negative included, counts as
        // enabled.
        return m_site.getStorageQuota() != null && m_site.getStorageQuota() != 0;
    }

    @Override
    public boolean isUserQuotaEnabled() {
        return getUserQuota() != null;
    }

    public boolean isMetricsEnabled() {
        return m_site.isMetricsEnabled();
    }

    @Override
    public boolean isAuthoringEnabled() {
        // The entity stores the inverse flag, so it is negated here.
        return !m_site.getAuthoringDisabled();
    }

    public boolean isSubscriptionsEnabled() {
        return m_site.getSubscriptionsEnabled();
    }

    public boolean isLiveDBConnectionsWhitelistEnabled() {
        return m_site.getLiveDBConnectionsWhitelistEnabled();
    }

    public boolean isCustomSubscriptionsEmailEnabled() {
        // True only for a non-null, non-empty address; a whitespace-only value still counts as
        // set.
        return m_site.getCustomSubscriptionEmail() == null || m_site.getCustomSubscriptionEmail().isEmpty() ? false
                : true;
    }

    public String getCustomSubscriptionsEmail() {
        return m_site.getCustomSubscriptionEmail();
    }

    public boolean isCustomSubscriptionsFooterEnabled() {
        return m_site.getCustomSubscriptionFooter() == null || m_site.getCustomSubscriptionFooter().isEmpty() ? false : true;
    }

    public String getCustomSubscriptionsFooter() {
        return m_site.getCustomSubscriptionFooter();
    }

    @Override
    public boolean isSheetImageEnabled() {
        return m_site.getSheetImageEnabled();
    }

    @Override
    public boolean isVersionHistoryEnabled() {
        return m_site.getVersionHistoryEnabled();
    }

    public Date getCreatedAt() {
        return m_site.getCreatedAt();
    }

    @Override
    public boolean isDefaultSite() {
        String urlNamespace = m_site.getUrlNamespace();
        // A null or empty namespace marks the default site; unlike getPrefix, whitespace is not
        // trimmed before the check.
        return urlNamespace == null || urlNamespace.isEmpty() ? true : false;
    }

    public boolean isRefreshTokenEnabled() {
        return m_site.getRefreshTokenEnabled();
    }

}
