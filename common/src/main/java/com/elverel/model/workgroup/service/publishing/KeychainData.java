/*
 * Plain holder of keychain strings and key parts, with public fields and no checks.
 */
package com.elverel.model.workgroup.service.publishing;

public class KeychainData {
    public String keyModulus;
    public String keyExponent;
    public String keychainKey;
    public String encryptedKeychain;
    public String managedKeychainKey;
    public String managedEncryptedKeychain;
}
