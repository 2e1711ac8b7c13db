package com.elverel.multiinstance.data.client;

import java.util.Collection;
import java.util.UUID;

/**
 * The public interface to the multi-instance data service client.
 */
public interface IMultiInstanceDataClient
{
    /**
     * Sets (if not exists) or updates a site by id.
     *
     * @param siteId the site id.
     * @param name the name of the site.
     * @param serverSiteId the server site id.
     * @param uri the URI of the server site.
     * @param instanceDomain the Tableau instance domain for the site.
     * @param state the state of the site.
     */
    void setSite(UUID siteId, String name, UUID serverSiteId, String uri, String instanceDomain, SiteState state);

    /**
     * Gets a site by id.
     *
     * @param siteId the site id.
     *
     * @return the site.
     */
    ISite getSite(UUID siteId);

    /**
     * Gets a site by URI.
     *
     * @param uri the URI of the site.
     *
     * @return the site.
     */
    ISite getSiteByUri(String uri);

    /**
     * Deletes a site by id.
     *
     * @param siteId the site id.
     */
    void deleteSite(UUID siteId);

    /**
     * Gets all the sites of this service owner.
     *
     * @return the sites.
     */
    Collection<? extends ISite> getSites();

    /**
     * Associates the user with the site.
     *
     * @param siteId the site id.
     * @param userId the user id.
     */
    void addUserToSite(UUID siteId, String userId);

    /**
     * Remove the user from the site.
     *
     * @param siteId the site id.
     * @param userId the user id.
     */
    void removeUserFromSite(UUID siteId, String userId);

    /**
     * Gets a user by id.
     *
     * @param userId the user id.
     *
     * @return the user.
     */
    IUser getUser(String userId);

    /**
     * Gets all the users of this service owner.
     *
     * @return the users.
     */
    Collection<? extends IUser> getUsers();
}
