package com.elverel.multiinstance.data.client;

import java.util.Collection;

/**
 * The public interface to a multi-instance user.
 */
public interface IUser
{
    /**
     * The user id.
     */
    String getId();

    /**
     * The user name.
     */
    String getUsername();

    /**
     * The associated sites.
     */
    Collection<? extends ISite> getSites();

    /**
     * The user data in JSON string format.
     */
    String toJsonString();
}
