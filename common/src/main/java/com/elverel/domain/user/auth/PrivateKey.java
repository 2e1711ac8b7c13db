package com.elverel.domain.user.auth;

/**
 * The private half of a sign-in session's RSA key pair, as kept in the session data: the modulus
 * and the private exponent in decimal.
 */
public class PrivateKey {

    /**
     * Decimal strings, unlike PublicKey's hexadecimal ones; do not mix the two when rebuilding a
     * key.
     */
    private final String m_modulus;

    private final String m_exponent;

    public PrivateKey(final String modulus, final String exponent) {
        m_modulus = modulus;
        m_exponent = exponent;
    }

    public String getModulus() {
        return m_modulus;
    }

    public String getExponent() {
        return m_exponent;
    }
}
