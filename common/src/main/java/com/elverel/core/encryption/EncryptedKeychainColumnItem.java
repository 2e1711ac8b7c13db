/*
 * Carries one row's encrypted keychain through re-encryption: the row id and the value read are
 * fixed at construction, and the new value stays null until reencryptKeychainList sets it, which
 * it skips for a missing value or for one already under the target key.
 */
package com.elverel.core.encryption;

import com.elverel.domain.user.auth.EncryptedAttribute;

/**
 * A row's encrypted keychain being re-encrypted.
 */
public class EncryptedKeychainColumnItem implements IEncryptedKeychainColumnItem {

    private final Integer m_id;
    private final EncryptedAttribute m_oldEncryptedAttribute;
    private EncryptedAttribute m_newEncryptedAttribute;

    public EncryptedKeychainColumnItem(Integer id, EncryptedAttribute oldEncryptedAttribute) {
        m_id = id;
        m_oldEncryptedAttribute = oldEncryptedAttribute;
    }

    @Override
    public Integer getId() {
        return m_id;
    }

    @Override
    public EncryptedAttribute getOldEncryptedAttribute() {
        return m_oldEncryptedAttribute;
    }

    @Override
    public EncryptedAttribute getNewEncryptedAttribute() {
        return m_newEncryptedAttribute;
    }

    @Override
    public void setNewEncryptedAttribute(EncryptedAttribute newEncryptedAttribute) {
        m_newEncryptedAttribute = newEncryptedAttribute;
    }

    /**
     * True exactly when a non-null new value has been set; setting null again turns it back to
     * false.
     */
    @Override
    public boolean hasUpdate() {
        return m_newEncryptedAttribute != null;
    }

    @Override
    public EncryptedAttribute getEncryptedKeychainProperty() {
        return hasUpdate() ? m_newEncryptedAttribute : m_oldEncryptedAttribute;
    }
}
