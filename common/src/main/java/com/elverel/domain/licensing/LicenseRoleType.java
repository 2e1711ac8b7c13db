package com.elverel.domain.licensing;

import com.elverel.domain.user.ILicensingRole.LicensingRoleId;

/**
 * The kinds of licensing role, each standing for the licensing role record with its id.
 */
public enum LicenseRoleType {
    VIEWER(LicensingRoleId.VIEWER_ID),
    INTERACTOR(LicensingRoleId.INTERACTOR_ID),
    UNLICENSED(LicensingRoleId.UNLICENSED_ID),
    GUEST(LicensingRoleId.GUEST_ID);

    private final LicensingRoleId m_roleId;

    private LicenseRoleType(LicensingRoleId roleId) {
        m_roleId = roleId;
    }

    /**
     * The id of the matching licensing role record; fromRoleId maps records back through it.
     */
    public int getLicensingRoleId() {
        return m_roleId.getValue();
    }

    /**
     * Whether a user with this role takes up one of the server's licenses.
     */
    public boolean requiresLicense() {
        return m_roleId.requiresLicense();
    }

    /**
     * The type of the licensing role with the given id; null if no type has that id.
     */
    public static LicenseRoleType fromRoleId(int roleId) {
        // A linear scan over the constants where the first match wins, so the ids must stay
        // distinct.
        for (LicenseRoleType type : values()) {
            if (type.getLicensingRoleId() == roleId) {
                return type;
            }
        }
        // For an unknown id, LicensingRoleServiceImpl.hasCapacity then throws NullPointerException
        // from its null checks.
        return null;
    }
}
