package com.elverel.domain.user;

/**
 * The names of a user as the search index holds them.
 */
public interface IUserName {

    int getId();

    /**
     * The system user name, which is distinct from the friendly display name below.
     */
    String getSystemUserName();

    String getFriendlyName();
}
