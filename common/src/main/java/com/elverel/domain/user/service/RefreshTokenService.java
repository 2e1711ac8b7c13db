/*
 * Issues, rotates, checks and deletes refresh tokens and the device rows that hold them, working
 * only through the token, device and session DAOs. Each @Transactional method puts its receiver
 * and arguments, in declared order, into an Object array, wraps it in its numbered closure and
 * passes it with one ajc$tjp part to the transaction aspect's around advice; the static
 * _aroundBody methods hold the work. Rotate, revoke and get all parse and check the token string
 * through findValidToken. setSessionId binds a session to the one token a system user has per
 * client, which fromRefreshToken and detatchAndDeleteSession later look up by session id.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.exceptions.InvalidRefreshTokenException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.session.ISessionDao;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.auth.IEncryptionService;
import com.elverel.domain.user.auth.IRefreshToken;
import com.elverel.domain.user.auth.IRefreshTokenService;
import com.elverel.model.workgroup.RefreshToken;
import com.elverel.model.workgroup.RefreshTokenDevice;
import com.elverel.model.workgroup.dao.IRefreshTokenDao;
import com.elverel.model.workgroup.dao.IRefreshTokenDeviceDao;
import com.elverel.model.workgroup.user.RefreshTokenImpl;
import com.elverel.model.workgroup.user.RefreshTokenSerializer;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang.RandomStringUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Keeps the refresh tokens that clients hold to get new sessions for a system user. A token string
 * is the token's guid and a secret; only a salted hash of the secret is stored. Each transactional
 * method runs its body through the Spring transaction aspect.
 */
@Service
public class RefreshTokenService implements IRefreshTokenService {

	/**
	 * Used only by deleteExpiredTokens to log its count; getClass() names the logger after the
	 * runtime class.
	 */
	private final Log m_logger = LogFactory.getLog(getClass());

	/**
	 * Expired tokens are deleted this many at a time.
	 */
	private static final int EXPIRED_TOKENS_PAGE_SIZE = 500;

	/**
	 * Passed as the idle time to the expiry query: tokens expire by their own expiry date only.
	 */
	private static final int NO_IDLE_LIMIT = -1;

	/**
	 * Length of the secret part of a token string.
	 */
	private static final int SECRET_LENGTH = 32;

	/**
	 * One generator shared by every call to newSecret; SecureRandom may be used from several
	 * threads at once.
	 */
	private final static SecureRandom SECURE_RANDOM = new SecureRandom();

	/**
	 * Token rows point to device rows through setRefreshTokenDevice, and one device row can be
	 * shared by tokens of several clients of the same system user.
	 */
	private final IRefreshTokenDao m_refreshTokenDao;
	private final IRefreshTokenDeviceDao m_refreshTokenDeviceDao;
	private final IEncryptionService m_encryptionService;
	/**
	 * Used only by detatchAndDeleteSession.
	 */
	private final ISessionDao m_sessionDao;

	/**
	 * One static part per transactional method, tjp_0 for issueRefreshToken through tjp_10 for
	 * deleteRefreshTokenDevice in declared order; each is handed to the aspect together with that
	 * method's closure.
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

	static {
		// Runs once when the class loads, so every ajc$tjp field is set before the first
		// transactional call reads it.
		ajc$preClinit();
	}

	/**
	 * Spring injects the four collaborators; none is checked for null, so a missing one fails only
	 * at its first use.
	 */
	@Autowired
	public RefreshTokenService(IRefreshTokenDao refreshTokenDao, IRefreshTokenDeviceDao refreshTokenDeviceDao,
			IEncryptionService encryptionService, ISessionDao sessionDao) {
		m_refreshTokenDao = refreshTokenDao;
		m_refreshTokenDeviceDao = refreshTokenDeviceDao;
		m_encryptionService = encryptionService;
		m_sessionDao = sessionDao;
	}

	@Override
	public boolean fromRefreshToken(String sessionId) {
		// True when some token has this session id bound by setSessionId and not yet cleared by
		// detatchAndDeleteSession. Not @Transactional, so it is not routed through the aspect.
		return m_refreshTokenDao.findBySessionId(sessionId) != null;
	}

	/**
	 * Issues a token for the authenticated user's system user and the client, held by the device; a
	 * token the system user had for the client before is replaced. Returns the token string, the
	 * only place its secret is ever given out.
	 */
	@Transactional(rollbackFor = { Exception.class }, propagation = Propagation.REQUIRED)
	public String issueRefreshToken(IAuthenticatedUser authUser, String clientId, String deviceId, String deviceName) {
		// aspectOf gives the single aspect instance whose around advice opens a transaction or,
		// with REQUIRED, joins one the caller already has.
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		// Receiver first, then the parameters in declared order; the closure reads them by
		// position, so this order must not change.
		Object[] args = new Object[] { this, authUser, clientId, deviceId, deviceName };
		// The advice returns Object, so the String result is cast back; an exception from the body
		// rolls the transaction back, as rollbackFor covers every Exception, and then reaches the
		// caller.
		return (String) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new RefreshTokenService$AjcClosure1(args), ajc$tjp_0);
	}

	// Body of issueRefreshToken, run inside the transaction
	static final String issueRefreshToken_aroundBody0(RefreshTokenService ajc$this, IAuthenticatedUser authUser,
			String clientId, String deviceId, String deviceName) {
		// A null authUser, user or system user ends here in a NullPointerException before anything
		// is written.
		final int systemUserId = authUser.getUser().getSystemUser().getId();
		final Date now = new Date();
		// Deleting first keeps at most one token per system user and client: issuing twice for the
		// same client leaves only the second. If a later step fails, the rollback restores the
		// deleted row.
		ajc$this.m_refreshTokenDao.deleteBySystemUserIdAndClientId(systemUserId, clientId);

		// Devices are keyed by system user and device id, not by client, so one device row can
		// hold tokens for several clients.
		RefreshTokenDevice device = ajc$this.m_refreshTokenDeviceDao.findBySystemUserIdAndDeviceId(systemUserId, deviceId);
		if (device == null) {
			device = new RefreshTokenDevice();
			device.setSystemUserId(systemUserId);
			device.setDeviceId(deviceId);
			// A new device is persisted before the token that points to it.
			ajc$this.m_refreshTokenDeviceDao.persist(device);
		}
		// Name and last-use time are refreshed on every issue, for new and existing devices alike;
		// no DAO call follows these setters, as in rotateRefreshToken.
		device.setDeviceName(deviceName);
		device.setLastUsedAt(now);

		// The plain secret lives only in this local and in the returned string.
		final String secret = newSecret();
		// A fresh salt per token, so two tokens with equal secrets still get different hashes.
		final String salt = ajc$this.m_encryptionService.generateSalt();
		final RefreshToken token = new RefreshToken();
		// The random guid is the key that findValidToken looks the token up by.
		token.setGuid(UUID.randomUUID());
		token.setSystemUserId(systemUserId);
		token.setClientId(clientId);
		token.setSalt(salt);
		// Only the salted hash is stored; verifyPassword in findValidToken checks a later secret
		// against it.
		token.setHashedSecret(ajc$this.m_encryptionService.calculatePasswordHash(secret, salt));
		// Both times come from the one now, so a new token shows equal issue and last-use times.
		token.setIssuedAt(now);
		token.setLastUsedAt(now);
		token.setRefreshTokenDevice(device);
		ajc$this.m_refreshTokenDao.persist(token);
		// Combines the guid and the unhashed secret into the string the client must present later.
		return new RefreshTokenSerializer(token.getGuid(), secret).getTokenString();
	}

	/**
	 * Gives the token a new secret; the old token string no longer works. Returns the new token
	 * string.
	 */
	@Transactional(rollbackFor = { Exception.class }, propagation = Propagation.REQUIRED)
	public String rotateRefreshToken(String refreshTokenString) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[] { this, refreshTokenString };
		return (String) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new RefreshTokenService$AjcClosure3(args), ajc$tjp_1);
	}

	// Body of rotateRefreshToken, run inside the transaction
	static final String rotateRefreshToken_aroundBody2(RefreshTokenService ajc$this, String refreshTokenString) {
		// Throws InvalidRefreshTokenException for a malformed, unknown, mismatched or expired
		// string before anything changes.
		final RefreshToken token = ajc$this.findValidToken(refreshTokenString);
		final String secret = newSecret();
		final String salt = ajc$this.m_encryptionService.generateSalt();
		// The guid stays while salt and hash are replaced, so the old string still parses and
		// finds the row but fails verifyPassword. Expiry and issue time are left as they were.
		token.setSalt(salt);
		token.setHashedSecret(ajc$this.m_encryptionService.calculatePasswordHash(secret, salt));
		token.setLastUsedAt(new Date());
		return new RefreshTokenSerializer(token.getGuid(), secret).getTokenString();
	}

	/**
	 * Deletes the token that the token string stands for.
	 */
	@Transactional(rollbackFor = { Exception.class }, propagation = Propagation.REQUIRED)
	public void revokeRefreshToken(String refreshTokenString) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[] { this, refreshTokenString };
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new RefreshTokenService$AjcClosure5(args), ajc$tjp_2);
	}

	// Body of revokeRefreshToken, run inside the transaction
	static final void revokeRefreshToken_aroundBody4(RefreshTokenService ajc$this, String refreshTokenString) {
		// Revoking needs the full string with a matching secret; the guid alone is not enough.
		final RefreshToken token = ajc$this.findValidToken(refreshTokenString);
		ajc$this.m_refreshTokenDao.remove(token);
	}

	@Override
	@Transactional(rollbackFor = { Exception.class }, propagation = Propagation.REQUIRED)
	public IRefreshToken getRefreshToken(String refreshTokenString) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[] { this, refreshTokenString };
		return (IRefreshToken) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new RefreshTokenService$AjcClosure7(args), ajc$tjp_3);
	}

	// Body of getRefreshToken, run inside the transaction. Its use is recorded.
	static final IRefreshToken getRefreshToken_aroundBody6(RefreshTokenService ajc$this, String refreshTokenString) {
		final RefreshToken token = ajc$this.findValidToken(refreshTokenString);
		final Date now = new Date();
		// Each successful lookup moves the token's last-use time, and its device's when there is
		// one; a token without a device updates only itself.
		token.setLastUsedAt(now);
		if (token.getRefreshTokenDevice() != null) {
			token.getRefreshTokenDevice().setLastUsedAt(now);
		}
		// Returns the IRefreshToken form built by RefreshTokenImpl rather than the RefreshToken
		// row.
		return RefreshTokenImpl.getIRefreshToken(token);
	}

	// The token that the token string stands for: it must exist, its secret must match the stored
	// hash and it must not have expired.
	private RefreshToken findValidToken(String refreshTokenString) {
		final RefreshTokenSerializer serializer;
		try {
			// The serializer's IllegalArgumentException for a badly formed string becomes
			// InvalidRefreshTokenException, so each of the four rejections here surfaces as the
			// same exception type.
			serializer = new RefreshTokenSerializer(refreshTokenString);
		} catch (IllegalArgumentException e) {
			throw new InvalidRefreshTokenException("Refresh token is malformed");
		}
		final RefreshToken token = m_refreshTokenDao.findByGuid(serializer.getTokenGuid());
		if (token == null) {
			throw new InvalidRefreshTokenException("Refresh token does not exist");
		}
		// The secret is checked before expiry, so an expired token given with a wrong secret
		// reports the mismatch.
		if (!m_encryptionService.verifyPassword(serializer.getUnhashedSecret(), token.getHashedSecret(),
				token.getSalt())) {
			throw new InvalidRefreshTokenException("Refresh token secret does not match");
		}
		// A null expiry date means the token does not expire. before is strict: with expiresAt at
		// 10:00:00.000 and now equal to it, the token still passes.
		if (token.getExpiresAt() != null && token.getExpiresAt().before(new Date())) {
			throw new InvalidRefreshTokenException("Refresh token has expired");
		}
		return token;
	}

	/**
	 * Deletes every token of the system user; a system admin may do it for anyone, others only for
	 * themselves.
	 */
	@Transactional(rollbackFor = { Exception.class }, propagation = Propagation.REQUIRED)
	public void deleteRefreshTokensBySystemUser(IAuthenticatedUser authUser, int systemUserId) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[] { this, authUser, Conversions.intObject(systemUserId) };
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new RefreshTokenService$AjcClosure9(args), ajc$tjp_4);
	}

	// Body of deleteRefreshTokensBySystemUser, run inside the transaction
	static final void deleteRefreshTokensBySystemUser_aroundBody8(RefreshTokenService ajc$this,
			IAuthenticatedUser authUser, int systemUserId) {
		// The check comes before any read or delete, so a refused call changes nothing.
		verifySystemAdminOrSelf(authUser, systemUserId);
		final List<Integer> ids = new ArrayList<Integer>();
		// Ids are gathered and deleted in one deleteAllByIds call; with no tokens an empty list is
		// passed. The user's device rows are left in place.
		for (RefreshToken token : ajc$this.m_refreshTokenDao.findBySystemUserId(systemUserId)) {
			ids.add(token.getId());
		}
		ajc$this.m_refreshTokenDao.deleteAllByIds(ids);
	}

	@Override
	@Transactional(rollbackFor = { Exception.class }, propagation = Propagation.REQUIRED)
	public void setSessionId(int systemUserId, String clientId, String sessionId) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		// intObject boxes the int for the Object array; the closure unboxes it.
		Object[] args = new Object[] { this, Conversions.intObject(systemUserId), clientId, sessionId };
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new RefreshTokenService$AjcClosure11(args), ajc$tjp_5);
	}

	// Body of setSessionId, run inside the transaction
	static final void setSessionId_aroundBody10(RefreshTokenService ajc$this, int systemUserId, String clientId,
			String sessionId) {
		// issueRefreshToken keeps one token per system user and client, so this finds the token of
		// the latest issue for that client.
		final RefreshToken token = ajc$this.m_refreshTokenDao.findBySystemUserIdAndClientId(systemUserId, clientId);
		// With no token nothing can be bound; the exception rolls the transaction back.
		if (token == null) {
			throw new InvalidRefreshTokenException("No refresh token for the client");
		}
		// Overwrites any session id bound before, so only the newest session counts for
		// fromRefreshToken.
		token.setSessionId(sessionId);
	}

	/**
	 * Unbinds the session from the token it was made from, and deletes the session.
	 */
	@Transactional(rollbackFor = { Exception.class }, propagation = Propagation.REQUIRED)
	public void detatchAndDeleteSession(String sessionId) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[] { this, sessionId };
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new RefreshTokenService$AjcClosure13(args), ajc$tjp_6);
	}

	// Body of detatchAndDeleteSession, run inside the transaction
	static final void detatchAndDeleteSession_aroundBody12(RefreshTokenService ajc$this, String sessionId) {
		final RefreshToken token = ajc$this.m_refreshTokenDao.findBySessionId(sessionId);
		// The token row is kept, only unbound; the session row is deleted whether or not a token
		// was bound to it.
		if (token != null) {
			token.setSessionId(null);
		}
		ajc$this.m_sessionDao.deleteBySessionId(sessionId);
	}

	/**
	 * Deletes every token on the server; only a system admin may.
	 */
	@Transactional(rollbackFor = { Exception.class }, propagation = Propagation.REQUIRED)
	public void deleteAllTokens(IAuthenticatedUser authUser) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[] { this, authUser };
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new RefreshTokenService$AjcClosure15(args), ajc$tjp_7);
	}

	// Body of deleteAllTokens, run inside the transaction. Each page is deleted before the next is
	// read, as in deleteExpiredTokens.
	static final void deleteAllTokens_aroundBody14(RefreshTokenService ajc$this, IAuthenticatedUser authUser) {
		// Checked before any read; a non-admin gets PermissionDeniedException and nothing is
		// deleted.
		if (!authUser.isSystemAdmin()) {
			throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
					"Only a system administrator can delete all refresh tokens");
		}
		// Every read uses offset 0 because the page before it was deleted. With 1,200 tokens:
		// reads of 500, 500 and 200 rows, three deletes, then an empty read ends the loop, which
		// ends only once deleteAllByIds removes the listed rows. The expiry page size is reused
		// though nothing is filtered by expiry.
		List<RefreshToken> tokens = ajc$this.m_refreshTokenDao.findAll(0, EXPIRED_TOKENS_PAGE_SIZE);
		while (!tokens.isEmpty()) {
			final List<Integer> ids = new ArrayList<Integer>(tokens.size());
			for (RefreshToken token : tokens) {
				ids.add(token.getId());
			}
			ajc$this.m_refreshTokenDao.deleteAllByIds(ids);
			tokens = ajc$this.m_refreshTokenDao.findAll(0, EXPIRED_TOKENS_PAGE_SIZE);
		}
	}

	@Override
	@Transactional(rollbackFor = { Exception.class }, propagation = Propagation.REQUIRED)
	public int deleteExpiredTokens() {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[] { this };
		// intValue unboxes the advice's Object result into the count.
		return Conversions.intValue(aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new RefreshTokenService$AjcClosure17(args), ajc$tjp_8));
	}

	// Body of deleteExpiredTokens, run inside the transaction. Each page is deleted before the next
	// is read, so every query starts at the first expired token.
	static final int deleteExpiredTokens_aroundBody16(RefreshTokenService ajc$this) {
		// One cutoff for every page, so tokens that expire while the loop runs are left for the
		// next call.
		final Date now = new Date();
		int deleted = 0;
		// NO_IDLE_LIMIT makes only the expiry date count.
		List<RefreshToken> expired = ajc$this.m_refreshTokenDao.findAllExpired(now, NO_IDLE_LIMIT, 0, EXPIRED_TOKENS_PAGE_SIZE);
		while (!expired.isEmpty()) {
			final List<Integer> ids = new ArrayList<Integer>(expired.size());
			for (RefreshToken token : expired) {
				ids.add(token.getId());
			}
			// Sums the counts deleteAllByIds returns, not the list sizes: 1,200 expired tokens
			// give 500 + 500 + 200 = 1,200 in the log and the result.
			deleted += ajc$this.m_refreshTokenDao.deleteAllByIds(ids);
			expired = ajc$this.m_refreshTokenDao.findAllExpired(now, NO_IDLE_LIMIT, 0, EXPIRED_TOKENS_PAGE_SIZE);
		}
		ajc$this.m_logger.info("Deleted " + deleted + " expired refresh tokens");
		return deleted;
	}

	@Override
	@Transactional(rollbackFor = { Exception.class }, propagation = Propagation.REQUIRED)
	public void deleteNonActiveDevices() {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[] { this };
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new RefreshTokenService$AjcClosure19(args), ajc$tjp_9);
	}

	// Body of deleteNonActiveDevices, run inside the transaction
	static final void deleteNonActiveDevices_aroundBody18(RefreshTokenService ajc$this) {
		// Which devices count as non-active is decided entirely inside the DAO.
		ajc$this.m_refreshTokenDeviceDao.deleteAllNonActiveDevices();
	}

	/**
	 * Deletes the system user's device and the tokens it holds; a system admin may do it for
	 * anyone, others only for themselves.
	 */
	@Transactional(rollbackFor = { Exception.class }, propagation = Propagation.REQUIRED)
	public void deleteRefreshTokenDevice(IAuthenticatedUser authUser, int systemUserId, String deviceId) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[] { this, authUser, Conversions.intObject(systemUserId), deviceId };
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new RefreshTokenService$AjcClosure21(args), ajc$tjp_10);
	}

	// Body of deleteRefreshTokenDevice, run inside the transaction
	static final void deleteRefreshTokenDevice_aroundBody20(RefreshTokenService ajc$this, IAuthenticatedUser authUser,
			int systemUserId, String deviceId) {
		// Same admin-or-self rule as deleteRefreshTokensBySystemUser, checked before any lookup.
		verifySystemAdminOrSelf(authUser, systemUserId);
		final RefreshTokenDevice device = ajc$this.m_refreshTokenDeviceDao.findBySystemUserIdAndDeviceId(systemUserId,
				deviceId);
		// An unknown device is a silent no-op, unlike setSessionId, which throws when nothing
		// matches.
		if (device == null) {
			return;
		}
		final List<Integer> ids = new ArrayList<Integer>();
		for (RefreshToken token : ajc$this.m_refreshTokenDao.findAllByDeviceId(device.getId())) {
			ids.add(token.getId());
		}
		// Tokens go first, so none is left pointing at the device row deleted next.
		ajc$this.m_refreshTokenDao.deleteAllByIds(ids);
		ajc$this.m_refreshTokenDeviceDao.deleteById(device.getId());
	}

	private static String newSecret() {
		// 32 characters from letters and digits, drawn with SECURE_RANDOM; start and end of 0 let
		// RandomStringUtils pick its default range, from which only letters and digits are kept.
		return RandomStringUtils.random(SECRET_LENGTH, 0, 0, true, true, null, SECURE_RANDOM);
	}

	private static void verifySystemAdminOrSelf(IAuthenticatedUser authUser, int systemUserId) {
		// Admins pass for any id. Otherwise the caller's own system user id must match: caller 7
		// asking for 7 passes, caller 7 asking for 9 is refused.
		if (!authUser.isSystemAdmin() && authUser.getUser().getSystemUser().getId() != systemUserId) {
			throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
					"Only a system administrator or the user can delete the user's refresh tokens");
		}
	}

	private static void ajc$preClinit() {
		// Called once from the static initializer; each makeSJP describes one method's execution
		// with its modifiers, name, declaring class, parameter types and names, and return type,
		// for the aspect to read.
		Factory factory = new Factory("RefreshTokenService.java", RefreshTokenService.class);
		// Entries follow the declaration order of the transactional methods and repeat each
		// signature as text, so changing a method's parameters leaves its entry out of step until
		// it is edited too.
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "issueRefreshToken", "com.elverel.domain.user.service.RefreshTokenService",
						"com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:java.lang.String", "authUser:clientId:deviceId:deviceName", "", "java.lang.String"), 106);
		ajc$tjp_1 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "rotateRefreshToken", "com.elverel.domain.user.service.RefreshTokenService",
						"java.lang.String", "refreshTokenString", "", "java.lang.String"), 150);
		ajc$tjp_2 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "revokeRefreshToken", "com.elverel.domain.user.service.RefreshTokenService",
						"java.lang.String", "refreshTokenString", "", "void"), 172);
		ajc$tjp_3 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getRefreshToken", "com.elverel.domain.user.service.RefreshTokenService",
						"java.lang.String", "refreshTokenString", "",
						"com.elverel.domain.user.auth.IRefreshToken"), 187);
		ajc$tjp_4 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "deleteRefreshTokensBySystemUser", "com.elverel.domain.user.service.RefreshTokenService",
						"com.elverel.domain.user.IAuthenticatedUser:int", "authUser:systemUserId", "", "void"), 233);
		ajc$tjp_5 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setSessionId", "com.elverel.domain.user.service.RefreshTokenService",
						"int:java.lang.String:java.lang.String", "systemUserId:clientId:sessionId", "", "void"), 253);
		ajc$tjp_6 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "detatchAndDeleteSession", "com.elverel.domain.user.service.RefreshTokenService",
						"java.lang.String", "sessionId", "", "void"), 274);
		ajc$tjp_7 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "deleteAllTokens", "com.elverel.domain.user.service.RefreshTokenService",
						"com.elverel.domain.user.IAuthenticatedUser", "authUser", "", "void"), 294);
		ajc$tjp_8 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "deleteExpiredTokens", "com.elverel.domain.user.service.RefreshTokenService",
						"", "", "", "int"), 321);
		ajc$tjp_9 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "deleteNonActiveDevices",
						"com.elverel.domain.user.service.RefreshTokenService", "", "", "", "void"), 348);
		// Parameter names are one colon-separated string, in the same order as the colon-separated
		// types before it.
		ajc$tjp_10 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "deleteRefreshTokenDevice", "com.elverel.domain.user.service.RefreshTokenService",
						"com.elverel.domain.user.IAuthenticatedUser:int:java.lang.String", "authUser:systemUserId:deviceId", "", "void"), 365);
	}
}
