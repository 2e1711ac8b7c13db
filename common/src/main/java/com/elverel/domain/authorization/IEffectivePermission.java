package com.elverel.domain.authorization;

/**
 * Whether one user has one capability on one resource, and why.
 */
public interface IEffectivePermission {

    int getUserId();

    int getResourceId();

    int getCapabilityId();

    /**
     * isAllowed on the reason gives the yes or no answer.
     */
    IPermission.EffectivePermissionReason getPermissionReason();
}
