package com.elverel.domain.user.service;

import com.google.common.base.Preconditions;
import com.elverel.aspects.search.RequiresIndexUpdateAspect;
import com.elverel.domain.exceptions.AlreadyExistsException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IExternalUser;
import com.elverel.domain.user.ISystemUserOperationResult;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserManagementService;
import com.elverel.domain.user.IUserOperationResult;
import com.elverel.domain.user.UserActionResultCode;
import com.elverel.domain.user.UserNameCheckResult;
import com.elverel.domain.user.auth.IEncryptionService;
import com.elverel.domain.user.dao.IDomainDao;
import com.elverel.domain.user.dao.ISystemUserDao;
import com.elverel.domain.user.exceptions.errorcodes.UserErrorCode;
import com.elverel.domain.user.service.impl.UserActionParams;
import com.elverel.model.workgroup.Domain;
import com.elverel.model.workgroup.SystemUser;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.user.SystemUserImpl;
import com.elverel.model.workgroup.user.UserImpl;
import java.util.EnumSet;
import org.apache.log4j.Logger;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.springframework.stereotype.Service;

/**
 * Service layer methods which act on the {@link User} or {@link SystemUser}
 * domain object.
 */
@Service
public class UserManagementService implements IUserManagementService {
    private final IDomainDao m_domainDao;
    private final ISystemUserDao m_systemUserDao;
    private final IEncryptionService m_encryptionService;
    private final ISiteService m_siteService;
    private final InternalUserActions m_internalUserActions;
    private final SyncWithActiveDirectoryLogic m_syncActiveDirectoryGroupLogic;
    private final SyncWithExternalSystemLogic m_syncWithExternalSystemLogic;
    private final UserActionPermissionHelper m_permissionHelper;
    private final Logger m_logger = Logger.getLogger(getClass());
    /**
     * This table maps UserNameCheckResult.Scope ordinals to the case numbers used in the switch.
     * It is filled on first use by the accessor of the same name.
     */
    private static int[] $SWITCH_TABLE$com$elverel$domain$user$UserNameCheckResult$Scope;

    static final IUserOperationResult createOrAddLocalUser_aroundBody64(UserManagementService service,
            IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, String username, String password,
            IUser.SiteRole siteRole, JoinPoint joinPoint)
    {
        // The pre-check runs before the name lookup, so a caller without rights gets a permission
        // error and never learns whether the name exists.
        service.createLocalUserPreCheck(user, siteRole, null);

        UserNameCheckResult result = service.checkUserName(user, username);
        // The scope ordinal is mapped through the switch table, so the case numbers below are
        // table values, not ordinals. Case 1 adds an existing system user to this site. Case 2
        // rejects a name already on the site. Any other scope creates a brand new local user.
        switch ($SWITCH_TABLE$com$elverel$domain$user$UserNameCheckResult$Scope()[result.getScope().ordinal()]) {
        case 1:
        {
            // A system user with this name exists, but is not a member of the site yet.
            service.m_logger.debug(String.format("System user already exists for user %s, creating site user on site %s.", username, user.getSite().getName()));
            // The method is reached through the service, so the add goes through its own
            // permission checks and tracking wrapper.
            IUserOperationResult operationResult = service.addUserToSite(pendingItemsTracker, user, username, siteRole);
            // A null password leaves the existing system user's stored password unchanged. A
            // non-null one overwrites it for every site that system user belongs to, not just this
            // one.
            if (password != null)
            {
                // The password update uses the system user id taken from the result of the add, so
                // it must run after addUserToSite has succeeded.
                service.updatePassword(user, operationResult.getUser().getSystemUser().getId(), password);
            }
            return operationResult;
        }
        case 2:
            throw new AlreadyExistsException(UserErrorCode.USER_ALREADY_EXISTS, String.format("User %s already exists on site %s", username, user.getSite().getName()));
        default:
            service.m_logger.debug(String.format("Adding new user %s to site %s.", username, user.getSite().getName()));
            // The username is passed as both the login name and the display name. The email and
            // admin flag stay null, so no admin status is set here.
            return service.createLocalUserInternal(pendingItemsTracker, user, username, username, null /* email */, password, siteRole, null /* admin flag */);
        }
    }

    // Runs the method body through the index update aspect, which tracks the transaction for the given tracker.
    static final IUserOperationResult createOrAddLocalUser_aroundBody66(UserManagementService service,
            IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, String username, String password,
            IUser.SiteRole siteRole, JoinPoint joinPoint)
    {
        RequiresIndexUpdateAspect aspect = RequiresIndexUpdateAspect.aspectOf();
        Object[] closureState = new Object[7];
        closureState[0] = service;
        closureState[1] = pendingItemsTracker;
        closureState[2] = user;
        closureState[3] = username;
        closureState[4] = password;
        closureState[5] = siteRole;
        closureState[6] = joinPoint;
        // The body runs inside the aspect's transaction tracking for this tracker. Changes made
        // inside are recorded against the tracker passed in. Every wrapper below follows the same
        // pattern. The closure array order must match the parameter order of the body it wraps.
        return (IUserOperationResult) aspect.setupTransactionTracking(new UserManagementService$AjcClosure65(closureState)
                .linkClosureAndJoinPoint(69648), pendingItemsTracker);
    }

    static final IUser createInitialLocalUser_aroundBody68(UserManagementService service, IPendingItemsTracker pendingItemsTracker,
            IAuthenticatedUser serviceProcessUser, String username, String displayName, String encryptedPassword,
            String keyId, JoinPoint joinPoint)
    {
        // Only the service process identity may create the initial user. Ordinary admins are
        // rejected before any auth-mode check or lookup.
        if (!serviceProcessUser.isServiceProcessUser()) {
            throw new PermissionDeniedException(
                CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "Only a service process user can create the initial user."
            );
        }
        // This fails unless the server uses local authentication, so the local and external
        // initial-user paths cannot both apply.
        service.m_permissionHelper.verifyIsLocalAuth();

        // The third argument is false. The password arrives encrypted under keyId and must be
        // decrypted before it is hashed or verified.
        String decryptedPassword = service.decryptPassword(encryptedPassword, keyId, false);

        Domain localDomain = service.m_domainDao.getLocalDomain();

        // The lookup is by local domain name plus username. The same name in another domain is not
        // found here.
        SystemUser systemUser = service.m_systemUserDao.findByDomainAndName(localDomain.getName(), username);

        if (systemUser == null) { // There is no user with this username in the local domain, so we create one.
            // The new system user is created in the local domain with the decrypted password. The
            // boolean true is passed through to createSystemUserInternal as given.
            systemUser = service.m_internalUserActions.createSystemUserInternal(pendingItemsTracker, serviceProcessUser, username, displayName, null, localDomain, decryptedPassword, true, null);
        } else { // There is already a system user with this username in the local domain.
            String hashedPass = systemUser.getHashedPassword();
            // For an existing local system user the supplied password must match the stored hash
            // and salt. A wrong password fails the whole call rather than resetting the password.
            // A correct one reuses the account unchanged.
            if (!service.m_encryptionService.verifyPassword(decryptedPassword, hashedPass, systemUser.getSalt())) { // The password is incorrect.
                throw new InvalidParameterException(UserErrorCode.USER_INVALID_PASSWORD, "Old password incorrect");
            }
        }

        return service.createInitialUserForSystemUser(pendingItemsTracker, serviceProcessUser, systemUser);
    }

    static final IUser createInitialLocalUser_aroundBody70(UserManagementService service, IPendingItemsTracker pendingItemsTracker,
            IAuthenticatedUser serviceProcessUser, String username, String displayName, String encryptedPassword,
            String keyId, JoinPoint joinPoint)
    {
        RequiresIndexUpdateAspect aspect = RequiresIndexUpdateAspect.aspectOf();
        Object[] closureState = new Object[8];
        closureState[0] = service;
        closureState[1] = pendingItemsTracker;
        closureState[2] = serviceProcessUser;
        closureState[3] = username;
        closureState[4] = displayName;
        closureState[5] = encryptedPassword;
        closureState[6] = keyId;
        closureState[7] = joinPoint;
        return (IUser) aspect.setupTransactionTracking(new UserManagementService$AjcClosure69(closureState)
                .linkClosureAndJoinPoint(69648), pendingItemsTracker);
    }

    static final IUser createInitialExternalUser_aroundBody72(UserManagementService service,
            IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser serviceProcessUser, IExternalUser externalUser,
            JoinPoint joinPoint)
    {
        if (!serviceProcessUser.isServiceProcessUser()) {
            throw new PermissionDeniedException(
                CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "Only a service process user can create the initial user."
            );
        }
        service.m_permissionHelper.verifyIsExternalAuth();

        // The role is UNLICENSED here. The parameters are built only to extract the domain, name,
        // email, external id and password. The site role of the initial user is decided by
        // createInitialUserForSystemUser.
        UserActionParams actionParams = UserActionParams.createFromExternalUser(externalUser, IUser.SiteRole.UNLICENSED);

        // The domain comes from the external user's parameters, so identical names in different
        // domains stay separate system users.
        SystemUser systemUser = service.m_systemUserDao.findByDomainAndName(actionParams.getDomainName(), actionParams.getUserName());

        // Unlike the local path, an existing external system user is reused without any password
        // check.
        if (systemUser == null) { // There is no user with this username in this domain, so we create one.
            systemUser = service.m_internalUserActions.createSystemUserWithDomain(pendingItemsTracker, serviceProcessUser, actionParams.getDomainName(), actionParams.getUserName(), actionParams.getDisplayName(), actionParams.getEmail(), actionParams.getExternalId(), actionParams.getPassword());
        }

        // All three initial-user paths end here once a system user exists, whether it was found or
        // created.
        return service.createInitialUserForSystemUser(pendingItemsTracker, serviceProcessUser, systemUser);
    }

    static final IUser createInitialExternalUser_aroundBody74(UserManagementService service,
            IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser serviceProcessUser, IExternalUser externalUser,
            JoinPoint joinPoint)
    {
        RequiresIndexUpdateAspect aspect = RequiresIndexUpdateAspect.aspectOf();
        Object[] closureState = new Object[5];
        closureState[0] = service;
        closureState[1] = pendingItemsTracker;
        closureState[2] = serviceProcessUser;
        closureState[3] = externalUser;
        closureState[4] = joinPoint;
        return (IUser) aspect.setupTransactionTracking(new UserManagementService$AjcClosure73(closureState)
                .linkClosureAndJoinPoint(69648), pendingItemsTracker);
    }

    static final ISystemUserOperationResult importSystemUserFromActiveDirectory_aroundBody76(UserManagementService service,
            IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, String possiblyQualifiedUsername,
            JoinPoint joinPoint)
    {
        // This fails unless Active Directory authentication is active, and it is checked before
        // the caller's permissions.
        service.m_permissionHelper.verifyIsActiveDirectoryAuth();
        // This creates a system user with no site membership, so it requires the broader
        // create-unassociated permission rather than site-user management.
        service.m_permissionHelper.verifyCanCreateUnassociatedSystemUsers(user);

        EnumSet<UserActionResultCode> resultCodes = EnumSet.noneOf(UserActionResultCode.class);

        // A bare or qualified name is turned into a fully qualified one for a known domain before
        // the sync. The null argument differs from the true passed for the initial user below.
        // resultCodes collects what the sync did and is returned to the caller.
        SystemUser systemUser = service.m_syncActiveDirectoryGroupLogic.syncSystemUser(pendingItemsTracker, user, service.constructFQDNForKnownDomain(possiblyQualifiedUsername), null, resultCodes);

        return new SystemUserOperationResult(SystemUserImpl.getISystemUser(systemUser), resultCodes);
    }

    static final ISystemUserOperationResult importSystemUserFromActiveDirectory_aroundBody78(UserManagementService service,
            IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, String possiblyQualifiedUsername,
            JoinPoint joinPoint)
    {
        RequiresIndexUpdateAspect aspect = RequiresIndexUpdateAspect.aspectOf();
        Object[] closureState = new Object[5];
        closureState[0] = service;
        closureState[1] = pendingItemsTracker;
        closureState[2] = user;
        closureState[3] = possiblyQualifiedUsername;
        closureState[4] = joinPoint;
        return (ISystemUserOperationResult) aspect.setupTransactionTracking(new UserManagementService$AjcClosure77(closureState)
                .linkClosureAndJoinPoint(69648), pendingItemsTracker);
    }

    static final IUserOperationResult importUserFromActiveDirectory_aroundBody80(UserManagementService service,
            IPendingItemsTracker pendingItemsTracker,
            IAuthenticatedUser user,
            String possiblyQualifiedUsername,
            IUser.SiteRole siteRole,
            Boolean admin,
            JoinPoint joinPoint)
    {
        service.m_permissionHelper.verifyIsActiveDirectoryAuth();
        service.m_permissionHelper.verifyCanManageSiteUsers(user, "import user from Active Directory");

        // Only a system admin may change anyone's admin status. The check happens before the
        // mutual-exclusion check, so a non-admin passing both values gets a permission error.
        if (admin != null && !user.isSystemAdmin())
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "make site user system admin");
        }

        // Callers choose either a site role or an admin flag, never both. When both are null the
        // sync decides the role.
        if (siteRole != null && admin != null)
        {
            throw new InvalidParameterException(CommonErrorCode.MUTUALLY_EXCLUSIVE_PARAMETERS_SPECIFIED, "siteRole and admin");
        }

        EnumSet<UserActionResultCode> resultCodes = EnumSet.noneOf(UserActionResultCode.class);

        // The sync runs and may create or update the user before the admin change below. A failure
        // in promotion or demotion therefore comes after the user already exists.
        User siteUser = service.m_syncActiveDirectoryGroupLogic.syncUser(pendingItemsTracker, user, service.constructFQDNForKnownDomain(possiblyQualifiedUsername), siteRole, false, resultCodes);

        service.m_logger.info(String.format("Auth user %s importing AD user %s (SiteRole: %s, IsAdmin: %s).",
                user.getName(),
                possiblyQualifiedUsername,
                siteRole,
                admin
            ));

        // A null admin leaves system-admin status untouched. True promotes and false demotes.
        if (admin != null)
        {
            SystemUser systemUser = siteUser.getSystemUser();
            if (admin)
            {
                service.m_logger.debug(String.format("Promoting to system administrators a user with name %s.", systemUser.getName()));
                // Promotion may be refused, so its result code is recorded instead of assuming
                // success. Demotion always records ADMIN_STATUS_REMOVED.
                final UserActionResultCode userActionResult = service.m_internalUserActions.tryPromoteUserToSystemAdmin(
                        pendingItemsTracker,
                        user,
                        systemUser);
                resultCodes.add(userActionResult);
            }
            else
            {
                service.m_logger.debug(String.format("Demoting a user with name %s from system administrators back to users.", systemUser.getName()));
                service.m_internalUserActions.demoteUserFromSystemAdmin(pendingItemsTracker, user, systemUser);
                resultCodes.add(UserActionResultCode.ADMIN_STATUS_REMOVED);
            }
        }

        return new UserOperationResult(UserImpl.getIUser(siteUser), resultCodes);
    }

    static final IUserOperationResult importUserFromActiveDirectory_aroundBody82(UserManagementService service,
            IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, String possiblyQualifiedUsername,
            IUser.SiteRole siteRole, Boolean admin, JoinPoint joinPoint)
    {
        RequiresIndexUpdateAspect aspect = RequiresIndexUpdateAspect.aspectOf();
        Object[] closureState = new Object[7];
        closureState[0] = service;
        closureState[1] = pendingItemsTracker;
        closureState[2] = user;
        closureState[3] = possiblyQualifiedUsername;
        closureState[4] = siteRole;
        closureState[5] = admin;
        closureState[6] = joinPoint;
        return (IUserOperationResult) aspect.setupTransactionTracking(new UserManagementService$AjcClosure81(closureState)
                .linkClosureAndJoinPoint(69648), pendingItemsTracker);
    }

    static final IUserOperationResult importExternalUser_aroundBody84(UserManagementService service,
            IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, String emailAddress, IUser.SiteRole siteRole,
            JoinPoint joinPoint)
    {
        // This only applies under external authentication. The permission check names the action
        // as import by email.
        service.m_permissionHelper.verifyIsExternalAuth();
        service.m_permissionHelper.verifyCanManageSiteUsers(user, "import user by email");

        EnumSet<UserActionResultCode> resultCodes = EnumSet.noneOf(UserActionResultCode.class);

        // The user is looked up in the external system by email. siteRole is passed through
        // unchanged, and null is left to the sync.
        User siteUser = service.m_syncWithExternalSystemLogic.syncUser(pendingItemsTracker, user, emailAddress, siteRole, resultCodes);

        return new UserOperationResult (UserImpl.getIUser(siteUser), resultCodes);
    }

    static final IUserOperationResult importExternalUser_aroundBody86(UserManagementService service,
            IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, String emailAddress, IUser.SiteRole siteRole,
            JoinPoint joinPoint)
    {
        RequiresIndexUpdateAspect aspect = RequiresIndexUpdateAspect.aspectOf();
        Object[] closureState = new Object[6];
        closureState[0] = service;
        closureState[1] = pendingItemsTracker;
        closureState[2] = user;
        closureState[3] = emailAddress;
        closureState[4] = siteRole;
        closureState[5] = joinPoint;
        return (IUserOperationResult) aspect.setupTransactionTracking(new UserManagementService$AjcClosure85(closureState)
                .linkClosureAndJoinPoint(69648), pendingItemsTracker);
    }

    static final IUser importInitialUserFromActiveDirectory_aroundBody88(UserManagementService service,
            IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser serviceProcessUser, String possiblyQualifiedUsername,
            JoinPoint joinPoint)
    {
        if (!serviceProcessUser.isServiceProcessUser()) {
            throw new PermissionDeniedException(
                CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "Only a service process user can create the initial user."
            );
        }
        service.m_permissionHelper.verifyIsActiveDirectoryAuth();

        EnumSet<UserActionResultCode> resultCodes = EnumSet.noneOf(UserActionResultCode.class);

        // Here the fourth argument is true, where the non-initial import passes null. The caller
        // is the service process user and is already checked above.
        SystemUser systemUser = service.m_syncActiveDirectoryGroupLogic.syncSystemUser(pendingItemsTracker, serviceProcessUser, service.constructFQDNForKnownDomain(possiblyQualifiedUsername), true, resultCodes);

        return service.createInitialUserForSystemUser(pendingItemsTracker, serviceProcessUser, systemUser);
    }

    static final IUser importInitialUserFromActiveDirectory_aroundBody90(UserManagementService service,
            IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser serviceProcessUser, String possiblyQualifiedUsername,
            JoinPoint joinPoint)
    {
        RequiresIndexUpdateAspect aspect = RequiresIndexUpdateAspect.aspectOf();
        Object[] closureState = new Object[5];
        closureState[0] = service;
        closureState[1] = pendingItemsTracker;
        closureState[2] = serviceProcessUser;
        closureState[3] = possiblyQualifiedUsername;
        closureState[4] = joinPoint;
        return (IUser) aspect.setupTransactionTracking(new UserManagementService$AjcClosure89(closureState)
                .linkClosureAndJoinPoint(69648), pendingItemsTracker);
    }

    static final IUserOperationResult addUserToSite_aroundBody92(UserManagementService service,
            IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, String possiblyQualifiedUsername,
            IUser.SiteRole siteRole, JoinPoint joinPoint)
    {
        // The caller needs site-user management rights before the name is even resolved.
        service.m_permissionHelper.verifyCanManageSiteUsers(user, "add user to site");

        // The name may be bare or domain-qualified. When it does not resolve, the call throws
        // NotFoundException and does not create a user.
        SystemUser systemUser = service.m_internalUserActions.resolveSystemUser(possiblyQualifiedUsername);

        if (systemUser == null) {
            throw new NotFoundException(CommonErrorCode.SYSTEM_USER_NOT_FOUND);
        }

        // check for inadvertently trying to add 'Guest' user to site.
        service.m_permissionHelper.verifyTargetUserIsNotGuest(systemUser);

        EnumSet<UserActionResultCode> resultCodes = EnumSet.noneOf(UserActionResultCode.class);

        // Result codes from the add are returned to the caller. A user already on the site is
        // handled by addUserToSite, not here.
        User siteUser = service.m_internalUserActions.addUserToSite(pendingItemsTracker, user, systemUser, siteRole, resultCodes);

        return new UserOperationResult(UserImpl.getIUser(siteUser), resultCodes);
    }

    static final IUserOperationResult addUserToSite_aroundBody94(UserManagementService service,
            IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, String possiblyQualifiedUsername,
            IUser.SiteRole siteRole, JoinPoint joinPoint)
    {
        RequiresIndexUpdateAspect aspect = RequiresIndexUpdateAspect.aspectOf();
        Object[] closureState = new Object[6];
        closureState[0] = service;
        closureState[1] = pendingItemsTracker;
        closureState[2] = user;
        closureState[3] = possiblyQualifiedUsername;
        closureState[4] = siteRole;
        closureState[5] = joinPoint;
        return (IUserOperationResult) aspect.setupTransactionTracking(new UserManagementService$AjcClosure93(closureState)
                .linkClosureAndJoinPoint(69648), pendingItemsTracker);
    }

    /**
     * Adds default site membership for all system users. Only allowed while there is exactly one site.
     */
    static final void ensureExplicitMemberOfDefaultSite_aroundBody96(UserManagementService service,
            IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, JoinPoint joinPoint)
    {
        // Fails with IllegalStateException unless exactly one site exists. Default-site membership
        // for everyone is only meaningful on a single-site server. The count is checked before the
        // permission check, so the wrong site count is reported even to unauthorized callers.
        Preconditions.checkState(service.m_siteService.getSiteCount(user) == 1);
        service.m_permissionHelper.verifyActorIsSystemAdminOrProcessUser(user, "ensure default site membership");

        // Every system user is affected, not only the caller. The tracker receives all resulting
        // changes.
        service.m_internalUserActions.ensureDefaultSiteMembershipForAllSystemUsers(pendingItemsTracker, user);
    }

    static final void ensureExplicitMemberOfDefaultSite_aroundBody98(UserManagementService service,
            IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, JoinPoint joinPoint)
    {
        RequiresIndexUpdateAspect aspect = RequiresIndexUpdateAspect.aspectOf();
        Object[] closureState = new Object[4];
        closureState[0] = service;
        closureState[1] = pendingItemsTracker;
        closureState[2] = user;
        closureState[3] = joinPoint;
        aspect.setupTransactionTracking(new UserManagementService$AjcClosure97(closureState)
                .linkClosureAndJoinPoint(69648), pendingItemsTracker);
    }

    /**
     * Ensures that all system administrators have site membership. Only allowed while there is more than one site.
     */
    static final void ensureSystemAdminsHaveSiteMembership_aroundBody100(UserManagementService service,
            IAuthenticatedUser user)
    {
        // This is the multi-site counterpart of the check above and requires at least two sites.
        // Unlike its sibling, it takes no tracker and is not wrapped for tracking.
        Preconditions.checkState(service.m_siteService.getSiteCount(user) > 1);
        service.m_permissionHelper.verifyActorIsSystemAdminOrProcessUser(user, "ensure site membership of system admins");

        service.m_internalUserActions.ensureSystemAdminsHaveSiteMembership();
    }

    static final UserActionResultCode updateSystemUserAdminStatus_aroundBody102(UserManagementService service,
            IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, int systemUserId, boolean isSystemUserAdmin,
            JoinPoint joinPoint)
    {
        // Only a system admin may do this. A process user is not accepted, unlike the membership
        // methods above.
        service.m_permissionHelper.verifyActorIsSystemAdmin(user, "give or revoke system admin rights (system user)");

        // An unknown id fails inside findSystemUserOrFail before any status change.
        SystemUser systemUser = service.m_internalUserActions.findSystemUserOrFail(systemUserId);

        // The system-user and site-user variants both end in updateAdminStatus, so the promotion
        // and demotion rules live in one place.
        return service.updateAdminStatus(pendingItemsTracker, user, systemUser, isSystemUserAdmin);
    }

    static final UserActionResultCode updateSystemUserAdminStatus_aroundBody104(UserManagementService service,
            IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, int systemUserId, boolean isSystemUserAdmin,
            JoinPoint joinPoint)
    {
        RequiresIndexUpdateAspect aspect = RequiresIndexUpdateAspect.aspectOf();
        Object[] closureState = new Object[6];
        closureState[0] = service;
        closureState[1] = pendingItemsTracker;
        closureState[2] = user;
        // Primitive arguments are boxed into the closure array. The body receives them unboxed
        // again in the same order.
        closureState[3] = Conversions.intObject(systemUserId);
        closureState[4] = Conversions.booleanObject(isSystemUserAdmin);
        closureState[5] = joinPoint;
        return (UserActionResultCode) aspect.setupTransactionTracking(new UserManagementService$AjcClosure103(closureState)
                .linkClosureAndJoinPoint(69648), pendingItemsTracker);
    }

    static final UserActionResultCode updateUserAdminStatus_aroundBody106(UserManagementService service,
            IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, int userId, boolean addToSystemAdmins,
            JoinPoint joinPoint)
    {
        service.m_permissionHelper.verifyActorIsSystemAdmin(user, "give or revoke system admin rights (site users)");

        // The site user is looked up in the caller's context, and admin status is applied to its
        // underlying system user. The change is therefore server-wide, not limited to the site.
        User siteUser = service.m_internalUserActions.findSiteUserOrFail(user, userId);
        SystemUser systemUser = siteUser.getSystemUser();

        return service.updateAdminStatus(pendingItemsTracker, user, systemUser, addToSystemAdmins);
    }
}
