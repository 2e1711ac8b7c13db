/*
 * Immutable value object carrying twelve site settings, set once in the constructor and only read
 * through getters. The fields typed Integer, Long or Boolean can hold null, while the primitive
 * boolean fields always hold true or false. Callers reading the boxed getters must check for null
 * before unboxing.
 */
package com.elverel.domain.site;

/**
 * The settings of a site that a server administrator gives when creating or changing it. A null
 * subscriptions or sheet image flag means the setting is not given.
 */
public class SiteParams {

    private final String m_siteName;
    private final String m_urlNamespace;
    /**
     * Boxed, so it can be null; unboxing a null from getUserQuota into an int throws
     * NullPointerException.
     */
    private final Integer m_userQuota;
    private final boolean m_siteAdminsCanAddUsers;
    /**
     * Boxed like the user quota; unboxing a null storage quota into a long throws
     * NullPointerException.
     */
    private final Long m_storageQuota;
    private final boolean m_metricsEnabled;
    private final String m_customSubscriptionEmail;
    private final String m_customSubscriptionFooter;
    private final Boolean m_subscriptionsEnabled;
    private final boolean m_webAuthoringEnabled;
    private final Boolean m_sheetImageEnabled;
    private final boolean m_versionHistoryEnabled;

    /**
     * Several neighbouring parameters share a type (the two subscription Strings, the booleans and
     * the Booleans), so swapping two of them still compiles. Every value is stored as given, with
     * no checks.
     */
    public SiteParams(String siteName, String urlNamespace, Integer userQuota, boolean siteAdminsCanAddUsers,
            Long storageQuota, boolean metricsEnabled, String customSubscriptionEmail, String customSubscriptionFooter,
            Boolean subscriptionsEnabled, boolean webAuthoringEnabled, Boolean sheetImageEnabled,
            boolean versionHistoryEnabled) {
        m_siteName = siteName;
        m_urlNamespace = urlNamespace;
        m_userQuota = userQuota;
        m_siteAdminsCanAddUsers = siteAdminsCanAddUsers;
        m_storageQuota = storageQuota;
        m_metricsEnabled = metricsEnabled;
        m_customSubscriptionEmail = customSubscriptionEmail;
        m_customSubscriptionFooter = customSubscriptionFooter;
        m_subscriptionsEnabled = subscriptionsEnabled;
        m_webAuthoringEnabled = webAuthoringEnabled;
        m_sheetImageEnabled = sheetImageEnabled;
        m_versionHistoryEnabled = versionHistoryEnabled;
    }

    public String getSiteName() {
        return m_siteName;
    }

    public String getUrlNamespace() {
        return m_urlNamespace;
    }

    public Integer getUserQuota() {
        return m_userQuota;
    }

    public boolean isSiteAdminsCanAddUsers() {
        return m_siteAdminsCanAddUsers;
    }

    public Long getStorageQuota() {
        return m_storageQuota;
    }

    public boolean isMetricsEnabled() {
        return m_metricsEnabled;
    }

    public String getCustomSubscriptionEmail() {
        return m_customSubscriptionEmail;
    }

    public String getCustomSubscriptionFooter() {
        return m_customSubscriptionFooter;
    }

    /**
     * Returns Boolean rather than boolean despite the "is" prefix, so the result can be null.
     */
    public Boolean isSubscriptionsEnabled() {
        return m_subscriptionsEnabled;
    }

    public boolean isWebAuthoringEnabled() {
        return m_webAuthoringEnabled;
    }

    public Boolean isSheetImageEnabled() {
        return m_sheetImageEnabled;
    }

    public boolean isVersionHistoryEnabled() {
        return m_versionHistoryEnabled;
    }
}
