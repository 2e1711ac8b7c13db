package com.elverel.core.configuration.dao;

/**
 * How a client certificate at sign-in is turned into a user name: looked up in LDAP, taken from
 * its user principal name, or from its common name.
 */
public enum CertificateToUsernameMappingStrategy {
    /**
     * Enum.valueOf matches these mixed-case names exactly, so "UPN" does not give Upn.
     */
    Ldap,
    Upn,
    Cn
}
