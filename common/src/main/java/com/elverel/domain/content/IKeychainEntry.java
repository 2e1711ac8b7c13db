package com.elverel.domain.content;

/**
 * A saved credential of a user: the user name it signs in with and the database class it is for.
 */
public interface IKeychainEntry {

    /**
     * Exposes no password, only the user name and database class.
     */
    int getId();

    String getUsername();

    String getDbClass();
}
