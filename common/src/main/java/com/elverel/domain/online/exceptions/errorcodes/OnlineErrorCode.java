/*
 * Error codes for the online domain exceptions; each constant carries a fixed integer, set once in
 * the constructor and returned unchanged by getErrorCode.
 */
package com.elverel.domain.online.exceptions.errorcodes;

import com.elverel.domain.exceptions.IErrorCode;

public enum OnlineErrorCode implements IErrorCode {

    INVALID_IMAGE(250000),
    IMAGE_PROCESSING_ERROR(250001),
    STORAGE_EXCEPTION(250010),
    SITE_CUSTOMIZATION_UNAVAILABLE(250011),
    ;

    private int m_errorCode;

    private OnlineErrorCode(int errorCode) {
        m_errorCode = errorCode;
    }

    @Override
    public int getErrorCode() {
        return m_errorCode;
    }
}
