package com.elverel.domain.content;

/**
 * Names the encryption key that saved credentials are to be re-encrypted with.
 */
public interface IEncryptionProperty {

    /**
     * Only the key id is exposed here, not the key itself.
     */
    int getEncryptToKeyId();
}
