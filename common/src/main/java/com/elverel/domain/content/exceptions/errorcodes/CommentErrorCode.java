/*
 * Comment error codes; each constant holds a fixed number that getErrorCode returns, such as
 * 140000 for an empty comment.
 */
package com.elverel.domain.content.exceptions.errorcodes;

import com.elverel.domain.exceptions.IErrorCode;

public enum CommentErrorCode implements IErrorCode {
    EMPTY_COMMENT(140000);

    private int     m_errorCode;

    CommentErrorCode(int errorCode) {
        m_errorCode = errorCode;
    }

    @Override
    public int getErrorCode() {
        return m_errorCode;
    }
}
