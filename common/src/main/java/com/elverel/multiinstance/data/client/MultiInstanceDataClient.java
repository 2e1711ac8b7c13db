/*
 * Implements the client interface as a checking layer over MultiInstanceDataServiceProxy. Each
 * public method tests its arguments with Guava Preconditions, then forwards the call to the proxy,
 * which performs the HTTP request. Bad arguments fail with NullPointerException or
 * IllegalArgumentException before any request is built. Only the lookups by URI and by user id
 * turn a not-found response into a null return; every other proxy failure propagates as an
 * unchecked MultiInstanceDataClientException.
 */
package com.elverel.multiinstance.data.client;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.Collection;
import java.util.UUID;

public final class MultiInstanceDataClient implements IMultiInstanceDataClient
{
    /**
     * Holds the one proxy that every method delegates to; the constructor passes the URL on, and
     * the proxy rejects a null or empty URL.
     */
    private final MultiInstanceDataServiceProxy m_serviceProxy;

    public MultiInstanceDataClient(String serviceURL)
    {
        m_serviceProxy = new MultiInstanceDataServiceProxy(serviceURL);
    }

    @Override
    public void setSite(UUID siteId, String name, UUID serverSiteId, String uri, String instanceDomain, SiteState state)
    {
        // Validate the inputs
        //
        validateSiteId(siteId);
        // These checks are the same ones the Site setters make. State is the only argument left
        // unchecked, so a null state is stored in the Site.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(name), "The name of the site can not be null or empty");
        Preconditions.checkNotNull(serverSiteId, "The server site id can not be null");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(uri), "The URI of the site can not be null or empty");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(instanceDomain),
                "The instance domain of the site can not be null or empty");

        // Construct the service site and set the data to the service
        //
        ISite site = new Site(siteId, name, serverSiteId, uri, instanceDomain, state);
        // The Site is sent as JSON in a PUT keyed by its id, so calling again with the same id
        // replaces the stored site.
        m_serviceProxy.setSite(site);
    }

    @Override
    public ISite getSite(UUID siteId)
    {
        validateSiteId(siteId);
        // Unlike getSiteByUri, this does not catch a not-found response, so a missing id raises
        // MultiInstanceDataClientNotFoundException rather than returning null.
        ISite site = m_serviceProxy.getSite(siteId);
        return(site);
    }

    @Override
    public ISite getSiteByUri(String uri)
    {
        validateUri(uri);

        // The proxy turns an HTTP 404 into MultiInstanceDataClientNotFoundException. Only that
        // subtype is caught here, so other failures still throw.
        try
        {
            ISite site = m_serviceProxy.getSiteByUri(uri);
            return(site);
        }
        catch (MultiInstanceDataClientNotFoundException e)
        {
           // Return null.
           //
           return(null);
        }
    }

    @Override
    public void deleteSite(UUID siteId)
    {
        validateSiteId(siteId);
        m_serviceProxy.deleteSite(siteId);
    }

    @Override
    public Collection<? extends ISite> getSites()
    {
        Collection<? extends ISite> sites = m_serviceProxy.getSites();
        return(sites);
    }

    @Override
    public void addUserToSite(UUID siteId, String userId)
    {
        validateSiteId(siteId);
        validateUserId(userId);
        m_serviceProxy.addUserToSite(siteId, userId);
    }

    @Override
    public void removeUserFromSite(UUID siteId, String userId)
    {
        validateSiteId(siteId);
        validateUserId(userId);
        m_serviceProxy.removeUserFromSite(siteId, userId);
    }

    @Override
    public IUser getUser(String userId)
    {
        validateUserId(userId);

        // A missing user gives null in the same way as a missing URI.
        try
        {
            IUser user = m_serviceProxy.getUser(userId);
            return(user);
        }
        catch (MultiInstanceDataClientNotFoundException e)
        {
            // Return null.
            //
            return(null);
        }
    }

    @Override
    public Collection<? extends IUser> getUsers()
    {
        Collection<? extends IUser> users = m_serviceProxy.getUsers();
        return(users);
    }

    /**
     * Null ids throw NullPointerException. A null or empty user id or URI throws
     * IllegalArgumentException.
     */
    private void validateSiteId(UUID siteId)
    {
        Preconditions.checkNotNull(siteId, "The site id can not be null");
    }

    private void validateUserId(String userId)
    {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(userId), "The user id can not be null or empty");
    }

    private void validateUri(String uri)
    {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(uri), "The URI of the site not be null or empty");
    }
}
