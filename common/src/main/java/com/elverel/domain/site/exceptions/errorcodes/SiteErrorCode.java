/*
 * Lists the error conditions for managing sites. Each constant carries a fixed numeric code in the
 * 70000 range, and getErrorCode returns it through the IErrorCode contract.
 */
package com.elverel.domain.site.exceptions.errorcodes;

import com.elverel.domain.exceptions.IErrorCode;

public enum SiteErrorCode implements IErrorCode {

    // Manage Sites
    SITE_NAME_NULL(70000),
    SITE_QUOTA_WITHOUT_CONTENT_ADMIN(70001),
    SITE_INVALID_QUOTA(70002),
    SITE_INVALID_QUOTA_GREATER_THAN_LICENSE_LIMIT(70003),
    SITE_INVALID_SUBSCRIPTION_ADDRESS(70004),

    SITE_ALREADY_EXISTS(70005),

    SITE_NULL_OR_EMPTY_SITE_IDS(70006),
    SITE_CANNOT_ENABLE_SUBSCRIPTIONS_WHEN_SERVER_DISABLED(70007),
    CANNOT_CHANGE_DEFAULT_SITE_URL_NAMESPACE(70008),

    CANNOT_SUSPEND_DEFAULT_SITE(70009),

    SITE_NAME_TOO_LONG(70010),
    SITE_URL_NAME_TOO_LONG(70011),
    CANNOT_DELETE_DEFAULT_SITE(70012),

    SITE_STORAGE_QUOTA_LOWER_THAN_STORAGE_USED(70013),

    /**
     * This lone semicolon ends the constant list so the field and constructor can follow. Add new
     * constants above it, each with a code no other constant uses.
     */
    ;


    private int m_errorCode;

    private SiteErrorCode(int errorCode) {
        m_errorCode = errorCode;
    }

    @Override
    public int getErrorCode() {
        return m_errorCode;
    }

}
