/*
 * Loads every role once from the role DAO, turns each one and its capabilities into an IRole, and
 * caches the result in a static holder shared by all instances. getRolesInDisplayOrder then
 * filters that cached list by the role names that belong to a resource type, keeping the order the
 * DAO returned.
 */
package com.elverel.domain.authorization;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.elverel.domain.content.IResource;
import com.elverel.model.workgroup.dao.IRoleDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
class RolesHelper {
    private final IRoleDao m_roleDao;

    /**
     * Names matched against IRole.getName(); these lists only choose which roles are returned,
     * while the order comes from the DAO.
     */
    private static final List<String> ROLES_WORKBOOKS = Collections.unmodifiableList(Arrays.asList(
            "editor",
            "viewer",
            "interactor"));

    private static final List<String> ROLES_DATASOURCES = Collections.unmodifiableList(Arrays.asList(
            "ds_editor",
            "ds_connector"));

    private static final Object ROLE_CACHE_LOCK = new Object();

    /**
     * Static and volatile, so one cache serves every instance, and once the fully built holder is
     * assigned, other threads see it complete.
     */
    private static volatile RoleCacheInfo s_roleCache = null;

    @Autowired
    public RolesHelper(IRoleDao roleDao) {
        m_roleDao = roleDao;
    }

    /**
     * The outer check skips locking once the cache exists; the inner check, taken under the lock,
     * stops two threads that both saw null from each querying the DAO. The holder is filled as a
     * local and assigned last, so readers never see it half built.
     */
    private RoleCacheInfo getRoleCache() {
        if (s_roleCache == null) {
            synchronized (ROLE_CACHE_LOCK) {
                if (s_roleCache == null) {
                    RoleCacheInfo roleCache = new RoleCacheInfo();
                    for (com.elverel.model.workgroup.Role roleEntity : m_roleDao.getAllRolesInDisplayOrder()) {

                    	// Build list of capabilities for a given role.
                    	List<ICapability> capabilities = new ArrayList<>();
                    	for (com.elverel.model.workgroup.Capability capEntity : roleEntity.getCapabilities()) {
                            capabilities.add(CapabilitiesHelper.getICapability(capEntity));
                    	}

                    	IRole role = getIRole(roleEntity, capabilities);
                    	roleCache.m_rolesById.put(role.getId(), role);
                        roleCache.m_rolesByName.put(role.getName(), role);
                        roleCache.m_rolesInDisplayOrder.add(role);
                    }
                    s_roleCache = roleCache;
                }
            }
        }
        return s_roleCache;
    }

    private IRole getIRole(com.elverel.model.workgroup.Role role, List<ICapability> capabilities) {
        return (role == null) ? null : new Role(role, capabilities);
    }

    /**
     * Returns a new list each call, so callers can change it without disturbing the cached display
     * order.
     */
    private List<IRole> getAllRoles() {
        return Lists.newArrayList(getRoleCache().m_rolesInDisplayOrder);
    }

    /**
     * Example: WORKBOOK gives the name set editor, viewer, interactor, and the result holds the
     * matching roles in DAO display order; a name with no role in the cache is just absent. Null
     * merges both name lists; any other type throws IllegalArgumentException.
     */
    List<IRole> getRolesInDisplayOrder(IResource.Type resourceType) {
        final Set<String> roles = Sets.newHashSet();
        if (resourceType == null) {
            // null means get them all
            roles.addAll(ROLES_DATASOURCES);
            roles.addAll(ROLES_WORKBOOKS);
        }
        else {
            switch (resourceType) {
                case WORKBOOK:
                    roles.addAll(ROLES_WORKBOOKS);
                    break;
                case DATASOURCE:
                    roles.addAll(ROLES_DATASOURCES);
                	break;
                default:
                    throw new IllegalArgumentException("Unsupported resourceType: " + resourceType.toString());
            }
        }

        // The name count is only an upper bound on the result size, since it counts names, not
        // roles found.
        final List<IRole> orderedRoles = Lists.newArrayListWithCapacity(roles.size());
        for (IRole role : getAllRoles()) {
            if (roles.contains(role.getName())) {
                orderedRoles.add(role);
            }
        }
        return orderedRoles;
    }

    private class RoleCacheInfo {
    	Map<Integer,IRole> m_rolesById = Maps.newHashMap();
        Map<String, IRole> m_rolesByName = Maps.newHashMap();
        List<IRole> m_rolesInDisplayOrder = new ArrayList<>();
    }

}
