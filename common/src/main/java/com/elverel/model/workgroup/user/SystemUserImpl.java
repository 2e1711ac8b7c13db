/*
 * Adapts a workgroup SystemUser to ISystemUser by delegating each getter to it. The domain is
 * returned wrapped through DomainImpl, or null when the user has none, and getStructuralObject
 * returns the wrapped instance itself. The keychain key, hashed password, salt, local-user and
 * guest getters carry no @Override, so they are reachable only through a SystemUserImpl reference.
 */
package com.elverel.model.workgroup.user;

import com.elverel.domain.user.IDomain;
import com.elverel.domain.user.ISystemUser;
import com.elverel.domain.user.auth.EncryptedAttribute;
import com.elverel.model.workgroup.SystemUser;

public final class SystemUserImpl implements ISystemUser
{
    private final SystemUser m_sysUser;
    public static ISystemUser getISystemUser(SystemUser sysUser)
    {
        // Returns null for null input instead of wrapping it; a non-null user goes to the private
        // constructor.
        return (sysUser == null) ? null : new SystemUserImpl(sysUser);
    }

    private SystemUserImpl(SystemUser sysUser)
    {
        if (sysUser == null)
            throw new NullPointerException("SystemUser can not be null");
        m_sysUser = sysUser;
    }

    @Override
    public String getEmail()
    {
        return m_sysUser.getEmail();
    }

    @Override
    public String getName()
    {
        return m_sysUser.getName();
    }

    @Override
    public String getQualifiedName()
    {
        // ViewPrinter chooses this or getName by authentication mode when it builds
        // customized-view URLs, so the two must stay distinct.
        return m_sysUser.getQualifiedName();
    }

    public EncryptedAttribute getKeychainAndAssetKey()
    {
        return m_sysUser.getKeychainAndAssetKey();
    }

    @Override
    public Integer getAdminLevel()
    {
        return m_sysUser.getAdminLevel();
    }

    @Override
    public boolean isSystemAdmin()
    {
        return m_sysUser.isSystemAdmin();
    }

    public String getHashedPassword()
    {
        return m_sysUser.getHashedPassword();
    }

    public String getSalt()
    {
        return m_sysUser.getSalt();
    }

    @Override
    public String getFriendlyName()
    {
        return m_sysUser.getFriendlyName();
    }

    @Override
    public IDomain getDomain()
    {
        // Builds a new DomainImpl on every call, or returns null when the user has no domain.
        return DomainImpl.getIDomain(m_sysUser.getDomain());
    }

    @Override
    public int getId()
    {
        return m_sysUser.getId();
    }

    @Override
    public String getAuthUserId()
    {
        return m_sysUser.getAuthUserId();
    }

    @Override
    public SystemUser getStructuralObject()
    {
        return m_sysUser;
    }

	public boolean isLocalUser()
	{
		return m_sysUser.isLocalUser();
	}

	public boolean isGuest()
	{
		return m_sysUser.isGuest();
	}
}
