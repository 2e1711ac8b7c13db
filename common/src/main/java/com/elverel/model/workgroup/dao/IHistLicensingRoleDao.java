package com.elverel.model.workgroup.dao;

import com.elverel.model.workgroup.HistLicensingRole;

/**
 * Matching is on the licensing role id.
 */
public interface IHistLicensingRoleDao extends IHistEntityDao<HistLicensingRole> {
    /**
     * Find the LicensingRole with the specified id.
     * 
     * @param potential
     * @return
     */
    public HistLicensingRole findOrCreate(HistLicensingRole potential); 
}
