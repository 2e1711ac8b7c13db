/*
 * Wraps a LicensingRole in ILicensingRole and passes each getter through to it;
 * getStructuralObject hands back the same wrapped instance.
 */
package com.elverel.model.workgroup.user;

import com.elverel.domain.user.ILicensingRole;
import com.elverel.model.workgroup.LicensingRole;

public final class LicensingRoleImpl implements ILicensingRole
{
    private final LicensingRole m_licensingRole;

    public static ILicensingRole getILicensingRole(LicensingRole licensingRole)
    {
        // Returns null for a null role, so the private constructor only ever receives a non-null
        // one.
        return (licensingRole == null) ? null : new LicensingRoleImpl(licensingRole);
    }

    private LicensingRoleImpl(LicensingRole licensingRole)
    {
        m_licensingRole = licensingRole;
    }

    @Override
    public Integer getId()
    {
        return m_licensingRole.getId();
    }

    @Override
    public String getName()
    {
        return m_licensingRole.getName();
    }

    public Integer getRank()
    {
        return m_licensingRole.getRank();
    }

    @Override
    public LicensingRole getStructuralObject()
    {
        return m_licensingRole;
    }
}
