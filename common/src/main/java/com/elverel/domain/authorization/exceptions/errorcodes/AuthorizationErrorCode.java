/*
 * Enumerates authorization failures, each constant holding a fixed numeric code in the 130000
 * range that getErrorCode hands to callers through IErrorCode.
 */
package com.elverel.domain.authorization.exceptions.errorcodes;

import com.elverel.domain.exceptions.IErrorCode;

public enum AuthorizationErrorCode implements IErrorCode
{
    // Begin: Do not adjust


    AUTHORIZATION_CAPABILITY_NOT_ALLOWED_FOR_RESOURCE( 130000),
    PERMISSIONS_ARE_NOT_EDITABLE(                      130001);

    // End: Do not adjust

    private int m_errorCode;

    private AuthorizationErrorCode(int errorCode)
    {
        this.m_errorCode = errorCode;
    }

    @Override
    public int getErrorCode()
    {
        return this.m_errorCode;
    }
}
