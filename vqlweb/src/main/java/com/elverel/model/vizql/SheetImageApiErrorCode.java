/*
 * Enum of error codes, each tied to a fixed integer that getErrorCode returns.
 */
package com.elverel.model.vizql;

import com.elverel.domain.exceptions.IErrorCode;

/**
 * Error codes for failures of the sheet image API.
 */
public enum SheetImageApiErrorCode implements IErrorCode {

    /**
     * Codes step by thousands, with BAD_PASSWORD at 243001, directly after DATASOURCE_ERROR's
     * 243000.
     */
    UNKNOWN(240000),
    FEATURE_DISABLED(241000),
    MISSING_DATA_OR_LACKING_PERMISSIONS(242000),
    DATASOURCE_ERROR(243000),
    BAD_PASSWORD(243001);

    private final int m_errorCode;

    SheetImageApiErrorCode(int errorCode) {
        m_errorCode = errorCode;
    }

    public int getErrorCode() {
        return m_errorCode;
    }
}
