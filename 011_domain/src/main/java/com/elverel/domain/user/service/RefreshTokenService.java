package com.elverel.domain.user.service;

import com.elverel.domain.exceptions.InvalidRefreshTokenException;
import com.elverel.domain.user.auth.IEncryptionService;
import com.elverel.domain.user.auth.IRefreshToken;
import com.elverel.domain.user.auth.IRefreshTokenService;
import com.elverel.model.workgroup.RefreshToken;
import com.elverel.model.workgroup.dao.IRefreshTokenDao;
import com.elverel.model.workgroup.dao.IRefreshTokenDeviceDao;
import com.elverel.model.workgroup.user.RefreshTokenImpl;
import com.elverel.model.workgroup.user.RefreshTokenSerializer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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

	private final Log m_logger = LogFactory.getLog(getClass());

	/**
	 * Expired tokens are deleted this many at a time.
	 */
	private static final int EXPIRED_TOKENS_PAGE_SIZE = 500;

	/**
	 * Passed as the idle time to the expiry query: tokens expire by their own expiry date only.
	 */
	private static final int NO_IDLE_LIMIT = -1;

	private final IRefreshTokenDao m_refreshTokenDao;
	private final IRefreshTokenDeviceDao m_refreshTokenDeviceDao;
	private final IEncryptionService m_encryptionService;

	private static JoinPoint.StaticPart ajc$tjp_3;
	private static JoinPoint.StaticPart ajc$tjp_5;
	private static JoinPoint.StaticPart ajc$tjp_8;
	private static JoinPoint.StaticPart ajc$tjp_9;

	static {
		ajc$preClinit();
	}

	@Autowired
	public RefreshTokenService(IRefreshTokenDao refreshTokenDao, IRefreshTokenDeviceDao refreshTokenDeviceDao,
			IEncryptionService encryptionService) {
		m_refreshTokenDao = refreshTokenDao;
		m_refreshTokenDeviceDao = refreshTokenDeviceDao;
		m_encryptionService = encryptionService;
	}

	@Override
	public boolean fromRefreshToken(String sessionId) {
		return m_refreshTokenDao.findBySessionId(sessionId) != null;
	}

	@Override
	@Transactional(rollbackFor = { Exception.class }, propagation = Propagation.REQUIRED)
	public IRefreshToken getRefreshToken(String refreshTokenString) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[] { this, refreshTokenString };
		return (IRefreshToken) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new RefreshTokenService$AjcClosure7(args), ajc$tjp_3);
	}

	// Body of getRefreshToken, run inside the transaction: the token must exist, its secret must
	// match the stored hash and it must not have expired. Its use is recorded.
	static final IRefreshToken getRefreshToken_aroundBody6(RefreshTokenService ajc$this, String refreshTokenString) {
		final RefreshTokenSerializer serializer;
		try {
			serializer = new RefreshTokenSerializer(refreshTokenString);
		} catch (IllegalArgumentException e) {
			throw new InvalidRefreshTokenException("Refresh token is malformed");
		}
		final RefreshToken token = ajc$this.m_refreshTokenDao.findByGuid(serializer.getTokenGuid());
		if (token == null) {
			throw new InvalidRefreshTokenException("Refresh token does not exist");
		}
		if (!ajc$this.m_encryptionService.verifyPassword(serializer.getUnhashedSecret(), token.getHashedSecret(),
				token.getSalt())) {
			throw new InvalidRefreshTokenException("Refresh token secret does not match");
		}
		final Date now = new Date();
		if (token.getExpiresAt() != null && token.getExpiresAt().before(now)) {
			throw new InvalidRefreshTokenException("Refresh token has expired");
		}
		token.setLastUsedAt(now);
		if (token.getRefreshTokenDevice() != null) {
			token.getRefreshTokenDevice().setLastUsedAt(now);
		}
		return RefreshTokenImpl.getIRefreshToken(token);
	}

	@Override
	@Transactional(rollbackFor = { Exception.class }, propagation = Propagation.REQUIRED)
	public void setSessionId(int systemUserId, String clientId, String sessionId) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[] { this, Conversions.intObject(systemUserId), clientId, sessionId };
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new RefreshTokenService$AjcClosure11(args), ajc$tjp_5);
	}

	// Body of setSessionId, run inside the transaction
	static final void setSessionId_aroundBody10(RefreshTokenService ajc$this, int systemUserId, String clientId,
			String sessionId) {
		final RefreshToken token = ajc$this.m_refreshTokenDao.findBySystemUserIdAndClientId(systemUserId, clientId);
		if (token == null) {
			throw new InvalidRefreshTokenException("No refresh token for the client");
		}
		token.setSessionId(sessionId);
	}

	@Override
	@Transactional(rollbackFor = { Exception.class }, propagation = Propagation.REQUIRED)
	public int deleteExpiredTokens() {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[] { this };
		return Conversions.intValue(aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new RefreshTokenService$AjcClosure17(args), ajc$tjp_8));
	}

	// Body of deleteExpiredTokens, run inside the transaction. Each page is deleted before the next
	// is read, so every query starts at the first expired token.
	static final int deleteExpiredTokens_aroundBody16(RefreshTokenService ajc$this) {
		final Date now = new Date();
		int deleted = 0;
		List<RefreshToken> expired = ajc$this.m_refreshTokenDao.findAllExpired(now, NO_IDLE_LIMIT, 0, EXPIRED_TOKENS_PAGE_SIZE);
		while (!expired.isEmpty()) {
			final List<Integer> ids = new ArrayList<Integer>(expired.size());
			for (RefreshToken token : expired) {
				ids.add(token.getId());
			}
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
		ajc$this.m_refreshTokenDeviceDao.deleteAllNonActiveDevices();
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("RefreshTokenService.java", RefreshTokenService.class);
		ajc$tjp_3 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getRefreshToken", "com.elverel.domain.user.service.RefreshTokenService",
						"java.lang.String", "refreshTokenString", "",
						"com.elverel.domain.user.auth.IRefreshToken"), 77);
		ajc$tjp_5 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setSessionId", "com.elverel.domain.user.service.RefreshTokenService",
						"int:java.lang.String:java.lang.String", "systemUserId:clientId:sessionId", "", "void"), 114);
		ajc$tjp_8 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "deleteExpiredTokens", "com.elverel.domain.user.service.RefreshTokenService",
						"", "", "", "int"), 133);
		ajc$tjp_9 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "deleteNonActiveDevices",
						"com.elverel.domain.user.service.RefreshTokenService", "", "", "", "void"), 160);
	}
}
