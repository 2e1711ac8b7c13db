package com.elverel.domain.user.service;
import com.google.common.collect.Maps;
import com.elverel.core.search.annotations.RequiresIndexUpdate;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IExternalUser;
import com.elverel.domain.user.ISystemUserOperationResult;
import com.elverel.domain.user.IUpdateSiteMembershipOperationResult;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserManagementService;
import com.elverel.domain.user.IUserOperationResult;
import com.elverel.domain.user.UserActionResultCode;
import com.elverel.domain.user.dao.IDomainDao;
import com.elverel.domain.user.dao.IUserDao;
import com.elverel.domain.user.exceptions.errorcodes.UserErrorCode;
import com.elverel.model.workgroup.SystemUser;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.service.IAuditService;
import com.elverel.model.workgroup.user.SystemUserImpl;
import com.elverel.model.workgroup.user.UserImpl;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class UserManagementService implements IUserManagementService {

	private final Logger m_logger = Logger.getLogger(this.getClass());

	private final IDomainDao m_domainDao;
	private final IUserDao m_userDao;

	private final IAuditService m_auditService;
	private final InternalUserActions m_internalUserActions;
	private final UserActionPermissionHelper m_permissionHelper;

	@RequiresIndexUpdate
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	@Override
	public void updateUsersGroupMembership(final IPendingItemsTracker pendingItems, final IAuthenticatedUser authActor,
			final Set<Integer> userIds, final Set<Integer> addToGroupIdSet, final Set<Integer> removeFromGroupIdSet) {
		// Nothing is changed when no users are given or when both group sets are empty, so an
		// empty request returns before the internal call and makes no changes.
		if (userIds.isEmpty() || (addToGroupIdSet.isEmpty() && removeFromGroupIdSet.isEmpty())) {
			return;
		}

		m_internalUserActions.updateUsersGroupMembership(pendingItems, authActor, userIds, addToGroupIdSet,
				removeFromGroupIdSet);
	}

	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	@Override
	public void updatePassword(IAuthenticatedUser authActor, int systemUserId, String newEncryptedPassword,
			String oldEncryptedPassword, String keyId) {
		m_permissionHelper.verifyIsLocalAuth();
		// The id of the actor's site user is compared with the system user id passed in; the
		// own-password check is used only when the two are equal.
		if (authActor.getUser().getId() == systemUserId) {
			m_permissionHelper.verifyCanChangeOwnPassword(authActor);
		} else {
			m_permissionHelper.verifyCanChangeUserPassword(authActor);
		}

		// Only the new password is forwarded; the old password and key id are not passed on from
		// this point.
		updatePassword(authActor, systemUserId, newEncryptedPassword);
	}

	/**
	 * Updates a user's role on a site. Any actions that result in a role value change MUST invoke an index update.
	 */
	@RequiresIndexUpdate
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	@Override
	public UserActionResultCode updateUserSiteRole(final IPendingItemsTracker pendingItems,
			final IAuthenticatedUser authActor, final int userId, final IUser.SiteRole siteRole) {
		// Comparing the actor's own user id with userId picks the own-role check for self-edits
		// and the any-user check otherwise, so changing this test changes who may set which role.
		if (authActor.getUser().getId() == userId) {
			m_permissionHelper.verifyCanChangeOwnRole(authActor, siteRole);
		} else {
			m_permissionHelper.verifyCanChangeAnyUserRole(authActor, siteRole);
		}

		// The false flag is passed here, while createOrAddLocalUser passes true for the same call
		// on a freshly created site user.
		return m_internalUserActions.tryUpdateUserSiteRole(pendingItems, authActor, userId, siteRole, false);
	}

	@RequiresIndexUpdate
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	@Override
	public void updateGroupMinimumSiteRole(final IPendingItemsTracker pendingItems, final IAuthenticatedUser authActor,
			final int groupId, final IUser.SiteRole siteRole) {
		m_internalUserActions.updateGroupMinimumSiteRole(pendingItems, authActor, groupId, siteRole);
	}

	@RequiresIndexUpdate
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	@Override
	public Collection<IUpdateSiteMembershipOperationResult> updateServerUserSiteMembership(
			final IPendingItemsTracker pendingItems, final IAuthenticatedUser authActor, final int systemUserId,
			final Map<Integer, IUser.SiteRole> addToSiteRoles, final Set<Integer> removeFromSiteIds) {
		return m_internalUserActions.updateServerUserSiteMembership(pendingItems, authActor, systemUserId,
				addToSiteRoles, removeFromSiteIds);
	}

	/**
	 * Get the map of internal TWG_USERS records matching the requested site IDs, keyed by the associated site ID.
	 */
	Map<Integer, User> getAffectedSitesUserMap(final int systemUserId, final Set<Integer> requestedSiteIds) {
		// Fetch existing user-site mappings for all site IDs of interest.
		final List<User> currentSiteUsers = m_userDao.findBySystemUserIdAndSiteIds(systemUserId, requestedSiteIds);

		// Convert list to site ID to user object map for easy lookup.
		final Map<Integer, User> existingSiteUsers = Maps.newHashMapWithExpectedSize(currentSiteUsers.size());
		// If two records share a site id, the later one in the list replaces the earlier one in
		// the map.
		for (final User currentUser : currentSiteUsers) {
			existingSiteUsers.put(currentUser.getSiteId(), currentUser);
		}

		return existingSiteUsers;
	}

	@RequiresIndexUpdate
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	@Override
	public ISystemUserOperationResult createLocalSystemUser(final IPendingItemsTracker pendingItems,
			final IAuthenticatedUser authActor, final String username, final String displayName, final String email,
			final String encryptedPassword, final String keyId) {
		m_permissionHelper.verifyIsLocalAuth();
		m_permissionHelper.verifyIsServerAdmin(authActor);

		// The local domain is always used, and the new user is always passed the true flag in this
		// path.
		final SystemUser systemUserEntity = m_internalUserActions.createSystemUserInternal(pendingItems, authActor,
				username, displayName, email, m_domainDao.getLocalDomain(), encryptedPassword, true, keyId);
		return new SystemUserOperationResult(new SystemUserImpl(systemUserEntity));
	}

	@RequiresIndexUpdate
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	@Override
	public IUserOperationResult createLocalUser(final IPendingItemsTracker pendingItems,
			final IAuthenticatedUser authActor, final String username, final String displayName, final String email,
			final String encryptedPassword, final String keyId, final IUser.SiteRole siteRole, final Boolean admin) {
		createLocalUserPreCheck(authActor, siteRole, admin);

		return createLocalUserInternal(pendingItems, authActor, username, displayName, email, encryptedPassword,
				siteRole, admin);
	}

	@RequiresIndexUpdate
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	@Override
	public IUserOperationResult createOrAddLocalUser(final IPendingItemsTracker pendingItems,
			final IAuthenticatedUser authActor, final String username, final IUser.SiteRole siteRole) {
		return createOrAddLocalUser(pendingItems, authActor, username, null, siteRole);
	}

	@RequiresIndexUpdate
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	@Override
	public IUserOperationResult createOrAddLocalUser(final IPendingItemsTracker pendingItems,
			final IAuthenticatedUser authActor, final String username, final String password,
			final IUser.SiteRole siteRole) {
		m_permissionHelper.verifyIsLocalAuth();
		m_permissionHelper.verifyCanManageSiteUsers(authActor, "create local user");

		// Guest is rejected before any system user is looked up or created, so a forbidden request
		// leaves no partial records.
		if (siteRole == IUser.SiteRole.GUEST) {
			throw new ForbiddenOperationException(UserErrorCode.USER_NOT_SUPPORTED_GUEST_OPERATION, "create guest user");
		}

		final EnumSet<UserActionResultCode> actionResults = EnumSet.noneOf(UserActionResultCode.class);
		// An existing system user with this name is reused; SYSTEM_USER_CREATED is reported only
		// when a new one has to be made.
		SystemUser systemUserEntity = m_internalUserActions.findSystemUser(username);
		if (systemUserEntity == null) {
			// The system user does not exist so create it.
			systemUserEntity = m_internalUserActions.createSystemUserInternal(pendingItems, authActor, username, null,
					null, m_domainDao.getLocalDomain(), password, true, null);
			actionResults.add(UserActionResultCode.SYSTEM_USER_CREATED);
		}

		// This check runs after the lookup-or-create step, so a reused system user that is not
		// local makes the call fail before a site user is created.
		m_internalUserActions.checkUserIsLocal(systemUserEntity);

		final User userEntity = m_internalUserActions.createSiteUserUnlicensed(pendingItems, authActor,
				authActor.getSiteId(), systemUserEntity);
		actionResults.add(UserActionResultCode.SITE_USER_CREATED);

		// Add to the specified site (will be no-op if already a member and active).
		actionResults.add(m_internalUserActions.tryUpdateUserSiteRole(pendingItems, authActor, userEntity, siteRole,
				true));

		m_auditService.auditCreateSiteUser(authActor.getUser(), userEntity);

		return new UserOperationResult(UserImpl.getIUser(userEntity), actionResults);
	}

	private void createLocalUserPreCheck(final IAuthenticatedUser authActor, final IUser.SiteRole siteRole,
			final Boolean admin) {
		m_permissionHelper.verifyIsLocalAuth();
		m_permissionHelper.verifyCanManageSiteUsers(authActor, "create local user");
		// siteRole and admin cannot both be set; leaving both null creates the user without
		// promotion or a role change.
		if ((siteRole != null) && (admin != null)) {
			throw new InvalidParameterException(CommonErrorCode.MUTUALLY_EXCLUSIVE_PARAMETERS_SPECIFIED, "siteRole and admin");
		}

		// Guest is refused for local user creation here as well as in createOrAddLocalUser.
		if ((siteRole != null) && (siteRole == IUser.SiteRole.GUEST)) {
			throw new ForbiddenOperationException(UserErrorCode.USER_NOT_SUPPORTED_GUEST_OPERATION, "create guest user");
		}
	}

	/**
	 * Internal local user creation logic.
	 * 
	 * @param tracker pending item tracker.
	 * @param authUser internal authenticated user.
	 * @param username username.
	 * @param displayName user display name.
	 * @param email user email.
	 * @param decryptedPassword password
	 * @param siteRole site role
	 * @param admin flag to indicate if the user should be promoted to a system administrator role.
	 * @return user operation result.
	 */
	private IUserOperationResult createLocalUserInternal(final IPendingItemsTracker tracker,
			final IAuthenticatedUser authUser, final String username, final String displayName, final String email,
			final String decryptedPassword, final IUser.SiteRole siteRole, final Boolean admin) {
		final EnumSet<UserActionResultCode> actionResults = EnumSet.noneOf(UserActionResultCode.class);

		final SystemUser systemUserEntity = m_internalUserActions.createSystemUserInternal(tracker, authUser, username,
				displayName, email, m_domainDao.getLocalDomain(), decryptedPassword, true, null);
		actionResults.add(UserActionResultCode.SYSTEM_USER_CREATED);

		final User userEntity = m_internalUserActions.createSiteUserUnlicensed(tracker, authUser, authUser.getSiteId(),
				systemUserEntity);
		actionResults.add(UserActionResultCode.SITE_USER_CREATED);

		// When admin is true, system admin promotion takes precedence and siteRole is not applied;
		// the pre-check has already rejected the case where both are set.
		if ((admin != null) && admin.booleanValue()) {
			m_logger.debug(String.format("Promoting to system administrators a user with name %s.",
					systemUserEntity.getName()));
			final UserActionResultCode promotionResult = m_internalUserActions
					.tryPromoteUserToSystemAdmin(tracker, authUser, systemUserEntity);
			actionResults.add(promotionResult);
		} else if ((siteRole != null) && (siteRole != IUser.SiteRole.UNLICENSED)) {
			m_logger.debug(String.format("Updating user with name %s site role to %s.", systemUserEntity.getName(),
					siteRole.getStrIdentifier()));
			final UserActionResultCode roleChangeResult = m_internalUserActions.tryUpdateUserSiteRole(tracker, authUser,
					userEntity, siteRole, false);
			// Note: add results other than NO_CHANGE.
			if (roleChangeResult != UserActionResultCode.NO_CHANGE) {
				actionResults.add(roleChangeResult);
			}
		}

		// The audit entry is written once both records exist and any promotion or role change has
		// been applied, inside the same transaction.
		m_auditService.auditCreateSiteUser(authUser.getUser(), userEntity);

		return new UserOperationResult(UserImpl.getIUser(userEntity), actionResults);
	}

	/**
	 * Change the password of a system user.
	 */
	private void updatePassword(final IAuthenticatedUser authActor, final int systemUserId,
			final String newDecryptedPassword) {
		final SystemUser systemUser = m_internalUserActions.findSystemUserOrFail(systemUserId);

		m_logger.debug(String.format("Updating password for user with Id %s.", systemUserId));

		// Update the user's password
		m_internalUserActions.updateSystemUserPassword(systemUser, newDecryptedPassword);
		m_auditService.auditUpdateSystemUserPassword(authActor.getUser(), systemUser);
	}

	@RequiresIndexUpdate
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	@Override
	public IUser createInitialLocalUser(final IPendingItemsTracker pendingItems,
			final IAuthenticatedUser serviceProcessUser, final String username, final String displayName,
			final String encryptedPassword, final String keyId) {
		// Only a saved service process user may create the initial user; any other actor is
		// refused before anything is written.
		if (!serviceProcessUser.isSavedUser() || !serviceProcessUser.isServiceProcessUser()) {
			throw new ForbiddenOperationException(CommonErrorCode.INVALID_OPERATION_INVALID_PRIVILEGES,
					"create initial user");
		}

		m_logger.info(String.format("Creating initial user with login %s.", username));

		// Creation here skips auditing, and the email is always null for the initial user.
		final SystemUser systemUser = m_internalUserActions.createSystemUserWithoutAudit(username, displayName, null,
				m_domainDao.getLocalDomain(), encryptedPassword, true, keyId);

		m_logger.debug(String.format("Promoting initial user with login %s to a system administrator.", username));

		// Always promote initially created user to as system administrator.
		m_internalUserActions.promoteUserToSystemAdmin(pendingItems, serviceProcessUser, systemUser);

		m_logger.debug(String.format("Initial user with login %s created.", username));

		// The returned user is the initial site user of the new system user, not a site user on
		// the caller's site.
		return UserImpl.getIUser(m_internalUserActions.getInitialSiteUser(systemUser));
	}

	@RequiresIndexUpdate
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	@Override
	public IUser createInitialExternalUser(final IPendingItemsTracker pendingItems,
			final IAuthenticatedUser serviceProcessUser, final IExternalUser externalUser) {
		// This applies the same service-process guard as createInitialLocalUser.
		if (!serviceProcessUser.isSavedUser() || !serviceProcessUser.isServiceProcessUser()) {
			throw new ForbiddenOperationException(CommonErrorCode.INVALID_OPERATION_INVALID_PRIVILEGES,
					"create initial user");
		}

		final SystemUser systemUser = m_internalUserActions.createExternalSystemUserWithoutAudit(externalUser);

		// Always promote initially created user to as system administrator.
		m_internalUserActions.promoteUserToSystemAdmin(pendingItems, serviceProcessUser, systemUser);

		m_logger.debug(String.format("Initial user with login %s created.", externalUser.getLogin()));

		return UserImpl.getIUser(m_internalUserActions.getInitialSiteUser(systemUser));

	}

}
