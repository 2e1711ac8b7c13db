/*
 * Lists, adds and deletes explicit permissions on a resource for the REST layer, and maps an
 * "allow" or "deny" string plus a grantee type to an explicit permission mode. For a listing, the
 * permissions fetched from the authorization service are split by grantee type into per-grantee
 * lists, the matching groups and users are loaded by those ids, and each one becomes a view model.
 * Adding and deleting hand the request to the authorization service. A failed delete becomes a
 * ResourceNotFoundException inside a transaction. The string-to-mode table is static, filled once
 * when the class loads and only read afterwards.
 */
package com.elverel.api.rest.impl;

import com.google.common.collect.Maps;
import com.elverel.api.rest.IPermissionService;
import com.elverel.api.rest.util.RestApiPermission;
import com.elverel.api.rest.viewmodels.GranteeViewModel;
import com.elverel.domain.authorization.ExplicitPermission;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.exception.InvalidCapabilityException;
import com.elverel.domain.exception.PermissionConflictException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IGroup;
import com.elverel.domain.user.IGroupService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.model.workgroup.Permission;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PermissionService implements IPermissionService
{
    private final IAuthorizationService m_authorizationService;
    private final IGroupService m_groupService;
    private final IUserService m_userService;

    // Map of permission string to a map of grantee type to explicit permission mode
    private static final Map<String, Map<IPermission.GranteeType, IPermission.ExplicitPermissionMode>> PERM_MAPPING = Maps
            .newHashMap();
    /**
     * Runs once at class load. The outer keys are lowercase, which is why the lookup below
     * lowercases its input before matching.
     */
    static
    {
        final Map<IPermission.GranteeType, IPermission.ExplicitPermissionMode> allowPerms = Maps
                .newHashMap();
        allowPerms.put(IPermission.GranteeType.Group,
                IPermission.ExplicitPermissionMode.GROUP_ALLOW);
        allowPerms.put(IPermission.GranteeType.User,
                IPermission.ExplicitPermissionMode.USER_ALLOW);
        final Map<IPermission.GranteeType, IPermission.ExplicitPermissionMode> denyPerms = Maps
                .newHashMap();
        denyPerms.put(IPermission.GranteeType.Group,
                IPermission.ExplicitPermissionMode.GROUP_DISALLOW);
        denyPerms.put(IPermission.GranteeType.User,
                IPermission.ExplicitPermissionMode.USER_DISALLOW);

        PERM_MAPPING.put("allow", allowPerms);
        PERM_MAPPING.put("deny", denyPerms);
    }

    @Autowired
    public PermissionService(final IAuthorizationService authorizationService,
            final IGroupService groupService, final IUserService userService)
    {
        m_authorizationService = authorizationService;
        m_groupService = groupService;
        m_userService = userService;
    }

    /**
     * Group grantees and user grantees go into separate maps, so group 7 and user 7 never share a
     * list. A grantee whose permissions all have unsupported capabilities gets no map entry and is
     * never looked up. Groups or users the services do not return are left out of the result.
     * Group entries always come before user entries.
     */
    @Override
    public List<GranteeViewModel> getGranteePermissionsForResource(IAuthenticatedUser authenticatedUser, IResource.Type resourceType,
            int resourceId) throws ResourceNotFoundException
    {
        final List<GranteeViewModel> granteeViewModels = new ArrayList<GranteeViewModel>();

        final Collection<IPermission> permissions = m_authorizationService.fetchPermissionsForResource(authenticatedUser, resourceType, resourceId);
        final Map<Integer, List<RestApiPermission>> groupPermissions = groupPermissionsByGrantee(permissions, IPermission.GranteeType.Group);
        final Map<Integer, List<RestApiPermission>> userPermissions = groupPermissionsByGrantee(permissions, IPermission.GranteeType.User);

        final List<IGroup> groups;
        groups = m_groupService.getGroupsByIds(groupPermissions.keySet());
        final Collection<IUser> users = m_userService.getUsersForIds(userPermissions.keySet());
        for (final IGroup group : groups)
        {
            // The list handed over is the one built for this grantee's id in the group map; the
            // user loop below does the same with the user map.
            final GranteeViewModel granteeViewModel = new GranteeViewModel(group.getId(), group.getLuid(), IPermission.GranteeType.Group, groupPermissions.get(group.getId()));
            granteeViewModels.add(granteeViewModel);
        }
        for (final IUser user : users)
        {
            final GranteeViewModel granteeViewModel = new GranteeViewModel(user.getId(), user.getLuid(), IPermission.GranteeType.User, userPermissions.get(user.getId()));
            granteeViewModels.add(granteeViewModel);
        }
        return granteeViewModels;
    }

    /**
     * return's granteeID to list of REST API permissions mapping based on grantee type
     */
    private Map<Integer, List<RestApiPermission>> groupPermissionsByGrantee(
            final Collection<IPermission> permissions,
            final IPermission.GranteeType granteeType)
    {
        // Builds the map in one pass over all permissions, keeping only the requested grantee
        // type. Each list keeps the order of the input collection. For example, user 5 with read
        // allowed and then write denied gives {5: [read/true, write/false]}.
        final Map<Integer, List<RestApiPermission>> granteePermissions = Maps.newHashMap();
        for (final IPermission permission : permissions)
        {
            if (permission.getGranteeType() != granteeType)
            {
                continue;
            }

            RestApiCapability capability =
                RestApiCapability.fromCapability(permission.getCapability().getCap());
            if (capability == null)
            {
               // We only want to support the explicit caps that correlate to the REST API, so skip ones that we don't
               // want to return.
               continue;
            }
            // Only the capability and its allowed flag are kept; the grantee id becomes the map
            // key.
            final RestApiPermission restApiPermission = new RestApiPermission(capability, permission.getPermission().isAllowed());
            // Creates the list the first time a grantee id is seen, so later permissions for the
            // same id are appended to it.
            if (!(granteePermissions.containsKey(permission.getGranteeId())))
            {
                granteePermissions.put(permission.getGranteeId(), new ArrayList<RestApiPermission>());
            }
            granteePermissions.get(permission.getGranteeId()).add(restApiPermission);
        }
        return granteePermissions;
    }

    @Override
    public void addPermissionsForResource(final IAuthenticatedUser user,
            final IResource.Type resourceType, final int resourceId,
            final Set<ExplicitPermission> explicitPermissions)
            throws PermissionDeniedException, ResourceNotFoundException,
            InvalidCapabilityException, PermissionConflictException
    {
        // Passes null as the first argument and lets every exception in the throws clause
        // propagate unchanged.
        m_authorizationService.addPermissionsForResource(null, user, resourceType, resourceId,
                explicitPermissions);
    }

    /**
     * Joins an existing transaction or starts one. Setting rollbackFor to Exception makes the
     * checked exceptions thrown here roll back too, since Spring otherwise rolls back only on
     * unchecked ones. The method returns true or throws; it never returns false.
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public boolean deletePermissionForResource(final IAuthenticatedUser user,
            final IResource.Type resourceType, final int resourceId,
            final ExplicitPermission explicitPermission)
            throws PermissionDeniedException, ResourceNotFoundException
    {
        boolean ret = false;

        ret = m_authorizationService
                .deletePermissionForResource(null, user,
                        resourceType, resourceId, explicitPermission);

        // A false result from the authorization service is turned into an exception, so the caller
        // gets a not-found error and the transaction rolls back.
        if (!ret)
        {
            // The message joins the resource type's string form and the id, e.g. "Permission for "
            // + type + " 42".
            throw new ResourceNotFoundException(Permission.class, "Permission for " + resourceType
                    + " " + resourceId);
        }
        return ret;
    }

    /**
     * Matching is case-insensitive. "Allow" with User becomes "allow", which gives USER_ALLOW. An
     * unknown string such as "grant" returns null. A null string throws NullPointerException from
     * toLowerCase.
     */
    @Override
    public IPermission.ExplicitPermissionMode getPermissionFromStringAndGranteeType(
            final String permission, final IPermission.GranteeType granteeType)
    {
        final Map<IPermission.GranteeType, IPermission.ExplicitPermissionMode> granteeTypeToPerm = PERM_MAPPING
                .get(permission.toLowerCase());
        if (granteeTypeToPerm != null)
        {
            return granteeTypeToPerm.get(granteeType);
        }
        else
        {
            return null;
        }
    }
}
