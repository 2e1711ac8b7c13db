package com.elverel.domain.user;

/**
 * What an action on a user did (or why it did not), one code per effect; the numeric value is the
 * one that results hand out.
 */
public enum UserActionResultCode {
    /**
     * Codes are grouped in tens by what they concern: 0s general, 10s system user, 20s site user,
     * 30s site role, 40s admin status.
     */
    NO_CHANGE(0),
    IGNORED(1),

    SYSTEM_USER_CREATED(10),
    SYSTEM_USER_DELETED(11),
    USER_EMAIL_UPDATED(12),
    USER_DISPLAY_NAME_UPDATED(13),
    SPECIFIED_EMAIL_IGNORED(14),
    SPECIFIED_DISPLAY_NAME_IGNORED(15),

    SITE_USER_CREATED(20),
    SITE_USER_DELETED(21),
    SITE_USER_NOT_DELETED(22),
    SITE_USER_UNLICENSED(23),

    SITE_ROLE_ASSIGNED(30),
    SITE_ROLE_IGNORED(31),
    SITE_ROLE_NOT_CHANGED_INSUFFICIENT_LICENSES(32),
    SITE_ROLE_NOT_CHANGED_SITE_USER_QUOTA(33),

    ADMIN_STATUS_GIVEN(40),
    ADMIN_STATUS_REMOVED(41),
    ADMIN_STATUS_CAPPED(42),
    ADMIN_STATUS_NOT_SET_INSUFFICIENT_LICENSES(43),
    ADMIN_STATUS_PARAMETER_IGNORED_PROMOTING_SELF(44),
    WRONG_PARAMS_FOR_ADMIN(45);

    /**
     * Results carry this number, not the ordinal.
     */
    public final int value;

    private UserActionResultCode(final int value) {
        this.value = value;
    }
}
