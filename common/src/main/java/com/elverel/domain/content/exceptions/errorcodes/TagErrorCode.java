/*
 * Tag error codes; TAG_NAME_TOO_LONG carries 110000, which getErrorCode returns to callers
 * reporting the failure.
 */
package com.elverel.domain.content.exceptions.errorcodes;

import com.elverel.domain.exceptions.IErrorCode;

public enum TagErrorCode implements IErrorCode {
    TAG_NAME_TOO_LONG(110000);

    private int m_errorCode;

    TagErrorCode(int errorCode) {
        m_errorCode = errorCode;
    }

    @Override
    public int getErrorCode() {
        return m_errorCode;
    }
}
