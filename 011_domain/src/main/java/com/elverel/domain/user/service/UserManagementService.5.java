package com.elverel.domain.user.service;
import com.google.common.collect.Maps;
import com.elverel.core.search.annotations.RequiresIndexUpdate;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.notifications.IChangedUserNotification;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteSAMLConfigurationService;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IDomain;
import com.elverel.domain.user.IGroup;
import com.elverel.domain.user.IGroupService;
import com.elverel.domain.user.ISystemUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserManagementService;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.auth.ISessionService;
import com.elverel.domain.user.dao.IGroupDao;
import com.elverel.domain.user.dao.IUserDao;
import com.elverel.model.workgroup.Group;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.SystemUser;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.service.IAuditService;
import com.elverel.model.workgroup.user.GroupImpl;
import com.elverel.model.workgroup.user.SystemUserImpl;
import com.elverel.model.workgroup.user.UserImpl;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang.ObjectUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class UserManagementService implements IUserManagementService
{
    private final Logger m_logger = Logger.getLogger(this.getClass());
    
    private final IUserDao m_userDao;
    private final IGroupDao m_groupDao;
    private final IAuditService m_auditService;
    private final ISiteService m_siteService;
    private final IUserService m_userService;
    private final IGroupService m_groupService;
    private final InternalUserActions m_internalUserActions;
    private final InternalGroupActions m_internalGroupActions;
    private final UserActionPermissionHelper m_permissionHelper;
    private final ISiteSAMLConfigurationService m_siteSAMLConfigurationService;
    private final IChangedUserNotification m_changeNotification;
    private final ISessionService m_sessionService;

    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public void initializeInternalSystemUser(IPendingItemsTracker tracker, IAuthenticatedUser serviceProcessUser)
    {
        // Fails when the internal system user does not exist, so initialization never creates that
        // system user itself.
        SystemUser systemUserEntity = m_internalUserActions.findSystemUserOrFail(IUserService.INTERNAL_SYSTEM_USER_ID);
        createInitialUserForSystemUser(tracker, serviceProcessUser, systemUserEntity);
    }

    /**
     * Returns the system user's existing site user or creates one. Repeating the call does not add
     * a second site user, and when several exist the first in the returned list is used.
     */
    private IUser createInitialUserForSystemUser(IPendingItemsTracker tracker,
                                                 IAuthenticatedUser serviceProcessUser, SystemUser systemUserEntity)
    {
        List<User> siteUsers = m_userDao.findUsers(systemUserEntity.getId());
        User userEntity;
        // Create a site user only if none exists yet
        if (siteUsers.isEmpty())
        {
            // Create only one site user, in default site, and unlicensed
            userEntity = m_internalUserActions.createSiteUserUnlicensed(tracker, serviceProcessUser, m_siteService.getDefaultSite().getId(), systemUserEntity);
            m_auditService.auditCreateSiteUser(serviceProcessUser.getUser(), userEntity);
        }
        else
        {
            // Otherwise reuse the first existing site user
            userEntity = siteUsers.get(0);
        }

        return UserImpl.getIUser(userEntity);
    }

    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public void setGuestUserEnabled(IPendingItemsTracker tracker, IAuthenticatedUser user, boolean value)
    {
        m_permissionHelper.verifyActorIsAdmin(user, "set guest user enabled state");

        // The internal action runs only when the requested state differs from the current one, so
        // setting the same value again does nothing after the admin check.
        if (value != m_userService.isGuestUserAllowed())
        {
            m_internalUserActions.setGuestUserEnabledInternal(tracker, user, value);
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    @RequiresIndexUpdate
    public IUser createInitialSiteUsersAndGroups(IPendingItemsTracker tracker, IAuthenticatedUser authUser, int siteId)
    {
        // Only a system admin may seed a site. The steps run in one transaction: All Users group,
        // then the guest user, then the imported owner, so a failure in any step rolls back the
        // earlier ones.
        m_permissionHelper.verifyActorIsSystemAdmin(authUser, "create site initial users and groups");

        // Create "All Users" group
        ISite siteI = m_siteService.getSite(authUser, siteId);
        Site siteEntity = (Site) siteI.getStructuralObject();
        m_internalGroupActions.createAllUsersGroup(tracker, authUser, siteEntity);

        // Create the guest user; the flag follows whether guest access is allowed
        if (m_userService.isGuestUserAllowed())
        {
            m_internalUserActions.createSiteUserForGuest(tracker, authUser, siteEntity, true);
        }
        else
        {
            m_internalUserActions.createSiteUserForGuest(tracker, authUser, siteEntity, false);
        }
        // Import the default site's default project owner into the site
        User initialUserEntity = m_internalUserActions.importDefaultSiteDefaultProjectOwner(tracker, authUser, siteEntity);

        // Return default owner user
        return UserImpl.getIUser(initialUserEntity);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    @RequiresIndexUpdate
    public IGroup createLocalGroup(IPendingItemsTracker tracker, IAuthenticatedUser user, String groupName) {
        // Local groups are created under the LOCAL domain family; the caller must be an admin.
        m_permissionHelper.verifyActorIsAdmin(user, "create group");

        Group group = m_internalGroupActions.createGroupInternal(tracker, user,
                                                                 IDomain.Family.LOCAL.getStrIdentifier(), groupName, null);

        // Return a new group representation carrying its fully qualified name
        String fullName = m_groupService.constructFullyQualifiedName(group.getDomain().getName(), group.getName());
        return new GroupImpl(group, fullName);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    @RequiresIndexUpdate
    public IUser updateUser(IPendingItemsTracker tracker, IAuthenticatedUser authUser, String siteNamespace,
                            int systemUserId, String email, String friendlyName, Boolean isSystemAdmin,
                            IUser.SiteRole siteRole, String password)
    {
        // siteRole and isSystemAdmin are rejected together before any permission check or lookup,
        // so a call naming both fails without touching the user. Passing null for a parameter
        // means leave that setting unchanged.
        if (siteRole != null && isSystemAdmin != null)
        {
            throw new InvalidParameterException(CommonErrorCode.MUTUALLY_EXCLUSIVE_PARAMETERS_SPECIFIED, "siteRole and systemAdmin");
        }

        m_permissionHelper.verifyActorIsAdminOrSystem(authUser, "update user");

        SystemUser systemUserEntity = m_internalUserActions.findSystemUserOrFail(systemUserId);

        // The guest user is never updatable through this method.
        m_permissionHelper.verifyTargetUserIsNotGuest(systemUserEntity);

        ISystemUser systemUser = SystemUserImpl.getISystemUser(systemUserEntity);
        User userEntity = m_userDao.findBySite(siteNamespace, systemUser);
        if (userEntity == null)
        {
            throw new NotFoundException(CommonErrorCode.SITE_USER_NOT_FOUND, "User " + systemUserEntity.getName() + " not found.");
        }

        // The before-snapshot is taken ahead of any change so the notification below can compare
        // old and new site users; taking it later would report no difference.
        List<? extends com.elverel.model.workgroup.User> oldUsers = m_internalUserActions.getUnmodifiableUsers(systemUserEntity);

        // A null friendly name or email means no change; a non-null value equal to the stored one
        // is also skipped, so no system-admin check or audit entry is made.
        if (friendlyName != null && ObjectUtils.notEqual(friendlyName, systemUserEntity.getFriendlyName()))
        {
            m_permissionHelper.verifyActorIsSystemAdmin(authUser, "update friendly name");
            m_internalUserActions.setSystemUserFriendlyName(tracker, systemUserEntity, friendlyName);
            m_auditService.auditUpdateSystemUserFriendlyName(authUser.getUser(), systemUserEntity);
        }

        if (email != null && ObjectUtils.notEqual(email, systemUserEntity.getEmail()))
        {
            m_permissionHelper.verifyCanChangeUserSettings(authUser, systemUserId, "email");
            // The SAML configuration is updated before the stored email, so a failure there aborts
            // before the entity changes; rollbackFor Exception undoes any partial write.
            m_siteSAMLConfigurationService.setUserEmail(authUser, systemUser, email);
            m_internalUserActions.setSystemUserEmail(tracker, systemUserEntity, email);
            m_auditService.auditUpdateSystemUserEmail(authUser.getUser(), systemUserEntity);
        }

        if (isSystemAdmin != null)
        {
            m_permissionHelper.verifyActorIsSystemAdmin(authUser, "update user system admin status");
            // An admin cannot change their own system-admin status, nor their own site role
            // further down.
            m_permissionHelper.verifyTargetUserIsNotSelf(authUser, systemUserEntity);
            if (isSystemAdmin)
            {
                m_internalUserActions.promoteUserToSystemAdmin(tracker, authUser, systemUserEntity);
            }
            else
            {
                m_internalUserActions.demoteUserFromSystemAdmin(tracker, authUser, systemUserEntity);
            }
        }

        // The site role changes only when it differs from the current one, so repeating the same
        // role skips the permission checks and the write.
        if (siteRole != null && (!(UserImpl.getIUser(userEntity).getSiteRole().equals(siteRole))))
        {

            Map<Integer, IUser.SiteRole> updateSiteRoleIds = Maps.newHashMap();
            updateSiteRoleIds.put(userEntity.getSiteId(), siteRole);
            // The permission check takes a map from site id to requested role; here it holds one
            // entry, the site of the user found by siteNamespace.
            m_permissionHelper.verifyCanUpdateSiteRole(authUser, updateSiteRoleIds, null);

            m_permissionHelper.verifyTargetUserIsNotSelf(authUser, systemUserEntity);
            m_permissionHelper.verifyTargetUserIsNotGuest(systemUserEntity);
            m_permissionHelper.verifyTargetUserIsNotSystemAdmin(authUser, systemUserEntity);
            m_internalUserActions.setUserSiteRole(tracker, authUser, userEntity, siteRole);
        }

        if (password != null)
        {
            // A password change is allowed only under local authentication and only when the actor
            // may change this user's password.
            m_permissionHelper.verifyIsLocalAuth();
            m_permissionHelper.verifyCanChangePassword(authUser, systemUserEntity.getId());
            m_internalUserActions.updateSystemUserPassword(systemUserEntity, password);
        }

        IUser newUser = UserImpl.getIUser(userEntity);

        // The change notification is optional; when absent, updates still happen, with only the
        // notification skipped.
        if (m_changeNotification != null)
        {
            m_changeNotification.usersUpdated(authUser, oldUsers, m_internalUserActions.getUnmodifiableUsers(systemUserEntity));
        }

        return newUser;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    @RequiresIndexUpdate
    public void updateUserFriendlyName(IPendingItemsTracker tracker,
                                       IAuthenticatedUser authUser, int systemUserId, String friendlyName)
    {
        // Permission is checked before the user is looked up, so an unauthorized caller gets a
        // permission error even for an id that does not exist.
        m_permissionHelper.verifyCanChangeUserSettings(authUser, systemUserId, "friendly name");

        SystemUser systemUserEntity = m_internalUserActions.findSystemUserOrFail(systemUserId);

        List<? extends com.elverel.model.workgroup.User> oldUsers = m_internalUserActions.getUnmodifiableUsers(systemUserEntity);

        // Only local users may have their friendly name changed here; the check runs whether or
        // not the name actually changes.
        m_permissionHelper.verifyTargetIsLocalUser(systemUserEntity);

        // When the name is unchanged, nothing is written, no notification is sent and no audit
        // entry is made.
        if (ObjectUtils.notEqual(friendlyName, systemUserEntity.getFriendlyName()))
        {
            m_internalUserActions.setSystemUserFriendlyName(tracker, systemUserEntity, friendlyName);

            if (m_changeNotification != null)
            {
                m_changeNotification.usersUpdated(authUser, oldUsers, m_internalUserActions.getUnmodifiableUsers(systemUserEntity));
            }

            m_auditService.auditUpdateSystemUserFriendlyName(authUser.getUser(), systemUserEntity);
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    @RequiresIndexUpdate
    public void updateUserEmail(IPendingItemsTracker tracker, IAuthenticatedUser authUser, int systemUserId, String email)
    {
        m_permissionHelper.verifyCanChangeUserSettings(authUser, systemUserId, "email");

        SystemUser systemUserEntity = m_internalUserActions.findSystemUserOrFail(systemUserId);
        List<? extends com.elverel.model.workgroup.User> oldUsers = m_internalUserActions.getUnmodifiableUsers(systemUserEntity);

        // The email is compared with ObjectUtils.notEqual, so a null email that differs from the
        // stored value is still written.
        if (ObjectUtils.notEqual(email, systemUserEntity.getEmail()))
        {
            m_internalUserActions.setSystemUserEmail(tracker, systemUserEntity, email);
            // The email is also pushed to the user's VizQL sessions so they carry the new address.
            m_sessionService.setVizqlSessionEmail(systemUserId, email);
            m_siteSAMLConfigurationService.setUserEmail(authUser, SystemUserImpl.getISystemUser(systemUserEntity), email);

            if (m_changeNotification != null)
            {
                m_changeNotification.usersUpdated(authUser, oldUsers, m_internalUserActions.getUnmodifiableUsers(systemUserEntity));
            }

            m_auditService.auditUpdateSystemUserEmail(authUser.getUser(), systemUserEntity);
        }
    }
}
