/*
 * Holds effective permissions as a three-level map keyed by user id, then resource id, then
 * capability id, together with separate lists of the ids involved. Single lookups walk the levels
 * in that order, while getEffectivePermissions flattens every leaf into one list.
 */
package com.elverel.domain.authorization;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EffectivePermissionsMatrix implements IEffectivePermissionsMatrix
{
    /**
     * Each leaf is the IEffectivePermission for one user, resource and capability triple.
     */
    private final Map<Integer, Map<Integer, Map<Integer, IEffectivePermission>>> m_effectivePermissionMap;
    private final List<Integer> m_userIds;
    private final List<Integer> m_resourceIds;
    private final List<Integer> m_capabilityIds;

    public EffectivePermissionsMatrix( Map<Integer, Map<Integer, Map<Integer, IEffectivePermission>>> effectivePermissionMap,
                                       List<Integer> userIds, List<Integer> resourceIds, List<Integer> capabilityIds )
    {
        // The map and lists are kept by reference as given, and nothing here checks that the id
        // lists match the map's keys.
        m_effectivePermissionMap = effectivePermissionMap;
        m_userIds = userIds;
        m_resourceIds = resourceIds;
        m_capabilityIds = capabilityIds;
    }

    @Override
    public List<IEffectivePermission> getEffectivePermissions()
    {
        final List<IEffectivePermission> effectivePermissions = new ArrayList<IEffectivePermission>();
        // Walks the map, not the id lists, so the result's size is the number of leaves rather
        // than the product of the three list sizes, and its order follows the maps' iteration
        // order.
        for( Integer userId : m_effectivePermissionMap.keySet() )
        {
            Map<Integer, Map<Integer, IEffectivePermission>> resourceCapabilityMap = m_effectivePermissionMap.get( userId );
            for( Integer resourceId : resourceCapabilityMap.keySet() )
            {
                Map<Integer, IEffectivePermission> capabilityMap = resourceCapabilityMap.get( resourceId );
                for( Integer capabilityId : capabilityMap.keySet() )
                {
                    effectivePermissions.add( capabilityMap.get( capabilityId ) );
                }
            }
        }
        return effectivePermissions;
    }

    public List<Integer> getUserIds()
    {
        return m_userIds;
    }

    public List<Integer> getResourceIds()
    {
        return m_resourceIds;
    }

    @Override
    public List<Integer> getCapabilityIds()
    {
        return m_capabilityIds;
    }

    @Override
    public IEffectivePermission getEffectivePermission( int userId, int resourceId, int capabilityId )
    {
        // Keys must be given in level order: user first, then resource, then capability.
        return m_effectivePermissionMap.get( userId ).get( resourceId ).get( capabilityId );
    }
}
