package com.elverel.domain.user;

import com.elverel.domain.site.ISite;

import java.util.Collection;
import java.util.Date;

/**
 * A user's membership of one site: the system user, the site, the licensing role, the admin level
 * and the publisher state there.
 */
public interface IUser {

    /**
     * The role of a user on a site, in increasing order of rights.
     */
    enum SiteRole {
        /**
         * Declaration order is the rights order. compare uses compareTo, so inserting or
         * reordering constants changes every comparison.
         */
        UNLICENSED("Unlicensed"),
        GUEST("Guest"),
        UNLICENSED_WITH_PUBLISH("UnlicensedWithPublish"),
        VIEWER("Viewer"),
        VIEWER_WITH_PUBLISH("ViewerWithPublish"),
        INTERACTOR("Interactor"),
        PUBLISHER("Publisher"),
        SITE_ADMIN("SiteAdministrator");

        private final String m_strIdentifier;

        private SiteRole(String strIdentifier) {
            m_strIdentifier = strIdentifier;
        }

        /**
         * The name under which the role is shown and indexed.
         */
        public String getStrIdentifier() {
            return m_strIdentifier;
        }

        /**
         * Negative if this role has fewer rights than the other, zero if the same, positive if more.
         */
        public int compare(SiteRole other) {
            // Enum compareTo subtracts ordinals. For example, VIEWER.compare(PUBLISHER) gives 3 -
            // 6 = -3.
            return compareTo(other);
        }
    }

    /**
     * The admin level of a user, with the value stored for it.
     */
    enum AdminLevel {
        /**
         * The stored values are 0, 5 and 10, not the ordinals, so use getValue whenever a level is
         * persisted or compared with stored data.
         */
        none(0),
        site(5),
        system(10);

        private final int m_value;

        private AdminLevel(int value) {
            m_value = value;
        }

        public int getValue() {
            return m_value;
        }
    }

    /**
     * Whether a user may publish, with the value stored for it.
     */
    enum PublisherState {
        /**
         * Explicit is stored as 2 although its ordinal is 1, so use getValue, not ordinal().
         */
        None(0),
        Explicit(2);

        private final int m_value;

        private PublisherState(int value) {
            m_value = value;
        }

        public int getValue() {
            return m_value;
        }
    }

    int getId();

    String getLuid();

    ISystemUser getSystemUser();

    String getEmail();

    Integer getSiteId();

    ISite getSite();

    ILicensingRole getLicensingRole();

    SiteRole getSiteRole();

    Integer getAdminLevel();

    boolean isAdmin();

    boolean isSystemAdmin();

    boolean isContentAdmin();

    boolean isPublisher();

    /**
     * This is the raw stored value; compare it with PublisherState.getValue().
     */
    Integer getPublisherTristate();

    boolean isGuest();

    boolean isServiceProcessUser();

    Date getLoginAt();

    Collection<Integer> getGroupIds();

    /**
     * The entity that this view wraps.
     */
    Object getStructuralObject();

    String getQualifiedName();

    boolean isHidden();

    Integer getRowLimit();

    Integer getStorageLimit();

    Boolean getExtractsRequired();

    Boolean getSystemAdminAuto();
}
