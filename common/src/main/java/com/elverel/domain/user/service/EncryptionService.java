/*
 * Handles RSA keys for a login flow, and passes symmetric encryption and salted password hashing
 * on to EncryptedAttributesService. A public key request generates an RSA key pair of the
 * configured size. It records the modulus and private exponent in a Session, both as shared
 * WorkGroup data and, together with the PEM private key, in the session's data, then persists it.
 * It returns the public exponent and modulus as hex, with the session id as token. decrypt later
 * finds that session by token and passes the stored numbers to EncryptedAttributesService.
 * Transactional methods route through the AspectJ transaction aspect with a closure that calls a
 * static body, using join points built in the static initializer.
 */
package com.elverel.domain.user.service;

import com.elverel.core.configuration.IApp;
import com.elverel.core.encryption.EncryptedAttributesService;
import com.elverel.core.util.SecurityUtils;
import com.elverel.domain.exception.MissingDataException;
import com.elverel.domain.session.ISessionDao;
import com.elverel.domain.user.auth.EncryptedAttribute;
import com.elverel.domain.user.auth.IEncryptionService;
import com.elverel.domain.user.auth.ISession;
import com.elverel.domain.user.auth.PublicKey;
import com.elverel.domain.user.auth.UnencryptedAttribute;
import com.elverel.model.workgroup.Session;
import com.elverel.model.workgroup.WGSessionDataHelper;
import com.elverel.model.workgroup.containermessages.WgSessionData;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMWriter;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.owasp.esapi.codecs.Hex;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

@Service
public class EncryptionService implements IEncryptionService {

	private final Log m_logger = LogFactory.getLog(getClass());
	private static final String RSA = "RSA";
	private static final String IAPP_PROPERTY_NAME_FOR_USE_LARGE_KEY = "encryption.legacy_rsa_login.use_large_key";
	/**
	 * Key size used when the large-key flag is off, absent or cannot be read.
	 */
	private static final int RSA_STANDARD_MODULUS_BIT_COUNT = 1024;
	private static final int RSA_EXTRA_LONG_MODULUS_BIT_COUNT = 4096;

	private final IApp m_app;
	private final ISessionDao m_sessionDao;
	private final EncryptedAttributesService m_encryptedAttributesService;

	/**
	 * RSA modulus bit count, read from the IApp configuration when the service
	 * is created.
	 */
	private final int m_rsaModulusBitCount;

	/**
	 * One shared random source used for every generated session id.
	 */
	private static final SecureRandom SECURE_RANDOM = new SecureRandom();
	/**
	 * Serializes WgSessionData to JSON for setWgSharedData.
	 */
	private static final ObjectMapper JSON_MAPPER = new ObjectMapper(); 

	// Join points of the transactional methods, handed to the AspectJ transaction aspect
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;
	private static JoinPoint.StaticPart ajc$tjp_3;

	static {
		// Fills the join-point fields when the class loads, before any transactional method can
		// pass them to the aspect.
		ajc$preClinit();
	}

	@Autowired
	public EncryptionService(EncryptedAttributesService encryptedAttributesService, ISessionDao sessionDao,
			IApp app) {
		m_encryptedAttributesService = encryptedAttributesService;
		m_sessionDao = sessionDao;
		m_app = app;
		// The key size is fixed for the life of this bean, so a later change to the property only
		// takes effect in a new instance.
		m_rsaModulusBitCount = getRsaModulusBitCount(app);
		// If the Bouncy Castle provider is already installed, addProvider leaves it in place and
		// returns -1, so creating several instances is harmless; the PEMWriter used in
		// putKeyIntoSessionData comes from the same library.
		Security.addProvider(new BouncyCastleProvider());
	}
	
	/**
	 * Creates a key pair for asymmetric encryption for the given session and
	 * calls putKeyIntoSessionData(...) to store the modulus and exponent ("key
	 * data") and the private key in the session, which is then persisted.
	 */
	@Transactional(rollbackFor = { Exception.class }, propagation = Propagation.REQUIRED)
	public PublicKey getPublicKey(final ISession session) throws IOException {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		// Slot 0 holds this and slot 1 the session; EncryptionService$AjcClosure1 reads the
		// session back from slot 1.
		Object[] args = new Object[] { this, session };
		return (PublicKey) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new EncryptionService$AjcClosure1(args), ajc$tjp_0);
	}

	// Body of getPublicKey, run inside the transaction
	static final PublicKey getPublicKey_aroundBody0(EncryptionService ajc$this, final ISession session)
			throws IOException {
		// Reloads the session by its primary id through the DAO rather than using the passed
		// ISession, so the key data is written onto the Session the DAO returns.
		return ajc$this.getPublicKeyInternal(ajc$this.m_sessionDao.findById(session.getId()));
	}

	/**
	 * When a public key for the login-session is requested, a new session is
	 * created. We generate a new key pair for asymmetric encryption and store
	 * the modulus and exponent (together aka the "key data") and the private
	 * key in that session.
	 */
	@Override
	@Transactional(rollbackFor = { Exception.class }, propagation = Propagation.REQUIRED)
	public PublicKey getPublicKeyForLoginSession() throws IOException {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[] { this };
		return (PublicKey) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new EncryptionService$AjcClosure3(args), ajc$tjp_1);
	}

	// Body of getPublicKeyForLoginSession, run inside the transaction
	static final PublicKey getPublicKeyForLoginSession_aroundBody2(EncryptionService ajc$this) throws IOException {
		// The new session is not saved yet; putKeyIntoSessionData persists it once the key data is
		// attached.
		return ajc$this.getPublicKeyInternal(ajc$this.createNewSession());
	}

	/**
	 * If IApp property "encryption.legacy_rsa_login.use_large_key" is missing or
	 * false, this method returns 1024; if the property is true, this method returns
	 * 4096.
	 */
	public static int getRsaModulusBitCount(IApp app) {
		try {
			// Example: a true property gives 4096 and a false one gives 1024; any RuntimeException
			// thrown by getBool also yields 1024, so a failing lookup does not stop the
			// constructor.
			return !app.getBool(IAPP_PROPERTY_NAME_FOR_USE_LARGE_KEY) 
					? RSA_STANDARD_MODULUS_BIT_COUNT 
					: RSA_EXTRA_LONG_MODULUS_BIT_COUNT;
		}
		catch (RuntimeException unused) {
			return RSA_STANDARD_MODULUS_BIT_COUNT;
		}
	}

	private PublicKey getPublicKeyInternal(final Session session) throws IOException {
		try {
			// A fresh key pair is generated on every call, so each session gets its own key.
			final KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");
			keyPairGen.initialize(m_rsaModulusBitCount);
			final KeyPair keyPair = keyPairGen.genKeyPair();

			KeyFactory fact = KeyFactory.getInstance(RSA);
			// KeyFactory turns the generated keys into spec objects so the raw modulus and
			// exponents can be read as BigIntegers.
			RSAPublicKeySpec publicKeySpec = fact.getKeySpec(keyPair.getPublic(), RSAPublicKeySpec.class);
			RSAPrivateKeySpec privSpec = fact.getKeySpec(keyPair.getPrivate(), RSAPrivateKeySpec.class);

			// The private key's modulus and private exponent are what get stored; the public
			// exponent is only returned to the caller.
			putKeyIntoSessionData(session, keyPair.getPrivate(), privSpec.getModulus(), privSpec.getPrivateExponent());
			// Values go out as lowercase hex with no prefix, so an exponent of 65537 becomes
			// "10001"; encryptData parses them back with radix 16.
			return new PublicKey(session.getSessionId(), publicKeySpec.getPublicExponent().toString(16),
					publicKeySpec.getModulus().toString(16));
		} catch (NoSuchAlgorithmException e) {
			// Checked JCA failures are rethrown as IOException to fit the declared exception.
			throw new IOException(e);
		} catch (InvalidKeySpecException e) {
			throw new IOException(e);
		}
	}

	private Session createNewSession() throws IOException {
		final Session session = new Session();
		// Start and end of 0, with letters and digits both enabled, produce a 32-character
		// alphanumeric token drawn from SECURE_RANDOM.
		final String sessionId = RandomStringUtils.random(32, 0, 0, true, true, null, SECURE_RANDOM);
		session.setSessionId(sessionId);
		return session;
	}

	/**
	 * The modulus and exponent ("key data") are stored two ways: 1. In the
	 * shared WorkGroup session data. 2. Together with the PEM-encoded private
	 * key in the session's data.
	 */
	private void putKeyIntoSessionData(final Session session, final PrivateKey currentKey, final BigInteger mod,
			final BigInteger exp) throws IOException {
		// Reuses the session's existing WgSessionData when there is one, so its other fields are
		// kept; otherwise a new object is created.
		WgSessionData wgSessionData = session.getWgData();
		if (session.getWgData() == null) {
			wgSessionData = new WgSessionData();
		}
		// Stored in decimal, unlike the hex sent to clients; decrypt parses these with new
		// BigInteger(String), which expects decimal.
		wgSessionData.modulus = mod.toString();
		wgSessionData.exponent = exp.toString();
		try {
			// Stores both the JSON text and the object itself on the session.
			session.setWgSharedData(JSON_MAPPER.writeValueAsString(wgSessionData), wgSessionData);
		} catch (JsonGenerationException e) {
			throw new IOException(e);
		} catch (JsonMappingException e) {
			throw new IOException(e);
		} catch (IOException e) {
			throw new IOException(e);
		}

		StringWriter strWriter = new StringWriter();
		PEMWriter pemWriter = new PEMWriter(strWriter);
		pemWriter.writeObject(currentKey);
		// Closing the PEMWriter flushes its buffer into strWriter, so the PEM text is complete
		// only after this call.
		pemWriter.close();

		// WGSessionDataHelper merges the existing WorkGroup session data with the PEM key and the
		// decimal modulus and exponent into the session's data string.
		session.setData(WGSessionDataHelper.generateSessionKey(session.getWGSessionData(), strWriter.toString(),
				wgSessionData.modulus, wgSessionData.exponent));

		// Persisting last means the session is saved only after both forms of the key data are
		// set; an exception earlier leaves it unsaved, and the surrounding transaction rolls back
		// on any Exception.
		m_sessionDao.persist(session);
	}

	@Override
	public String encryptData(PublicKey publicKeyInfo, String uglyPasswordText) throws IOException {
		final String strExponent = publicKeyInfo.getPublicKeyExp();
		final String strModulus = publicKeyInfo.getPublicKeyMod();
		// Both values are parsed as hex, the format produced by getPublicKeyInternal.
		RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(strModulus, 16), new BigInteger(strExponent, 16));
		KeyFactory fact;
		byte[] cipherData;
		try {
			fact = KeyFactory.getInstance(RSA);		
			// The bare "RSA" name leaves the mode and padding to the provider's defaults.
			Cipher cipher = Cipher.getInstance(RSA);
			cipher.init(Cipher.ENCRYPT_MODE, fact.generatePublic(spec));
			// getBytes() uses the platform default charset; input too long for the key size makes
			// doFinal throw, which is rethrown as an IOException.
			cipherData = cipher.doFinal(uglyPasswordText.getBytes());
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
		
		// Returns the cipher bytes as a hex string.
		return  Hex.toHex(cipherData, false);
	}

	public com.elverel.domain.user.auth.PrivateKey getPrivateKey(final ISession session)
			throws MissingDataException {
		// Looks the session up by its session id token, not by the primary id that getPublicKey
		// uses.
		Session theSession = m_sessionDao.findBySessionId(session.getSessionId());
		if (theSession == null) {
			throw new MissingDataException("Invalid session token...");
		}
		final com.elverel.domain.user.auth.PrivateKey keyInfo = new com.elverel.domain.user.auth.PrivateKey(
				theSession.getWgData().modulus, theSession.getWgData().exponent);

		// Clears the key data on the loaded object after copying it into the result, so a later
		// read of that same object sees nulls; this method does not call persist.
		theSession.getWgData().modulus = null;
		theSession.getWgData().exponent = null;
		return keyInfo;
	}

	@Transactional(rollbackFor = { Exception.class }, propagation = Propagation.REQUIRED)
	@Override
	public String decrypt(String encryptionToken, String encryptedData, boolean deleteTokenAtEnd)
			throws MissingDataException {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		// The boolean is boxed with Conversions so it fits the Object array;
		// EncryptionService$AjcClosure5 unboxes it from slot 3.
		Object[] args = new Object[] { this, encryptionToken, encryptedData,
				Conversions.booleanObject(deleteTokenAtEnd) };
		return (String) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new EncryptionService$AjcClosure5(args), ajc$tjp_2);
	}

	// Body of decrypt, run inside the transaction
	static final String decrypt_aroundBody4(EncryptionService ajc$this, String encryptionToken, String encryptedData,
			boolean deleteTokenAtEnd) throws MissingDataException {
		Session session = ajc$this.m_sessionDao.findBySessionId(encryptionToken);
		if (session == null) {
			throw new MissingDataException("Invalid session token...");
		}

		String uglyRaw = null;
		WgSessionData wgdata = session.getWgData();
		try {
			// Modulus and exponent are parsed as decimal, the format written by
			// putKeyIntoSessionData; a null or malformed value throws here and is handled below
			// like a failed decryption.
			uglyRaw = ajc$this.m_encryptedAttributesService.decryptRsaValue(new BigInteger(wgdata.modulus),
					new BigInteger(wgdata.exponent), encryptedData);
		} catch (Exception e) {
			// The key data of this session is unusable, so the session is removed
			ajc$this.deleteEncryptionToken(encryptionToken);
			throw new MissingDataException(
					"Invalid key data in the session. removing this session, this looks corrupted.");
		} finally {
			// Runs after both success and the catch above, so with the flag set a failed
			// decryption requests deletion of the same token twice; each call goes through the
			// transactional wrapper and, with REQUIRED propagation, joins the current transaction.
			if (deleteTokenAtEnd) {
				ajc$this.deleteEncryptionToken(encryptionToken);
			}
		}
		// Null only if decryptRsaValue itself returned null.
		return uglyRaw;
	}

	public void reInitializeSymmetricEncryptionParameters() {
		m_encryptedAttributesService.reInitializeSymmetricEncryptionParameters();
	}

	public EncryptedAttribute symmetricEncrypt(String unencrypted) {
		return m_encryptedAttributesService.encryptAttribute(unencrypted);
	}

	public UnencryptedAttribute symmetricDecrypt(EncryptedAttribute encrypted) {
		return m_encryptedAttributesService.decryptAttribute(encrypted);
	}

	/*
	 * @param plaintextPassword, the current password candidate in plaintext @param
	 * encryptedPassword, the known, correct password (in encrypted form) @param
	 * salt, these three in order to calculate if the plaintext is equivalent to
	 * the stored encrypted
	 */
	@Override
	public boolean verifyPassword(String plaintextPassword, String encryptedPassword, String salt) {
		// A null password or a null stored hash yields false before any hashing happens.
		if (plaintextPassword == null || encryptedPassword == null) {
			return false;
		}
		String candidate = m_encryptedAttributesService.sha1Hash(plaintextPassword, salt);
		// Both sides are turned into bytes with the platform default charset and compared with
		// SecurityUtils.slowEquals rather than String.equals.
		return SecurityUtils.slowEquals(candidate.getBytes(), encryptedPassword.getBytes());
	}

	/*
	 * @param plaintextPassword, the current password candidate in plaintext @param
	 * salt, calculate the appropriate hash (using salt) for the current password
	 */
	@Override
	public String calculatePasswordHash(String plaintextPassword, String salt) {
		// Uses the same hash as verifyPassword, so a value stored from here verifies against the
		// same plaintext and salt.
		return m_encryptedAttributesService.sha1Hash(plaintextPassword, salt);
	}

	/*
	 * Generate a random key to be used as a salt for password hashing and return
	 * the randomly generated salt.
	 */
	@Override
	public String generateSalt() {
		return m_encryptedAttributesService.generateSalt();
	}

	/**
	 * Removes the session identified by the given encryption token, if the token
	 * is not blank.
	 */
	@Transactional(rollbackFor = { Exception.class }, propagation = Propagation.REQUIRED)
	public void deleteEncryptionToken(String encryptionToken) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[] { this, encryptionToken };
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new EncryptionService$AjcClosure7(args), ajc$tjp_3);
	}

	// Body of deleteEncryptionToken, run inside the transaction
	static final void deleteEncryptionToken_aroundBody6(EncryptionService ajc$this, String encryptionToken) {
		// A null, empty or whitespace-only token issues no delete and logs nothing.
		if (StringUtils.isNotBlank(encryptionToken)) {
			ajc$this.m_sessionDao.deleteBySessionId(encryptionToken);
			ajc$this.m_logger.debug("Deleted encryption token " + encryptionToken);
		}

	}

	/**
	 * Builds one static join point for each of the four transactional methods, giving each
	 * method's parameters, exceptions and return type as the aspect sees them.
	 */
	private static void ajc$preClinit() {
		Factory factory = new Factory("EncryptionService.java", EncryptionService.class);
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getPublicKey", "com.elverel.domain.user.service.EncryptionService",
						"com.elverel.domain.user.auth.ISession", "session", "java.io.IOException",
						"com.elverel.domain.user.auth.PublicKey"), 132);
		ajc$tjp_1 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getPublicKeyForLoginSession",
						"com.elverel.domain.user.service.EncryptionService", "", "", "java.io.IOException",
						"com.elverel.domain.user.auth.PublicKey"), 142);
		ajc$tjp_2 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "decrypt", "com.elverel.domain.user.service.EncryptionService",
						"java.lang.String:java.lang.String:boolean", "encryptionToken:encryptedData:deleteTokenAtEnd",
						"com.elverel.domain.exception.MissingDataException", "java.lang.String"), 316);
		ajc$tjp_3 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "deleteEncryptionToken",
						"com.elverel.domain.user.service.EncryptionService", "java.lang.String",
						"encryptionToken", "", "void"), 380);
	}

}
