package com.elverel.core.encryption;

import com.elverel.domain.user.auth.EncryptedAttribute;

/**
 * The encrypted keychain of one row (a workbook, data source, user or managed keychain) while it
 * is re-encrypted: the value read, and the value to write back if it changed.
 */
public interface IEncryptedKeychainColumnItem {

    /**
     * @return the row's id
     */
    Integer getId();

    /**
     * The value read from the row. If it or its text is null, reencryptKeychainList leaves the
     * item unchanged.
     */
    EncryptedAttribute getOldEncryptedAttribute();

    /**
     * @return the re-encrypted value, null while there is none
     */
    EncryptedAttribute getNewEncryptedAttribute();

    /**
     * A non-null value makes hasUpdate return true.
     */
    void setNewEncryptedAttribute(EncryptedAttribute newEncryptedAttribute);

    /**
     * @return whether there is a re-encrypted value to write back
     */
    boolean hasUpdate();

    /**
     * @return the value to store for the row: the re-encrypted one if there is one, else the one
     *         read
     */
    EncryptedAttribute getEncryptedKeychainProperty();
}
