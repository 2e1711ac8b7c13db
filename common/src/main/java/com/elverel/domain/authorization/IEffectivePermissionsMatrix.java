package com.elverel.domain.authorization;

import java.util.List;

/**
 * The effective permissions of a set of users on a set of resources for a set of capabilities,
 * one for every combination.
 */
public interface IEffectivePermissionsMatrix {

    List<IEffectivePermission> getEffectivePermissions();

    List<Integer> getCapabilityIds();

    /**
     * Looks up by capability id, not by Cap; getCapability(Cap) on the service gives the id.
     */
    IEffectivePermission getEffectivePermission(int userId, int resourceId, int capabilityId);
}
