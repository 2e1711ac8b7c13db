package com.elverel.domain.user.auth;

/**
 * The public half of the RSA key pair made for a sign-in session, with which the client encrypts
 * the password: the session's token, and the exponent and modulus in hexadecimal.
 */
public class PublicKey {

    /**
     * The client sends this back as the encryptionToken that picks the key to decrypt its password
     * with.
     */
    private final String m_sessionToken;

    private final String m_publicKeyExp;

    private final String m_publicKeyMod;

    /**
     * Exponent comes before modulus; both are Strings, so a swap compiles unnoticed.
     */
    public PublicKey(final String sessionToken, final String publicKeyExp, final String publicKeyMod) {
        m_sessionToken = sessionToken;
        m_publicKeyExp = publicKeyExp;
        m_publicKeyMod = publicKeyMod;
    }

    public String getSessionToken() {
        return m_sessionToken;
    }

    public String getPublicKeyExp() {
        return m_publicKeyExp;
    }

    public String getPublicKeyMod() {
        return m_publicKeyMod;
    }
}
