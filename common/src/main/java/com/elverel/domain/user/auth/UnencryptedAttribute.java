package com.elverel.domain.user.auth;

/**
 * The plain text of an {@link EncryptedAttribute} once decrypted.
 */
public class UnencryptedAttribute {

    private final String m_plainText;

    public UnencryptedAttribute(final String plainText) {
        m_plainText = plainText;
    }

    public String getPlainText() {
        return m_plainText;
    }

    /**
     * True when there is no plain text, or it is empty.
     */
    public boolean isEmpty() {
        // Null and "" count as empty; text of only spaces does not.
        return m_plainText == null || m_plainText.isEmpty();
    }
}
