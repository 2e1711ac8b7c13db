package com.elverel.domain.user.auth;

import com.elverel.domain.exception.MissingDataException;

import java.io.IOException;

/**
 * Makes the key pairs with which clients encrypt passwords, decrypts them, hashes and checks
 * passwords.
 */
public interface IEncryptionService {

    PublicKey getPublicKeyForLoginSession() throws IOException;

    String encryptData(PublicKey publicKeyInfo, String uglyPasswordText) throws IOException;

    String decrypt(String encryptionToken, String encryptedData, boolean deleteTokenAtEnd) throws MissingDataException;

    /**
     * encryptedPassword is the stored hash; it must have been made with this same salt, which is
     * why LocalIdentityProvider passes the user's hash and salt together.
     */
    boolean verifyPassword(String plaintextPassword, String encryptedPassword, String salt);

    String calculatePasswordHash(String plaintextPassword, String salt);

    String generateSalt();

}
