package com.elverel.multiinstance.data.client;

import java.util.Set;
import java.util.UUID;

/**
 * The public interface to a multi-instance site.
 */
public interface ISite
{
    /**
     * The site id.
     */
    UUID getId();

    /**
     * The name of the site.
     */
    String getName();

    /**
     * The server site id.
     */
    UUID getServerSiteId();

    /**
     * The URI of the Tableau server site.
     */
    String getUri();

    /**
     * The Tableau instance domain for the site.
     */
    String getInstanceDomain();

    /**
     * The state of the site.
     */
    SiteState getState();

    /**
     * The collection of site users.
     */
    Set<String> getUsers();

    /**
     * Adds a user to the site.
     *
     * @param user the user to be added
     */
    void addUser(String user);

    /**
     * Returns true if this site state is {@link SiteState#ACTIVE}; otherwise, it returns false.
     *
     * @return true if this site state is {@link SiteState#ACTIVE}.
     */
    boolean isActive();

    /**
     * Returns true if the site state is {@link SiteState#SUSPENDED}; otherwise, it returns false.
     *
     * @return true if this site state is {@link SiteState#SUSPENDED}.
     */
    boolean isSuspended();

    /**
     * Returns true if the site state is {@link SiteState#MIGRATING}; otherwise, it returns false.
     *
     * @return true if this site state is {@link SiteState#MIGRATING}.
     */
    boolean isMigrating();

    /**
     * Returns true if the site state is {@link SiteState#DELETED}; otherwise, it returns false.
     *
     * @return true if this site state is {@link SiteState#DELETED}.
     */
    boolean isDeleted();

    /**
     * The site data in JSON string format.
     */
    String toJsonString();
}
