package com.elverel.domain.user.service;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.elverel.aspects.search.RequiresIndexUpdate;
import com.elverel.domain.exception.MissingDataException;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.ISystemUserOperationResult;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserManagementService;
import com.elverel.domain.user.IUserOperationResult;
import com.elverel.domain.user.UserActionResultCode;
import com.elverel.domain.user.auth.IEncryptionService;
import com.elverel.domain.user.dao.IDomainDao;
import com.elverel.domain.user.dao.IGroupDao;
import com.elverel.domain.user.exceptions.errorcodes.UserErrorCode;
import com.elverel.model.workgroup.Group;
import com.elverel.model.workgroup.SystemUser;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.service.IAuditService;
import com.elverel.model.workgroup.user.SystemUserImpl;
import com.elverel.model.workgroup.user.UserImpl;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import org.springframework.stereotype.Service;

@Service
public class UserManagementService implements IUserManagementService
{
    private final IDomainDao m_domainDao;
    private final IGroupDao m_groupDao;
    private final IAuditService m_auditService;
    private final IEncryptionService m_encryptionService;
    private final ISiteService m_siteService;

    private final InternalUserActions m_internalUserActions;
    private final InternalGroupActions m_internalGroupActions;
    private final DeleteUserLogic m_deleteUserLogic;

    private final UserActionPermissionHelper m_permissionHelper;

    @RequiresIndexUpdate
    @Override
    public void deleteGroupInternal(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser authUser, int groupId)
    {
        // Only the service process user may delete groups this way; no admin check is made.
        if (!authUser.isServiceProcessUser())
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Calling user does not have permissions for deleteGroup method.");
        }

        Group group = m_groupDao.findById(groupId);
        if (group == null)
        {
            throw new NotFoundException(CommonErrorCode.GROUP_NOT_FOUND, "Group not found, id = " + groupId);
        }

        m_internalGroupActions.deleteGroup(
                pendingItemsTracker,
                authUser,
                group);
    }

    @RequiresIndexUpdate
    @Override
    public void updateUsersGroupMembership(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser authUser, Set<Integer> userIds, Set<Integer> addToGroupIdSet,
            Set<Integer> removeFromGroupIdSet)
    {
        m_permissionHelper.verifyActorIsAdmin(authUser, "update group membership");
        Preconditions.checkArgument(userIds != null, "userIds cannot be null");
        Preconditions.checkArgument(addToGroupIdSet != null, "addToGroupIdSet cannot be null");
        Preconditions.checkArgument(removeFromGroupIdSet != null, "removeFromGroupIdSet cannot be null");
        // At least one of the two group sets must be non-empty, otherwise the call would be a
        // no-op.
        Preconditions.checkArgument(!addToGroupIdSet.isEmpty() || !removeFromGroupIdSet.isEmpty(),
                "At least one of addToGroupIdSet or removeFromGroupIdSet must be non-empty");

        if (!addToGroupIdSet.isEmpty() && !removeFromGroupIdSet.isEmpty())
        {
            // A group ID may not appear in both the add and remove sets, since the outcome would
            // depend on which is applied first.
            if (!Sets.intersection(removeFromGroupIdSet, addToGroupIdSet).isEmpty())
            {
                throw new InvalidParameterException(UserErrorCode.USER_OVERLAPPED_GROUPID_IN_UPDATE, "Overlapping group ID in addToGroupIdSet and removeFromGroupIdSet");
            }
        }

        m_internalGroupActions.updateUsersGroupMembershipInternal(
                pendingItemsTracker,
                authUser,
                userIds,
                addToGroupIdSet,
                removeFromGroupIdSet
        );
    }

    @Override
    public void updatePassword(IAuthenticatedUser actor, int systemUserId, String encryptedNewPassword, String encryptedOldPassword, String keyId)
    {
        m_permissionHelper.verifyIsLocalAuth();
        m_permissionHelper.verifyCanChangePassword(actor, systemUserId);

        SystemUser systemUser = m_internalUserActions.findSystemUserOrFail(systemUserId);

        try
        {
            final String salt = systemUser.getSalt();

            // The old password is checked only when actors change their own password. Anyone else
            // who passes verifyCanChangePassword can set a new one without it.
            if (actor.getUser().getSystemUser().getId() == systemUserId)
            {
                // The third argument differs from the new-password decrypt below (false here, true
                // there), so the old and new passwords are not decrypted the same way.
                String oldDecryptedPassword = m_encryptionService.decrypt(keyId, encryptedOldPassword, false);
                String hashedOldPasswordToCompare = systemUser.getHashedPassword();

                // Users changing their own password must supply the correct old one
                if (!m_encryptionService.verifyPassword(oldDecryptedPassword, hashedOldPasswordToCompare, salt))
                {
                    throw new InvalidParameterException(UserErrorCode.USER_INVALID_PASSWORD, "Old password incorrect");
                }
            }

            String newDecryptedPassword = m_encryptionService.decrypt(keyId, encryptedNewPassword, true);

            m_internalUserActions.updateSystemUserPassword(systemUser, newDecryptedPassword);
            // The audit entry is written only after the password update returns without throwing.
            m_auditService.auditUpdateSystemUserPassword(actor.getUser(), systemUser);
        }
        catch (MissingDataException e)
        {
            throw new InvalidParameterException(CommonErrorCode.ENCRYPTION_TOKEN_NOT_FOUND, "Unknown or wrong keyId");
        }
    }

    @RequiresIndexUpdate
    @Override
    public UserActionResultCode updateUserSiteRole(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser authUser, int userId, IUser.SiteRole siteRole)
    {
        m_permissionHelper.verifyCanUpdateSiteRole(authUser);

        User user = m_internalUserActions.findSiteUserOrFail(authUser, userId);
        // Callers cannot change their own site role, nor the role of a guest or system
        // administrator.
        m_permissionHelper.verifyTargetUserIsNotSelf(authUser, user);
        m_permissionHelper.verifyTargetUserIsNotGuest(user);
        m_permissionHelper.verifyTargetUserIsNotSystemAdmin(user);

        IUser iuser = UserImpl.getIUser(user);
        // Setting the role the user already has is reported as NO_CHANGE and writes nothing.
        if (!iuser.getSiteRole().equals(siteRole))
        {
            return m_internalUserActions.setUserSiteRole(pendingItemsTracker, authUser, user, siteRole);
        }
        else
        {
            return UserActionResultCode.NO_CHANGE;
        }
    }

    /**
     * The result holds one entry per add-side site, then one per site the user was actually
     * removed from. Adds run before removes, and the overlap check guarantees the two never touch
     * the same site.
     */
    @RequiresIndexUpdate
    @Override
    public Collection<UpdateSiteMembershipOperationResult> updateServerUserSiteMembership(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser actor, int systemUserId, Map<Integer, IUser.SiteRole> addToSiteRoles,
            Set<Integer> removeFromSiteIds)
    {
        Preconditions.checkArgument(addToSiteRoles != null, "addToSiteRoles cannot be null");
        Preconditions.checkArgument(removeFromSiteIds != null, "removeFromSiteIds cannot be null");
        // An update with nothing to add and nothing to remove is rejected up front rather than
        // returning an empty result.
        Preconditions.checkArgument(!addToSiteRoles.isEmpty() || !removeFromSiteIds.isEmpty(), "At least one of addToSiteRoles or removeFromSiteIds must be non-empty");
        m_permissionHelper.verifyActorIsSystemAdmin(actor, "update user site membership");

        final Set<Integer> addToSiteIds = addToSiteRoles.keySet();

        // The overlap check only matters when both sides are non-empty; an intersection with an
        // empty set is always empty.
        if (!addToSiteRoles.isEmpty() && !removeFromSiteIds.isEmpty())
        {
            // Sets.intersection is also a view, so this checks for a shared site ID without
            // building a new set. A site may not be both added and removed in one call.
            if (!Sets.intersection(removeFromSiteIds, addToSiteIds).isEmpty())
            {
                throw new InvalidParameterException(UserErrorCode.USER_OVERLAPPED_SITEID_IN_UPDATE, "Overlapping site ID in addToSiteRoles and removeFromSiteIds");
            }
        }

        // Sets.union returns a live view over the two sets, not a copy; it is only read here, so
        // every site named in either the add or the remove side is checked in one call before any
        // user is looked up or changed.
        Set<Integer> allSiteIds = Sets.union(removeFromSiteIds, addToSiteIds);
        m_siteService.verifySiteIds(actor, allSiteIds);

        SystemUser systemUser = m_internalUserActions.findSystemUserOrFail(systemUserId);

        m_permissionHelper.verifyTargetUserIsNotGuest(systemUser);
        m_permissionHelper.verifyTargetUserIsNotSystemAdmin(systemUser);

        Collection<UpdateSiteMembershipOperationResult> result = Lists.newArrayList();

        // adds
        if (!addToSiteIds.isEmpty())
        {
            Map<Integer, User> siteUsersToUpdate =
                    getAffectedSitesUserMap(systemUserId, addToSiteIds);

            for (Map.Entry<Integer, IUser.SiteRole> siteToAddOrUpdate : addToSiteRoles.entrySet())
            {
                EnumSet<UserActionResultCode> actionResults = EnumSet.noneOf(UserActionResultCode.class);

                final int siteId = siteToAddOrUpdate.getKey();
                final IUser.SiteRole siteRole = siteToAddOrUpdate.getValue();

                // A GUEST role for any entry aborts the whole call. Entries handled before it have
                // already been applied and are not rolled back here.
                if (siteRole == IUser.SiteRole.GUEST)
                {
                    throw new ForbiddenOperationException(UserErrorCode.USER_NOT_SUPPORTED_GUEST_OPERATION, "add to site");
                }

                User siteUser = siteUsersToUpdate.get(siteId);
                if (siteUser != null)
                {
                    IUser iuser = UserImpl.getIUser(siteUser);
                    // Only a role that differs is written, so an entry naming the current role
                    // adds no action code and reports an empty result set for that site.
                    if (!iuser.getSiteRole().equals(siteRole))
                    {
                        final UserActionResultCode changeSiteRoleresult = m_internalUserActions.tryUpdateUserSiteRole(pendingItemsTracker, actor, siteUser, siteRole, true);
                        actionResults.add(changeSiteRoleresult);
                    }
                }
                else
                {
                    // No site user exists for this site yet, so the system user is added with the
                    // requested role; addUserToSite records its own outcome codes into
                    // actionResults.
                    siteUser = m_internalUserActions.addUserToSite(
                            pendingItemsTracker, actor, siteId, systemUser, siteRole, actionResults);
                }
                // The site ID is read from siteUser, which on the add path is the user just
                // returned by addUserToSite.
                result.add(new UpdateSiteMembershipOperationResult(siteUser.getSiteId(), actionResults));
            }
        }

        if (!removeFromSiteIds.isEmpty())
        {
            Map<Integer, User> siteUsersToRemove =
                    getAffectedSitesUserMap(systemUserId, removeFromSiteIds);

            // Only sites where the user actually has a site user are in this map, so removal IDs
            // with no membership produce no result entry.
            for (User userToRemove : siteUsersToRemove.values())
            {
                EnumSet<UserActionResultCode> actionResults = EnumSet.noneOf(UserActionResultCode.class);
                m_deleteUserLogic.removeNonSystemAdminFromSite(pendingItemsTracker, actor, userToRemove, actionResults);
                result.add(new UpdateSiteMembershipOperationResult(userToRemove.getSiteId(), actionResults));
            }
        }

        return result;
    }


    @RequiresIndexUpdate
    @Override
    public ISystemUserOperationResult createLocalSystemUser(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser actor, String username, String displayName, String email,
            String encryptedPassword, String keyId)
    {
        m_permissionHelper.verifyIsLocalAuth();
        m_permissionHelper.verifyCanCreateUnassociatedSystemUsers(actor);

        String decryptedPassword = decryptPassword(encryptedPassword, keyId, true);

        EnumSet<UserActionResultCode> actionResults = EnumSet.noneOf(UserActionResultCode.class);

        // Users created locally by an administrator are always flagged to reset their password.
        final boolean needsResetPassword = true;
        // The trailing null is passed through to createSystemUserInternal as it stands.
        SystemUser systemUser = m_internalUserActions.createSystemUserInternal(pendingItemsTracker, actor, username, displayName, email, m_domainDao.getLocalDomain(), decryptedPassword, needsResetPassword, null);
        actionResults.add(UserActionResultCode.SYSTEM_USER_CREATED);

        return new SystemUserOperationResult(SystemUserImpl.getISystemUser(systemUser), actionResults);
    }

    @RequiresIndexUpdate
    @Override
    public IUserOperationResult createLocalUser(
            final IPendingItemsTracker pendingItemsTracker,
            final IAuthenticatedUser actor,
            final String username,
            final String displayName,
            final String email,
            final String encryptedPassword,
            final String keyId,
            final IUser.SiteRole newUserSiteRole,
            Boolean admin)
    {
        // Permissions and arguments are checked before the password is decrypted, so a refused
        // request never reaches decryption.
        createLocalUserPreCheck(actor, newUserSiteRole, admin);
        String decryptedPassword = decryptPassword(encryptedPassword, keyId, true);
        return createLocalUserInternal(pendingItemsTracker, actor, username, displayName, email, decryptedPassword,
                newUserSiteRole, admin);
    }
}
