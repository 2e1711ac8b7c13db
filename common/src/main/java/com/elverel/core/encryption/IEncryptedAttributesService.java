package com.elverel.core.encryption;

import com.elverel.domain.content.IEncryptionProperty;
import com.elverel.domain.user.auth.EncryptedAttribute;
import com.elverel.domain.user.auth.UnencryptedAttribute;

import java.util.List;

/**
 * Encrypts stored credentials with the asset keys.
 */
public interface IEncryptedAttributesService {

    /**
     * @return the text encrypted with the current asset key, null for null
     */
    EncryptedAttribute encryptAttribute(String plainText);

    /**
     * @return the plain text; for null (or no encrypted text) one whose text is null
     */
    UnencryptedAttribute decryptAttribute(EncryptedAttribute encrypted);

    /**
     * Re-encrypts with the key that the property names each item not encrypted with it yet;
     * {@link IEncryptedKeychainColumnItem#hasUpdate()} then tells which items changed.
     */
    void reencryptKeychainList(List<IEncryptedKeychainColumnItem> items, IEncryptionProperty encryptTo);
}
