/*
 * Holds six connection strings as a value whose fields are all final, and compares two values
 * field by field. equals and hashCode read the same six fields, so equal instances hash alike and
 * can serve as keys in hash maps and sets.
 */
package com.elverel.domain.content;

/**
 * The connection attributes of one saved credential: server, port, database name, database class,
 * user name and password. Two are equal when all six attributes are.
 */
public class KeychainAttributes {
    private final String m_server;
    private final String m_port;
    private final String m_dbname;
    private final String m_dbClass;
    private final String m_username;
    private final String m_password;

    public KeychainAttributes(String server, String port, String dbname, String dbClass, String username,
            String password) {
        m_server = server;
        m_port = port;
        m_dbname = dbname;
        m_dbClass = dbClass;
        m_username = username;
        m_password = password;
    }

    public String getServer() {
        return m_server;
    }

    public String getPort() {
        return m_port;
    }

    public String getDbname() {
        return m_dbname;
    }

    public String getDbClass() {
        return m_dbClass;
    }

    public String getUsername() {
        return m_username;
    }

    public String getPassword() {
        return m_password;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses instanceof rather than getClass, so an instance of a subclass can be equal to this
        // one; a null argument returns false here.
        if (!(o instanceof KeychainAttributes)) {
            return false;
        }
        KeychainAttributes other = (KeychainAttributes) o;
        // The password takes part, so two entries that differ only in password are unequal. The
        // port is compared as text, so "5432" and "05432" differ.
        return equal(m_server, other.m_server) && equal(m_port, other.m_port) && equal(m_dbname, other.m_dbname)
                && equal(m_dbClass, other.m_dbClass) && equal(m_username, other.m_username)
                && equal(m_password, other.m_password);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode counts a null element as 0 and starts from 1, so with all six fields
        // null the result is 31^6 = 887503681.
        return java.util.Arrays.hashCode(new Object[] {m_server, m_port, m_dbname, m_dbClass, m_username, m_password});
    }

    /**
     * Treats nulls safely: two nulls are equal, but null and "" are not.
     */
    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
