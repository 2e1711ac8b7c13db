package com.elverel.domain.user.service;

import com.google.common.base.Preconditions;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.search.annotations.RequiresIndexUpdate;
import com.elverel.core.search.impl.NoOpPendingItemsTracker;
import com.elverel.core.util.UnicodeUtils;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.collections.SitesIterable;
import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.exceptions.AlreadyExistsException;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.licensing.ILicensingRoleService;
import com.elverel.domain.licensing.LicenseRoleType;
import com.elverel.domain.notifications.IChangedUserNotification;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.search.IPendingSearchUpdate.IndexOperation;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteSAMLConfigurationService;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IDomain;
import com.elverel.domain.user.IDomainService;
import com.elverel.domain.user.ILicensingRole;
import com.elverel.domain.user.ISystemUser;
import com.elverel.domain.user.ISystemUserService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUser.AdminLevel;
import com.elverel.domain.user.IUser.PublisherState;
import com.elverel.domain.user.IUser.SiteRole;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.UserActionResultCode;
import com.elverel.domain.user.UserIdentity;
import com.elverel.domain.user.UserUtils;
import com.elverel.domain.user.auth.IEncryptionService;
import com.elverel.domain.user.auth.ISessionService;
import com.elverel.domain.user.dao.IGroupDao;
import com.elverel.domain.user.dao.IGroupUserDao;
import com.elverel.domain.user.dao.ISystemUserDao;
import com.elverel.domain.user.dao.IUserDao;
import com.elverel.domain.user.dao.IUserPrefsDao;
import com.elverel.domain.user.exceptions.EmailAlreadyExistsException;
import com.elverel.domain.user.exceptions.GuestModificationException;
import com.elverel.domain.user.exceptions.InsufficientLicenseException;
import com.elverel.domain.user.exceptions.InsufficientSiteQuotaException;
import com.elverel.domain.user.exceptions.InvalidEmailException;
import com.elverel.domain.user.exceptions.InvalidUserFriendlyNameException;
import com.elverel.domain.user.exceptions.errorcodes.UserErrorCode;
import com.elverel.domain.user.service.impl.UserActionParams;
import com.elverel.model.workgroup.Domain;
import com.elverel.model.workgroup.Group;
import com.elverel.model.workgroup.LicensingRole;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.SystemUser;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.UserPref;
import com.elverel.model.workgroup.service.IAuditService;
import com.elverel.model.workgroup.service.ILockService;
import com.elverel.model.workgroup.user.LicensingRoleImpl;
import com.elverel.model.workgroup.user.SystemUserImpl;
import com.elverel.model.workgroup.user.UserImpl;
import com.elverel.model.workgroup.util.UnmodifiableUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import com.elverel.aspects.search.RequiresIndexUpdateAspect;
@Component
public class InternalUserActions {
	/**
	 * Static join-point descriptors, one for each advised method, handed to the aspects with every
	 * call. All are filled once by ajc$preClinit from the static initializer below, before any
	 * instance exists.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;
	private static JoinPoint.StaticPart ajc$tjp_3;
	private static JoinPoint.StaticPart ajc$tjp_4;
	private static JoinPoint.StaticPart ajc$tjp_5;
	private static JoinPoint.StaticPart ajc$tjp_6;
	private static JoinPoint.StaticPart ajc$tjp_7;
	private static JoinPoint.StaticPart ajc$tjp_8;
	private static JoinPoint.StaticPart ajc$tjp_9;
	private static JoinPoint.StaticPart ajc$tjp_10;
	private static JoinPoint.StaticPart ajc$tjp_11;
	private static JoinPoint.StaticPart ajc$tjp_12;
	private static JoinPoint.StaticPart ajc$tjp_13;
	private static JoinPoint.StaticPart ajc$tjp_14;
	private static JoinPoint.StaticPart ajc$tjp_15;

	static {
		// Must run before any advised method executes, because each wrapper passes one of the
		// ajc$tjp descriptors to the aspect.
		ajc$preClinit();
	}


	/**
	 * Upper bound for usernames, measured with UnicodeUtils.getUnicodeCharacterCount rather than
	 * String.length, so characters outside the Basic Multilingual Plane are counted the way that
	 * utility counts them.
	 */
	static final int MAX_USERNAME_LENGTH = 255;
	/**
	 * Upper bound for friendly (display) names, checked by validateFriendlyName with the same
	 * Unicode-aware count as usernames.
	 */
	static final int MAX_DISPLAY_NAME_LENGTH = 255;

	/**
	 * Characters rejected anywhere in a username by validateUserName, so a name such as "a,b" or
	 * "x;y" fails with USER_INVALID_USER_NAME.
	 */
	static final char[] INVALID_USERNAME_CHARS = new char[] { ',', ';' };

	/**
	 * DAOs for system users, site users, groups, group memberships and preferences. Every write in
	 * this class goes through them; none of the methods opens its own session.
	 */
	private final ISystemUserDao m_systemUserDao;
	private final IUserDao m_userDao;
	private final IGroupDao m_groupDao;
	private final IGroupUserDao m_groupUserDao;
	private final IUserPrefsDao m_userPrefsDao;

	private final IProjectService m_projectService;

	private final ConfigurationSupportService m_configurationSupportService;
	private final IEncryptionService m_encryptionService;
	private final IAuditService m_auditService;
	private final ILicensingRoleService m_licensingRoleService;
	private final ISiteService m_siteService;
	private final ISessionService m_sessionService;
	private final IDomainService m_domainService;
	private final IUserService m_userService;
	private final ISystemUserService m_systemUserService;
	private final IAuthorizationService m_authorizationService;
	private final UserActionPermissionHelper m_permissionHelper;
	/**
	 * Used only by findOrCreateUserPref, to serialize the find-or-insert of a preference row per
	 * system user.
	 */
	private final ILockService m_lockService;
	private final ISiteSAMLConfigurationService m_siteSAMLConfigurationService;

	/**
	 * Optional listener. Every use below is guarded by a null check, so leaving it unset just
	 * skips the created and updated callbacks.
	 */
	private final IChangedUserNotification m_changeNotification;

	private final Logger m_logger = Logger.getLogger(getClass());

	/**
	 * Constructor injection by Spring of every collaborator. The fields are final, so the set of
	 * dependencies is fixed for the life of the bean.
	 */
	@Autowired
	public InternalUserActions(final ISystemUserDao systemUserDao,
			final IUserDao userDao, final IGroupDao groupDao,
			final IGroupUserDao groupUserDao, final IUserPrefsDao userPrefDao,
			final IProjectService projectService,
			final ConfigurationSupportService configurationSupportService,
			final IEncryptionService encryptionService,
			final IAuditService auditService,
			final ILicensingRoleService licensingRoleService,
			final ISiteService siteService, final ISessionService sessionService,
			final IDomainService domainService, final IUserService userService,
			final ISystemUserService systemUserService,
			final IAuthorizationService authorizationService,
			final UserActionPermissionHelper permissionHelper,
			final ILockService lockService,
			final ISiteSAMLConfigurationService siteSAMLConfigurationService,
			final IChangedUserNotification changeNotification) {
		m_systemUserDao = systemUserDao;
		m_userDao = userDao;
		m_groupDao = groupDao;
		m_groupUserDao = groupUserDao;
		m_userPrefsDao = userPrefDao;
		m_projectService = projectService;
		m_configurationSupportService = configurationSupportService;
		m_encryptionService = encryptionService;
		m_auditService = auditService;
		m_licensingRoleService = licensingRoleService;
		m_siteService = siteService;
		m_sessionService = sessionService;
		m_domainService = domainService;
		m_userService = userService;
		m_systemUserService = systemUserService;
		m_authorizationService = authorizationService;
		m_permissionHelper = permissionHelper;
		m_lockService = lockService;
		m_siteSAMLConfigurationService = siteSAMLConfigurationService;
		m_changeNotification = changeNotification;
	}

	/**
	 * Creates a new {@link User} on the provided Site for a given {@link SystemUser}, with the
	 * unlicensed site role.
	 * @return The new created site user.
	 */
	User createSiteUserUnlicensed(final IPendingItemsTracker tracker,
			final IAuthenticatedUser authUser, final int siteId,
			final SystemUser sysUser) {
		// Resolves the site as seen by the acting user, then unwraps the Site entity that the
		// entity-level overload needs.
		final Site siteEntity = (Site) m_siteService.getSite(authUser, siteId).getStructuralObject();
		// The entity overload neither audits nor notifies, so this overload adds the userCreated
		// callback itself, using a read-only snapshot.
		final User newUser = createSiteUserUnlicensed(tracker, siteEntity, sysUser);
		if (m_changeNotification != null) {
			m_changeNotification.userCreated(authUser, getUnmodifiableUser(newUser));
		}
		return newUser;
	}

	@Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
	private User createSiteUserNoLicenseRequired(
			final IPendingItemsTracker tracker,
			final Site site, final SystemUser sysUser,
			final SiteRole siteRole) {
	    // Runs the body below inside the transaction advice, which joins or starts a REQUIRED
	    // transaction and rolls back on any exception. Because the advice wraps the method body,
	    // calls from other methods of this class also pass through it.
	    return (User) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new InternalUserActions$AjcClosure1(new Object[] {this, tracker, site, sysUser, siteRole}), ajc$tjp_0);
	}

	static final User createSiteUserNoLicenseRequired_aroundBody0(InternalUserActions ajc$this, IPendingItemsTracker tracker, Site site, SystemUser sysUser, SiteRole siteRole)
	{
		// The persisting work is shared with the no-index path. This method only adds the index
		// bookkeeping on top.
		final User siteUser = ajc$this.createSiteUserNoLicenseRequiredNoIndex(site, sysUser, siteRole);
		// The all-users group is looked up again here because the NoIndex helper does not return
		// it, and its user count has to be refreshed in the index.
		final Group allUsersGroup = ajc$this.m_groupDao.getAllUsersGroup(site.getId());

		// True for every user except a local user named "_system". That account is never put into
		// the all-users group, so the group's count needs no reindex for it.
		if (!sysUser.isLocalUser() || sysUser.getName().compareTo("_system") != 0) {
			tracker.addGroupForIndexing(IndexOperation.UPDATE_GROUP_USER_COUNT,
				allUsersGroup.getId());
		}
		// The system user is reindexed as well as the new site user, since the system user's set
		// of site memberships has changed.
		tracker.addSystemUserForIndexing(IndexOperation.UPDATE,	sysUser.getId());
		tracker.addUserForIndexing(IndexOperation.UPDATE, siteUser.getId());
		return siteUser;
	}

	@Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
	private User createSiteUserNoLicenseRequiredNoIndex(
			final Site site, final SystemUser sysUser,
			final SiteRole siteRole) {
	    // Wraps the body in the same transaction advice. When it is reached from
	    // createSiteUserNoLicenseRequired, it joins that transaction instead of starting a new
	    // one.
	    return (User) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new InternalUserActions$AjcClosure3(new Object[] {this, site, sysUser, siteRole}), ajc$tjp_1);
	}

	static final User createSiteUserNoLicenseRequiredNoIndex_aroundBody2(InternalUserActions ajc$this, Site site, SystemUser sysUser, SiteRole siteRole)
	{
		// Only UNLICENSED and GUEST are accepted, because this path skips all licence and quota
		// checks. Any other role fails with IllegalArgumentException before anything is built.
		Preconditions.checkArgument(siteRole == SiteRole.UNLICENSED || siteRole == SiteRole.GUEST,
				"site role must be None or Guest");
		final User siteUser = new User();
		siteUser.setSystemUser(sysUser);
		siteUser.setSite(site);
		// Each site user gets a fresh random UUID as its LUID, independent of the system user's
		// identity.
		siteUser.setLuid(UUID.randomUUID().toString());
		siteUser.setExtractsRequired(true);
		// Marks this as an ordinary visible site user, unlike createHiddenSiteUserForSystemAdmin,
		// which sets the same flag to true.
		siteUser.setSystemAdminAuto(false);
		// Applies the licensing role, publisher state and admin level that the site role implies,
		// with no capacity check.
		ajc$this.setUserSiteRoleNoLicenseCheck(siteUser, siteRole);
		final Group allUsersGroup = ajc$this.m_groupDao.getAllUsersGroup(site.getId());

		// Same rule as in the indexing variant: every user except a local "_system" account joins
		// the site's all-users group.
		if (!sysUser.isLocalUser() || sysUser.getName().compareTo("_system") != 0) {
			siteUser.setGroups(Arrays.asList(allUsersGroup));
		}

		// Persisted only after the role and groups are set, so the row is first written complete.
		// No indexing is queued here; the caller decides that.
		ajc$this.m_userDao.persist(siteUser);
		ajc$this.m_logger.info(String.format("User '%s' has been added to site '%s' with site role '%s'",
			sysUser.getName(), site.getName(), siteRole));
		return siteUser;
	}

	/**
	 * Creates a new {@link User} on the provided Site for a given {@link SystemUser}, with the
	 * unlicensed site role.
	 * @return The new created site user.
	 */
	@Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
	User createSiteUserUnlicensed(final IPendingItemsTracker tracker,
			final Site site, final SystemUser sysUser) {
	    // Runs the body in the transaction advice. The body always asks for the UNLICENSED role,
	    // so licence capacity and site quota are never consulted here.
	    return (User) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new InternalUserActions$AjcClosure5(new Object[] {this, tracker, site, sysUser}), ajc$tjp_2);
	}

	static final User createSiteUserUnlicensed_aroundBody4(InternalUserActions ajc$this, IPendingItemsTracker tracker, Site site, SystemUser sysUser)
	{
		return ajc$this.createSiteUserNoLicenseRequired(tracker, site, sysUser, SiteRole.UNLICENSED);
	}

	/**
	 * Adds the guest user to the site if not already available.
	 */
	@Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
	User createSiteUserForGuest(final IPendingItemsTracker tracker,
			final IAuthenticatedUser authUser, final Site site, boolean needsIndex) {
	    // Transaction advice around the guest-user body, so the lookup and the creation happen in
	    // one transaction.
	    return (User) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new InternalUserActions$AjcClosure7(new Object[] {this, tracker, authUser, site, needsIndex}), ajc$tjp_3);
	}

	static final User createSiteUserForGuest_aroundBody6(InternalUserActions ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser authUser, Site site, boolean needsIndex)
	{
		// Idempotent per site: an existing guest is returned as is, with no audit entry and no
		// notification.
		User guestUser = ajc$this.m_userDao.getGuestUser(site.getId());
		if (guestUser != null) {
			ajc$this.m_logger.info("Guest user already exists on the site " + site.getName() + " with id " + guestUser.getId());
			return guestUser;
		}
		// All sites share one guest system user, looked up once and attached to each new site
		// user.
		SystemUser guestSysUser = ajc$this.m_systemUserDao.getGuestUser();
		// needsIndex picks between the path that queues index updates on the tracker and the one
		// that only persists. Either way the user ends up with the GUEST role.
		if(needsIndex){
			guestUser = ajc$this.createSiteUserNoLicenseRequired(tracker, site, guestSysUser, SiteRole.GUEST);
			ajc$this.m_logger.debug("Guest user with id "+ guestUser.getId() +" was added and indexed for site "+site.getName());
		}
		else{
			guestUser = ajc$this.createSiteUserNoLicenseRequiredNoIndex(site, guestSysUser, SiteRole.GUEST);
			ajc$this.m_logger.debug("Guest user with id "+ guestUser.getId() +" was added and not indexed to site "+site.getName());
		}
		if (ajc$this.m_changeNotification != null) {
			// Unlike the other notifications, this passes the live entity wrapped by
			// UserImpl.getIUser, not an UnmodifiableUser snapshot.
			ajc$this.m_changeNotification.userCreated(authUser, UserImpl.getIUser(guestUser));
		}
		ajc$this.m_auditService.auditCreateSiteUser(authUser.getUser(), guestUser);
		return guestUser;
	}
	
	/**
	 * Creates a new {@link User} on the provided Site for a given {@link SystemUser}. The user's
	 * site role will be {@link SiteRole#PUBLISHER} and the user will be hidden and marked as a
	 * System Admin hidden user.
	 */
	@Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
	User createHiddenSiteUserForSystemAdmin(final Site site, final SystemUser sysUser) {
	    // Transaction advice around creating a hidden admin site user.
	    // ensureSystemAdminsHaveSiteMembership calls it once for each admin, so each admin gets
	    // its own transaction boundary there.
	    return (User) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new InternalUserActions$AjcClosure9(new Object[] {this, site, sysUser}), ajc$tjp_4);
	}

	static final User createHiddenSiteUserForSystemAdmin_aroundBody8(InternalUserActions ajc$this, Site site, SystemUser sysUser)
	{
		// Builds the user by hand instead of using the NoIndex helper, because that helper rejects
		// PUBLISHER and always clears the systemAdminAuto flag.
		final User siteUser = new User();
		siteUser.setSystemUser(sysUser);
		siteUser.setSite(site);
		siteUser.setLuid(UUID.randomUUID().toString());
		siteUser.setExtractsRequired(true);
		// Setting this flag is what marks the user as hidden. The method adds no group membership,
		// queues no index work and writes no audit entry.
		siteUser.setSystemAdminAuto(true);
		ajc$this.setUserSiteRoleNoLicenseCheck(siteUser, SiteRole.PUBLISHER);
		ajc$this.m_userDao.persist(siteUser);
		return siteUser;
	}

	/**
	 * Adds user to the provided site and sets the desired site role.
	 *
	 * If the target user is a system administrator, s/he will be added to the specified site
	 * with the {@link SiteRole#PUBLISHER} site role.
	 */
	@Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
	private User addUserToSite(final IPendingItemsTracker tracker,
			final IAuthenticatedUser authUser,
			final Site siteEntity,
			final SystemUser systemUserEntity,
			final SiteRole siteRole,
			final EnumSet<UserActionResultCode> actionResults) {
	    // Transaction advice around the core add-to-site logic that the two package-level
	    // addUserToSite overloads delegate to.
	    return (User) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new InternalUserActions$AjcClosure11(new Object[] {this, tracker, authUser, siteEntity, systemUserEntity, siteRole, actionResults}), ajc$tjp_5);
	}

	static final User addUserToSite_aroundBody10(InternalUserActions ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser authUser, Site siteEntity, SystemUser systemUserEntity, SiteRole siteRole, EnumSet<UserActionResultCode> actionResults)
	{

		User siteUserEntity = null;
		// System admins are handled apart from other users: an existing site user is reused rather
		// than rejected, and the requested siteRole is ignored for them.
		if (systemUserEntity.isSystemAdmin()) {

			// Reuse an existing site user of the system admin if there is one.
			siteUserEntity = ajc$this.m_userDao.findBySiteId(siteEntity.getId(), systemUserEntity.getId());

			if (siteUserEntity == null) {
				// A new admin site user starts UNLICENSED through the common path, which also
				// queues its indexing, and is then raised to PUBLISHER with no licence check.
				siteUserEntity = ajc$this.createSiteUserUnlicensed(tracker, siteEntity, systemUserEntity);
				actionResults.add(UserActionResultCode.SITE_USER_CREATED);

				// Our user is an admin: make sure they have maximal privileges on this site:
				ajc$this.setUserSiteRoleNoLicenseCheck(siteUserEntity, SiteRole.PUBLISHER);
			} else {
				// Make sure the system admin has site membership, but stay silent about it:
				ajc$this.m_userService.ensureSiteMembership(tracker, systemUserEntity.getId(), siteEntity.getId());
			}

		} else {

			// For non-admins an existing membership is an error, so the same user cannot be added
			// to the same site twice.
			siteUserEntity = ajc$this.m_userDao.findBySiteId(siteEntity.getId(), systemUserEntity.getId());
			if (siteUserEntity != null) {
				throw new AlreadyExistsException(UserErrorCode.USER_ALREADY_EXISTS,
						"User " + systemUserEntity.getQualifiedName() + " already memeber of site " + siteEntity.getName());
			}

			// Every non-admin starts unlicensed, so no licence is taken until the role change
			// below succeeds.
			siteUserEntity = ajc$this.createSiteUserUnlicensed(tracker, siteEntity, systemUserEntity);
			actionResults.add(UserActionResultCode.SITE_USER_CREATED);

			// A null or UNLICENSED role leaves the user as created. Any other role is applied with
			// auditing off, since the creation itself is audited below.
			if (siteRole != null && siteRole != SiteRole.UNLICENSED) {
				final UserActionResultCode roleChangeResult = ajc$this.tryUpdateUserSiteRole(
						tracker, authUser, siteUserEntity, siteRole, false);
				// A licence or quota failure comes back as a result code, not an exception. The
				// user then stays on the site unlicensed and the code is reported in
				// actionResults.
				if (roleChangeResult != UserActionResultCode.NO_CHANGE) {
					actionResults.add(roleChangeResult);
				}
			}
		}

		// Audited for both branches, including an admin whose site user already existed.
		ajc$this.m_auditService.auditCreateSiteUser(authUser.getUser(), siteUserEntity);
		if (ajc$this.m_changeNotification != null) {
			ajc$this.m_changeNotification.userCreated(authUser, ajc$this.getUnmodifiableUser(siteUserEntity));
		}
		return siteUserEntity;
	}

	/**
	 * Make sure that all System Users are members of the default site.
	 */
	void ensureDefaultSiteMembershipForAllSystemUsers (IPendingItemsTracker tracker,
			IAuthenticatedUser authUser) {
		// Unlike the other lookups, the default site is fetched without passing an acting user.
		final Site siteEntity = (Site) m_siteService.getDefaultSite().getStructuralObject();

		// IDs to leave out of the scan. The guest-allowed setting is passed through so the DAO can
		// decide whether the guest counts as hidden.
		final List<Integer> hiddenUserIds = m_systemUserDao.getHiddenUserIds(m_userService.isGuestUserAllowed());

		// Page through the system users by id, 1000 at a time.
		List<SystemUser> systemUsers = null;
		// Keyset paging: after each page, from_id holds the id of the last user processed and
		// becomes the start of the next query. For example, 2,300 users give pages of 1000, 1000
		// and 300, and the loop stops after the short page.
		int from_id = 0;
		do {
			systemUsers = m_systemUserDao.findAllWithoutSiteMembership(from_id, 1000, hiddenUserIds);
			for (final SystemUser systemUser : systemUsers) {
				from_id = systemUser.getId();
				// Each user is added in its own advised call, so a failure rolls back only that
				// user's transaction unless the caller already holds one.
				addUserToDefaultSite(tracker, authUser, siteEntity, systemUser);
			}
		} while (systemUsers.size() >= 1000);
	}

	/**
	 * Make sure that all system admins have membership on at least the default site.
	 */
	void ensureSystemAdminsHaveSiteMembership ( ) {
		// Same paging scheme as the method above, but admins are given a hidden PUBLISHER site
		// user on the default site instead of a visible unlicensed one.
		final Site defaultSiteEntity = (Site) m_siteService.getDefaultSite().getStructuralObject();

		List<SystemUser> systemUsers = null;
		int from_id = 0;
		do {
			systemUsers = m_systemUserDao.findAllSystemAdminsWithoutSiteMembership(from_id, 1000);
			for (final SystemUser systemUser: systemUsers) {
				from_id = systemUser.getId();
				createHiddenSiteUserForSystemAdmin(defaultSiteEntity, systemUser);
			}
		} while (systemUsers.size() >= 1000);
	}

	@Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
	private void addUserToDefaultSite(final IPendingItemsTracker tracker,
			final IAuthenticatedUser authUser,
			final Site siteEntity,
			final SystemUser systemUserEntity) {
	    // Transaction advice around the per-user default-site step used by the paging loop.
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new InternalUserActions$AjcClosure13(new Object[] {this, tracker, authUser, siteEntity, systemUserEntity}), ajc$tjp_6);
	}

	static final void addUserToDefaultSite_aroundBody12(InternalUserActions ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser authUser, Site siteEntity, SystemUser systemUserEntity)
	{
		User siteUserEntity = null;
		// Mirrors the admin branch of addUserToSite, but without its duplicate check, result codes
		// or notification.
		if (systemUserEntity.isSystemAdmin()) {
			// Reuse an existing site user of the system admin if there is one.
			siteUserEntity = ajc$this.m_userDao.findBySiteId(siteEntity.getId(), systemUserEntity.getId());
			if (siteUserEntity == null) {
				siteUserEntity = ajc$this.createSiteUserUnlicensed(tracker, siteEntity, systemUserEntity);
				// Our user is an admin: make sure they have maximal privileges on this site:
				ajc$this.setUserSiteRoleNoLicenseCheck(siteUserEntity, SiteRole.PUBLISHER);
			} else {
				// Make sure the system admin has site membership, but stay silent about it:
				ajc$this.m_userService.ensureSiteMembership(tracker, systemUserEntity.getId(), siteEntity.getId());
			}
		} else {
			// Non-admins are created with no existence check. The caller only passes users that
			// the DAO reported as lacking site membership.
			siteUserEntity = ajc$this.createSiteUserUnlicensed(tracker, siteEntity, systemUserEntity);
		}

		ajc$this.m_auditService.auditCreateSiteUser(authUser.getUser(), siteUserEntity);
	}

	/**
	 * Adds user to the current site of the actor and sets the desired site role.
	 *
	 * If the target user is a system administrator, he will be added to the site
	 * with {@link SiteRole#PUBLISHER}.
	 */
	@Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
	User addUserToSite(final IPendingItemsTracker tracker,
			final IAuthenticatedUser authUser,
			final SystemUser systemUserEntity,
			final SiteRole siteRole,
			final EnumSet<UserActionResultCode> actionResults) {
	    // Transaction advice around the overload that targets the acting user's current site.
	    return (User) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new InternalUserActions$AjcClosure15(new Object[] {this, tracker, authUser, systemUserEntity, siteRole, actionResults}), ajc$tjp_7);
	}

	static final User addUserToSite_aroundBody14(InternalUserActions ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser authUser, SystemUser systemUserEntity, SiteRole siteRole, EnumSet<UserActionResultCode> actionResults)
	{
		// The target site is the actor's current site. The lookup goes through the site service
		// with the actor, not straight to a DAO.
		final Site siteEntity = (Site) ajc$this.m_siteService.getSite(authUser, authUser.getSiteId()).getStructuralObject();
		final User siteUserEntity = ajc$this.addUserToSite(tracker, authUser, siteEntity, systemUserEntity, siteRole, actionResults);
		return siteUserEntity;
	}

	/**
	 * Adds user to the site identified with {@code siteId} and sets the desired site role.
	 *
	 * If the target user is a system administrator, he will be added to the site
	 * with {@link SiteRole#PUBLISHER}.
	 */
	@Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
	User addUserToSite(final IPendingItemsTracker tracker,
			final IAuthenticatedUser authUser,
			final int siteId,
			final SystemUser systemUserEntity,
			final SiteRole siteRole,
			final EnumSet<UserActionResultCode> actionResults) {
	    // Transaction advice around the overload that targets an explicit site id.
	    return (User) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new InternalUserActions$AjcClosure17(new Object[] {this, tracker, authUser, siteId, systemUserEntity, siteRole, actionResults}), ajc$tjp_8);
	}

	static final User addUserToSite_aroundBody16(InternalUserActions ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser authUser, int siteId, SystemUser systemUserEntity, SiteRole siteRole, EnumSet<UserActionResultCode> actionResults)
	{
		// Resolves the site by id as seen by the actor, then delegates to the entity overload,
		// which holds all the add rules.
		final Site siteEntity = (Site) ajc$this.m_siteService.getSite(authUser, siteId).getStructuralObject();
		final User siteUserEntity = ajc$this.addUserToSite(tracker, authUser, siteEntity, systemUserEntity, siteRole, actionResults);
		return siteUserEntity;
	}

	@Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
	void hideSystemAdminUser(final IPendingItemsTracker pendingItemsTracker,
			final User user) {
	    // Transaction advice around hiding a system admin's site user, so the membership delete
	    // and the flag change commit together.
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new InternalUserActions$AjcClosure19(new Object[] {this, pendingItemsTracker, user}), ajc$tjp_9);
	}

	static final void hideSystemAdminUser_aroundBody18(InternalUserActions ajc$this, IPendingItemsTracker pendingItemsTracker, User user)
	{
		// Clear user's group assignments
		ajc$this.m_groupUserDao.deleteByUser(user.getId());

		// Mark as hidden and remove from the index.
		user.setSystemAdminAuto(true);
		// DELETE removes the user from the search index, so the hidden user no longer appears in
		// searches. The changes to the entity are not saved here with an explicit persist call.
		pendingItemsTracker.addUserForIndexing(IndexOperation.DELETE, user.getId());
	}

	/**
	 * Ensures that the friendlyName is re-indexed when the value changes.
	 */
	void setSystemUserFriendlyName(final IPendingItemsTracker tracker,
			final SystemUser targetSystemUser,
			final String friendlyName) {
		// Validation runs first, so an empty or over-long name throws before the entity is
		// touched.
		validateFriendlyName(friendlyName);
		targetSystemUser.setFriendlyName(friendlyName);
		m_logger.debug("Friendly name updated to " + friendlyName + " for user " + targetSystemUser.getQualifiedName());
		// A system user that is not yet persisted has no id. Indexing is then skipped and left to
		// whoever persists it, as createSystemUserInternal does.
		if (targetSystemUser.getId() != null) {
			tracker.addSystemUserForIndexing(IndexOperation.UPDATE_CHILDREN, targetSystemUser.getId());
		}
	}

	/**
	 * Ensures that the email is re-indexed when the value changes.
	 */
	void setSystemUserEmail(final IPendingItemsTracker tracker,
			final SystemUser targetSystemUser,
			final String email) {

		// A null or empty email clears the stored address and skips every check. A non-empty one
		// is validated against the user's domain first.
		if (email != null && !email.isEmpty()) {
			String domainName = null;

			// The domain must already be set on the entity. createSystemUserInternal sets it
			// before calling this method.
			domainName = targetSystemUser.getDomain().getName();

			validateEmail(email, domainName);
			targetSystemUser.setEmail(email);

			// With external authentication the username is the email.
			if (m_configurationSupportService.isExternalAuth()) {
				// With external authentication the login name is kept equal to the email, so
				// changing the email also renames the user.
				targetSystemUser.setName(email);
			}
		} else {
			targetSystemUser.setEmail(null);
		}

		m_logger.debug("Email updated to " + email + " for user " + targetSystemUser.getQualifiedName());
		if (targetSystemUser.getId() != null) {
			tracker.addSystemUserForIndexing(IndexOperation.UPDATE_CHILDREN, targetSystemUser.getId());
		}
	}

	void updateSystemUser(final IPendingItemsTracker tracker,
			final IAuthenticatedUser authUser,
			final UserActionParams updateUsersData,
			final SystemUser systemUser,
			final EnumSet<UserActionResultCode> actionResults) {

		// When the params carry nothing for the system user, return at once, so no snapshot is
		// taken and no notification is sent.
		if (!updateUsersData.shouldUpdateSystemUser()) {
			// This is a no-op
			return;
		}

		// Record the original users so when we're done we can pass this information along to any
		// listeners.
		final List<IUser> oldUsers = getUnmodifiableUsers(systemUser);

		final String email = updateUsersData.getEmail();
		final String displayName = updateUsersData.getDisplayName();

		// Only a non-null value that differs from the stored one counts as a change. A null email
		// in the params means "leave unchanged", not "clear".
		if (email != null && ObjectUtils.notEqual(email, systemUser.getEmail())) {
			setSystemUserEmail(tracker, systemUser, email);

			// Keep the SAML configuration in sync with the new email.
			m_siteSAMLConfigurationService.setUserEmail(authUser, SystemUserImpl.getISystemUser(systemUser), email);

			m_auditService.auditUpdateSystemUserEmail (authUser.getUser(), systemUser);
			actionResults.add(UserActionResultCode.USER_EMAIL_UPDATED);
		}

		if (displayName != null && ObjectUtils.notEqual(displayName, systemUser.getFriendlyName())) {
			setSystemUserFriendlyName(tracker, systemUser, displayName);

			m_auditService.auditUpdateSystemUserFriendlyName(authUser.getUser(), systemUser);

			actionResults.add(UserActionResultCode.USER_DISPLAY_NAME_UPDATED);
		}

		final Boolean isSystemAdmin = updateUsersData.isSystemAdmin();
		// Null means the admin flag is not part of this update. Either value first checks that the
		// actor is not changing their own admin status.
		if (isSystemAdmin != null) {
			m_permissionHelper.verifyTargetUserIsNotSelf(authUser, systemUser);

			if (isSystemAdmin) {
				promoteUserToSystemAdmin(tracker, authUser, systemUser);
				actionResults.add(UserActionResultCode.ADMIN_STATUS_GIVEN);
			} else {
				// Demotion only happens for someone who is an admin now. Passing false for a
				// non-admin adds no result code.
				if (systemUser.isSystemAdmin()) {
					demoteUserFromSystemAdmin(tracker, authUser, systemUser);
					actionResults.add(UserActionResultCode.ADMIN_STATUS_REMOVED);
				}
			}
		}

		if (m_changeNotification != null) {
			// The after-state is collected only when a listener exists, because building the
			// snapshots walks every site user.
			final List<IUser> newUsers = getUnmodifiableUsers(systemUser);
			m_changeNotification.usersUpdated(authUser, oldUsers, newUsers);
		}
	}

	/**
	 * Writes the licensing role, publisher state and admin level implied by the site role, with no
	 * capacity or quota check, no audit and no index update. Callers use it for roles they grant
	 * unconditionally, such as PUBLISHER for admins.
	 */
	void setUserSiteRoleNoLicenseCheck(final User targetUser, final SiteRole siteRole) {
		final LicenseRoleType licenseRoleType = UserImpl.getLicensingRoleType(siteRole);
		final LicensingRole licenseRole = (LicensingRole) m_licensingRoleService.findByRole(licenseRoleType).getStructuralObject();
		targetUser.setLicensingRole(licenseRole);
		targetUser.setPublisherTristate(UserImpl.getPublisherState(siteRole).getValue());
		targetUser.setAdminLevel(UserImpl.getAdminLevel(siteRole).getValue());
	}

	/**
	 * Updates the site role of an existing user.
	 * If any of the implied capabilities (licence, admin privileges, publisher rights) change, the necessary
	 * tasks will be performed.
	 *
	 * @throws InsufficientLicenseException If there is no more available license of requested ILicensingRole
	 * @throws InsufficientSiteQuotaException If the site user quota is full
	 */
	UserActionResultCode setUserSiteRole(final IPendingItemsTracker pendingItemsTracker,
			final IAuthenticatedUser authenticatedActor,
			final User targetUser,
			final SiteRole siteRole) {
		// Snapshot taken before the attempt, so the notification carries the earlier state even
		// though the entity is changed in place.
		final IUser oldUser = getUnmodifiableUser(targetUser);
		final UserActionResultCode roleChangeResult =
				tryUpdateUserSiteRole(pendingItemsTracker, authenticatedActor, targetUser, siteRole, true);

		// The two refusal codes from tryUpdateUserSiteRole become exceptions here. Every other
		// code, including NO_CHANGE, is returned to the caller.
		if (roleChangeResult == UserActionResultCode.SITE_ROLE_NOT_CHANGED_INSUFFICIENT_LICENSES) {
			throw new InsufficientLicenseException(UserErrorCode.USER_INSUFFICIENT_LICENSES,
					"There is not enough license for role " + siteRole.name() + " for user "
							+ targetUser.getId());
		}
		if (roleChangeResult == UserActionResultCode.SITE_ROLE_NOT_CHANGED_SITE_USER_QUOTA) {
			throw new InsufficientSiteQuotaException(UserErrorCode.USER_INSUFFICIENT_SITE_QUOTA,
					"Cannot change user " + targetUser.getId() + " to role " + siteRole.name()
							+ " because site quota is full for site " + targetUser.getSite().getName());
		}

		// Logs even when the role was already in place (NO_CHANGE), because the log line does not
		// depend on the result code.
		if (m_logger.isInfoEnabled()) {
			final String userName = targetUser.getSystemUser().getName();
			final String siteName = targetUser.getSite().getName();

			m_logger.info("User '" + userName + "' has been given role '" + siteRole.name()
					+ "' on site '" + siteName + "'");
		}
		if (m_changeNotification != null) {
			m_changeNotification.userUpdated(authenticatedActor, oldUser, getUnmodifiableUser(targetUser));
		}
		return roleChangeResult;
	}

	/**
	 * Updates the site role of an existing user.
	 * If any of the implied capabilities (licence, admin privileges, publisher rights) change, the necessary
	 * tasks will be performed.
	 *
	 * @return The actual result of the role change attempt.
	 */
	UserActionResultCode tryUpdateUserSiteRole(final IPendingItemsTracker tracker,
			final IAuthenticatedUser authUser,
			final User targetUser,
			final SiteRole siteRole,
			final boolean performAuditing) {
		// System admins keep their roles through promotion and demotion, and guests through the
		// guest paths. Both are refused here before anything is changed. siteRole must be
		// non-null, or the equals call below throws NullPointerException.
		if (targetUser.isSystemAdmin()) {
			throw new ForbiddenOperationException(UserErrorCode.USER_NOT_SUPPORTED_ADMIN_OPERATION,
					"Site role of system admin cannot be changed.");
		}
		if (siteRole.equals(SiteRole.GUEST)){
			throw new GuestModificationException(UserErrorCode.USER_NOT_SUPPORTED_GUEST_OPERATION,
					"Cannot assign 'guest' role to user " + targetUser.getId());
		}

		boolean updated = false;
		final LicenseRoleType newRoleType = UserImpl.getLicensingRoleType(siteRole);
		// The licensing role is changed only when the target role maps to a different licensing
		// role id. Admin level and publisher state are compared on their own further down.
		if (targetUser.getLicensingRole().getId() != newRoleType.getLicensingRoleId()) {
			final ILicensingRole newLicensingRole = m_licensingRoleService.findByRole(newRoleType);
			if (newRoleType.requiresLicense()) {
				// Get the current ILicensingRole of ALL user's sites and check capacity
				final SiteRole currentMaxSiteRole =
						m_userService.getMaxRoleForSystemUsers(authUser,
								Lists.newArrayList(targetUser.getSystemUser().getId()))
						.get(targetUser.getSystemUser().getId());
				final LicenseRoleType currentMaxLicensingRoleType =
						UserImpl.getLicensingRoleType(currentMaxSiteRole);
				final ILicensingRole currentMaxLicensingRole =
						m_licensingRoleService.findByRole(currentMaxLicensingRoleType);
				// Check whether there are any roles left before persisting to DB
				if (!m_licensingRoleService.hasCapacity(currentMaxLicensingRole, newLicensingRole)) {
					m_logger.debug("Due to unavailability of licenses Site role was not updated from "
							+ currentMaxLicensingRole.getName() + " to " + newLicensingRole.getName()
							+ " for user " + targetUser.getSystemUser().getQualifiedName());
					return UserActionResultCode.SITE_ROLE_NOT_CHANGED_INSUFFICIENT_LICENSES;
				}
				final LicenseRoleType currentLicensingRoleType =
						LicenseRoleType.fromRoleId(LicensingRoleImpl.getILicensingRole(
								targetUser.getLicensingRole()).getId());
				// Site quota matters only when an unlicensed user gains a licence. For example,
				// moving from a licensed role to another licensed role skips this check.
				if (!currentLicensingRoleType.requiresLicense() &&
						!m_siteService.hasAvailableUserQuota(authUser, targetUser.getSiteId())) {
					m_logger.debug("Due to unavailability of licenses (site quota requirements) " +
							" Site role was not updated from "
							+ currentLicensingRoleType.name() + " to " + newLicensingRole.getName()
							+ " for user " + targetUser.getSystemUser().getQualifiedName());
					return UserActionResultCode.SITE_ROLE_NOT_CHANGED_SITE_USER_QUOTA;
				}
			} else {
				// User will no longer have a license role. Let's delete his sessions:
				m_sessionService.deleteAllSessionsForUser(authUser, targetUser.getId());
			}

			final LicensingRole newLicensingRoleEntity = (LicensingRole) newLicensingRole.getStructuralObject();
			targetUser.setLicensingRole(newLicensingRoleEntity);
			updated = true;

			if (performAuditing) {
				m_auditService.auditUpdateUserLicensingRole(authUser.getUser(), targetUser);
			}
		}

		final AdminLevel adminLevel = UserImpl.getAdminLevel(siteRole);
		// Admin level is compared separately from the licence. Two roles that share a licensing
		// role can still differ here and set updated to true.
		if (!(targetUser.getAdminLevel() == adminLevel.getValue())) {
			targetUser.setAdminLevel(adminLevel.getValue());
			updated = true;

			if (performAuditing) {
				m_auditService.auditUpdateUserAdminLevel(authUser.getUser(), targetUser);
			}
		}

		final PublisherState publisherState = UserImpl.getPublisherState(siteRole);
		// Publisher state is checked the same way as admin level, and is audited only when
		// performAuditing is true.
		if (!(targetUser.getPublisherTristate() == publisherState.getValue())) {
			targetUser.setPublisherTristate(publisherState.getValue());
			updated = true;

			if (performAuditing) {
				m_auditService.auditUpdateUserPublisherState(authUser.getUser(), targetUser);
			}
		}

		// Index updates are queued once, however many of the three parts changed. Nothing is
		// queued on NO_CHANGE.
		if (updated) {
			m_logger.info("Site role was updated to " + siteRole + " for user "
			      + targetUser.getSystemUser().getName() + " in domain "
			      + targetUser.getSystemUser().getDomain().getName());
			tracker.addUserForIndexing(IndexOperation.UPDATE, targetUser.getId());
			tracker.addSystemUserForIndexing(IndexOperation.UPDATE, targetUser.getSystemUser().getId());
		}
		return updated ? UserActionResultCode.SITE_ROLE_ASSIGNED : UserActionResultCode.NO_CHANGE;
	}

	void updateSystemUserPassword(final SystemUser systemUser, final String newPassword) {
		// An existing non-blank salt is reused, so only users who have none get a new salt.
		String salt = systemUser.getSalt();
		if (StringUtils.isBlank(salt)) {
			salt = m_encryptionService.generateSalt();
			systemUser.setSalt(salt);
		}

		// Only the salted hash is stored. The plain password passed in is not kept on the entity.
		final String newHashedPassword = m_encryptionService.calculatePasswordHash(newPassword, salt);
		systemUser.setHashedPassword(newHashedPassword);
	}

	SystemUser createSystemUserWithDomain(final IPendingItemsTracker tracker,
			final IAuthenticatedUser actor, final String domainName,
			final String username, final String displayName,
			final String email, final String externalId, final String decryptedPassword) {
		// Find existing or create domain, using the first label of the name as nickname:
		final IDomain domain = m_domainService.findOrCreateDomain(domainName, domainName.split("\\.")[0]);
		return createSystemUserInternal(tracker, actor, username, displayName, email,
				(Domain) domain.getStructuralObject(), decryptedPassword,
				true, externalId);
	}

	/**
	 * Promotes a user to system admin.
	 *
	 * @return {@link UserActionResultCode#ADMIN_STATUS_NOT_SET_INSUFFICIENT_LICENSES} in case there
	 *         aren't enough licenses left
	 */
	UserActionResultCode tryPromoteUserToSystemAdmin(final IPendingItemsTracker tracker,
			final IAuthenticatedUser authUser, final SystemUser systemUserEntity) {

		// An existing admin is a no-op, with no licence check, no SAML check and no index update.
		if (systemUserEntity.isSystemAdmin()) {
			m_logger.debug("No-op. User " + systemUserEntity.getName() + " is already a system admin.");
			return UserActionResultCode.NO_CHANGE;
		}

		// Running out of licences comes back as a result code. promoteUserToSystemAdmin turns it
		// into an exception.
		if (!m_licensingRoleService.canAssignSystemAdminLicenseRole(systemUserEntity.getId())) {
			return UserActionResultCode.ADMIN_STATUS_NOT_SET_INSUFFICIENT_LICENSES;
		}

		// Rejects users who sign in through a single sign-on provider. The prepared
		// ForbiddenOperationException is handed to the check rather than thrown here.
		m_siteSAMLConfigurationService.checkUserNotUsingThirdPartyService(
		        SystemUserImpl.getISystemUser(systemUserEntity),
				new ForbiddenOperationException(UserErrorCode.USER_NOT_SUPPORTED_ADMIN_OPERATION,
						"Users authenticated by a Single sign-on provider cannot be promoted to system admin."));

		final ILicensingRole systemAdminLicensingRole = m_licensingRoleService.getSystemAdminLicenseRole();

		// Retrieve the existing site users of the given SystemUser.
		final List<User> siteUsers = m_userDao.findUsers(systemUserEntity.getId());
		// An admin needs at least one site user. With none, one is created unlicensed on the
		// default site and then upgraded in the loop below like the others.
		if (siteUsers.isEmpty()) {
			// Need a site user for the system admin. Use the default site for this:
			final ISite defaultSite = m_siteService.getDefaultSite();

			final Site siteEntity = (Site) defaultSite.getStructuralObject();
			final User siteUserEntity = createSiteUserUnlicensed(tracker, siteEntity, systemUserEntity);

			// Put new user into list of affected UserRoles to change:
			siteUsers.add(siteUserEntity);
		}

		systemUserEntity.setAdminLevel(SystemUser.DB_ADMIN_FULL);

		final LicensingRole newRole = (LicensingRole) systemAdminLicensingRole.getStructuralObject();
		// Every site user of the admin gets the system-admin licensing role with explicit
		// publisher rights. The site-level admin level is set to none, since admin rights come
		// from the system user.
		for (final User targetUser : siteUsers) {
			targetUser.setLicensingRole(newRole);
			targetUser.setAdminLevel(AdminLevel.none.getValue());
			targetUser.setPublisherTristate(PublisherState.Explicit.getValue());

			tracker.addUserForIndexing(IndexOperation.UPDATE, targetUser.getId());
		}

		tracker.addSystemUserForIndexing(IndexOperation.UPDATE, systemUserEntity.getId());
		if (m_logger.isInfoEnabled()) {
			m_logger.info("User " + systemUserEntity.getName() + " has been given system administrator role");
		}
		return UserActionResultCode.ADMIN_STATUS_GIVEN;
	}

	/**
	 * Promotes a user to system admin.
	 *
	 * @throws InsufficientLicenseException In case there aren't enough licenses left
	 */
	UserActionResultCode promoteUserToSystemAdmin(final IPendingItemsTracker tracker,
			final IAuthenticatedUser authUser, final SystemUser systemUserEntity) {
		final UserActionResultCode promotionResult = tryPromoteUserToSystemAdmin(tracker, authUser, systemUserEntity);
		if (promotionResult == UserActionResultCode.ADMIN_STATUS_NOT_SET_INSUFFICIENT_LICENSES) {
			throw new InsufficientLicenseException(UserErrorCode.USER_INSUFFICIENT_LICENSES,
					"There is not enough license to promote user " + systemUserEntity.getId()
							+ " to system admin.");
		} else {
			return promotionResult;
		}
	}

	/**
	 * Demote a user from system admin.
	 *
	 */
	UserActionResultCode demoteUserFromSystemAdmin(final IPendingItemsTracker pendingItemsTracker,
			final IAuthenticatedUser authUser, final SystemUser systemUserEntity) {

		// Demoting someone who is not an admin returns NO_CHANGE without touching sessions or
		// hidden users.
		if (!systemUserEntity.isSystemAdmin()) {
			return UserActionResultCode.NO_CHANGE;
		}

		// Runs first, so a full quota on any visible site throws before the admin level or any
		// sessions change.
		checkAvailableQuotaForSystemAdminDemotion(authUser, systemUserEntity);

		systemUserEntity.setAdminLevel(SystemUser.DB_ADMIN_NOT);

		// All of the system user's sessions are removed, on every site, after the admin level is
		// cleared.
		m_sessionService.deleteAllSessionsForSystemUser(authUser, systemUserEntity.getId());
		//Delete all hidden users for given system user
		m_userDao.deleteHiddenUsersBySystemUserId(systemUserEntity.getId());
		pendingItemsTracker.addSystemUserForIndexing(IndexOperation.UPDATE_CHILDREN,
				systemUserEntity.getId());

		if (m_logger.isInfoEnabled()) {
			m_logger.info("System administrator role was revoked from user " + systemUserEntity.getName());
		}
		return UserActionResultCode.ADMIN_STATUS_REMOVED;
	}

	void checkAvailableQuotaForSystemAdminDemotion(final IAuthenticatedUser authUser, final SystemUser systemUserEntity) {
		// Calling this for a non-admin throws IllegalStateException.
		Preconditions.checkState(systemUserEntity.isSystemAdmin());

		final List<String> sitesWithInsufficientQuotas = new LinkedList<String>();

		final List<User> siteUsers = m_userDao.findUsers(systemUserEntity.getId());
		// Hidden site users are skipped, since only visible memberships count against a site's
		// user quota.
		for (final User siteUser : siteUsers) {
			if (!siteUser.isHidden()) {
				final Site site = siteUser.getSite();
				if (!m_siteService.hasAvailableUserQuota(authUser, site.getId())) {
					sitesWithInsufficientQuotas.add(site.getName());
				}
			}
		}
		// Every failing site is collected before throwing, so the message lists all of them, for
		// example "[Sales, Finance]", instead of stopping at the first.
		if (!sitesWithInsufficientQuotas.isEmpty()) {
			final String errorMessage = "'"
					+ authUser.getName()
					+ "' could not demote user '"
					+ systemUserEntity.getName()
					+ "' from system admin to site user status because the following "
					+ "sites have insufficient site quotas: [" + StringUtils.join(sitesWithInsufficientQuotas, ", ")
					+ "]";
			m_logger.info(errorMessage);
			throw new ForbiddenOperationException(UserErrorCode.USER_INSUFFICIENT_SITE_QUOTA, errorMessage);
		}
	}

	@Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
	SystemUser createSystemUserInternal(final IPendingItemsTracker tracker,
			final IAuthenticatedUser authenticatedActor, final String username,
			final String displayName, final String email, final Domain domain,
			final String decryptedPassword, final boolean activate,
			final String externalId) {
	    // Transaction advice around system-user creation. If any validation or save step throws,
	    // nothing from this call is committed.
	    return (SystemUser) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new InternalUserActions$AjcClosure21(new Object[] {this, tracker, authenticatedActor, username, displayName, email, domain, decryptedPassword, activate, externalId}), ajc$tjp_10);
	}

	static final SystemUser createSystemUserInternal_aroundBody20(InternalUserActions ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser authenticatedActor, String username, String displayName, String email, Domain domain, String decryptedPassword, boolean activate, String externalId)
	{
		final SystemUser systemUserEntity = new SystemUser();
		// Checks format and also that the username is unused in the domain, so a duplicate fails
		// before any field is set.
		ajc$this.validateUserName(username, domain.getName());
		systemUserEntity.setName(username);
		// The domain is set before setSystemUserEmail runs, because that method reads the domain
		// name for its uniqueness check.
		systemUserEntity.setDomain(domain);
		if (externalId != null) {
			systemUserEntity.setAuthUserId(externalId);
		}
		// The entity has no id yet, so these setters validate and assign but queue no index work.
		// The single UPDATE is queued after the save below.
		ajc$this.setSystemUserFriendlyName(tracker, systemUserEntity, displayName);
		ajc$this.setSystemUserEmail(tracker, systemUserEntity, email);
		systemUserEntity.setAdminLevel(SystemUser.DB_ADMIN_NOT);

		if (activate) {
			systemUserEntity.setState(SystemUser.State.active);
			systemUserEntity.setActivatedAt(new java.util.Date());
		} else {
			systemUserEntity.setState(SystemUser.State.passive);
		}

		// A null password leaves hash and salt unset, for example for users copied by
		// findOrCreateSystemUserInDomain. updateSystemUserPassword adds a salt later if needed.
		if (decryptedPassword != null) {
			final String salt = ajc$this.m_encryptionService.generateSalt();
			final String newHashedPassword = ajc$this.m_encryptionService.calculatePasswordHash(decryptedPassword, salt);
			systemUserEntity.setHashedPassword(newHashedPassword);
			systemUserEntity.setSalt(salt);
		}

		// The save assigns the id that the indexing and audit calls below depend on.
		ajc$this.m_systemUserDao.persist(systemUserEntity);

		tracker.addSystemUserForIndexing(IndexOperation.UPDATE, systemUserEntity.getId());
		ajc$this.m_auditService.auditCreateSystemUser(authenticatedActor.getUser(),	systemUserEntity);

		if (ajc$this.m_logger.isInfoEnabled()) {
			ajc$this.m_logger.info("System user " + systemUserEntity.getName() + " has been created");
		}

		return systemUserEntity;
	}

	SystemUser findSystemUserOrFail(final int systemUserId) {
		// Unlike findSystemUser, this turns a missing row into NotFoundException.
		final SystemUser systemUserEntity = m_systemUserDao.findById(systemUserId);
		if (systemUserEntity == null) {
			throw new NotFoundException(CommonErrorCode.SYSTEM_USER_NOT_FOUND, "Unable to find system user with id " + systemUserId + ".");
		}
		return systemUserEntity;
	}

	SystemUser findSystemUser(final IAuthenticatedUser authUser,
			final UserActionParams userData) {
		return m_systemUserDao.findByDomainAndName(userData.getDomainName(), userData.getUserName());
	}

	User findUser(final IAuthenticatedUser authUser,
			final UserActionParams userData) {
		// Looks up by name and domain, limited to the actor's current site, and returns null when
		// there is no match.
		return m_userDao.findByNameAndDomain(userData.getUserName(), userData.getDomainName(), authUser.getSiteId());
	}

	User findUser(final IAuthenticatedUser authUser, final String name) {
		// Returns the first match on the actor's site, or null when the name matches nobody.
		return Iterables.getFirst(m_userDao.findBySiteIdAndNames(authUser.getSiteId(), Arrays.asList(name)), null);
	}

	/**
	 * Finds a system user for a given external name (local username, domain nickname or even pass
	 * through the username if in external auth scenario).
	 *
	 * @param possiblyQualifiedUsername The username of the user we're trying to find.
	 * @return The corresponding system user or {@code null} if no user is found.
	 */
	SystemUser resolveSystemUser(String possiblyQualifiedUsername) {
		// Under local authentication, the local domain is added to the username before it is
		// split.
		if (m_configurationSupportService.isLocalAuth()) {
			possiblyQualifiedUsername = UserUtils.addLocalDomainToUsername(possiblyQualifiedUsername);
		}
		final UserIdentity userIdentity = UserUtils.splitUsernameDomainString(possiblyQualifiedUsername, null);
		// An empty username part means nothing to look up, so the method returns null instead of
		// querying.
		if (userIdentity.getUserName().isEmpty()) {
			return null;
		}
	    IDomain domain = null;
	    if (userIdentity.getDomain() != null) {
		    // Domain names may be given as nicknames. An unknown domain returns null instead of
		    // falling back to the default domain.
		    domain = m_domainService.getDomainWithNicknameResolution(userIdentity.getDomain());
		    if (domain == null) {
		        return null;
			}
	    } else {
		    // With no domain in the name, the default domain is used.
		    domain = m_domainService.getDefaultDomain();
	    }
		return m_systemUserDao.findByDomainAndName(domain.getName(), userIdentity.getUserName());
	}

	SystemUser findSystemUserOrFail(final String requestedDomainName,
			final String username) {
		// The requested name goes through resolveDomainName, so the lookup and the error message
		// use the canonical domain name.
		final IDomain domain = m_domainService.resolveDomainName(requestedDomainName);
		final String domainName = domain.getName();
		SystemUser systemUserEntity = m_systemUserDao.findByDomainAndName(domainName, username);
		if (systemUserEntity == null) {
			throw new NotFoundException(CommonErrorCode.SYSTEM_USER_NOT_FOUND, "Unable to find system user " + domainName + "\\" + username + ".");
		}
		return systemUserEntity;
	}

	User findSiteUserOrFail(final IAuthenticatedUser authUser,
			final int userId) {
		// Limited to the actor's current site, so an id that belongs to another site is reported
		// as not found.
		User userEntity = m_userDao.findBySiteIdAndId(authUser.getSiteId(), userId);
		if (userEntity == null) {
			throw new NotFoundException(CommonErrorCode.SITE_USER_NOT_FOUND, "User " + userId + " not found.");
		}
		return userEntity;
	}

	/**
	 * Checks to ensure the username is valid for use.
	 *
	 * @throws InvalidParameterException if username validation fails.
	 */
	void validateUserName(final String username, final String domainName) {
		// Checks run from cheapest to most expensive: emptiness, length, edge whitespace and
		// forbidden characters, and only then the database lookup for duplicates.
		if ((username == null) || (username.isEmpty())) {
			throw new InvalidParameterException(UserErrorCode.USER_INVALID_USER_NAME,
					"A valid username is required.");
		}

		if (UnicodeUtils.getUnicodeCharacterCount(username) > MAX_USERNAME_LENGTH) {
			throw new InvalidParameterException(UserErrorCode.USER_INVALID_USER_NAME,
					"Username is too long: " + username);
		}

		// Rejects names with leading or trailing whitespace, so "jdoe " fails while "j doe" passes
		// this check.
		if (!username.equals(username.trim())) {
			throw new InvalidParameterException(UserErrorCode.USER_INVALID_USER_NAME,
					"Username cannot start or end with whitespace: " + username);
		}

		if (StringUtils.containsAny(username, INVALID_USERNAME_CHARS)) {
			throw new InvalidParameterException(UserErrorCode.USER_INVALID_USER_NAME,
					"Invalid characters in username: " + username);
		}

		SystemUser systemUserEntity = m_systemUserDao.findByDomainAndName(domainName, username);
		if (systemUserEntity != null) {
			throw new AlreadyExistsException(UserErrorCode.USER_ALREADY_EXISTS,
					"User already exists: " + domainName + "\\" + username);
		}
	}

	/**
	 * Ensures that the friendly name is valid for use.
	 *
	 * @throws InvalidUserFriendlyNameException if friendly name is invalid
	 */
	void validateFriendlyName(final String friendlyName) {
		// Same empty and length rules as usernames, but with no character or uniqueness checks, so
		// display names may repeat.
		if (friendlyName == null || friendlyName.isEmpty()) {
			throw new InvalidUserFriendlyNameException(UserErrorCode.USER_INVALID_FRIENDLY_NAME,
					"A valid friendly name is required.");
		}

		if (UnicodeUtils.getUnicodeCharacterCount(friendlyName) > MAX_DISPLAY_NAME_LENGTH) {
			throw new InvalidUserFriendlyNameException(UserErrorCode.USER_INVALID_FRIENDLY_NAME,
					"Friendly name is too long: " + friendlyName);
		}
	}

	/**
	 * Checks if the given email is valid and unique (if required) throwing an exception if one of the checks fail.
	 */
	void validateEmail(final String email, final String domainName) {
		// Uniqueness is checked only when enforced by configuration, and only within the given
		// domain. It runs before the format check.
		if (m_configurationSupportService.isEmailUniquenessEnforced()) {
		    final boolean emailExists = !m_systemUserDao.findAllByDomainAndEmail(domainName, email).isEmpty();
		    if (emailExists) {
		        throw new EmailAlreadyExistsException(UserErrorCode.USER_SYSTEM_USER_WITH_EMAIL_ADDRESS_ALREADY_EXISTS,
		          "SystemUser with email " + email + " already exists on domain " + domainName);
		    }
		}

		try {
			// JavaMail's InternetAddress parses the address and validate applies its stricter
			// checks. Either may raise AddressException, which is rethrown as
			// InvalidEmailException.
			InternetAddress emailAddress = new InternetAddress(email);
			emailAddress.validate();
		}
		catch (AddressException e) {
			throw new InvalidEmailException(UserErrorCode.USER_INVALID_EMAIL_ADDRESS,
					"Invalid email: " + email);
		}
	}

	@Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
	UserPref findOrCreateUserPref(final SystemUser systemUser) {
	    // Transaction advice around find-or-create, so the lock and the insert below fall within
	    // one transaction.
	    return (UserPref) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new InternalUserActions$AjcClosure23(new Object[] {this, systemUser}), ajc$tjp_11);
	}

	static final UserPref findOrCreateUserPref_aroundBody22(InternalUserActions ajc$this, SystemUser systemUser)
	{
		// A blocking lock keyed by the system user id comes before the lookup, so callers that
		// lock the same key go through find-then-insert one at a time.
		ajc$this.m_lockService.lockOnStringsWithBlocking("UserPref" + systemUser.getId());
		UserPref userPref = ajc$this.m_userPrefsDao.findBySystemUserId(systemUser.getId());
		if (userPref == null) {
			userPref = new UserPref();
			userPref.setSystemUser(systemUser);
			ajc$this.m_userPrefsDao.persist(userPref);
		}
		return userPref;
	}

	@Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
	SystemUser findOrCreateSystemUserInDomain(final IPendingItemsTracker tracker,
			final IAuthenticatedUser actorUser,
			final SystemUser templateSystemUser,
			final Domain desiredDomain,
			final String desiredAuthUserid) {
	    // Transaction advice around copying a system user into another domain.
	    return (SystemUser) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new InternalUserActions$AjcClosure25(new Object[] {this, tracker, actorUser, templateSystemUser, desiredDomain, desiredAuthUserid}), ajc$tjp_12);
	}

	static final SystemUser findOrCreateSystemUserInDomain_aroundBody24(InternalUserActions ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser actorUser, SystemUser templateSystemUser, Domain desiredDomain, String desiredAuthUserid)
	{
		// Before doing anything else, see if this user already exists on the destination:
		final SystemUser existingSystemUser = ajc$this.m_systemUserDao.findByDomainAndName(desiredDomain.getName(), templateSystemUser.getName());
		// A user with the same name already in the target domain is returned as it is. Its admin
		// level and preferences are not synced from the template.
		if (existingSystemUser !=  null) {
			return existingSystemUser;
		}

		// The copy has no password and is activated. The desired auth user id becomes its external
		// id when it is non-null.
		final SystemUser desiredSystemUser = ajc$this.createSystemUserInternal (tracker, actorUser,
				templateSystemUser.getName(), templateSystemUser.getFriendlyName(),
				templateSystemUser.getEmail(), desiredDomain, null, true, desiredAuthUserid);

		// Ensure to copy over template system user's admin level for consistency
		desiredSystemUser.setAdminLevel(templateSystemUser.getAdminLevel());

		// Copy the template system user's preferences (if any) to the new system user.
		UserPref templateUserPref = ajc$this.m_userPrefsDao.findBySystemUserId(templateSystemUser.getId());
		if (templateUserPref != null) {
			// Language, locale and serialized preferences are copied into a new preference row
			// that belongs to the new system user.
			UserPref desiredUserPref = new UserPref(desiredSystemUser,
					templateUserPref.getLanguageId(),
					templateUserPref.getLocaleId(),
					templateUserPref.getSerializedPrefs());
			ajc$this.m_userPrefsDao.persist(desiredUserPref);
		}

		return desiredSystemUser;
	}

	/**
	 * Moves the site user to another system user. The old sessions of the user are deleted, and the
	 * original system user is deleted if it has no site users left.
	 */
	@Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
	void setSiteUsersSystemUser(IAuthenticatedUser authUser,
			final IPendingItemsTracker tracker, final User targetUser,
			final SystemUser desiredSystemUser) {
	    // Transaction advice around moving a site user, so the reassignment and any deletion of
	    // the old system user commit or roll back together.
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new InternalUserActions$AjcClosure27(new Object[] {this, authUser, tracker, targetUser, desiredSystemUser}), ajc$tjp_13);
	}

	static final void setSiteUsersSystemUser_aroundBody26(InternalUserActions ajc$this, IAuthenticatedUser authUser, IPendingItemsTracker tracker, User targetUser, SystemUser desiredSystemUser)
	{
		final SystemUser originalSystemUserEntity = targetUser.getSystemUser();
		// The original id is kept before reassignment, because targetUser no longer points at the
		// old system user afterwards.
		final int originalSystemUserId = originalSystemUserEntity.getId();
		// Get an unmodifiable copy of the target user before it is modified.
		final IUser originalUser = ajc$this.getUnmodifiableUser(targetUser);

		// Sessions are removed before the user is moved, so no session keeps running under the old
		// identity.
		ajc$this.m_sessionService.deleteAllSessionsForUser(authUser, targetUser.getId());

		targetUser.setSystemUser(desiredSystemUser);
		ajc$this.m_userDao.persist(targetUser);

		// UPDATE_CHILDREN is used because the site user's system-user link has changed.
		tracker.addUserForIndexing(IndexOperation.UPDATE_CHILDREN, targetUser.getId());

		// Clean up our "orphaned" system user, or update it appropriately:
		if (ajc$this.m_userDao.getUsersCount(originalSystemUserId) > 0) {
			tracker.addSystemUserForIndexing(IndexOperation.UPDATE, originalSystemUserId);
		} else {
			// The deletion runs as the service process user with a NoOp tracker. The caller's
			// tracker records only the DELETE_NON_RECURSIVE below.
			ajc$this.m_systemUserService.deleteBySystemUserId(
					new NoOpPendingItemsTracker(),
					ajc$this.m_authorizationService.getAuthenticatedServiceProcessUser(),
					originalSystemUserId);

			tracker.addSystemUserForIndexing(IndexOperation.DELETE_NON_RECURSIVE,
					originalSystemUserId);
		}

		if (ajc$this.m_changeNotification != null) {
			ajc$this.m_changeNotification.userUpdated(authUser, originalUser, ajc$this.getUnmodifiableUser(targetUser));
		}
	}

	@Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
	User importDefaultSiteDefaultProjectOwner(final IPendingItemsTracker tracker,
			final IAuthenticatedUser authUser,
			final Site siteEntity) {
	    // Transaction advice around adding the default project's owner to a newly created site.
	    return (User) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new InternalUserActions$AjcClosure29(new Object[] {this, tracker, authUser, siteEntity}), ajc$tjp_14);
	}

	static final User importDefaultSiteDefaultProjectOwner_aroundBody28(InternalUserActions ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser authUser, Site siteEntity)
	{
		final ISite defaultSite = ajc$this.m_siteService.getDefaultSite();
		// Takes the owner of the default project on the default site and adds that person to the
		// given site.
		final IProject defaultProjectOnDefaultSite = ajc$this.m_projectService.getDefaultProject(authUser, defaultSite.getId());
		final ISystemUser defaultProjectOwner = ajc$this.m_userService.getUserForId(defaultProjectOnDefaultSite.getOwnerId())
				.getSystemUser();

		/*
		 * Add the owner of the default project
		 * of the default site to the given site
		 * as a publisher.
		 */
		final User initialUserEntity = ajc$this.createSiteUserUnlicensed(tracker, siteEntity, 
				(SystemUser) defaultProjectOwner.getStructuralObject());
		// Made PUBLISHER without a licence check, after the usual unlicensed creation has queued
		// its indexing. The role change itself queues no further index work.
		ajc$this.setUserSiteRoleNoLicenseCheck(initialUserEntity, SiteRole.PUBLISHER);

		if (ajc$this.m_changeNotification != null) {
			ajc$this.m_changeNotification.userCreated(authUser, UserImpl.getIUser(initialUserEntity));
		}
		ajc$this.m_auditService.auditCreateSiteUser(authUser.getUser(), initialUserEntity);
		return initialUserEntity;
	}

	/**
	 * Builds a read-only snapshot of each of the system user's site users, used as before and
	 * after states for change listeners.
	 */
	List<IUser> getUnmodifiableUsers(final SystemUser systemUser) {
		final List<IUser> result = new ArrayList<IUser>();
		for (final User user : systemUser.getUsers()) {
			result.add(UserImpl.getIUser(new UnmodifiableUser(user)));
		}
		return result;
	}

	IUser getUnmodifiableUser(final User user) {
		return UserImpl.getIUser(new UnmodifiableUser(user));
	}

	/**
	 * Adds the guest user to every site visible to the given user, where it doesn't exist yet.
	 */
	@Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
	@RequiresIndexUpdate
	void addGuestUserToAllSites(final IPendingItemsTracker tracker, final IAuthenticatedUser user){
	    // Builds the runtime join point needed by the RequiresIndexUpdate advice from the static
	    // descriptor and the call's arguments.
	    JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_15, this, this, new Object[] {tracker, user});
	    // The transaction advice is outermost. The index-tracking advice runs inside it, in the
	    // body below.
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new InternalUserActions$AjcClosure33(new Object[] {this, tracker, user, ajc$joinPoint}), ajc$tjp_15);
	}

	static final void addGuestUserToAllSites_aroundBody30(InternalUserActions ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, JoinPoint ajc$joinPoint)
	{
		// Visits every site that SitesIterable returns for the given user and indexes each new
		// guest. Sites that already have a guest are left unchanged.
		for (final ISite site : SitesIterable.newInstance(user, ajc$this.m_siteService)) {
			ajc$this.createSiteUserForGuest(tracker, user, (Site)site.getStructuralObject(), true);
		}
	}

	static final void addGuestUserToAllSites_aroundBody32(InternalUserActions ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, JoinPoint ajc$joinPoint)
	{
	    // Runs the site loop above through RequiresIndexUpdateAspect.setupTransactionTracking,
	    // giving it the caller's tracker for the index work the loop queues.
	    RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new InternalUserActions$AjcClosure31(new Object[] {ajc$this, tracker, user, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
	}

	/**
	 * Records each advised method's name, declaring type, parameter types and names, and return
	 * type in one static descriptor per method for the aspects.
	 */
	private static void ajc$preClinit() {
		Factory factory = new Factory("InternalUserActions.java", InternalUserActions.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "createSiteUserNoLicenseRequired", "com.elverel.domain.user.service.InternalUserActions", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.model.workgroup.Site:com.elverel.model.workgroup.SystemUser:com.elverel.domain.user.IUser$SiteRole", "tracker:site:sysUser:siteRole", "", "com.elverel.model.workgroup.User"), 182);
		ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "createSiteUserNoLicenseRequiredNoIndex", "com.elverel.domain.user.service.InternalUserActions", "com.elverel.model.workgroup.Site:com.elverel.model.workgroup.SystemUser:com.elverel.domain.user.IUser$SiteRole", "site:sysUser:siteRole", "", "com.elverel.model.workgroup.User"), 202);
		ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("0", "createSiteUserUnlicensed", "com.elverel.domain.user.service.InternalUserActions", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.model.workgroup.Site:com.elverel.model.workgroup.SystemUser", "tracker:site:sysUser", "", "com.elverel.model.workgroup.User"), 236);
		ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("0", "createSiteUserForGuest", "com.elverel.domain.user.service.InternalUserActions", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:com.elverel.model.workgroup.Site:boolean", "tracker:authUser:site:needsIndex", "", "com.elverel.model.workgroup.User"), 245);
		ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("0", "createHiddenSiteUserForSystemAdmin", "com.elverel.domain.user.service.InternalUserActions", "com.elverel.model.workgroup.Site:com.elverel.model.workgroup.SystemUser", "site:sysUser", "", "com.elverel.model.workgroup.User"), 275);
		ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "addUserToSite", "com.elverel.domain.user.service.InternalUserActions", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:com.elverel.model.workgroup.Site:com.elverel.model.workgroup.SystemUser:com.elverel.domain.user.IUser$SiteRole:java.util.EnumSet", "tracker:authUser:siteEntity:systemUserEntity:siteRole:actionResults", "", "com.elverel.model.workgroup.User"), 296);
		ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "addUserToDefaultSite", "com.elverel.domain.user.service.InternalUserActions", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:com.elverel.model.workgroup.Site:com.elverel.model.workgroup.SystemUser", "tracker:authUser:siteEntity:systemUserEntity", "", "void"), 399);
		ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("0", "addUserToSite", "com.elverel.domain.user.service.InternalUserActions", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:com.elverel.model.workgroup.SystemUser:com.elverel.domain.user.IUser$SiteRole:java.util.EnumSet", "tracker:authUser:systemUserEntity:siteRole:actionResults", "", "com.elverel.model.workgroup.User"), 429);
		ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("0", "addUserToSite", "com.elverel.domain.user.service.InternalUserActions", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:com.elverel.model.workgroup.SystemUser:com.elverel.domain.user.IUser$SiteRole:java.util.EnumSet", "tracker:authUser:siteId:systemUserEntity:siteRole:actionResults", "", "com.elverel.model.workgroup.User"), 446);
		ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("0", "hideSystemAdminUser", "com.elverel.domain.user.service.InternalUserActions", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.model.workgroup.User", "pendingItemsTracker:user", "", "void"), 462);
		ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("0", "createSystemUserInternal", "com.elverel.domain.user.service.InternalUserActions", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:java.lang.String:com.elverel.model.workgroup.Domain:java.lang.String:boolean:java.lang.String", "tracker:authenticatedActor:username:displayName:email:domain:decryptedPassword:activate:externalId", "", "com.elverel.model.workgroup.SystemUser"), 900);
		ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("0", "findOrCreateUserPref", "com.elverel.domain.user.service.InternalUserActions", "com.elverel.model.workgroup.SystemUser", "systemUser", "", "com.elverel.model.workgroup.UserPref"), 1100);
		ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("0", "findOrCreateSystemUserInDomain", "com.elverel.domain.user.service.InternalUserActions", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:com.elverel.model.workgroup.SystemUser:com.elverel.model.workgroup.Domain:java.lang.String", "tracker:actorUser:templateSystemUser:desiredDomain:desiredAuthUserid", "", "com.elverel.model.workgroup.SystemUser"), 1114);
		ajc$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig("0", "setSiteUsersSystemUser", "com.elverel.domain.user.service.InternalUserActions", "com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.search.IPendingItemsTracker:com.elverel.model.workgroup.User:com.elverel.model.workgroup.SystemUser", "authUser:tracker:targetUser:desiredSystemUser", "", "void"), 1150);
		ajc$tjp_14 = factory.makeSJP("method-execution", factory.makeMethodSig("0", "importDefaultSiteDefaultProjectOwner", "com.elverel.domain.user.service.InternalUserActions", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:com.elverel.model.workgroup.Site", "tracker:authUser:siteEntity", "", "com.elverel.model.workgroup.User"), 1185);
		ajc$tjp_15 = factory.makeSJP("method-execution", factory.makeMethodSig("0", "addGuestUserToAllSites", "com.elverel.domain.user.service.InternalUserActions", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser", "tracker:user", "", "void"), 1228);
	}
}
