/*
 * Lists the REST API error conditions, each tied to a fixed numeric code that getErrorCode reports
 * through IErrorCode. The pagination and parameter helpers pass these constants to
 * InvalidParameterException.
 */
package com.elverel.api.rest.util;

import com.elverel.domain.exceptions.IErrorCode;

/**
 * A list of possible errors that may occur while processing a REST API request.
 */
public enum RestApiErrorCode implements IErrorCode {
    /**
     * Each number is set explicitly rather than taken from declaration order, so reordering
     * constants keeps their codes. A new constant needs its own unused number, because nothing
     * here rejects duplicates.
     */
    USER_NOT_SUPPORTED_ADMIN_OPERATION(90000),
    USER_INVALID_SITE_ROLE(90001),
    AD_NOT_CONFIGURED(90002),
    AD_DOMAIN_INVALID(90003),
    INVALID_PAGE_NUMBER(90004),
    INVALID_REQUEST_PAYLOAD(90005),
    AMBIGUOUS_WORKBOOK_PUBLISH_SOURCE(90006),
    INVALID_WORKBOOK_FILE(90007),
    INVALID_OVERWRITE_PARAMETER(90008),
    INVALID_PAGE_SIZE(90009),
    GROUP_USER_EXISTS(90010),
    GROUP_USER_NOT_FOUND(90011),
    CANNOT_MODIFY_AD_GROUP_NAME(90012),
    GROUP_ALREADY_EXISTS(90013),
    INVALID_EMBED_PARAMETER(90014),
    INVALID_DATASOURCE_FILE(90015),
    MISMATCH_AD_GROUP_DOMAIN_NAME_ON_SYNC(90016),
    INSUFFICIENT_PROJECT_PERMISSIONS(90017),
    INVALID_SHOW_TABS_PARAMETER(90018),
    WORKBOOK_CHANGE_OWNER_INSUFFICIENT_PERMISSIONS(90019),
    WORKBOOK_CHANGE_DISPLAY_TABS_INSUFFICIENT_PERMISSIONS(90020),
    INVALID_OAUTH_PARAMETER(90021);

    private int m_errorCode;

    RestApiErrorCode(int errorCode) {
        m_errorCode = errorCode;
    }

    @Override
    public int getErrorCode() {
        return m_errorCode;
    }
}
