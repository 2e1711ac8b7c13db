/*
 * Keychain and OAuth error codes in the 180000 range; getErrorCode returns the number each
 * constant was declared with.
 */
package com.elverel.domain.content.exceptions.errorcodes;

import com.elverel.domain.exceptions.IErrorCode;

public enum KeychainErrorCode implements IErrorCode{
    INVALID_OAUTH_KEYCHAIN_TYPE(180000),
    OAUTH_NOT_ENABLED(180001),
    OAUTH_ERROR_RESPONSE(180002);

    private int m_errorCode;

    KeychainErrorCode(int errorCode) {
        m_errorCode = errorCode;
    }

    @Override
    public int getErrorCode() {
        return m_errorCode;
    }
}
