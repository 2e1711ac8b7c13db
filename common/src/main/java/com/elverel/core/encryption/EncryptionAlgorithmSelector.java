package com.elverel.core.encryption;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.stereotype.Component;

/**
 * Chooses the cipher for an asset key's algorithm: block ciphers run in CBC mode with PKCS5
 * padding and a fresh random IV per value.
 */
@Component
public class EncryptionAlgorithmSelector {

    /** The IV length of the block ciphers used, in bytes. */
    static final int IV_LENGTH = 16;

    /**
     * @return a cipher set up with the key and IV for mode (Cipher.ENCRYPT_MODE or DECRYPT_MODE)
     */
    public Cipher getCipher(AssetKeyMetaData key, int mode, byte[] iv) throws GeneralSecurityException {
        // The transformation comes from the key's algorithm. For example, "AES" gives
        // "AES/CBC/PKCS5Padding".
        Cipher cipher = Cipher.getInstance(key.getAlgorithm() + "/CBC/PKCS5Padding");
        // The key bytes must be a valid length for the algorithm, such as 16 for AES-128, and the
        // IV must be one block long, which is 16 bytes for AES.
        cipher.init(mode, new SecretKeySpec(key.getKeyBytes(), key.getAlgorithm()), new IvParameterSpec(iv));
        return cipher;
    }
}
