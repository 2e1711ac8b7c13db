package com.elverel.domain.user;

import com.elverel.domain.licensing.LicensingRoles;

/**
 * A licensing role (unlicensed, viewer, interactor, guest) that a user holds on a site.
 */
public interface ILicensingRole {

    /**
     * The ids of the licensing role records (NONE for no role), and whether a user holding the role
     * takes up one of the server's licenses.
     */
    enum LicensingRoleId {
        /**
         * NONE holds 0 rather than a LicensingRoles id; it stands for no role and takes up no
         * license.
         */
        NONE(0, false),
        /**
         * Only VIEWER_ID and INTERACTOR_ID pass true, so they are the only roles that count
         * against the server's licenses.
         */
        VIEWER_ID(LicensingRoles.VIEWER.getRoleId(), true),
        INTERACTOR_ID(LicensingRoles.INTERACTOR.getRoleId(), true),
        UNLICENSED_ID(LicensingRoles.UNLICENSED.getRoleId(), false),
        GUEST_ID(LicensingRoles.GUEST.getRoleId(), false);

        private final int m_value;

        private final boolean m_requiresLicense;

        private LicensingRoleId(int value, boolean requiresLicense) {
            m_value = value;
            m_requiresLicense = requiresLicense;
        }

        public int getValue() {
            return m_value;
        }

        public boolean requiresLicense() {
            return m_requiresLicense;
        }
    }

    Integer getId();

    String getName();

    /**
     * The entity that this view wraps.
     */
    Object getStructuralObject();
}
