/*
 * Immutable record of one permission entry: a grantee id and kind, a capability id and an access
 * level, all set in the constructor and exposed read-only.
 */
package com.elverel.model.workgroup.service.publishing;

/**
 * Represents a parsed permission.
 */
public class ParsedPermission {
    public enum GranteeType {
        USER,
        GROUP,
    }

    public enum AccessLevel {
        /**
         * PermissionsXmlParser yields UNSPECIFIED when a capability's is_allowed text is empty,
         * ALLOW for "true" and DENY for "false".
         */
        UNSPECIFIED,
        ALLOW,
        DENY,
    }

    private final int m_granteeId;
    private final GranteeType m_granteeType;
    private final int m_capabilityId;
    private final AccessLevel m_accessLevel;

    public ParsedPermission(int granteeId, GranteeType granteeType, int capabilityId, AccessLevel accessLevel) {
        m_granteeId = granteeId;
        m_granteeType = granteeType;
        m_capabilityId = capabilityId;
        m_accessLevel = accessLevel;
    }

    public int getGranteeId() {
        return m_granteeId;
    }

    public GranteeType getGranteeType() {
        return m_granteeType;
    }

    public int getCapabilityId() {
        return m_capabilityId;
    }

    public AccessLevel getAccessLevel() {
        return m_accessLevel;
    }
}
