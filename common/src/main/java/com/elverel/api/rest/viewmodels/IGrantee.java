package com.elverel.api.rest.viewmodels;

import com.elverel.domain.authorization.IPermission;

import java.util.List;

/**
 * IGrantee allows Grantee principals to be handled by the same means from the REST API's
 * perspective, whether it was a User or Group grantee, since we had to singular method
 * to populate grantees.
 */
public interface IGrantee {
    /**
     * Implemented by UserGrantee and GroupGrantee so user and group grantees can be handled the
     * same way.
     */
    int getId();

    String getLuid();

    IPermission.GranteeType getGranteeType();

    List<IPermission> getPermissions();
}
