/*
 * Adapts a RefreshToken to IRefreshToken, delegating the system user and client ids and offering
 * the token guid in two textual forms.
 */
package com.elverel.model.workgroup.user;

import com.elverel.domain.user.auth.IRefreshToken;
import com.elverel.model.workgroup.RefreshToken;

public final class RefreshTokenImpl implements IRefreshToken
{

    private final RefreshToken m_refreshToken;

    public static IRefreshToken getIRefreshToken(RefreshToken refreshToken)
    {
        // Null in, null out; only a non-null token reaches the constructor.
        return (refreshToken == null) ? null : new RefreshTokenImpl(refreshToken);
    }

    private RefreshTokenImpl(RefreshToken refreshToken)
    {
        if (refreshToken == null)
        {
            throw new NullPointerException("refreshToken can not be null");
        }
        m_refreshToken = refreshToken;
    }

    @Override
    public int getSystemUserId()
    {
        return m_refreshToken.getSystemUserId();
    }

    @Override
    public String getClientId()
    {
        return m_refreshToken.getClientId();
    }

    public String getGuid()
    {
        // UUID.toString gives the hyphenated hex form, groups of 8-4-4-4-12 hex digits.
        return m_refreshToken.getGuid().toString();
    }

    public String getDeserializedGuid()
    {
        // Base64 of the guid's 16 bytes, the same form RefreshTokenSerializer writes before the
        // colon of a token string, unlike the hex form from getGuid.
        return RefreshTokenSerializer.getDeserializedGuid(m_refreshToken.getGuid());
    }
}
