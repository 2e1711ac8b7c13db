/*
 * Data connection error codes, numbered in sequence from 60000; the constructor sets each
 * constant's number, and getErrorCode exposes it through the shared IErrorCode contract.
 */
package com.elverel.domain.content.exceptions.errorcodes;

import com.elverel.domain.exceptions.IErrorCode;

public enum DataConnectionErrorCode implements IErrorCode {
    DATA_CONNECTION_NULL_OR_EMPTY_DATA_CONNECTION_IDS(60000),
    UPDATE_CONNECTIONS_MISSING_ARGS(60001),
    UPDATE_CONNECTIONS_OAUTH_NOT_ALL_EQUAL_DBCLASS(60002),
    UPDATE_CONNECTIONS_NOT_EDITABLE_OAUTH_DBCLASS(60003),
    UPDATE_CONNECTIONS_NOT_EDITABLE_DBCLASS(60004),
    UPDATE_CONNECTIONS_INVALID_PORT(60005);

    /**
     * Only the constructor assigns this, so each constant's code stays fixed.
     */
    private int     m_errorCode;

    DataConnectionErrorCode(int errorCode) {
        m_errorCode = errorCode;
    }

    @Override
    public int getErrorCode() {
        return m_errorCode;
    }
}
