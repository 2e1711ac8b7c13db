/*
 * Wraps a UserStorageQuota as an IUserStorageQuota, passing the row limit, available storage and
 * extracts-required flag straight through; instances come only from getIUserStorageQuota.
 */
package com.elverel.model.workgroup.user;

import com.elverel.domain.user.IUserStorageQuota;
import com.elverel.model.workgroup.util.UserStorageQuota;

/**
 * Read-only view of a UserStorageQuota; getIUserStorageQuota maps null to null.
 */
public final class UserStorageQuotaImpl implements IUserStorageQuota
{
    /**
     * Never null, since getIUserStorageQuota builds an instance only for a non-null quota, so the
     * three getters can call it without checks.
     */
    private final UserStorageQuota m_quota;

    public static IUserStorageQuota getIUserStorageQuota(UserStorageQuota quota)
    {
        return (quota == null) ? null : new UserStorageQuotaImpl(quota);
    }

    private UserStorageQuotaImpl(UserStorageQuota quota)
    {
        m_quota = quota;
    }

    @Override
    public int rowLimit()
    {
        return m_quota.rowLimit();
    }

    @Override
    public long storageAvailable()
    {
        return m_quota.storageAvailable();
    }

    @Override
    public boolean extractsRequired()
    {
        return m_quota.extractsRequired();
    }
}
