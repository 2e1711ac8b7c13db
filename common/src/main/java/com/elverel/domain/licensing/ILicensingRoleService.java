package com.elverel.domain.licensing;

import com.elverel.domain.user.ILicensingRole;

/**
 * Finds the licensing roles and keeps the number of users holding them within the license.
 */
public interface ILicensingRoleService {

    /**
     * Deactivates other users until the licensed users fit the limit; the given user keeps their
     * license.
     */
    void resolveInvalidLicenses(int userId);

    ILicensingRole findByRole(LicenseRoleType role);

    boolean hasCapacity(ILicensingRole currentRole, ILicensingRole newRole);

    boolean canAssignSystemAdminLicenseRole(int systemUserId);

    ILicensingRole getSystemAdminLicenseRole();

}
