package com.elverel.domain.site;

/**
 * A site of the server: its name, URL namespace, status, quotas and the features enabled on it.
 */
public interface ISite {

    /**
     * Whether a site is in use. The constant name is what is stored.
     */
    enum Status {
        active,
        suspended,
        /**
         * SiteManagementService sets this status while a site is being deleted, and restores the
         * previous one if deletion fails.
         */
        locked
    }

    /**
     * What a site administrator may manage on the site, with the value stored for it.
     */
    enum ContentAdminMode {
        /**
         * These numbers, not the ordinals, are what is stored. Existing values must not change,
         * and a new constant needs a value of its own.
         */
        CONTENT_ONLY(1),
        CONTENT_AND_USERS(2);

        private final int m_value;

        private ContentAdminMode(int value) {
            m_value = value;
        }

        public int getValue() {
            return m_value;
        }
    }

    /**
     * Whether clients may keep refresh tokens for the site, with the value stored for it.
     */
    enum RefreshTokenSetting {
        /**
         * Here the values happen to match the ordinals, but getValue is the stored form. Keep the
         * numbers fixed when reordering.
         */
        OFF(0),
        ON_BY_DEFAULT(1);

        private final int m_value;

        private RefreshTokenSetting(int value) {
            m_value = value;
        }

        public int getValue() {
            return m_value;
        }
    }

    Integer getId();

    String getName();

    String getUrlNamespace();

    String getLuid();

    Status getStatus();

    Integer getUserQuota();

    boolean isUserQuotaEnabled();

    Long getStorageQuota();

    ContentAdminMode getContentAdminMode();

    boolean isMetricsEnabled();

    boolean isAuthoringEnabled();

    boolean isSubscriptionsEnabled();

    String getCustomSubscriptionsEmail();

    String getCustomSubscriptionsFooter();

    boolean isSheetImageEnabled();

    boolean isVersionHistoryEnabled();

    /**
     * SiteManagementService.deleteSite refuses a site for which this is true, before it locks or
     * changes anything.
     */
    boolean isDefaultSite();

    /**
     * The entity that this view wraps.
     */
    Object getStructuralObject();
}
