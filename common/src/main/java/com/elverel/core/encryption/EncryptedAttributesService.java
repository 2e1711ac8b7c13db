package com.elverel.core.encryption;

import com.elverel.core.configuration.IApp;
import com.elverel.domain.content.IEncryptionProperty;
import com.elverel.domain.user.auth.EncryptedAttribute;
import com.elverel.domain.user.auth.UnencryptedAttribute;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.RSAPrivateKeySpec;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Encrypts and decrypts what the server keeps secret.
 * <ul>
 * <li>Stored credentials: symmetrically with an asset key; the stored text is the Base64 of a
 * random IV followed by the cipher text, and the key's id goes with it (null or 0 is the
 * built-in legacy key). Keys are read once and then kept until
 * {@link #reInitializeSymmetricEncryptionParameters()}.</li>
 * <li>Values sent by clients with the RSA public key of a login session: the session keeps the
 * modulus and private exponent (decimal); the cipher text is hex; PKCS#1 padding.</li>
 * <li>Keychains published by clients: a symmetric key (hex, AES) encrypted with the session's RSA
 * key, and the keychain encrypted with it (hex of IV and cipher text).</li>
 * <li>Passwords: the hex SHA-1 of the password followed by its salt.</li>
 * </ul>
 */
@Service
public class EncryptedAttributesService implements IEncryptedAttributesService {

    /**
     * The built-in key, id 0: the key of values stored without a key id, and the one that site
     * exports are encrypted with so that any server can import them.
     */
    public static final AssetKeyMetaData LEGACY_ASSET_KEY_META_DATA = new AssetKeyMetaData(0, "AES",
        Base64.encodeBase64String(Arrays.copyOf(DigestUtils.sha256("elverel legacy asset key"), 16)));

    /**
     * One shared generator, used for both IVs and salts.
     */
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();
    /**
     * 20 bytes give a 40-character hex salt.
     */
    private static final int SALT_LENGTH = 20;

    private final EncryptionAlgorithmSelector m_algorithmSelector;
    private final IAssetKeyMetaDataDao m_keys;
    private final Map<Integer, AssetKeyMetaData> m_keyCache = new ConcurrentHashMap<>();
    /**
     * volatile, so that a reset by reInitializeSymmetricEncryptionParameters is seen by all
     * threads.
     */
    private volatile AssetKeyMetaData m_currentKey;

    /**
     * @param app the settings; none of them changes how values are encrypted
     */
    @Autowired
    public EncryptedAttributesService(EncryptionAlgorithmSelector algorithmSelector, IAssetKeyMetaDataDao keys,
            IApp app) {
        m_algorithmSelector = algorithmSelector;
        m_keys = keys;
    }

    /**
     * Forgets the keys read so far, so that the current key and the others are read again.
     */
    public void reInitializeSymmetricEncryptionParameters() {
        // Both are cleared, so no key read before the reset is used after it.
        m_currentKey = null;
        m_keyCache.clear();
    }

    /**
     * @return the id of the key that new values are encrypted with
     */
    public int getCurrentAssetKeyId() {
        return currentKey().getId();
    }

    @Override
    public EncryptedAttribute encryptAttribute(String plainText) {
        // An empty string is still encrypted, and only null gives null.
        return plainText == null ? null : encrypt(plainText, currentKey());
    }

    @Override
    public UnencryptedAttribute decryptAttribute(EncryptedAttribute encrypted) {
        // Returns an attribute holding null rather than null itself, so callers can always call
        // getPlainText.
        if (encrypted == null || encrypted.getEncryptedText() == null) {
            return new UnencryptedAttribute(null);
        }
        // The first IV_LENGTH bytes are the IV and the rest is cipher text. A 5-byte text pads to
        // one 16-byte block, giving 32 bytes, or 44 Base64 characters.
        byte[] data = Base64.decodeBase64(encrypted.getEncryptedText());
        try {
            Cipher cipher = m_algorithmSelector.getCipher(key(encrypted.getAssetKeyId()), Cipher.DECRYPT_MODE,
                Arrays.copyOf(data, EncryptionAlgorithmSelector.IV_LENGTH));
            byte[] plain = cipher.doFinal(data, EncryptionAlgorithmSelector.IV_LENGTH,
                data.length - EncryptionAlgorithmSelector.IV_LENGTH);
            return new UnencryptedAttribute(new String(plain, StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            // A wrong key or damaged text ends up here as an unchecked exception.
            throw new IllegalStateException("Cannot decrypt a value of asset key " + encrypted.getAssetKeyId(), e);
        }
    }

    @Override
    public void reencryptKeychainList(List<IEncryptedKeychainColumnItem> items, IEncryptionProperty encryptTo) {
        // The target key is resolved once before the loop, so an unknown id throws before any item
        // changes.
        AssetKeyMetaData target = key(encryptTo.getEncryptToKeyId());
        for (IEncryptedKeychainColumnItem item : items) {
            EncryptedAttribute old = item.getOldEncryptedAttribute();
            // Skipped items keep no new value, so hasUpdate stays false for them. A null key id
            // counts as the legacy id.
            if (old == null || old.getEncryptedText() == null || target.getId().equals(keyId(old))) {
                continue;
            }
            // Decrypted with the item's own key and then encrypted with the target under a fresh
            // IV.
            item.setNewEncryptedAttribute(encrypt(decryptAttribute(old).getPlainText(), target));
        }
    }

    /**
     * Decrypts a value that another server process encrypted with the current asset key. An empty
     * value (the password of the dataserver connection in a view server's keychain) is no value.
     */
    public String decryptSymmetricInternal(String encrypted) {
        // An empty value gives null and is never decrypted.
        if (encrypted == null || encrypted.isEmpty()) {
            return null;
        }
        // The value carries no key id, so it decrypts only with whatever key is current at call
        // time.
        return decryptAttribute(new EncryptedAttribute(getCurrentAssetKeyId(), encrypted)).getPlainText();
    }

    /**
     * Decrypts a value that a client encrypted with a login session's RSA public key.
     *
     * @param modulus the session key's modulus
     * @param privateExponent the session key's private exponent
     * @param encryptedHex the cipher text, hex
     */
    public String decryptRsaValue(BigInteger modulus, BigInteger privateExponent, String encryptedHex)
            throws GeneralSecurityException {
        return new String(rsaDecrypt(modulus, privateExponent, encryptedHex), StandardCharsets.UTF_8);
    }

    /**
     * Decrypts a keychain that a client published: keychainKey is its AES key (hex) encrypted with
     * the login session's RSA key (modulus and private exponent, decimal), encryptedKeychain the
     * hex of the IV and the keychain encrypted with that key.
     */
    public String decryptKeychain(String modulus, String privateExponent, String keychainKey,
            String encryptedKeychain) throws GeneralSecurityException {
        // The RSA payload is the AES key's hex text. For example, 32 hex characters give a 16-byte
        // AES-128 key.
        String keyHex = new String(rsaDecrypt(new BigInteger(modulus), new BigInteger(privateExponent), keychainKey),
            StandardCharsets.UTF_8);
        // The first IV_LENGTH bytes are the IV and the rest is cipher text, as with stored values.
        byte[] data = hex(encryptedKeychain);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key's hex is trimmed, so surrounding whitespace in the decrypted text does no harm.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(hex(keyHex.trim()), "AES"),
            new IvParameterSpec(data, 0, EncryptionAlgorithmSelector.IV_LENGTH));
        byte[] plain = cipher.doFinal(data, EncryptionAlgorithmSelector.IV_LENGTH,
            data.length - EncryptionAlgorithmSelector.IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }

    /**
     * @return the hex SHA-1 of the password followed by the salt
     */
    public String sha1Hash(String plainText, String salt) {
        // A null salt counts as none. The password "pw" with salt "ab" hashes the text "pwab".
        return DigestUtils.sha1Hex(plainText + (salt == null ? "" : salt));
    }

    /**
     * @return a new random salt, hex
     */
    public String generateSalt() {
        byte[] salt = new byte[SALT_LENGTH];
        SECURE_RANDOM.nextBytes(salt);
        return Hex.encodeHexString(salt);
    }

    private EncryptedAttribute encrypt(String plainText, AssetKeyMetaData key) {
        byte[] iv = new byte[EncryptionAlgorithmSelector.IV_LENGTH];
        // A fresh IV per value, so equal texts give different stored values.
        SECURE_RANDOM.nextBytes(iv);
        try {
            Cipher cipher = m_algorithmSelector.getCipher(key, Cipher.ENCRYPT_MODE, iv);
            byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            // copyOf keeps the IV and pads the array with room for the cipher text, which is
            // copied in after it.
            byte[] data = Arrays.copyOf(iv, iv.length + encrypted.length);
            System.arraycopy(encrypted, 0, data, iv.length, encrypted.length);
            return new EncryptedAttribute(key.getId(), Base64.encodeBase64String(data));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Cannot encrypt with asset key " + key.getId(), e);
        }
    }

    private AssetKeyMetaData currentKey() {
        // m_currentKey is read once, so a concurrent reset cannot change the key between the check
        // and the return.
        AssetKeyMetaData key = m_currentKey;
        if (key == null) {
            key = m_keys.getCurrentKey();
            m_currentKey = key;
        }
        return key;
    }

    private AssetKeyMetaData key(Integer id) {
        Integer keyId = id == null ? LEGACY_ASSET_KEY_META_DATA.getId() : id;
        AssetKeyMetaData current = currentKey();
        // The current key is never put in m_keyCache and is answered from m_currentKey.
        if (keyId.equals(current.getId())) {
            return current;
        }
        AssetKeyMetaData key = m_keyCache.get(keyId);
        if (key == null) {
            key = m_keys.getKey(keyId);
            // The key is cached only after it is found, so a missing id throws again on every
            // call.
            m_keyCache.put(keyId, key);
        }
        return key;
    }

    /**
     * Maps null to the legacy id, the same way key() does, so equal keys compare equal.
     */
    private static Integer keyId(EncryptedAttribute attribute) {
        return attribute.getAssetKeyId() == null ? LEGACY_ASSET_KEY_META_DATA.getId() : attribute.getAssetKeyId();
    }

    private static byte[] rsaDecrypt(BigInteger modulus, BigInteger privateExponent, String encryptedHex)
            throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE,
            KeyFactory.getInstance("RSA").generatePrivate(new RSAPrivateKeySpec(modulus, privateExponent)));
        // With PKCS#1 the cipher text is as long as the modulus, for example 128 bytes (256 hex
        // characters) for a 1024-bit key.
        return cipher.doFinal(hex(encryptedHex));
    }

    private static byte[] hex(String text) throws GeneralSecurityException {
        try {
            return Hex.decodeHex(text.toCharArray());
        } catch (DecoderException e) {
            // Text that is not hex is reported as a GeneralSecurityException, so callers handle a
            // single exception type.
            throw new GeneralSecurityException("Not hex: " + text, e);
        }
    }
}
