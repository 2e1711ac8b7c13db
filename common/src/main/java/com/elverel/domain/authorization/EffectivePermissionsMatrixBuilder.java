package com.elverel.domain.authorization;

import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns raw effective permissions into a complete user × resource × capability matrix. Every
 * combination that has no raw entry is filled with an implicit deny.
 */
public class EffectivePermissionsMatrixBuilder {
    private final List<IEffectivePermission> m_rawEffectivePermissions;
    private final List<Integer> m_userIds;
    private final List<Integer> m_resourceIds;
    private final List<Integer> m_capabilityIds;

    /**
     * Map of all observed (i.e. raw) effective permissions. A mapping must exist for every raw permission.
     * Structure is as follows:
     * userIdMap:
     *      key = userId, value = resourceIdMap
     *      resourceIdMap:
     *          key = resourceId, value = capabilityIdMap
     *          capabilityIdMap:
     *              key = capabilityId, value = rawEffectivePermission
     */
    private final Map<Integer, Map<Integer, Map<Integer, IEffectivePermission>>> m_initialMap;

    /**
     * Map of all desired (i.e. final) effective permissions, where missing mappings will be filled in as implicit
     * deny. Structure is as follows:
     * userIdMap:
     *      key = userId, value = resourceIdMap
     *      resourceIdMap:
     *          key = resourceId, value = capabilityIdMap
     *          capabilityIdMap:
     *              key = capabilityId, value = effectivePermission
     */
    private final Map<Integer, Map<Integer, Map<Integer, IEffectivePermission>>> m_finalMap;

    public EffectivePermissionsMatrixBuilder(
            List<IEffectivePermission> rawEffectivePermissions,
            List<Integer> userIds,
            List<Integer> resourceIds,
            List<Integer> capabilityIds) {
        // Store all of our state in the constructor and then we should be ready to roll.
        m_rawEffectivePermissions = rawEffectivePermissions;
        m_userIds = userIds;
        m_resourceIds = resourceIds;
        m_capabilityIds = capabilityIds;

        // The initial map has to be filled before the final map is built, because each final entry
        // is looked up in it.
        m_initialMap = Maps.newHashMapWithExpectedSize(4);
        populateInitialMap();

        // The final map's keys come only from the id lists, so raw permissions whose ids are not
        // in those lists are dropped. For example, 2 users × 3 resources × 4 capabilities always
        // gives 24 entries.
        m_finalMap = Maps.newHashMapWithExpectedSize(4);
        populateFinalMap();
	}

    public EffectivePermissionsMatrix build() {
		return new EffectivePermissionsMatrix(m_finalMap, m_userIds, m_resourceIds, m_capabilityIds);
	}

    /**
     * Fill in all missing values (e.g. missing effective permissions for specific user/resource/capability
     * combinations get filled in as implicit deny). We iterate over all user/resource/capability combinations,
     * and lookup the effective permission in the raw effective permission map. If not found, we create an implicit
     * deny permission for that user/resource/capability combination.
     */
    private void populateFinalMap() {
        for (int userId : m_userIds) {
            for (int resourceId : m_resourceIds) {
                for (int capabilityId : m_capabilityIds) {
                    // Duplicate ids in the lists only overwrite the same entry, so they add no
                    // cells.
                    addToFinalMap(getUserEffectivePermission(userId, resourceId, capabilityId));
                }
            }
        }
    }

    /**
     * If an entry already exists for the (u,r,c) tuple, it will be overwritten.
     */
    private void addToFinalMap(IEffectivePermission effectivePermission) {
        int userId = effectivePermission.getUserId();
        int resourceId = effectivePermission.getResourceId();
        int capabilityId = effectivePermission.getCapabilityId();

        if (m_finalMap.get(userId) == null) {
            m_finalMap.put(userId, new HashMap<>());
        }

        if (m_finalMap.get(userId).get(resourceId) == null) {
            m_finalMap.get(userId).put(resourceId, new HashMap<>());
        }

        m_finalMap.get(userId).get(resourceId).put(capabilityId, effectivePermission);
    }

    /**
     * Returns the raw permission for the tuple if there is one. Otherwise it returns a new
     * implicit deny, so the result is never null.
     */
    private IEffectivePermission getUserEffectivePermission(int userId, int resourceId, int capabilityId) {
        IEffectivePermission effectivePermission = null;

        // Get the effectivePermission from the raw effective permissions from our map,
        // or null if not found.
        if (m_initialMap.get(userId) != null
                && m_initialMap.get(userId).get(resourceId) != null) {
            effectivePermission = m_initialMap.get(userId).get(resourceId).get(capabilityId);
        }

        if (effectivePermission == null) {
            effectivePermission = new EffectivePermission(
                userId,
                resourceId,
                capabilityId,
                IPermission.EffectivePermissionReason.IMPLICIT_DENY
            );
        }

        return effectivePermission;
    }

    /**
     * We populate the initial map directly with the raw effective permissions.
     */
    private void populateInitialMap() {
        // If two raw permissions share the same (u,r,c) tuple, the later one in list order
        // replaces the earlier one.
        for (IEffectivePermission effectivePermission : m_rawEffectivePermissions) {
            int userId = effectivePermission.getUserId();
            int resourceId = effectivePermission.getResourceId();
            int capabilityId = effectivePermission.getCapabilityId();

            if (m_initialMap.get(userId) == null) {
                m_initialMap.put(userId, new HashMap<>());
            }

            if (m_initialMap.get(userId).get(resourceId) == null) {
                m_initialMap.get(userId).put(resourceId, new HashMap<>());
            }

            m_initialMap.get(userId).get(resourceId).put(capabilityId, effectivePermission);
        }
    }
}
