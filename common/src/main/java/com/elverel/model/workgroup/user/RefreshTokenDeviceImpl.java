/*
 * Presents a RefreshTokenDevice as IRefreshTokenDevice, exposing its device id, name and last-used
 * time by delegation.
 */
package com.elverel.model.workgroup.user;

import com.elverel.domain.user.auth.IRefreshTokenDevice;
import com.elverel.model.workgroup.RefreshTokenDevice;

import java.util.Date;

public final class RefreshTokenDeviceImpl implements IRefreshTokenDevice
{

    private final RefreshTokenDevice m_refreshTokenDevice;

    public static IRefreshTokenDevice getIRefreshToken(RefreshTokenDevice refreshTokenDevice)
    {
        // A null device yields null rather than an exception; a non-null device goes to the
        // private constructor.
        return (refreshTokenDevice == null) ? null : new RefreshTokenDeviceImpl(refreshTokenDevice);
    }

    private RefreshTokenDeviceImpl(RefreshTokenDevice refreshTokenDevice)
    {
        // Rejecting null here lets every getter dereference the field without its own check.
        if (refreshTokenDevice == null)
        {
            throw new NullPointerException("refreshToken can not be null");
        }

        m_refreshTokenDevice = refreshTokenDevice;
    }

    public String getDeviceId()
    {
        return m_refreshTokenDevice.getDeviceId();
    }

    /**
     * Reads the device's last-used-at timestamp under the shorter method name.
     */
    public Date getLastUsed()
    {
        return m_refreshTokenDevice.getLastUsedAt();
    }

    public String getDeviceName()
    {
        return m_refreshTokenDevice.getDeviceName();
    }
}
