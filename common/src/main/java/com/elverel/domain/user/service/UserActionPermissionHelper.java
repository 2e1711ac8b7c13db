package com.elverel.domain.user.service;

import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.site.ISite;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.dao.ISystemUserDao;
import com.elverel.domain.user.dao.IUserDao;
import com.elverel.domain.user.exceptions.GuestModificationException;
import com.elverel.domain.user.exceptions.LocalAuthRequiredException;
import com.elverel.domain.user.exceptions.SelfModificationException;
import com.elverel.domain.user.exceptions.SystemAdminModificationException;
import com.elverel.domain.user.exceptions.errorcodes.UserErrorCode;
import com.elverel.model.workgroup.SystemUser;
import com.elverel.model.workgroup.User;

import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class is responsible for verifying if user has permissions to perform an action.
 */
@Component
public class UserActionPermissionHelper {

    /**
     * Only verifyTargetUserIsNotGuest(SystemUser) uses this DAO. It fetches the stored guest user
     * so the target can be compared with it by id.
     */
    private final ISystemUserDao m_systemUserDao;
    /**
     * The settings and password checks use this DAO in two ways: to find the target within the
     * actor's site, and to count target users the actor cannot control.
     */
    private final IUserDao m_userDao;
    /**
     * This supplies the three authentication-mode checks and the switch that decides whether users
     * may change their own password.
     */
    private final ConfigurationSupportService m_configurationSupportService;

    /**
     * Both target-only verifyTargetUserIsNotSystemAdmin overloads and the actor-aware one share
     * this text, so a caller sees the same message whichever check refused it.
     */
    private static final String FORBIDDEN_SYSTEM_ADMIN_OPERATION = "Requested operation cannot be applied to a system admin user";
    private static final String FORBIDDEN_GUEST_OPERATION = "Requested operation cannot be applied to 'guest' user";

    /**
     * Spring passes all three collaborators in here. The fields are final, so none of them is
     * replaced afterwards.
     */
    @Autowired
    public UserActionPermissionHelper(ISystemUserDao systemUserDao, IUserDao userDao,
                                      ConfigurationSupportService configurationSupportService) {
        this.m_systemUserDao = systemUserDao;
        this.m_userDao = userDao;
        this.m_configurationSupportService = configurationSupportService;
    }

    /**
     * Users should be allowed to take the 'operation' if they are the target of the
     * operation or if they are the System Admin.
     *
     * @param actorUser User who is doing the operation
     * @param targetSystemUserId The systemUserId that we target
     * @param operation Name of the operation
     * @throws PermissionDeniedException
     */
    void verifyActorIsSystemAdminOrTargetUserIsSelf(IAuthenticatedUser actorUser, int targetSystemUserId, String operation) {
        // A system admin may act on any target, so the self comparison below is skipped for them.
        if (actorUser.isSystemAdmin()) {
            return;
        }
        // System user ids are compared, not site user ids. The same person acting through a site
        // user on another site still counts as self.
        if (actorUser.getUser().getSystemUser().getId() != targetSystemUserId) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                   String.format("User '%s' must be a system admin or must apply the requested operation '%s' to self", actorUser.getName(), operation));
        }
    }

    /**
     * Verify that the current user is a system admin.
     *
     * @param actorUser User who is doing the operation
     * @param operation Name of the operation
     * @throws PermissionDeniedException
     */
    void verifyActorIsSystemAdmin(IAuthenticatedUser actorUser, String operation) {
        // Only the system admin flag counts here. Content admins and the service process user are
        // both refused.
        if (!actorUser.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "User "
                    + actorUser.getName() + " must be a system admin to "
                    + operation + ".");
        }
    }

    /**
     * Verify that the current user is a system admin or process user.
     *
     * @param actorUser User who is doing the operation
     * @param operation Name of the operation
     * @throws PermissionDeniedException
     */
    void verifyActorIsSystemAdminOrProcessUser(IAuthenticatedUser actorUser, String operation) {
        // Either flag is enough. A content admin who holds neither is refused.
        if (!actorUser.isSystemAdmin() && !actorUser.isServiceProcessUser()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "User "
                    + actorUser.getName() + "must be a system admin or process user to "
                    + operation + ".");
        }
    }

    /**
     * Verify that the current user is an admin (either a system or a content admin).
     *
     * @param actorUser User who is doing the operation
     * @param operation Name of the operation
     * @throws PermissionDeniedException
     */
    void verifyActorIsAdmin(IAuthenticatedUser actorUser, String operation) {
        // A content admin passes whatever the site's content admin mode is. Checks that depend on
        // that mode go through canManageSiteUsers instead.
        if (!(actorUser.isSystemAdmin() || actorUser.isContentAdmin())) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "User "
                    + actorUser.getName() + "must be an admin to "
                    + operation + ".");
        }
    }

    /**
     * Verify that the current user is not a guest.
     *
     * @param actorUser User who is doing the operation
     * @throws PermissionDeniedException
     */
    void verifyActorIsNotGuest(IAuthenticatedUser actorUser) {
        // Only the actor's own guest flag is read. The target of the operation plays no part in
        // this check.
        if (actorUser.isGuest()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Guest user is not allowed for the requested operation");
        }
    }

    /**
     * Verify that the current user is an admin (system or content admin) or a service process user.
     *
     * @param actorUser User who is doing the operation
     * @param operation Name of the operation
     * @throws PermissionDeniedException
     */
    void verifyActorIsAdminOrSystem(IAuthenticatedUser actorUser, String operation) {
        // This is verifyActorIsAdmin with the service process user added. Content admins again
        // pass regardless of the site's mode.
        if (!(actorUser.isSystemAdmin() ||
              actorUser.isContentAdmin() ||
              actorUser.isServiceProcessUser())) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "User "
                    + actorUser.getName() + "must be an admin to "
                    + operation + ".");
        }
    }


    /**
     * Verify target user is not system admin
     *
     * @param user User who is the target of the operation
     * @throws SystemAdminModificationException
     */
    void verifyTargetUserIsNotSystemAdmin(User user) {
        // This overload has no actor exemption, so a system admin actor is refused too when the
        // target is a system admin.
        if (user.isSystemAdmin()) {
            throw new SystemAdminModificationException(UserErrorCode.USER_NOT_SUPPORTED_ADMIN_OPERATION, FORBIDDEN_SYSTEM_ADMIN_OPERATION);
        }
    }

    /**
     * Verify target user is not system admin
     *
     * @param systemUserEntity systemUserEntity that represents the targeted user
     * @throws SystemAdminModificationException
     */
    void verifyTargetUserIsNotSystemAdmin(SystemUser systemUserEntity) {
        // Same rule as the User overload, read from the system user entity: every actor is refused
        // on a system admin target.
        if (systemUserEntity.isSystemAdmin()) {
            throw new SystemAdminModificationException(UserErrorCode.USER_NOT_SUPPORTED_ADMIN_OPERATION, FORBIDDEN_SYSTEM_ADMIN_OPERATION);
        }
    }

    /**
     * Verify target user is not system admin, unless the actor is a system admin
     *
     * @param actorUser User who is doing the operation
     * @param systemUserEntity systemUserEntity that represents the targeted user
     * @throws SystemAdminModificationException
     */
    void verifyTargetUserIsNotSystemAdmin(IAuthenticatedUser actorUser, SystemUser systemUserEntity) {
        // A system admin actor may still target another system admin here. Every other actor is
        // refused on such a target.
        if (!actorUser.isSystemAdmin() && systemUserEntity.isSystemAdmin()) {
            throw new SystemAdminModificationException(UserErrorCode.USER_NOT_SUPPORTED_ADMIN_OPERATION, FORBIDDEN_SYSTEM_ADMIN_OPERATION);
        }
    }

    /**
     * Verify that the current user is allowed to create unassociated system users.
     *
     * Only the system admin is allowed to create users that are not associated with any site.
     *
     * @param actorUser User who is doing the operation
     * @throws PermissionDeniedException
     */
    void verifyCanCreateUnassociatedSystemUsers(IAuthenticatedUser actorUser) {
        // There is no content admin path. A content admin is refused even when their site allows
        // managing users.
        if (actorUser.isSystemAdmin()) {
            return;
        }

        throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "User " + actorUser.getName() + " does not have pemissions to create unassociated system users");
    }


    /**
     * Check whether the current user is allowed to manage users or not.
     *
     * To manage users, the user needs to be system admin or has the content admin rights.
     *
     * @param actorUser User who is doing the operation
     * @return true if the caller is a system admin, or is a content admin and the site's content admin
     * mode allows managing users.
     */
    private boolean canManageSiteUsers(IAuthenticatedUser actorUser) {
        if (actorUser.isSystemAdmin()) {
            return true;
        }

        // A content admin counts only when the site mode is CONTENT_AND_USERS. Any other mode
        // falls through to false.
        if (actorUser.isContentAdmin()) {
            // The mode comes from the actor's current site, so the same person may pass on one
            // site and fail on another.
            ISite site = actorUser.getSite();
            if (site.getContentAdminMode() == ISite.ContentAdminMode.CONTENT_AND_USERS) {
                return true;
            }
        }

        return false;
    }

    /**
     * Verify that the current user is allowed to manage users.
     *
     * To manage users, the user needs to be system admin or has the content admin rights.
     *
     * @param actorUser User who is doing the operation
     * @param operation Name of the operation
     * @throws PermissionDeniedException
     */
    void verifyCanManageSiteUsers(IAuthenticatedUser actorUser, String operation) {
        if (!canManageSiteUsers(actorUser)) {
            // The flags and mode are read again only to build the message. canManageSiteUsers has
            // already made the decision.
            String errorDetail = String.format(
                    "User '%s' does not have permission to %s (sysAdmin: %b, contentAdmin: %b, mode: %s)",
                    actorUser.getName(),
                    operation,
                    actorUser.isSystemAdmin(),
                    actorUser.isContentAdmin(),
                    actorUser.getSite().getContentAdminMode());
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, errorDetail);
        }
    }

    /**
     * Verify if operation can be allowed for caller.
     *
     * This method can be used to verify if op can be allowed for caller from service process, system or admin
     *
     * @param actorUser User who is doing the operation
     * @param operation Name of the operation
     * @throws PermissionDeniedException if caller is not allowed
     */
    void verifyCanManageSiteUsersOrIsServiceProcess(IAuthenticatedUser actorUser, String operation) {
        // The service process user passes even when it is neither kind of admin. Every other actor
        // needs the same rights as in verifyCanManageSiteUsers.
        if (!canManageSiteUsers(actorUser) && !actorUser.isServiceProcessUser()) {
            String errorDetail = String.format(
                    "User '%s' does not have permission to %s (sysAdmin: %b, contentAdmin: %b, mode: %s)",
                    actorUser.getName(),
                    operation,
                    actorUser.isSystemAdmin(),
                    actorUser.isContentAdmin(),
                    actorUser.getSite().getContentAdminMode());
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, errorDetail);
        }
    }

    /**
     * Only local auth user friendly names can be modified.
     *
     * @param systemUser User we are targeting
     * @throws ForbiddenOperationException
     */
    void verifyTargetIsLocalUser(SystemUser systemUser) {
        // The error code and message both refer to updating the friendly name, whichever operation
        // calls this check.
        if (!systemUser.isLocalUser()) {
            throw new ForbiddenOperationException(UserErrorCode.USER_CANNOT_UPDATE_FRIENDLY_NAME,
                    "Cannot update friendly name for non-local user.");
        }
    }

    /**
     * These operations don't make sense on the guest user (e.g. SiteRole changes)
     *
     * @param targetUser User who is being modified
     * @throws GuestModificationException
     */
    void verifyTargetUserIsNotGuest(SystemUser targetUser) {
        // The target is matched against the stored guest user by id, rather than by reading a flag
        // on the target entity.
        SystemUser guestUser = m_systemUserDao.getGuestUser();
        if (guestUser.getId().equals(targetUser.getId())) {
            throw new GuestModificationException(UserErrorCode.USER_NOT_SUPPORTED_GUEST_OPERATION,
                    FORBIDDEN_GUEST_OPERATION);
        }
    }

    /**
     * These operations don't make sense on the guest user (e.g. SiteRole changes)
     *
     * @param targetUser User who is being modified
     * @throws GuestModificationException
     */
    void verifyTargetUserIsNotGuest(User targetUser) {
        // This overload reads the site user's own guest flag and makes no DAO call.
        if (targetUser.isGuest()) {
                throw new GuestModificationException(UserErrorCode.USER_NOT_SUPPORTED_GUEST_OPERATION,
                        FORBIDDEN_GUEST_OPERATION);
        }
    }

    /**
     * Verify that the operation is not being done on self.
     *
     * @param authUser User who is doing the operation
     * @param user User who is being modified
     * @throws SelfModificationException
     */
    void verifyTargetUserIsNotSelf(IAuthenticatedUser authUser, SystemUser user) {
        // the service process user is exempt from this check
        if (authUser.isServiceProcessUser()) {
            return;
        }

        // this operation would change the user's site role, so should not be allowed on oneself
        if (authUser.getUser().getSystemUser().getId() == user.getId()) {
            throw new SelfModificationException(UserErrorCode.USER_NOT_SUPPORTED_SELF_OPERATION,
                    "A user cannot change his own site role.");
        }
    }

    /**
     * Verify that the operation is not being done on self.
     *
     * @param authUser User who is doing the operation
     * @param user User who is being modified
     * @throws SelfModificationException
     */
    void verifyTargetUserIsNotSelf(IAuthenticatedUser authUser, User user) {
        // this operation would change the user's site role, so should not be allowed on oneself
        if (authUser.getUser().getId() == user.getId()) {
            // Unlike the SystemUser overload, this one compares site user ids and does not exempt
            // the service process user.
            throw new SelfModificationException(UserErrorCode.USER_NOT_SUPPORTED_SELF_OPERATION,
                    "A user cannot change his own site role.");
        }
    }

    /**
     * Verify the current user has the right to change a specific type of user settings.
     *
     * @param actorUser User who is doing the operation
     * @param targetSystemUserId the target user on which rights are needed
     * @param operation description of operations
     * @throws PermissionDeniedException
     */
    void verifyCanChangeUserSettings(IAuthenticatedUser actorUser, int targetSystemUserId, String operation) {
        // allow system admin to change
        if (actorUser.isSystemAdmin()) {
            return;
        }

        // allow what the user can change about themselves.
        if (actorUser.getUser().getSystemUser().getId() == targetSystemUserId) {
            return;
        }

        // allow site admin, given they have permission to manage users, to change the target user, given the user
        // can be managed by the caller
        if (actorUser.isContentAdmin()) {
            // Only content admins reach this branch. Every other actor who is neither admin nor
            // self ends at the final denial.
            ISite site = actorUser.getSite();
            if (site.getContentAdminMode() != ISite.ContentAdminMode.CONTENT_AND_USERS) {
                // deny if the site admin doesn't have permissions to managing users
                throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                        "User " + actorUser.getName() + " does not have pemissions to " + operation +
                                " for system user id " + targetSystemUserId);
            }

            // need to check if the target user can be managed by the caller
            User targetUser = m_userDao.findBySiteId(actorUser.getSiteId(), targetSystemUserId);
            // The target is looked up within the actor's site. A user who exists only on other
            // sites is reported as not found rather than refused.
            if (targetUser == null) {
                throw new NotFoundException(CommonErrorCode.SYSTEM_USER_NOT_FOUND,
                        "System user id " + targetSystemUserId + " not found.");
            }
            // A system admin target is refused before the controllability count, so it fails even
            // when that count would be zero. The exception type differs from the other denials in
            // this method.
            if (targetUser.isSystemAdmin()) {
                // deny if trying to change a system admin
                throw new SystemAdminModificationException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                        "User " + actorUser.getName() + " does not have pemissions to " + operation +
                                " for system user id " + targetSystemUserId);
            }

            // The count is keyed on the actor's system user id, not the site user id.
            final int actorSystemUserId = actorUser.getUser().getSystemUser().getId();
            // Any non-zero count refuses the change. Only a count of exactly zero lets a content
            // admin through.
            if (m_userDao.getNotControllableUserCount(actorSystemUserId, targetSystemUserId) != 0) {
                throw new ForbiddenOperationException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                        "Cannot update " + operation + " for system user id " + targetSystemUserId);
            }

            // Reaching here means the site mode, target existence, admin status and
            // controllability checks all passed.
            return;
        }

        // deny anything else
        throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "User " + actorUser.getName() + " does not have pemissions to " + operation +
                        " for system user id " + targetSystemUserId);
    }

    /**
     * Verify that current user is allowed to update site role.
     *
     * @param actorUser actorUser that represents the user performing the operation.
     * @throws PermissionDeniedException
     */
    void verifyCanUpdateSiteRole(IAuthenticatedUser actorUser) {

        // A system admin may update site roles with no site or mode check.
        if (actorUser.isSystemAdmin()) {
            return;
        }

        if (actorUser.isContentAdmin()) {
            ISite site = actorUser.getSite();
            if (site.getContentAdminMode() != ISite.ContentAdminMode.CONTENT_AND_USERS) {
                throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                        // deny if the site admin is not allowed to manage users
                        "User " + actorUser.getName() + " is a site admin, but not allowed to manage users");
            }

            // This overload checks no site ids, so a content admin in CONTENT_AND_USERS mode
            // passes for any target.
            return;
        }

        // The actor's own site role goes into the message to show why the actor was refused.
        throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "User " + actorUser.getName() + " with siteRole " + actorUser.getUser().getSiteRole()
                        + " does not have permission to update siteRoles ");
    }

    /**
     * Verify that the current user is allowed to update site role.
     *
     * @param actorUser The user performing the operation.
     * @param addToSiteIds The map of siteId to SiteRole of user.
     * @param removeFromSiteIds The set of siteIds the user is removed from.
     * @throws PermissionDeniedException
     */
    void verifyCanUpdateSiteRole(IAuthenticatedUser actorUser, Map<Integer, IUser.SiteRole> addToSiteIds, Set<Integer> removeFromSiteIds) {
        if (actorUser.isSystemAdmin()) {
            return;
        }

        if (actorUser.isContentAdmin()) {
            ISite site = actorUser.getSite();
            if (site.getContentAdminMode() != ISite.ContentAdminMode.CONTENT_AND_USERS) {
                // deny if the siteadmin is not allowed to manage users
                throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User " + actorUser.getName() + " is a site admin, but not allowed to manage users");
            }

            // A null or empty map skips these checks, so a content admin call that adds nothing
            // passes this part.
            if (addToSiteIds != null && !addToSiteIds.isEmpty()) {
                // A content admin may name at most one site on each side. For an actor on site 7,
                // {7: role} passes, {7: role, 8: role} fails on size, and {8: role} fails because
                // 8 is not the actor's site.
                if (addToSiteIds.size() > 1) {
                    throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                        "User "+ actorUser.getName() +" can operate only on one site");
                }
                if (!addToSiteIds.containsKey(actorUser.getSiteId())) {
                    throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                            "User "+ actorUser.getName() +" does not have access to requested site ");
                }
            }
            // Removals follow the same rule: at most one id, and it must be the actor's current
            // site.
            if (removeFromSiteIds != null && !removeFromSiteIds.isEmpty()) {
                if (removeFromSiteIds.size() > 1) {
                    throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                        "User "+ actorUser.getName() +" can operate only on one site");
                }
                if (!removeFromSiteIds.contains(actorUser.getSiteId())) {
                    throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                        "User "+ actorUser.getName() +" does not have access to requested site ");
                }
            }
            return;
        }
        throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "User " + actorUser.getName() + " with siteRole " + actorUser.getUser().getSiteRole()
                        + " does not have permission to update siteRoles ");
    }

    /**
     * Verify that the current user is allowed to change password of target user.
     *
     * @param actorUser The user performing the operation.
     * @param targetSystemUserId the targetSystemUserId
     * @throws PermissionDeniedException
     */
    void verifyCanChangePassword(IAuthenticatedUser actorUser, int targetSystemUserId) {
        // allow system admin to change
        if (actorUser.isSystemAdmin()) {
            return;
        }

        // allow what the user can change about themselves.
        if (actorUser.getUser().getSystemUser().getId() == targetSystemUserId
            && m_configurationSupportService.isUserCanChangePasswordEnabled()) {
            return;
        }

        // allow site admin, given they have permission to manage users, to change the target user, given the user
        // is not a system admin
        if (actorUser.isContentAdmin()) {
            // When self-service password change is disabled, an actor targeting themselves falls
            // through to this branch. A content admin then passes only under the same rules as for
            // any other target.
            ISite site = actorUser.getSite();
            // Any other mode ends in the final PermissionDeniedException.
            if (site.getContentAdminMode() == ISite.ContentAdminMode.CONTENT_AND_USERS) {

                // need to check if the target user can be managed by the caller
                User targetUser = m_userDao.findBySiteId(actorUser.getSiteId(), targetSystemUserId);
                // The lookup is limited to the actor's site, so a target that exists only
                // elsewhere is NotFound rather than refused.
                if (targetUser == null) {
                    throw new NotFoundException(CommonErrorCode.SYSTEM_USER_NOT_FOUND,
                        "System user id " + targetSystemUserId + " not found.");
                }

                final int actorSystemUserId = actorUser.getUser().getSystemUser().getId();
                // The count is taken only after the target is known to exist on the actor's site.
                if (m_userDao.getNotControllableUserCount(actorSystemUserId, targetSystemUserId) != 0) {
                    // deny if any target system users can't be controlled by the actor system user
                    throw new ForbiddenOperationException(CommonErrorCode.NONE,
                        "Cannot update password for system user id " + targetSystemUserId);
                }

                // allow changes to controllable non-system admins
                if (!targetUser.isSystemAdmin()) {
                    return;
                }
            }
        }

        // deny anything else
        throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
            "User " + actorUser.getName() + " does not have pemissions to change password" +
                " for system user id " + targetSystemUserId);
    }

    /**
     * Verify the operation is going to be done when local auth is enabled.
     *
     * @throws LocalAuthRequiredException
     */
    void verifyIsLocalAuth() {
        // Unlike the Active Directory and external checks, this one throws
        // LocalAuthRequiredException rather than ForbiddenOperationException.
        if (!m_configurationSupportService.isLocalAuth()) {
            throw new LocalAuthRequiredException(CommonErrorCode.OPERATION_REQUIRES_LOCAL_AUTH_TYPE,
                    "Requested operation requires server to be configured for local auth");
        }
    }

    /**
     * Verify the operation is going to be done when active directory auth is enabled.
     *
     * @throws ForbiddenOperationException
     */
    void verifyIsActiveDirectoryAuth() {
        // The three auth-mode checks read only the server configuration, never the actor.
        if (!m_configurationSupportService.isActiveDirectoryAuth()) {
            throw new ForbiddenOperationException(CommonErrorCode.OPERATION_REQUIRES_ACTIVE_DIRECTORY_AUTH_TYPE,
                    "Requested operation requires server to be configured for Active Directory auth");
        }
    }

    /**
     * Verify that operation is going to be done when external auth is enabled.
     *
     * @throws ForbiddenOperationException
     */
    void verifyIsExternalAuth() {
        if (!m_configurationSupportService.isExternalAuth()) {
            throw new ForbiddenOperationException(CommonErrorCode.OPERATION_REQURES_EXTERNAL_AUTH_TYPE,
                    "Requested operation requires server to be configured for external auth");
        }
    }

    /**
     * Verify that actor is service process user.
     *
     * @param serviceProcessUser User who is doing the operation
     * @param operation Name of the operation
     * @throws PermissionDeniedException
     */
    void verifyActorIsSystem(IAuthenticatedUser serviceProcessUser, String operation) {
        // Only the service process flag is read. A system admin without that flag is refused.
        if (!serviceProcessUser.isServiceProcessUser()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "User must be a service process user to "
                   + operation + ".");
        }
    }
}
