package com.elverel.domain.authorization;

/**
 * An explicit permission: a capability that a user or a group is allowed or denied on a project,
 * workbook, view or datasource.
 */
public interface IPermission {

    /**
     * The kinds of content that permissions are set on. Stored by name.
     */
    enum AuthorizableType {
        /**
         * Renaming a constant changes the text that is stored.
         */
        Project,
        Workbook,
        View,
        Datasource
    }

    /**
     * Whether a permission is granted to a user or to a group. Stored by name.
     */
    enum GranteeType {
        User,
        Group
    }

    /**
     * The stored mode of an explicit permission: allowed or denied, to a user or to a group.
     */
    enum ExplicitPermissionMode {
        /**
         * Stored numbers are fixed in the constructor, so reordering constants leaves them
         * unchanged; editing a number changes what is stored.
         */
        GROUP_ALLOW(1),
        GROUP_DISALLOW(2),
        USER_ALLOW(3),
        USER_DISALLOW(4);

        private final int m_intValue;

        ExplicitPermissionMode(int intValue) {
            m_intValue = intValue;
        }

        /**
         * The value stored in the permission column.
         */
        public int getIntValue() {
            return m_intValue;
        }

        public boolean isAllowed() {
            // Ignores whether the grantee is a user or a group.
            return this == GROUP_ALLOW || this == USER_ALLOW;
        }
    }

    /**
     * Why a user ends up allowed or denied a capability on a resource: as an administrator, as the
     * owner, as the project leader, by an explicit permission of the user or of one of the user's
     * groups, or implicitly denied when nothing allows it. The database's effective permission
     * functions name the reason by the constant's name.
     */
    enum EffectivePermissionReason {
        /**
         * Exactly three reasons are denials: DENIED_BY_USER, DENIED_BY_GROUP and IMPLICIT_DENY.
         */
        ALLOWED_BY_ADMIN(true),
        ALLOWED_BY_OWNER(true),
        ALLOWED_BY_PROJECT_LEADER(true),
        ALLOWED_BY_USER(true),
        DENIED_BY_USER(false),
        ALLOWED_BY_GROUP(true),
        DENIED_BY_GROUP(false),
        IMPLICIT_DENY(false);

        private final boolean m_allowed;

        EffectivePermissionReason(boolean allowed) {
            m_allowed = allowed;
        }

        /**
         * The text that the effective permission functions of the database give for this reason.
         */
        public String getStrIdentifier() {
            // Renaming a constant changes this text and breaks the match with what the database
            // functions give.
            return name();
        }

        public boolean isAllowed() {
            return m_allowed;
        }
    }

    ICapability getCapability();

    ExplicitPermissionMode getPermission();

    GranteeType getGranteeType();

    Integer getGranteeId();

    Integer getAuthorizableId();
}
