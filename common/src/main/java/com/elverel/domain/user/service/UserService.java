/*
 * Serves user, session, guest, licensing and site-membership operations for a multi-site server,
 * turning DAO entities into interface wrappers through factories such as UserImpl.getIUser. Each
 * transactional public method packs this instance and its arguments into a closure and hands it,
 * with a static join point descriptor, to the Spring transaction aspect, which runs the matching
 * static _aroundBody method with the instance passed in as ajc$this. Methods also marked
 * @RequiresIndexUpdate pass their real body through RequiresIndexUpdateAspect together with the
 * IPendingItemsTracker they were given. The descriptors are static fields filled once by the
 * static initializer, so they exist before any call. The remaining public methods run without the
 * transaction aspect, and several of them check the caller's admin rights first and throw
 * PermissionDeniedException when those are lacking.
 */
package com.elverel.domain.user.service;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.GlobalSetting;
import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.IGlobalSettingService;
import com.elverel.core.localization.IInternationalizationService;
import com.elverel.core.search.annotations.RequiresIndexUpdate;
import com.elverel.core.util.ApplicationContextHolder;
import com.elverel.core.util.EncodingUtils;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.content.PagingHelper;
import com.elverel.domain.exception.MissingDataException;
import com.elverel.domain.exceptions.InternalServerErrorException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.licensing.ILicensingRoleService;
import com.elverel.domain.licensing.IServerLicenseService;
import com.elverel.domain.licensing.LicenseRoleType;
import com.elverel.domain.online.services.IClientFactory;
import com.elverel.domain.online.site.ISiteToISiteWrapper;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.search.IPendingSearchUpdate;
import com.elverel.domain.search.ISearchService;
import com.elverel.domain.session.ISessionDao;
import com.elverel.domain.shared.SharedParameterValidator;
import com.elverel.domain.site.ISite;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IDomain;
import com.elverel.domain.user.ILicensingRole;
import com.elverel.domain.user.ISystemUser;
import com.elverel.domain.user.ISystemUserService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserName;
import com.elverel.domain.user.IUserPref;
import com.elverel.domain.user.IUserSearchResult;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.IUserStorageQuota;
import com.elverel.domain.user.UserIdentity;
import com.elverel.domain.user.UserUtils;
import com.elverel.domain.user.auth.IEncryptionService;
import com.elverel.domain.user.auth.ISession;
import com.elverel.domain.user.dao.IDomainDao;
import com.elverel.domain.user.dao.IGroupDao;
import com.elverel.domain.user.dao.ISystemUserDao;
import com.elverel.domain.user.dao.IUserDao;
import com.elverel.domain.user.dao.IUserPrefsDao;
import com.elverel.model.workgroup.Domain;
import com.elverel.model.workgroup.Group;
import com.elverel.model.workgroup.LicensingRole;
import com.elverel.model.workgroup.Session;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.SystemUser;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.UserPref;
import com.elverel.model.workgroup.containermessages.VizqlSessionData;
import com.elverel.model.workgroup.containermessages.WgSessionData;
import com.elverel.model.workgroup.dao.ISiteDao;
import com.elverel.model.workgroup.user.DomainImpl;
import com.elverel.model.workgroup.user.SessionImpl;
import com.elverel.model.workgroup.user.UserImpl;
import com.elverel.model.workgroup.user.UserPrefImpl;
import com.elverel.model.workgroup.user.UserStorageQuotaImpl;
import com.elverel.model.workgroup.util.ImplicitRightType;
import com.elverel.model.workgroup.util.SessionSite;
import com.elverel.model.workgroup.util.UserStorageQuota;
import com.elverel.multiinstance.data.client.IMultiInstanceDataClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import com.elverel.aspects.search.RequiresIndexUpdateAspect;
import org.aspectj.runtime.internal.Conversions;
/**
 * Spring service bean; the NonMock qualifier is the name injection points can use to select this
 * implementation of IUserService.
 */
@Service
@Qualifier("NonMock")
public class UserService implements IUserService {
	/**
	 * Static join point descriptors, one per intercepted method, assigned in ajc$preClinit and
	 * passed to the aspects on every call; each index pairs with the method whose signature it was
	 * built from there.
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
	private static JoinPoint.StaticPart ajc$tjp_16;
	private static JoinPoint.StaticPart ajc$tjp_17;
	private static JoinPoint.StaticPart ajc$tjp_18;
	private static JoinPoint.StaticPart ajc$tjp_19;
	private static JoinPoint.StaticPart ajc$tjp_20;
	private static JoinPoint.StaticPart ajc$tjp_21;
	private static JoinPoint.StaticPart ajc$tjp_22;
	private static JoinPoint.StaticPart ajc$tjp_23;
	private static JoinPoint.StaticPart ajc$tjp_24;
	private static JoinPoint.StaticPart ajc$tjp_25;
	private static JoinPoint.StaticPart ajc$tjp_26;
	private static JoinPoint.StaticPart ajc$tjp_27;
	private static JoinPoint.StaticPart ajc$tjp_28;
	private static JoinPoint.StaticPart ajc$tjp_29;
	private static JoinPoint.StaticPart ajc$tjp_30;
	private static JoinPoint.StaticPart ajc$tjp_31;

	static {
		// Has to run before any instance method, because every intercepted call reads one of the
		// ajc$tjp fields and would otherwise hand the aspect a null descriptor.
		ajc$preClinit();
	}

	/**
	 * Per-instance logger keyed by the runtime class, so a subclass logs under its own name.
	 */
	private Log m_logger = LogFactory.getLog(getClass());
	private final ISystemUserDao m_systemUserDao;
	private final IUserDao m_userDao;
	private final IGroupDao m_groupDao;
	private final ISiteDao m_siteDao;
	private final IUserPrefsDao m_userPrefsDao;
	private final IDomainDao m_domainDao;
	private final ISessionDao m_sessionDao;
	/**
	 * Supplies the email-or-name login mode, the default domain name, the public-server flag and
	 * the external site lookup flag, and is handed to UserStorageQuota.
	 */
	private final ConfigurationSupportService m_css;
	private final IGlobalSettingService m_globalSettingService;
	// APP config
	private final IApp m_app;
	private final IInternationalizationService m_i18nService;
	private final IEncryptionService m_encryptionService;
	/**
	 * Client from the multi-instance data package, used to look up a user's sites by auth user id.
	 */
	private final IMultiInstanceDataClient m_midsClient;
	/**
	 * Used only to check the caller's rights in getSiteCountForSystemUserIds,
	 * getLastLoginForSystemUserIds and getMaxRoleForSystemUsers.
	 */
	private final UserActionPermissionHelper m_permissionHelper;

	/**
	 * Answers whether a user leads or owns a project; used by the visible-users check and by
	 * isProjectLeader.
	 */
	@Autowired
	private IAuthorizationService m_authorizationService;

	/**
	 * Source of the hidden system user ids that listings and counts exclude, and of system users
	 * looked up by id.
	 */
	@Autowired
	private ISystemUserService m_systemUserService;

	/**
	 * Resolves the UNLICENSED role that deactivateUserLicense assigns.
	 */
	@Autowired
	private ILicensingRoleService m_licensingRoleService;

	/**
	 * Asked whether the server license includes a guest user, one of the two conditions for guest
	 * access.
	 */
	@Autowired
	private IServerLicenseService m_serverLicenseService;

	/**
	 * Upper bound on ids accepted by getUsersForSystemUserIds; the same number is also written out
	 * in that method's error message, so both must change together.
	 */
	private static final int MAX_SYSTEM_USER_SIZE = 500;

	/**
	 * Constructor autowired
	 */
	@Autowired
	public UserService(ISystemUserDao systemUserDao, IUserDao userDao, ISiteDao siteDao, IUserPrefsDao userPrefsDao, IDomainDao domainDao, ISessionDao sessionDao, ConfigurationSupportService css, IGlobalSettingService globalSettingService, IApp app, IInternationalizationService i18nService,
			IEncryptionService encryptionService, IGroupDao groupDao, IClientFactory clientFactory, UserActionPermissionHelper userActionPermissionHelper) {
		// Every dependency is stored exactly as given; no argument is null-checked here, so a
		// missing DAO fails only when first used.
		m_systemUserDao = systemUserDao;
		m_userDao = userDao;
		m_siteDao = siteDao;
		m_userPrefsDao = userPrefsDao;
		m_domainDao = domainDao;
		m_sessionDao = sessionDao;
		m_css = css;
		m_globalSettingService = globalSettingService;
		m_app = app;
		m_i18nService = i18nService;
		m_encryptionService = encryptionService;
		m_groupDao = groupDao;
		// Stays null when no client factory is given.
		m_midsClient = (clientFactory == null) ? null : clientFactory.midsClientInstance();
		m_permissionHelper = userActionPermissionHelper;
	}

	/**
	 * Runs updateSessionAccessTime_aroundBody0 in a REQUIRED transaction, which joins the caller's
	 * transaction or starts one; rollbackFor covers any Exception.
	 */
	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public void updateSessionAccessTime(IAuthenticatedUser user) {
	    // The closure carries this instance and the argument; the aspect begins or joins the
	    // transaction, invokes the closure, which reaches the static body, then commits or rolls
	    // back.
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserService$AjcClosure1(new Object[] {this, user}), ajc$tjp_0);
	}

	/**
	 * Looks up the session by the user's session id and, if one exists, sets its updated-at time
	 * to now; when there is no session nothing happens. The debug line reads the user's system
	 * user and qualified name only when debug logging is on.
	 */
	static final void updateSessionAccessTime_aroundBody0(UserService ajc$this, IAuthenticatedUser user)
	{
		Session session = null;

		session = ajc$this.m_sessionDao.findBySessionId(user.getSessionId());
		if (null != session) {
			// One Date instance is both logged and stored, so the log shows exactly the value that
			// was set.
			Date date = new Date();
			if (ajc$this.m_logger.isDebugEnabled()) {
				ajc$this.m_logger.debug(String.format("Updating session access time to %s from %s for user %s ", date, session.getUpdatedAt(), user.getUser().getSystemUser().getQualifiedName()));
			}
			session.setUpdatedAt(date);
		}
	}

	/**
	 * SUPPORTS joins a caller's transaction when there is one and otherwise runs without one;
	 * MissingDataException is excluded from rollback, so a caller's transaction is not rolled back
	 * because a session was missing.
	 */
	@Transactional(rollbackFor = Exception.class, noRollbackFor = MissingDataException.class, propagation = Propagation.SUPPORTS)
	public ISession getSessionInfoFromCookie(String cookie) throws MissingDataException {
	    return (ISession) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserService$AjcClosure3(new Object[] {this, cookie}), ajc$tjp_1);
	}

	/**
	 * Resolves a cookie to a session view. A live non-guest session is returned wrapped;
	 * otherwise, when guests are allowed, an existing session is given the current site's guest
	 * user, and when they are not, MissingDataException is thrown. Example: an expired cookie with
	 * guests allowed gives null, and with guests disallowed it throws.
	 */
	static final ISession getSessionInfoFromCookie_aroundBody2(UserService ajc$this, String cookie) throws MissingDataException
	{
		Session session = null;

		// A null cookie skips the lookup and leaves session null, so the expiry check and the
		// guest rules below decide the result.
		if (cookie != null) {
			session = ajc$this.m_sessionDao.findBySessionId(cookie);
		}

		// Nullify any expired session.
		long timeout = ajc$this.m_app.getLong("wgserver.session.idle_limit");
		// All three limits come from app config on every call and are passed unchanged to
		// Session.isSessionExpiredOrNull, which decides whether the session counts as expired.
		long lifetimeInMinutes = ajc$this.m_app.getLong("wgserver.session.lifetime_limit");
		boolean applyLifetimeLimit = ajc$this.m_app.getBool("wgserver.session.apply_lifetime_limit");
		if (Session.isSessionExpiredOrNull(session, timeout, lifetimeInMinutes, applyLifetimeLimit)) {
			session = null;
		}

		// A session whose user is a guest falls through to the guest branch: with guests allowed
		// its user is replaced by the current site's guest, and with guests disallowed the method
		// throws.
		if (session != null && session.getUser() != null && !session.getUser().isGuest()) {
			// Hide the session object in an adapter
			return SessionImpl.getISession(session);
		} else if (ajc$this.isGuestUserAllowed()) {
			// There was no session and also no last known user
			if (session == null) {
				return null;
			} else {
				// Assign session to guest user
				IUser guest = ajc$this.getGuestUser();
				if (guest != null) {
					// The guest is set on the loaded session entity itself, so anything else
					// holding this session object sees the new user.
					session.setUser((User) guest.getStructuralObject());
				}

				// Covers a session that had no user and for which no guest could be found: the
				// result is null, not an exception.
				if (session.getUser() == null) {
					return null;
				}
				// Hide the session object in an adapter
				return SessionImpl.getISession(session);
			}
		} else {
			// Reached when no usable non-guest session exists and guests are disabled;
			// MissingDataException is checked, declared by the method, and excluded from rollback.
			throw new MissingDataException("Cannot find session or user for the given cookie");
		}

	}

	/**
	 * Drops the ephemeral keychain from the session's vizql data and calls session.update(); a
	 * null or unknown cookie does nothing.
	 */
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public void clearEphemeralKeychainForSession(String cookie) {
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserService$AjcClosure5(new Object[] {this, cookie}), ajc$tjp_2);
	}

	static final void clearEphemeralKeychainForSession_aroundBody4(UserService ajc$this, String cookie)
	{
		Session session = null;
		if (cookie != null) {
			session = ajc$this.m_sessionDao.findBySessionId(cookie);
		}
		if (null != session) {
			// The field is cleared on the session's vizql data object, and the update() call that
			// follows is the step this method relies on to store the change.
			session.getVizqlData().ephemeralKC = null;
			session.update();
		}
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public void updateVizqlDataForSession(ISession sess) {
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserService$AjcClosure7(new Object[] {this, sess}), ajc$tjp_3);
	}

	/**
	 * A session without an id is skipped entirely. Otherwise update() runs first and the DAO then
	 * stores the shared vizql string by id, so the DAO receives whatever getVizqlSharedData()
	 * returns after update().
	 */
	static final void updateVizqlDataForSession_aroundBody6(UserService ajc$this, ISession sess)
	{
		if (sess.getId() != null) {
			sess.update();
			ajc$this.m_sessionDao.updateVizqlSessionInformationById(sess.getId(), sess.getVizqlSharedData());
		}
	}

	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public void deleteVizqlSessionInfo(String sessionId, String cookie) {
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserService$AjcClosure9(new Object[] {this, sessionId, cookie}), ajc$tjp_4);
	}

	/**
	 * Removes one vizql session entry in two steps: sessionToUrlMap maps the vizql session id to a
	 * URL, and sessionData is keyed by that URL. Example: map {s1→u1} and data {u1→d}; deleting s1
	 * removes u1 from the data, then s1 from the map. Both arguments must be non-null or nothing
	 * happens.
	 */
	static final void deleteVizqlSessionInfo_aroundBody8(UserService ajc$this, String sessionId, String cookie)
	{
		if (cookie != null && sessionId != null) {
			Session session = ajc$this.m_sessionDao.findBySessionId(cookie);

			if (null != session) {
				String url = session.getVizqlData().sessionToUrlMap.get(sessionId);
				// An unknown vizql session id leaves both maps unchanged, yet update() below still
				// runs for the session that was found.
				if (url != null) {
					// Data is removed by URL before the id mapping goes, because the URL can only
					// be reached through that mapping.
					session.getVizqlData().sessionData.remove(url);
					session.getVizqlData().sessionToUrlMap.remove(sessionId);
				}
				session.update();
			}
		}

	}

	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	public IUser validateUser(Integer siteId, String name, String password) {
	    return (IUser) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserService$AjcClosure11(new Object[] {this, siteId, name, password}), ajc$tjp_5);
	}

	/**
	 * Checks credentials for a user on one site. A null name or password, no matching user, or a
	 * failed password check each yield null, never an exception; success returns the wrapped user.
	 */
	static final IUser validateUser_aroundBody10(UserService ajc$this, Integer siteId, String name, String password)
	{
		IUser validatedUser = null;

		if ((name == null) || (password == null)) {
			return validatedUser;
		}

		// The name is looked up as a one-element set; if the DAO returns several rows only the
		// first is used.
		List<User> list = ajc$this.m_userDao.findBySiteIdAndNames(siteId, Sets.newHashSet(name));

		if ((list == null) || list.isEmpty()) {
			return validatedUser;
		}

		SystemUser su = list.get(0).getSystemUser();
		// Verification goes through IEncryptionService with the system user's stored hash and
		// salt, not through calculatePasswordHash in this class.
		if (!ajc$this.m_encryptionService.verifyPassword(password, su.getHashedPassword(), su.getSalt())) {
			// Only the system user id is logged, never the name or password.
			ajc$this.m_logger.warn("Password verification failed for system user with id=" + su.getId());
			return validatedUser;
		}

		validatedUser = UserImpl.getIUser(list.get(0));

		return validatedUser;
	}

	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	public List<IUser> getAllSiteUsers(Integer siteId, boolean includeGuestIfEnabled) {
	    return (List<IUser>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserService$AjcClosure13(new Object[] {this, siteId, includeGuestIfEnabled}), ajc$tjp_6);
	}

	/**
	 * Lists every user of the site except the hidden system users, with no paging because the
	 * paging argument is null.
	 */
	static final List<IUser> getAllSiteUsers_aroundBody12(UserService ajc$this, Integer siteId, boolean includeGuestIfEnabled)
	{
		List<IUser> ret = new ArrayList<IUser>();
		// getExcludedUserNameList queries the hidden ids afresh on each call.
		for (User u : ajc$this.m_userDao.findAll(siteId, ajc$this.getExcludedUserNameList(), includeGuestIfEnabled, null)) {
			ret.add(UserImpl.getIUser(u));
		}
		return ret;
	}

	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	public PageOfItems<IUser> getSiteUsers(Integer siteId, boolean includeGuestIfEnabled, PagingParams pagingParams) {
	    return (PageOfItems<IUser>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserService$AjcClosure15(new Object[] {this, siteId, includeGuestIfEnabled, pagingParams}), ajc$tjp_7);
	}

	/**
	 * Returns one page of site users plus the total count, learning whether more exist by fetching
	 * one extra row. Example: maxItems 10 means the DAO is asked for 11; 11 rows back makes count
	 * 10 and moreItems true, while 7 rows back returns all 7 with moreItems false.
	 */
	static final PageOfItems<IUser> getSiteUsers_aroundBody14(UserService ajc$this, Integer siteId, boolean includeGuestIfEnabled, PagingParams pagingParams)
	{
		// Validation runs before the increment, so a maxItems equal to the configured maximum is
		// accepted even though the DAO then sees one more.
		SharedParameterValidator.validatePagingParams(pagingParams, ajc$this.m_app.getInt("vizportal.max_page_size"));
		List<Integer> excludedUsers = ajc$this.getExcludedUserNameList();
		// we need an extra item to test moreItems, so add one here and subtract it again later
		boolean askedForOneMore = false;
		if ((pagingParams != null) && (pagingParams.maxItems != null)) {
			// Mutates the caller's PagingParams object in place; the original value is restored
			// after the DAO call.
			pagingParams.maxItems = pagingParams.maxItems + 1;
			askedForOneMore = true;
		}
		List<User> daoUsers = ajc$this.m_userDao.findAll(siteId, excludedUsers, includeGuestIfEnabled, pagingParams);

		boolean moreItems = false;
		int count = daoUsers.size();

		// pagingParams cannot be null here, because askedForOneMore is true only when it was
		// non-null.
		if (askedForOneMore && (count >= pagingParams.maxItems)) {
			count--;
			moreItems = true;
		}

		// don't forget to undo the maxItems++ from above!
		if (askedForOneMore) {
			// Restores maxItems so the caller sees its original value on return.
			pagingParams.maxItems = pagingParams.maxItems - 1;
		}
		List<IUser> users = Lists.newArrayList();
		// Copies only count rows, which drops the extra probe row when one came back.
		for (int i = 0; i < count; i++) {
			users.add(UserImpl.getIUser(daoUsers.get(i)));
		}
		// The total count uses the same site, exclusions and guest flag as the page query, so it
		// matches the set of users being paged.
		return new PageOfItems<IUser>(users, ajc$this.m_userDao.getCountBySite(siteId, excludedUsers, includeGuestIfEnabled, true), moreItems);
	}

	/**
	 * When includeHiddenUsers is true the exclusion list passed to the DAO is null rather than the
	 * hidden ids.
	 */
	public int getCountBySite(Integer siteId, boolean includeHiddenUsers, boolean includeGuestIfEnabled) {
		return m_userDao.getCountBySite(siteId, includeHiddenUsers ? null : getExcludedUserNameList(), includeGuestIfEnabled, false);
	}

	/**
	 * Batch variant keyed by site id; a null or empty list is rejected with
	 * InternalServerErrorException instead of returning an empty map.
	 */
	public Map<Integer, Integer> getUsersCount(List<Integer> siteIds, boolean includeGuestIfEnabled) {
		if (null == siteIds || siteIds.size() == 0) {
			throw new InternalServerErrorException("siteIds must include at least 1 site.");
		}
		return m_userDao.getCountBySite(siteIds, includeGuestIfEnabled, false);
	}

	public int getSiteAdminCount(int siteId) {
		return m_userDao.getSiteAdminCount(siteId);
	}

	/**
	 * Same null-or-empty rejection as getUsersCount, for the per-site admin counts.
	 */
	public Map<Integer, Integer> getSiteAdminCount(List<Integer> siteIds) {
		if (null == siteIds || siteIds.size() == 0) {
			throw new InternalServerErrorException("siteIds must include at least 1 site.");
		}
		return m_userDao.getSiteAdminCount(siteIds);
	}

	/**
	 * Allowed for system admins, or for a content admin asking about exactly their own site.
	 * Example: a content admin of site 5 may pass [5] but not [5, 6] or [6].
	 */
	@Override
	public Map<Integer, Integer> getLicensedUserCountsBySites(IAuthenticatedUser user, List<Integer> siteIds) {
		if (!user.isSystemAdmin() && !(user.isContentAdmin() && siteIds.size() == 1 && user.getSiteId() == siteIds.get(0).intValue())) {
			throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS);
		}
		Set<Integer> licensedRoleIds = Sets.newHashSet();
		// Collects the id of every licensing role whose requiresLicense() is true, so the counts
		// cover only roles that consume a license.
		for (ILicensingRole.LicensingRoleId licensingRoleId : ILicensingRole.LicensingRoleId.values()) {
			if (licensingRoleId.requiresLicense()) {
				licensedRoleIds.add(licensingRoleId.getValue());
			}
		}
		return m_userDao.getLicensedUserCountsForSites(siteIds, licensedRoleIds);
	}

	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	public IUser getSiteUser(int siteId, int systemUserId) {
	    return (IUser) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserService$AjcClosure17(new Object[] {this, siteId, systemUserId}), ajc$tjp_8);
	}

	/**
	 * Looks up the user entity that joins this system user to this site, and wraps the DAO result.
	 */
	static final IUser getSiteUser_aroundBody16(UserService ajc$this, int siteId, int systemUserId)
	{
		return UserImpl.getIUser(ajc$this.m_userDao.findBySiteId(siteId, systemUserId));
	}

	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	@Override
	public IUser getSiteUser(String siteNamespace, ISystemUser user) {
	    return (IUser) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserService$AjcClosure19(new Object[] {this, siteNamespace, user}), ajc$tjp_9);
	}

	/**
	 * Same lookup as the id overload, but keyed by the site namespace string and the system user
	 * object.
	 */
	static final IUser getSiteUser_aroundBody18(UserService ajc$this, String siteNamespace, ISystemUser user)
	{
		return UserImpl.getIUser(ajc$this.m_userDao.findBySite(siteNamespace, user));
	}

	/**
	 * The lookup is scoped to the caller's own site id; null or empty ids give an empty list
	 * without any query.
	 */
	public List<IUser> getUsers(IAuthenticatedUser user, Collection<Integer> ids) {
		if (ids != null && !ids.isEmpty()) {
			List<User> entities = m_userDao.findBySiteIdAndIds(user.getSiteId(), ids);
			List<IUser> users = Lists.newArrayListWithExpectedSize(entities.size());

			for (User entity : entities) {
				users.add(UserImpl.getIUser(entity));
			}

			return users;
		} else {
			return new ArrayList<IUser>();
		}
	}

	/**
	 * Same pattern as getUsers by id, but by name on an explicit site; names are passed as given,
	 * with no domain resolution.
	 */
	public List<IUser> getUsersByName(int siteId, Collection<String> names) {
		if (names != null && !names.isEmpty()) {
			List<User> entities = m_userDao.findBySiteIdAndNames(siteId, names);
			List<IUser> users = Lists.newArrayListWithExpectedSize(entities.size());

			for (User entity : entities) {
				users.add(UserImpl.getIUser(entity));
			}

			return users;
		} else {
			return new ArrayList<IUser>();
		}
	}

	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	public IUser getUserByNameAndDomainId(String name, Integer domainId, Integer siteId) {
	    return (IUser) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserService$AjcClosure21(new Object[] {this, name, domainId, siteId}), ajc$tjp_10);
	}

	/**
	 * Takes the first match only; with no match, UserImpl.getIUser receives null.
	 */
	static final IUser getUserByNameAndDomainId_aroundBody20(UserService ajc$this, String name, Integer domainId, Integer siteId)
	{
		User user = null;
		List<User> users = ajc$this.m_userDao.findByNamesAndDomainId(Lists.newArrayList(name), domainId, siteId);
		if (!users.isEmpty()) {
			user = users.get(0);
		}
		return UserImpl.getIUser(user);
	}

	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	public IUser getUserByName(String name, Integer siteId, boolean defaultToGuest) {
	    return (IUser) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserService$AjcClosure23(new Object[] {this, name, siteId, defaultToGuest}), ajc$tjp_11);
	}

	/**
	 * Splits the name into user name and domain, URL-decodes the user name, then searches by email
	 * or by name depending on the login mode; when nothing matches and defaultToGuest is set, it
	 * falls back to the site's guest user.
	 */
	static final IUser getUserByName_aroundBody22(UserService ajc$this, String name, Integer siteId, boolean defaultToGuest)
	{
		User user = null;
		UsernameDomainPair userNameAndDomainPair = ajc$this.resolveUsernameAndDomainInternal(name);

		String userName = userNameAndDomainPair.getUsername();
		// Decoding happens after the domain split, so an encoded separator inside the user name is
		// not treated as a domain boundary.
		userName = EncodingUtils.urlDecode(userName);
		IDomain domain = userNameAndDomainPair.getDomain();

		List<User> users = Lists.newArrayListWithCapacity(1);
		// A name whose domain could not be resolved leaves users empty, so the result is the guest
		// or the wrapper of null.
		if (userName != null && domain != null) {
			// In email-login mode the decoded user name is matched against email addresses instead
			// of names, within the same domain.
			if (ajc$this.m_css.useEmailForLogin()) {
				users = ajc$this.m_userDao.findByEmailsAndDomainId(Lists.newArrayList(userName), domain.getId(), siteId);
			} else {
				users = ajc$this.m_userDao.findByNamesAndDomainId(Lists.newArrayList(userName), domain.getId(), siteId);
			}
		}

		if (!users.isEmpty()) {
			user = users.get(0);
		}
		if (user == null && defaultToGuest) {
			user = ajc$this.m_userDao.getGuestUser(siteId);
		}

		return UserImpl.getIUser(user);
	}

	/**
	 * @see IUserService#getVisibleUsersByGroupId(IAuthenticatedUser, Integer,
	 *      PagingParams)
	 */
	public PageOfItems<IUser> getVisibleUsersByGroupId(IAuthenticatedUser authenticatedUser, Integer groupId, PagingParams pagingParams) {
		// Only publishers, content or system admins, and project leaders or owners may list group
		// members; this check runs before the paging validation.
		boolean isPublisher = authenticatedUser.getUser().isPublisher();
		boolean isAdministrator = authenticatedUser.isContentAdmin() || authenticatedUser.isSystemAdmin();
		boolean isProjectLeader = m_authorizationService.isUserProjectLeaderOrProjectOwner(authenticatedUser.getUserId());
		if (!isPublisher && !isAdministrator && !isProjectLeader) {
			throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "User must be publisher, administrator, or project leader.");
		}
		SharedParameterValidator.validatePagingParams(pagingParams, m_app.getInt("vizportal.max_page_size"));
		Collection<Integer> hiddenSystemUsers = m_systemUserService.getHiddenUserIds();
		// pagingParams.startIndex and maxItems are read directly, so this method needs non-null
		// paging params.
		List<User> users = m_userDao.findVisibleUsersByGroupId(groupId, hiddenSystemUsers, pagingParams.startIndex, pagingParams.maxItems);
		int userCount = m_userDao.getVisibleUsersByGroupIdCount(groupId, hiddenSystemUsers);
		List<IUser> result = Lists.newArrayList();
		for (User user : users) {
			result.add(UserImpl.getIUser(user));
		}
		PageOfItems<IUser> pageOfUsers = PagingHelper.getEmptyPage();
		pageOfUsers.itemsInPage = result;
		pageOfUsers.totalCount = userCount;
		// moreItems compares the total with the end of this page. Example: 25 visible users, start
		// 0, max 10 gives 25 ≥ 10, true; start 20 gives 25 ≥ 30, false.
		pageOfUsers.moreItems = (userCount >= (pagingParams.startIndex + pagingParams.maxItems));
		return pageOfUsers;
	}

	/**
	 * @see IUserService#resolveUserIdentity(String)
	 */
	@Override
	public UserIdentity resolveUserIdentity(String name) {
		// The domain is resolved through the DAO, so a short domain name is replaced by the stored
		// full name, and an unknown domain falls back to the default domain with the unsplit input
		// as user name.
		UsernameDomainPair usernameDomainPair = resolveUsernameAndDomainInternal(name);

		// The LUID is not known here, so it is left empty.
		String domainName = usernameDomainPair.getDomain() == null ? null : usernameDomainPair.getDomain().getName();
		return new UserIdentity("", domainName, usernameDomainPair.getUsername());
	}

	/**
	 * Groups the resolved names by domain id so that each domain needs one DAO query. Example:
	 * names resolving to (x, A), (y, A) and (z, B) give the map {A: {x, y}, B: {z}} and two
	 * queries.
	 */
	public List<IUser> resolveAndGetUserIdentities(Collection<String> names, int siteId) {
		List<User> entities = Lists.newArrayList();
		Map<Integer, Set<String>> usernames = Maps.newHashMap();
		for (String name : names) {
			UsernameDomainPair usernameDomainPair = resolveUsernameAndDomainInternal(name);

			// Each name has to resolve to a domain here, since getDomain() is used without a null
			// check.
			if (usernames.containsKey(usernameDomainPair.getDomain().getId())) {
				usernames.get(usernameDomainPair.getDomain().getId()).add(usernameDomainPair.getUsername());
			} else {
				usernames.put(usernameDomainPair.getDomain().getId(), Sets.newHashSet(usernameDomainPair.getUsername()));
			}
		}

		// Duplicate names within a domain collapse in the set, so each user is queried once per
		// domain.
		for (Integer domainId : usernames.keySet()) {
			List<User> domainUsers = m_userDao.findByNamesAndDomainId(usernames.get(domainId), domainId, siteId);
			// A null DAO result is treated as no users for that domain.
			if (domainUsers != null) {
				entities.addAll(domainUsers);
			}
		}

		List<IUser> users = Lists.newArrayListWithExpectedSize(entities.size());

		for (User entity : entities) {
			users.add(UserImpl.getIUser(entity));
		}

		return users;
	}

	/**
	 * Splits the name into user name and domain name, then finds the domain
	 * object
	 */
	private UsernameDomainPair resolveUsernameAndDomainInternal(String name) {
		// A null user or domain part from the split short-circuits with a null domain and skips
		// every DAO lookup.
		UserIdentity userIdentity = splitADUsernameAndDomain(name);
		String userName = userIdentity.getUserName();
		String domainName = userIdentity.getDomain();
		if (userName == null || domainName == null) {
			return new UsernameDomainPair(userName, null);
		}
		// The original unsplit name is passed as well, to serve as the user name if the domain
		// falls back to the default.
		return resolveUsernameAndDomainImpl(domainName, name, userName);
	}

	/**
	 * Uses the domain name to find the domain entity. Note: the domain name can
	 * be either full name or short name
	 */
	private UsernameDomainPair resolveUsernameAndDomainImpl(String domainName, String fullUsername, String splitUsername) {
		String retUsername = splitUsername;
		// Lookup order is full domain name, then short name, then the configured default domain;
		// the first hit wins.
		Domain domain = m_domainDao.findByName(domainName);
		if (domain == null) {
			domain = m_domainDao.findByShortName(domainName);
		}
		if (domain == null) {
			domainName = m_css.getDefaultDomainName();
			// On fallback the whole input string becomes the user name, so text that looked like a
			// domain prefix stays part of the name.
			retUsername = fullUsername;
			domain = m_domainDao.findByName(domainName);
		}

		// The default domain may be missing too, which gives a null domain that callers have to
		// handle.
		IDomain retDomain = (domain == null) ? null : DomainImpl.getIDomain(domain);
		return new UsernameDomainPair(retUsername, retDomain);
	}

	private UserIdentity splitADUsernameAndDomain(String name) {
		return UserUtils.splitUsernameDomainString(name, m_css.getDefaultDomainName());
	}

	/**
	 * Hashes the password, a fixed separator literal and the salt, concatenated in that order, as
	 * UTF-8 bytes with SHA-1, and returns lowercase hex; either lookup failure is logged and
	 * yields null. A null password or salt is concatenated as the text "null" rather than
	 * rejected.
	 */
	public String calculatePasswordHash(String password, String salt) {
		String stringToHash = password + "fnord" + salt;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA1");
			md.update(stringToHash.getBytes("UTF-8"));
			// A 20-byte SHA-1 digest becomes a 40-character hex string.
			return bytesToHex(md.digest());
		} catch (NoSuchAlgorithmException e) {
			m_logger.error(String.format("Error calculating password hash. "), e);
		} catch (UnsupportedEncodingException e) {
			m_logger.error(String.format("Error calculating password hash. "), e);
		}
		return null;
	}

	/**
	 * Index i holds the lowercase hex digit for nibble value i, from 0 to 15.
	 */
	private final static String HEXTOKENS = "0123456789abcdef";

	/**
	 * Renders each byte as two lowercase hex digits, high nibble first; null gives null. Example:
	 * byte 0xA7 gives (0xA7 & 0xF0) >> 4 = 10, which is 'a', and 0xA7 & 0x0F = 7, which is '7', so
	 * "a7".
	 */
	private static String bytesToHex(byte[] bytes) {
		if (bytes == null) {
			return null;
		}

		StringBuilder hex = new StringBuilder(2 * bytes.length);
		for (byte b : bytes) {
			// Masking before the shift keeps negative bytes in range: -89 (0xA7) & 0xF0 is 0xA0
			// rather than a sign-extended value, so the index stays between 0 and 15.
			hex.append(HEXTOKENS.charAt((b & 0xF0) >> 4)).append(HEXTOKENS.charAt((b & 0x0F)));
		}
		return hex.toString();
	}

	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public IUser updateUser(IUser user) {
	    return (IUser) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserService$AjcClosure25(new Object[] {this, user}), ajc$tjp_12);
	}

	/**
	 * Merges the unwrapped entity and wraps the entity that merge returns, so the caller gets the
	 * instance the DAO hands back rather than the one passed in.
	 */
	static final IUser updateUser_aroundBody24(UserService ajc$this, IUser user)
	{
		return UserImpl.getIUser(ajc$this.m_userDao.merge((User) user.getStructuralObject()));
	}

	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	public IUser getGuestUser(Integer siteId) {
	    return (IUser) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserService$AjcClosure27(new Object[] {this, siteId}), ajc$tjp_13);
	}

	static final IUser getGuestUser_aroundBody26(UserService ajc$this, Integer siteId)
	{
		// Guest lookup by numeric site id; the namespace overload below does the same by site
		// namespace.
		return UserImpl.getIUser(ajc$this.m_userDao.getGuestUser(siteId));
	}

	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	@Override
	public IUser getGuestUser(String siteNamespace) {
	    return (IUser) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserService$AjcClosure29(new Object[] {this, siteNamespace}), ajc$tjp_14);
	}

	static final IUser getGuestUser_aroundBody28(UserService ajc$this, String siteNamespace)
	{
		return UserImpl.getIUser(ajc$this.m_userDao.getGuestUser(siteNamespace));
	}

	/**
	 * Return true if Guest Users are allowed on the server. False if not.
	 * 
	 * @return whether guest users are allowed
	 */
	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	public boolean isGuestUserAllowed() {
	    // Conversions.booleanValue unboxes the Object the aspect returns back into the primitive
	    // result.
	    return Conversions.booleanValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserService$AjcClosure31(new Object[] {this}), ajc$tjp_15));
	}

	/**
	 * A public server always allows guests; otherwise the license has to include a guest user and
	 * the ENABLE_GUEST global setting has to be on. Example: a guest-licensed server with the
	 * setting off returns false and logs a debug line.
	 */
	static final boolean isGuestUserAllowed_aroundBody30(UserService ajc$this)
	{
		if (ajc$this.m_css.isPublic()) {
			return true;
		}
		// The license is checked first, so the global setting is not read when the license has no
		// guest.
		boolean guestAllowed = ajc$this.m_serverLicenseService.hasGuestUser() && ajc$this.m_globalSettingService.getBoolean(GlobalSetting.Setting.ENABLE_GUEST);
		if (!guestAllowed && ajc$this.m_logger.isDebugEnabled()) {
			ajc$this.m_logger.debug("Guest is not allowed on Server.");
		}

		return guestAllowed;
	}

	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	public IUser getGuestUser() {
	    return (IUser) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserService$AjcClosure33(new Object[] {this}), ajc$tjp_16);
	}

	static final IUser getGuestUser_aroundBody32(UserService ajc$this)
	{
		// With no site bound to the thread this returns null without a query;
		// SessionSite.getSiteId() is read only after this check.
		if (SessionSite.getSite() == null) {
			return null;
		}
		return UserImpl.getIUser(ajc$this.m_userDao.getGuestUser(SessionSite.getSiteId()));
	}

	/**
	 * One ObjectMapper shared by all instances and threads, used here only to write JSON strings.
	 */
	private static final ObjectMapper JSON_MAPPER = new ObjectMapper();
	/**
	 * One SecureRandom shared by all instances supplies the random characters of the auth tokens.
	 */
	private static final SecureRandom SECURE_RANDOM = new SecureRandom();

	/**
	 * Creates and persists a new session keyed by the given cookie for the user, in a REQUIRED
	 * transaction.
	 */
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public void createTrustedSessionForUser(String cookie, IUser user) throws Exception {
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserService$AjcClosure35(new Object[] {this, cookie, user}), ajc$tjp_17);
	}

	// The closure declares no checked exception, so the JSON writer's IOException passes through
	// unwrapped, as the woven method lets it.
	static final void createTrustedSessionForUser_aroundBody34(UserService ajc$this, String cookie, IUser user)
	{
		try {
		// A fresh entity is built and persisted; no existing session with this cookie is looked up
		// or replaced here.
		Session s = new Session();
		s.setSessionId(cookie);
		s.setUser((User) user.getStructuralObject());
		VizqlSessionData vsq = new VizqlSessionData();
		// The vizql data records the id of the given user as its trusted user.
		vsq.trustedUser = user.getId();
		// Some JSON encoded data
		s.setVizqlSharedData(JSON_MAPPER.writeValueAsString(vsq));
		s.setUpdatedAt(new Date());

		WgSessionData wgSessionData = new WgSessionData();
		// 32 characters from letters and digits drawn with SecureRandom; start and end both 0
		// select the library's default character range, and the null char array means no custom
		// alphabet.
		wgSessionData.auth_token = RandomStringUtils.random(32, 0, 0, true, true, null, SECURE_RANDOM);
		s.setWgSharedData(JSON_MAPPER.writeValueAsString(wgSessionData));

		// Persist is the last step, after both JSON payloads are built, so a JSON failure leaves
		// nothing persisted.
		ajc$this.m_sessionDao.persist(s);
		} catch (IOException e) {
			// The helper always throws; the throw statement here only makes the branch end
			// visibly.
			throw UserService.<RuntimeException>rethrowUnchecked(e);
		}
	}

	/**
	 * Throws any Throwable, checked or not, without wrapping it: the unchecked cast to T is
	 * erased, and with T inferred as RuntimeException the caller needs no throws clause.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
		throw (T) t;
	}

	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	@Override
	public IUser getUserForId(Integer id) {
	    return (IUser) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserService$AjcClosure37(new Object[] {this, id}), ajc$tjp_18);
	}

	static final IUser getUserForId_aroundBody36(UserService ajc$this, Integer id)
	{
		return UserImpl.getIUser(ajc$this.m_userDao.findById(id));
	}

	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	@Override
	public Collection<IUser> getUsersForIds(Collection<Integer> userIds) {
	    return (Collection<IUser>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserService$AjcClosure39(new Object[] {this, userIds}), ajc$tjp_19);
	}

	/**
	 * Null or empty ids return an empty list without a query; the results keep the order the DAO
	 * returns.
	 */
	static final Collection<IUser> getUsersForIds_aroundBody38(UserService ajc$this, Collection<Integer> userIds)
	{
		if (userIds != null && !userIds.isEmpty()) {
			List<User> daoUsers = ajc$this.m_userDao.findByIds(userIds);
			Collection<IUser> users = Lists.newArrayListWithExpectedSize(daoUsers.size());
			for (User u : daoUsers) {
				users.add(UserImpl.getIUser(u));
			}
			return users;
		} else {
			return new ArrayList<IUser>();
		}
	}

	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	@Override
	public IUser getUserForLuid(String luid, ISite site) {
	    return (IUser) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserService$AjcClosure41(new Object[] {this, luid, site}), ajc$tjp_20);
	}

	static final IUser getUserForLuid_aroundBody40(UserService ajc$this, String luid, ISite site)
	{
		return UserImpl.getIUser(ajc$this.m_userDao.findByLuid(luid, site));
	}

	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	@Override
	public void deactivateUserLicense(IUser user, IUser curUser) {
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserService$AjcClosure43(new Object[] {this, user, curUser}), ajc$tjp_21);
	}

	/**
	 * Moves the user to the UNLICENSED role, drops a content admin's level to 0 and, unless
	 * isProjectLeader holds, removes implicit publisher rights; then deletes every session of the
	 * user and merges the entity.
	 */
	static final void deactivateUserLicense_aroundBody42(UserService ajc$this, IUser user, IUser curUser)
	{
		// The role found is unwrapped to its entity without a null check, so an UNLICENSED role
		// has to exist.
		LicensingRole unlicensed = (LicensingRole) ajc$this.m_licensingRoleService.findByRole(LicenseRoleType.UNLICENSED).getStructuralObject();
		User userEntity = (User) user.getStructuralObject();
		userEntity.setLicensingRole(unlicensed);
		if (userEntity.isContentAdmin()) {
			userEntity.setAdminLevel(0);
			// The admin level is zeroed before this check, so the check sees the demoted entity.
			if (ajc$this.canDowngradeImplicitRightsAdmin(userEntity)) {
				// downgradeImplicitRightsAdmin repeats the same check and throws
				// IllegalArgumentException when it fails; the guard above keeps that from firing
				// here.
				ajc$this.downgradeImplicitRightsAdmin(userEntity, ImplicitRightType.ALL);
			}
		}
		// Removes all stored sessions of this user id before the merge.
		ajc$this.m_sessionDao.deleteAllUserSessions(user.getId());
		ajc$this.m_userDao.merge(userEntity);
	}

	/**
	 * True for admins as well as for project leaders or owners, so canDowngradeImplicitRightsAdmin
	 * refuses both.
	 */
	private boolean isProjectLeader(User user) {
		if (user.isAdmin() || m_authorizationService.isUserProjectLeaderOrProjectOwner(user.getId())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Moves the publisher value only from NOT to IMPLICIT, leaving any other value as it is; the
	 * entity is merged in every case, even when the right type changes nothing.
	 */
	void upgradeImplicitRights(User user, ImplicitRightType desiredRight) {
		if (desiredRight == ImplicitRightType.ALL || desiredRight == ImplicitRightType.PUBLISHER) {
			if (user.getPublisherTristate() == User.DB_PUBLISHER_NOT) {
				user.setPublisherTristate(User.DB_PUBLISHER_IMPLICIT);
			}
		}
		m_userDao.merge(user);
	}

	/**
	 * False when isProjectLeader holds, which covers admins and project leaders or owners.
	 */
	boolean canDowngradeImplicitRightsAdmin(User user) {
		// If the user is/becomes a project leader then we do not allow it
		if (isProjectLeader(user)) {
			return false;
		}
		return true;
	}

	/**
	 * Refuses admins only; project leadership does not block this downgrade.
	 */
	boolean canDowngradeImplicitRightsProjectLeader(User user) {
		// If an admin then we do not allow it
		if (user.isAdmin()) {
			return false;
		}
		return true;
	}

	/**
	 * Guarded wrapper that either downgrades or throws IllegalArgumentException naming the user
	 * id.
	 */
	void downgradeImplicitRightsAdmin(User user, ImplicitRightType desiredRight) {
		if (canDowngradeImplicitRightsAdmin(user)) {
			downgradeImplicitRights(user, desiredRight);
		} else {
			throw new IllegalArgumentException(String.format("Downgrading implicit admin rights is not possible for user with id: %d.", user.getId()));
		}
	}

	/**
	 * Same guarded pattern as the admin variant, using the project-leader rule.
	 */
	void downgradeImplicitRightsProjectLeader(User user, ImplicitRightType desiredRight) {
		if (canDowngradeImplicitRightsProjectLeader(user)) {
			downgradeImplicitRights(user, desiredRight);
		} else {
			throw new IllegalArgumentException(String.format("Downgrading implicit project leader rights is not possible for user with id: %d.", user.getId()));
		}
	}

	/**
	 * Two aspects apply: the transaction aspect receives closure 47, and _aroundBody46 hands the
	 * real body, as closure 45, to RequiresIndexUpdateAspect together with the tracker.
	 */
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	@RequiresIndexUpdate
	@Override
	public void reallyActuallyDeleteUser(IPendingItemsTracker tracker, IUser user, IUser deletor, boolean deleteAssets) {
	    // Builds a join point holding the argument values, which is carried in the closure and
	    // attached for the index-update aspect.
	    JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_22, this, this, new Object[] {tracker, user, deletor, deleteAssets});
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserService$AjcClosure47(new Object[] {this, tracker, user, deletor, deleteAssets, ajc$joinPoint}), ajc$tjp_22);
	}

	/**
	 * Queues a search-index delete only when deleteAssets is true, removes the user from its
	 * system user's user collection, removes the user's sessions, deletes the system user once
	 * that collection is empty, and finally deletes the user row.
	 */
	static final void reallyActuallyDeleteUser_aroundBody44(UserService ajc$this, IPendingItemsTracker tracker, IUser user, IUser deletor, boolean deleteAssets, JoinPoint ajc$joinPoint)
	{
		// Let the search service know about this user
		if (deleteAssets) {
			tracker.addUserForIndexing(IPendingSearchUpdate.IndexOperation.DELETE, user.getId());
		}

		// Delete user
		SystemUser sysUserEntity = (SystemUser) user.getSystemUser().getStructuralObject();
		sysUserEntity.getUsers().remove(user);
		ajc$this.m_systemUserDao.persist(sysUserEntity);

		// Delete sessions
		ajc$this.m_sessionDao.deleteAllUserSessions(user.getId());

		// The system user is deleted only when its user collection is now empty; otherwise it
		// stays with its remaining users.
		if (sysUserEntity.getUsers().size() == 0) {
			ajc$this.m_systemUserDao.deleteById(sysUserEntity.getId());
		}

		User userEntity = (User) user.getStructuralObject();
		// The user row is deleted last, after its sessions have been removed.
		ajc$this.m_userDao.deleteById(userEntity.getId());
	}

	static final void reallyActuallyDeleteUser_aroundBody46(UserService ajc$this, IPendingItemsTracker tracker, IUser user, IUser deletor, boolean deleteAssets, JoinPoint ajc$joinPoint)
	{
	    // linkClosureAndJoinPoint attaches the join point created in the public method, so the
	    // aspect gets the call's arguments along with the closure.
	    RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new UserService$AjcClosure45(new Object[] {ajc$this, tracker, user, deletor, deleteAssets, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
	}

	/**
	 * Counterpart of upgradeImplicitRights: IMPLICIT becomes NOT for ALL or PUBLISHER and any
	 * other value stays; unlike the upgrade it does not merge, so callers save the entity
	 * themselves, as deactivateUserLicense does.
	 */
	private void downgradeImplicitRights(User user, ImplicitRightType desiredRight) {
		if (desiredRight == ImplicitRightType.ALL || desiredRight == ImplicitRightType.PUBLISHER) {
			if (user.getPublisherTristate() == User.DB_PUBLISHER_IMPLICIT) {
				user.setPublisherTristate(User.DB_PUBLISHER_NOT);
			}
		}
	}

	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	@Override
	public IUserPref getUserPref(ISystemUser systemUser) {
	    return (IUserPref) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserService$AjcClosure49(new Object[] {this, systemUser}), ajc$tjp_23);
	}

	/**
	 * An unsupported locale id is cleared on the loaded preference before wrapping, which makes
	 * getLocaleForSystemUser fall back to the default locale. A missing preference row passes null
	 * to UserPrefImpl.getIUserPref.
	 */
	static final IUserPref getUserPref_aroundBody48(UserService ajc$this, ISystemUser systemUser)
	{
		UserPref userPref = ajc$this.m_userPrefsDao.findBySystemUser(systemUser);
		// we discard user preferences for languages we don't support
		if (userPref != null && !ajc$this.m_i18nService.isSupportedLocaleId(userPref.getLocaleId())) {
			userPref.setLocaleId(null);
		}
		return UserPrefImpl.getIUserPref(userPref);
	}

	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	public IUserStorageQuota getUserQuota(IUser user) {
	    return (IUserStorageQuota) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserService$AjcClosure51(new Object[] {this, user}), ajc$tjp_24);
	}

	static final IUserStorageQuota getUserQuota_aroundBody50(UserService ajc$this, IUser user)
	{
		// The server is used as the authoritative source about used storage
		long spaceUsed = ajc$this.m_userDao.getWorkbooksStorageUsed(user);

		// UserStorageQuota receives the user entity, the configuration support service and the
		// computed usage; the result is exposed as IUserStorageQuota.
		return UserStorageQuotaImpl.getIUserStorageQuota(new UserStorageQuota((User) user.getStructuralObject(), ajc$this.m_css, spaceUsed));
	}

	/**
	 * Sites are ordered and de-duplicated by name only: two distinct sites with equal names count
	 * as one, and a site with a null name throws when inserted.
	 */
	private SortedSet<ISite> newEmptySortedSetOfSites() {
		return new TreeSet<ISite>(new Comparator<ISite>() {
			@Override
			public int compare(ISite o1, ISite o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});
	}

	/**
	 * Gets the set of Sites where the user has membership
	 * 
	 * @param sysUser
	 *            The system user querying.
	 */
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	public SortedSet<ISite> getSitesWithMembership(ISystemUser sysUser) {
	    return (SortedSet<ISite>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserService$AjcClosure53(new Object[] {this, sysUser}), ajc$tjp_25);
	}

	/**
	 * System admins get every site on this server; others get the site of each of their user rows.
	 * Duplicate site names collapse through the name-ordered set.
	 */
	static final SortedSet<ISite> getSitesWithMembership_aroundBody52(UserService ajc$this, ISystemUser sysUser)
	{
		final SortedSet<ISite> accessibleSites = ajc$this.newEmptySortedSetOfSites();
		if (sysUser.isSystemAdmin()) {
			List<Site> sites = ajc$this.m_siteDao.findAll();
			for (Site site : sites) {
				accessibleSites.add(com.elverel.domain.content.Site.getISite(site));
			}
			return accessibleSites;
		} else {
			List<User> users = ajc$this.m_userDao.findUsers(sysUser.getId());
			for (User user : users) {
				accessibleSites.add(com.elverel.domain.content.Site.getISite(user.getSite()));
			}
			return accessibleSites;
		}
	}

	/**
	 * Gets the set of Sites where the user has membership across ALL pods.
	 * 
	 * @param sysUser
	 *            The system user querying.
	 */
	public SortedSet<ISite> getSitesWithMembershipAcrossAllPods(ISystemUser sysUser) {
		// A system admin gets all sites of the local DB first.
		SortedSet<ISite> accessibleSites = newEmptySortedSetOfSites();
		// For a non-admin the set starts empty, so without the multi-instance client or a known
		// remote user the result is empty.
		if (sysUser.isSystemAdmin()) {
			List<Site> sites = m_siteDao.findAll();
			for (Site site : sites) {
				accessibleSites.add(com.elverel.domain.content.Site.getISite(site));
			}
		}
		// Without a multi-instance client only local sites are returned.
		if (m_midsClient == null) {
			return accessibleSites;
		}
		// The lookup uses the auth user id; an unknown user gives the local list alone.
		com.elverel.multiinstance.data.client.IUser user = m_midsClient.getUser(sysUser.getAuthUserId());
		if (user == null) {
			return accessibleSites;
		}
		// Each of the user's remote sites is added unless a local site already matches it.
		Collection<? extends com.elverel.multiinstance.data.client.ISite> sites = user.getSites();
		for (final com.elverel.multiinstance.data.client.ISite site : sites) {
			// Before we add, check if this site is local (and matches case-insensitive namespace)
			Predicate<ISite> matchesSite = new Predicate<ISite>() {
				@Override
				public boolean apply(ISite input) {
					// A remote site matches a local one when its URI equals the local URL
					// namespace, ignoring case; the loop variable is final so that the anonymous
					// predicate can capture it.
					return input.getUrlNamespace().equalsIgnoreCase(site.getUri());
				}
			};
			// Sets.filter returns a live view that is checked only for emptiness, so each remote
			// site costs one scan of the current set.
			if (!Sets.filter(accessibleSites, matchesSite).isEmpty()) {
				continue;
			}
			// Remote sites are wrapped so they sort among local ones by name; a remote site whose
			// name equals a local site's name is dropped by the set even if its URI differs.
			accessibleSites.add(new ISiteToISiteWrapper(site));
		}
		return accessibleSites;
	}

	/**
	 * Gets the count of sites with user membership across all pods that share the auth namespace.
	 * 
	 * @param user
	 *            The user querying.
	 */
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	public int getSiteMembershipCount(IAuthenticatedUser user) {
	    // Conversions.intValue unboxes the aspect's Object result into the primitive int.
	    return Conversions.intValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserService$AjcClosure55(new Object[] {this, user}), ajc$tjp_26));
	}

	static final int getSiteMembershipCount_aroundBody54(UserService ajc$this, IAuthenticatedUser user)
	{
		// With external site lookup on, the count is the number of sites the multi-instance client
		// lists for the user; otherwise it comes from the local database.
		if (ajc$this.m_css.isSiteLookupExternal()) {
			// Lookup the user in MIDS and return the size of the sites they belong to. It will be the count that spans instances.
			com.elverel.multiinstance.data.client.IUser midsUser = ajc$this.m_midsClient.getUser(user.getUser().getSystemUser().getAuthUserId());
			return midsUser.getSites().size();
		} else {
			// Local mode counts this system user's user rows through the DAO.
			return ajc$this.m_userDao.getUsersCount(user.getUser().getSystemUser().getId());
		}
	}

	/**
	 * Returns a new mutable list of the hidden system user ids from ISystemUserService on every
	 * call.
	 */
	private List<Integer> getExcludedUserNameList() {
		List<Integer> excludedUserNameList = new ArrayList<Integer>();
		// the caller is filtering the list, so we just add all the hidden users
		excludedUserNameList.addAll(m_systemUserService.getHiddenUserIds());
		return excludedUserNameList;
	}

	public String getShortDomainName(IUser u) {
		ISystemUser systemUser = u.getSystemUser();
		// no domain for local user
		if ("local".equalsIgnoreCase(m_app.getString("wgserver.authenticate"))) {
			return systemUser.getName();
		} else if (systemUser.getDomain() != null) {
			// getShortName() has to be non-null here; an empty short name, not a null one, selects
			// the full domain name.
			if (!systemUser.getDomain().getShortName().isEmpty()) {
				return systemUser.getDomain().getShortName() + "\\" + systemUser.getName();
			} else {
				return systemUser.getDomain().getName() + "\\" + systemUser.getName();
			}
		} else {
			return systemUser.getName();
		}
	}

	/**
	 * Passes the full domain name, or null when there is no domain, to
	 * UserUtils.constructFullyQualifiedName.
	 */
	public String getFullyQualifiedName(IUser u) {
		ISystemUser systemUser = u.getSystemUser();
		String domainName = null;
		if (systemUser.getDomain() != null) {
			domainName = systemUser.getDomain().getName();
		}
		return constructFullyQualifiedName(domainName, systemUser.getName());
	}

	public String constructFullyQualifiedName(String domainName, String userName) {
		return UserUtils.constructFullyQualifiedName(domainName, userName);
	}

	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	public String getLanguageForSystemUser(ISystemUser systemUser) {
	    return (String) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserService$AjcClosure57(new Object[] {this, systemUser}), ajc$tjp_27);
	}

	/**
	 * Uses the user's preferred language when one is set, otherwise the default language code.
	 * getUserPref is called through ajc$this, so it passes through its own transaction aspect
	 * again and joins the current transaction.
	 */
	static final String getLanguageForSystemUser_aroundBody56(UserService ajc$this, ISystemUser systemUser)
	{
		IUserPref up = ajc$this.getUserPref(systemUser);
		if ((up != null) && (up.getLanguageId() != null)) {
			return up.getLanguageId();
		} else {
			return ajc$this.m_i18nService.getDefaultLanguage().getCode();
		}
	}

	@Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
	public String getLocaleForSystemUser(ISystemUser systemUser) {
	    return (String) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserService$AjcClosure59(new Object[] {this, systemUser}), ajc$tjp_28);
	}

	/**
	 * Same fallback as the language lookup, but for the locale; a locale that getUserPref cleared
	 * as unsupported also falls back to the default here.
	 */
	static final String getLocaleForSystemUser_aroundBody58(UserService ajc$this, ISystemUser systemUser)
	{
		IUserPref up = ajc$this.getUserPref(systemUser);
		if ((up != null) && (up.getLocaleId() != null)) {
			return up.getLocaleId();
		} else {
			return ajc$this.m_i18nService.getDefaultLocale().getCode();
		}
	}

	/**
	 * Holder for a resolved user name and a possibly null domain, returned by the resolve helpers;
	 * its fields are never reassigned after construction.
	 */
	private static final class UsernameDomainPair {
		public UsernameDomainPair(String username, IDomain domain) {
			m_username = username;
			m_domain = domain;
		}

		public String getUsername() {
			return m_username;
		}

		public IDomain getDomain() {
			return m_domain;
		}

		private String m_username;
		private IDomain m_domain;
	}

	/**
	 * System admins only; startId and maxItems go straight to findPaged, and guest inclusion
	 * follows the server's current guest setting rather than a parameter.
	 */
	public List<IUser> getUsers(IAuthenticatedUser user, int siteId, int startId, int maxItems) {
		if (!user.isSystemAdmin()) {
			throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Calling user does not have permissions for this method.");
		}
		// isGuestUserAllowed() passes through its transaction aspect again when called from here.
		List<User> entities = m_userDao.findPaged(siteId, startId, maxItems, isGuestUserAllowed());
		List<IUser> users = Lists.newArrayList();
		for (User entity : entities) {
			users.add(UserImpl.getIUser(entity));
		}
		return users;
	}

	/**
	 * Fetches ISearchService from the application context on each call rather than holding an
	 * injected field; the results come from the search service, not the DAO.
	 */
	public PageOfItems<IUserSearchResult> getUsers(IAuthenticatedUser user, FilterParams filterParams, List<SortOrderClause> sortOrderClauses, PagingParams pagingParams, boolean includeGuestIfEnabled) {
		ISearchService searchService = ApplicationContextHolder.getBean(ISearchService.class);
		return searchService.getUsers(user, filterParams, sortOrderClauses, pagingParams, includeGuestIfEnabled);
	}

	public PageOfItems<IUserName> getUserNames(IAuthenticatedUser user, FilterParams filterParams, List<SortOrderClause> sortOrderClauses, PagingParams pagingParams) {
		ISearchService searchService = ApplicationContextHolder.getBean(ISearchService.class);
		return searchService.getUserNames(user, filterParams, sortOrderClauses, pagingParams);
	}

	/**
	 * System admins only; the count comes straight from the DAO.
	 */
	public long getAllUsersCount(IAuthenticatedUser user) {
		if (!user.isSystemAdmin()) {
			throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Calling user does not have permissions for this method.");
		}
		return m_userDao.getAllUsersCount();
	}

	/**
	 * Returns the subset of ids that exist on the caller's site; an empty list skips the query,
	 * while a null list throws NullPointerException at size().
	 */
	public List<Integer> getExistingUserIds(IAuthenticatedUser user, List<Integer> userIds) {
		if (userIds.size() == 0) {
			return new ArrayList<Integer>();
		}
		return m_userDao.findUserIdsBySiteIdAndIds(user.getSiteId(), userIds);
	}

	/**
	 * System or content admins only; returns the site user ids for the given system users, paged
	 * by startId and maxItems, and an empty id collection returns an empty list without a query.
	 */
	public List<Integer> getSiteUserIdsForSystemUserIds(IAuthenticatedUser user, Collection<Integer> systemUserIds, int startId, int maxItems) {
		if (user.isSystemAdmin() || user.isContentAdmin()) {
			List<Integer> userIds = Lists.newArrayList();
			if (!systemUserIds.isEmpty()) {
				List<User> entities = m_userDao.findPagedBySystemUserId(systemUserIds, startId, maxItems);
				for (User entity : entities)
					userIds.add(entity.getId());
				return userIds;
			} else {
				return userIds;
			}
		} else {
			throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Calling user does not have permissions for this method.");
		}
	}

	/**
	 * System admins only, with at most 500 ids. Every requested id has to exist and be non-hidden,
	 * or NotFoundException lists the missing ones. Example: asking for {1,2,3} where 2 is hidden
	 * and 3 is absent looks up {1,3}, finds 1, and reports {2,3}.
	 */
	@Override
	public List<IUser> getUsersForSystemUserIds(IAuthenticatedUser user, Collection<Integer> systemUserIds) {
		if (!user.isSystemAdmin()) {
			throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Calling user must be a system admin");
		}
		Preconditions.checkArgument(null != systemUserIds, "systemUserIds cannot be null");
		// Checked before the empty case and before any query; Preconditions throws
		// IllegalArgumentException.
		Preconditions.checkArgument(systemUserIds.size() <= MAX_SYSTEM_USER_SIZE, "systemUserIds exceeded the size limit of 500");
		if (systemUserIds.isEmpty()) {
			return new ArrayList<>();
		}
		Set<Integer> hiddenIds = Sets.newHashSet(m_systemUserService.getHiddenUserIds());
		Set<Integer> systemUserIdSet = Sets.newHashSet(systemUserIds);
		// Sets.difference returns a live view, so hidden ids are dropped without copying; the
		// views are only read afterwards.
		Set<Integer> systemUserIdsExcludingHiddenIds = Sets.difference(systemUserIdSet, hiddenIds);
		Collection<ISystemUser> systemUsersExcludingHidden = m_systemUserService.getSystemUsersForIds(user, systemUserIdsExcludingHiddenIds);
		Set<Integer> retrievedSystemUserIdSet = Sets.newHashSetWithExpectedSize(systemUserIds.size());
		for (ISystemUser systemUser : systemUsersExcludingHidden) {
			retrievedSystemUserIdSet.add(systemUser.getId());
		}
		Set<Integer> notFoundSystemUserIds = Sets.difference(systemUserIdSet, retrievedSystemUserIdSet);
		if (!notFoundSystemUserIds.isEmpty()) {
			throw new NotFoundException(CommonErrorCode.SYSTEM_USER_NOT_FOUND, "System user id(s) not found: " + notFoundSystemUserIds);
		}
		List<User> entities = m_userDao.findPagedBySystemUserId(systemUserIdsExcludingHiddenIds, -1, Integer.MAX_VALUE);

		List<IUser> resultingUsers = Lists.newArrayListWithExpectedSize(entities.size());

		for (User entity : entities) {
			resultingUsers.add(UserImpl.getIUser(entity));
		}
		return resultingUsers;
	}

	/**
	 * Throws NotFoundException naming the ids not found on the caller's site. Example: input
	 * [4,5,9] with [4,5] found reports {9}.
	 */
	@Override
	public void verifyUserIds(IAuthenticatedUser user, Collection<Integer> userIds) {
		List<Integer> filteredUserIdsInSite = m_userDao.findUserIdsBySiteIdAndIds(user.getSiteId(), userIds);
		if (filteredUserIdsInSite.size() < userIds.size()) {
			Set<Integer> missingIds = Sets.newHashSet(userIds);
			for (Integer userId : filteredUserIdsInSite) {
				missingIds.remove(userId);
			}
			throw new NotFoundException(CommonErrorCode.SITE_USER_NOT_FOUND, "The following user ids could not be found " + missingIds);
		}
	}

	/**
	 * Same aspect chain as reallyActuallyDeleteUser: the transaction aspect receives closure 63,
	 * and the index-update aspect receives closure 61 with the tracker.
	 */
	@RequiresIndexUpdate
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public void ensureSiteMembership(IPendingItemsTracker tracker, IAuthenticatedUser authUser) {
	    JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_29, this, this, new Object[] {tracker, authUser});
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserService$AjcClosure63(new Object[] {this, tracker, authUser, ajc$joinPoint}), ajc$tjp_29);
	}

	/**
	 * Only a hidden system admin is changed: the auto flag is cleared, the user joins the site's
	 * All Users group, the entity is persisted, and the user and system user are queued for index
	 * update. Anyone else is left untouched.
	 */
	static final void ensureSiteMembership_aroundBody60(UserService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser authUser, JoinPoint ajc$joinPoint)
	{
		if (authUser.isSystemAdmin() && authUser.getUser().isHidden()) {
			// a hidden system admin becomes an explicit member of the site
			User user = ajc$this.m_userDao.findById(authUser.getUserId());
			int siteId = authUser.getSiteId();

			// After this, the other overload's condition, a system admin with the auto flag set,
			// no longer holds for this user.
			user.setSystemAdminAuto(false);

			ajc$this.ensureUserIsMemberOfAllUsersGroup(tracker, user, siteId);
			ajc$this.m_userDao.persist(user);

			tracker.addUserForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE, user.getId());
			tracker.addSystemUserForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE, user.getSystemUser().getId());
		}
	}

	static final void ensureSiteMembership_aroundBody62(UserService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser authUser, JoinPoint ajc$joinPoint)
	{
	    RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new UserService$AjcClosure61(new Object[] {ajc$this, tracker, authUser, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
	}

	@RequiresIndexUpdate
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	@Override
	public void ensureSiteMembership(IPendingItemsTracker tracker, int systemUserId, int siteId) {
	    JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_30, this, this, new Object[] {tracker, systemUserId, siteId});
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserService$AjcClosure67(new Object[] {this, tracker, systemUserId, siteId, ajc$joinPoint}), ajc$tjp_30);
	}

	/**
	 * Same membership change keyed by ids, applied only to a system admin whose auto flag is still
	 * set; a missing site user throws NotFoundException.
	 */
	static final void ensureSiteMembership_aroundBody64(UserService ajc$this, IPendingItemsTracker tracker, int systemUserId, int siteId, JoinPoint ajc$joinPoint)
	{
		User user = ajc$this.m_userDao.findBySiteId(siteId, systemUserId);
		if (user == null) {
			throw new NotFoundException(CommonErrorCode.SITE_USER_NOT_FOUND);
		}

		if (user.isSystemAdmin() && user.getSystemAdminAuto()) {
			user.setSystemAdminAuto(false);
			ajc$this.ensureUserIsMemberOfAllUsersGroup(tracker, user, siteId);
			tracker.addUserForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE, user.getId());
			tracker.addSystemUserForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE, user.getSystemUser().getId());
		}
	}

	static final void ensureSiteMembership_aroundBody66(UserService ajc$this, IPendingItemsTracker tracker, int systemUserId, int siteId, JoinPoint ajc$joinPoint)
	{
	    RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new UserService$AjcClosure65(new Object[] {ajc$this, tracker, systemUserId, siteId, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
	}

	/**
	 * Adds the site's All Users group to the user's group list unless a group with the same id is
	 * already there, and queues that group's user count for reindexing only when it adds it, so
	 * repeat calls queue nothing.
	 */
	private void ensureUserIsMemberOfAllUsersGroup(IPendingItemsTracker tracker, User user, int siteId) {
		Group siteAllUserGroup = m_groupDao.getAllUsersGroup(siteId);
		List<Group> existingGroups = user.getGroups();
		// Membership is compared by id rather than object identity, so a different instance of the
		// same group counts as present.
		boolean alreadyAMember = Iterables.any(existingGroups, new Predicate<Group>() {
			@Override
			public boolean apply(Group candidateGroup) {
				if (siteAllUserGroup.getId().compareTo(candidateGroup.getId()) == 0) {
					return true;
				}
				return false;
			}
		});
		if (!alreadyAMember) {
			existingGroups.add(siteAllUserGroup);
			tracker.addGroupForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE_GROUP_USER_COUNT, siteAllUserGroup.getId());
		}
	}

	/**
	 * The caller has to pass the helper's system-admin-or-process check; the map comes straight
	 * from the DAO.
	 */
	public Map<Integer, Integer> getSiteCountForSystemUserIds(IAuthenticatedUser authUser, Collection<Integer> systemUserIds) {
		m_permissionHelper.verifyActorIsSystemAdminOrProcessUser(authUser, "getSiteCountForSystemUserIds");
		return m_userDao.getSiteCount(systemUserIds);
	}

	/**
	 * Same check as the site-count method, under its own method name, before the last-login
	 * lookup.
	 */
	public Map<Integer, Date> getLastLoginForSystemUserIds(IAuthenticatedUser authUser, Collection<Integer> systemUserIds) {
		m_permissionHelper.verifyActorIsSystemAdminOrProcessUser(authUser, "getLastLoginForSystemUserIds");
		return m_userDao.getLastLogin(systemUserIds);
	}

	/**
	 * Reduces each system user's site users to the highest site role according to
	 * SiteRole.compare; ids with no site users are absent from the result. Example: roles r1 then
	 * r2 with r1.compare(r2) < 0 keep r2.
	 */
	@Override
	public Map<Integer, IUser.SiteRole> getMaxRoleForSystemUsers(IAuthenticatedUser authUser, Collection<Integer> systemUserIds) {
		m_permissionHelper.verifyCanManageSiteUsersOrIsServiceProcess(authUser, "getMaxRoleForSystemUsers");

		Map<Integer, List<User>> systemUserIdToUsers = m_userDao.getSiteRoleAttributesBySystemUserId(systemUserIds);
		Map<Integer, IUser.SiteRole> systemUserIdToSiteRoleMap = Maps.newHashMapWithExpectedSize(systemUserIds.size());

		for (Map.Entry<Integer, List<User>> entry : systemUserIdToUsers.entrySet()) {
			for (User userEntity : entry.getValue()) {
				Integer systemUserId = entry.getKey();
				IUser user = UserImpl.getIUser(userEntity);
				IUser.SiteRole siteRole = user.getSiteRole();
				IUser.SiteRole maxSiteRole = systemUserIdToSiteRoleMap.get(systemUserId);
				// The stored role is replaced only when it compares lower than the new one, so on
				// a tie the first role seen stays.
				if (maxSiteRole == null || maxSiteRole.compare(siteRole) < 0) {
					systemUserIdToSiteRoleMap.put(systemUserId, siteRole);
				}
			}
		}
		return systemUserIdToSiteRoleMap;
	}

	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public void setSuppressGettingStartedNotifications(int systemUserId, boolean suppressGettingStartedNotifications) {
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserService$AjcClosure69(new Object[] {this, systemUserId, suppressGettingStartedNotifications}), ajc$tjp_31);
	}

	/**
	 * Creates the preference row when none exists, linked to the system user looked up by id, then
	 * sets the flag on that object.
	 */
	static final void setSuppressGettingStartedNotifications_aroundBody68(UserService ajc$this, int systemUserId, boolean suppressGettingStartedNotifications)
	{
		UserPref userPref = ajc$this.m_userPrefsDao.findBySystemUserId(systemUserId);
		if (userPref == null) {
			userPref = new UserPref();
			SystemUser systemUser = ajc$this.m_systemUserDao.findById(systemUserId);
			userPref.setSystemUser(systemUser);
			ajc$this.m_userPrefsDao.persist(userPref);
		}
		userPref.setSuppressGettingStartedNotifications(suppressGettingStartedNotifications);
	}

	/**
	 * Wraps every user the DAO returns for the name in any domain; this method applies no
	 * permission check.
	 */
	public List<IUser> findAllByNameAcrossAllDomains(String username) {
		List<User> users = m_userDao.findAllByNameAcrossAllDomains(username);
		List<IUser> allUsers = new ArrayList<IUser>();
		for (User u : users) {
			allUsers.add(UserImpl.getIUser(u));
		}
		return allUsers;
	}

	/**
	 * False when the target has no users. Otherwise only a content admin can get true, and only
	 * when the DAO counts no uncontrollable pairing between the actor's system user and the
	 * target.
	 */
	@Override
	public boolean isControllableUser(IAuthenticatedUser authUser, int targetSystemUserId) {
		// The target systemuser may not have a user on this site
		if (m_userDao.getUsersCount(targetSystemUserId) == 0) {
			return false;
		}

		// Now check to see if the target user is controllable
		if (authUser.isContentAdmin()) {
			int actorSystemUserId = authUser.getUser().getSystemUser().getId();

			if (m_userDao.getNotControllableUserCount(actorSystemUserId, targetSystemUserId) == 0) {
				// The target is controllable by the actor
				return true;
			}
		}

		return false;
	}

	/**
	 * Builds one static join point descriptor per intercepted method, each from a method signature
	 * listing its name, declaring class, parameter types and names, declared exceptions and return
	 * type.
	 */
	private static void ajc$preClinit() {
		Factory factory = new Factory("UserService.java", UserService.class);
		// Each descriptor has to match the field the corresponding public method passes; tjp_8 and
		// tjp_9 both describe getSiteUser and differ only in parameter types.
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateSessionAccessTime", "com.elverel.domain.user.service.UserService", "com.elverel.domain.user.IAuthenticatedUser", "user", "", "void"), 163);
		ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSessionInfoFromCookie", "com.elverel.domain.user.service.UserService", "java.lang.String", "cookie", "com.elverel.domain.exception.MissingDataException", "com.elverel.domain.user.auth.ISession"), 177);
		ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "clearEphemeralKeychainForSession", "com.elverel.domain.user.service.UserService", "java.lang.String", "cookie", "", "void"), 219);
		ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateVizqlDataForSession", "com.elverel.domain.user.service.UserService", "com.elverel.domain.user.auth.ISession", "sess", "", "void"), 232);
		ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteVizqlSessionInfo", "com.elverel.domain.user.service.UserService", "java.lang.String:java.lang.String", "sessionId:cookie", "", "void"), 240);
		ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "validateUser", "com.elverel.domain.user.service.UserService", "java.lang.Integer:java.lang.String:java.lang.String", "siteId:name:password", "", "com.elverel.domain.user.IUser"), 257);
		ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAllSiteUsers", "com.elverel.domain.user.service.UserService", "java.lang.Integer:boolean", "siteId:includeGuestIfEnabled", "", "java.util.List"), 282);
		ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSiteUsers", "com.elverel.domain.user.service.UserService", "java.lang.Integer:boolean:com.elverel.domain.PagingParams", "siteId:includeGuestIfEnabled:pagingParams", "", "com.elverel.domain.PageOfItems"), 291);
		ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSiteUser", "com.elverel.domain.user.service.UserService", "int:int", "siteId:systemUserId", "", "com.elverel.domain.user.IUser"), 360);
		ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSiteUser", "com.elverel.domain.user.service.UserService", "java.lang.String:com.elverel.domain.user.ISystemUser", "siteNamespace:user", "", "com.elverel.domain.user.IUser"), 366);
		ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getUserByNameAndDomainId", "com.elverel.domain.user.service.UserService", "java.lang.String:java.lang.Integer:java.lang.Integer", "name:domainId:siteId", "", "com.elverel.domain.user.IUser"), 401);
		ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getUserByName", "com.elverel.domain.user.service.UserService", "java.lang.String:java.lang.Integer:boolean", "name:siteId:defaultToGuest", "", "com.elverel.domain.user.IUser"), 411);
		ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateUser", "com.elverel.domain.user.service.UserService", "com.elverel.domain.user.IUser", "user", "", "com.elverel.domain.user.IUser"), 572);
		ajc$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getGuestUser", "com.elverel.domain.user.service.UserService", "java.lang.Integer", "siteId", "", "com.elverel.domain.user.IUser"), 578);
		ajc$tjp_14 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getGuestUser", "com.elverel.domain.user.service.UserService", "java.lang.String", "siteNamespace", "", "com.elverel.domain.user.IUser"), 584);
		ajc$tjp_15 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "isGuestUserAllowed", "com.elverel.domain.user.service.UserService", "", "", "", "boolean"), 595);
		ajc$tjp_16 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getGuestUser", "com.elverel.domain.user.service.UserService", "", "", "", "com.elverel.domain.user.IUser"), 608);
		ajc$tjp_17 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createTrustedSessionForUser", "com.elverel.domain.user.service.UserService", "java.lang.String:com.elverel.domain.user.IUser", "cookie:user", "java.lang.Exception", "void"), 619);
		ajc$tjp_18 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getUserForId", "com.elverel.domain.user.service.UserService", "java.lang.Integer", "id", "", "com.elverel.domain.user.IUser"), 638);
		ajc$tjp_19 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getUsersForIds", "com.elverel.domain.user.service.UserService", "java.util.Collection", "userIds", "", "java.util.Collection"), 644);
		ajc$tjp_20 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getUserForLuid", "com.elverel.domain.user.service.UserService", "java.lang.String:com.elverel.domain.site.ISite", "luid:site", "", "com.elverel.domain.user.IUser"), 659);
		ajc$tjp_21 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deactivateUserLicense", "com.elverel.domain.user.service.UserService", "com.elverel.domain.user.IUser:com.elverel.domain.user.IUser", "user:curUser", "", "void"), 665);
		// tjp_22, tjp_29 and tjp_30 also feed Factory.makeJP in their methods, which builds full
		// join points carrying the argument values.
		ajc$tjp_22 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "reallyActuallyDeleteUser", "com.elverel.domain.user.service.UserService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IUser:com.elverel.domain.user.IUser:boolean", "tracker:user:deletor:deleteAssets", "", "void"), 731);
		ajc$tjp_23 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getUserPref", "com.elverel.domain.user.service.UserService", "com.elverel.domain.user.ISystemUser", "systemUser", "", "com.elverel.domain.user.IUserPref"), 763);
		ajc$tjp_24 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getUserQuota", "com.elverel.domain.user.service.UserService", "com.elverel.domain.user.IUser", "user", "", "com.elverel.domain.user.IUserStorageQuota"), 773);
		ajc$tjp_25 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSitesWithMembership", "com.elverel.domain.user.service.UserService", "com.elverel.domain.user.ISystemUser", "sysUser", "", "java.util.SortedSet"), 796);
		ajc$tjp_26 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSiteMembershipCount", "com.elverel.domain.user.service.UserService", "com.elverel.domain.user.IAuthenticatedUser", "user", "", "int"), 859);
		ajc$tjp_27 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getLanguageForSystemUser", "com.elverel.domain.user.service.UserService", "com.elverel.domain.user.ISystemUser", "systemUser", "", "java.lang.String"), 906);
		ajc$tjp_28 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getLocaleForSystemUser", "com.elverel.domain.user.service.UserService", "com.elverel.domain.user.ISystemUser", "systemUser", "", "java.lang.String"), 916);
		ajc$tjp_29 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "ensureSiteMembership", "com.elverel.domain.user.service.UserService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser", "tracker:authUser", "", "void"), 1043);
		ajc$tjp_30 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "ensureSiteMembership", "com.elverel.domain.user.service.UserService", "com.elverel.domain.search.IPendingItemsTracker:int:int", "tracker:systemUserId:siteId", "", "void"), 1062);
		ajc$tjp_31 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setSuppressGettingStartedNotifications", "com.elverel.domain.user.service.UserService", "int:boolean", "systemUserId:suppressGettingStartedNotifications", "", "void"), 1126);
	}
}
