/*
 * Immutable record of the effective permission outcome for one user, one resource and one
 * capability, all identified by int ids.
 */
package com.elverel.domain.authorization;

public class EffectivePermission implements IEffectivePermission
{
    private final int m_userId;
    private final int m_resourceId;
    private final int m_capabilityId;
    private final IPermission.EffectivePermissionReason m_permission;

    public EffectivePermission( int userId, int resourceId, int capabilityId, String permissionStr )
    {
        m_userId = userId;
        m_resourceId = resourceId;
        m_capabilityId = capabilityId;
        // The string form is turned into the reason by exact key lookup in
        // Permission.STRING_TO_ENUM; the other constructor takes the reason directly.
        m_permission = Permission.STRING_TO_ENUM.get( permissionStr );
    }

    public EffectivePermission( int userId, int resourceId, int capabilityId, IPermission.EffectivePermissionReason permission )
    {
        m_userId = userId;
        m_resourceId = resourceId;
        m_capabilityId = capabilityId;
        m_permission = permission;
    }

    @Override
    public int getUserId()
    {
        return m_userId;
    }

    @Override
    public int getResourceId()
    {
        return m_resourceId;
    }

    @Override
    public int getCapabilityId()
    {
        return m_capabilityId;
    }

    @Override
    public IPermission.EffectivePermissionReason getPermissionReason()
    {
        return m_permission;
    }
}
