package com.elverel.domain.user.auth;

/**
 * A value stored encrypted (a keychain, embedded credentials), with the id of the asset key it
 * was encrypted with.
 */
public class EncryptedAttribute {

    /**
     * An Integer, so it can be null; it names the asset key needed to decrypt the text, not the
     * key itself.
     */
    private final Integer m_assetKeyId;

    private final String m_encryptedText;

    public EncryptedAttribute(final Integer assetKeyId, final String encryptedText) {
        m_assetKeyId = assetKeyId;
        m_encryptedText = encryptedText;
    }

    public Integer getAssetKeyId() {
        return m_assetKeyId;
    }

    public String getEncryptedText() {
        return m_encryptedText;
    }
}
