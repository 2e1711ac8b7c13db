package com.elverel.multiinstance.data.client;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.elverel.hostedutils.JsonHelper;
import com.elverel.hostedutils.UrlHelper;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Collection;
import java.util.UUID;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

/**
 * The class that encapsulates service method call details.
 */
public final class MultiInstanceDataServiceProxy
{
    private static final String SITES_RELATIVE_URL = "sites";
    private static final String USERS_RELATIVE_URL = "users";
    private static final String URI_RELATIVE_URL = "uri";
    private static final String HTTP_REQUEST_CONTENT_TYPE = "application/json";

    private final String m_serviceURL;

    private final Log m_logger = LogFactory.getLog(getClass());

    /**
     * Instantiates a new multi-instance data service client.
     *
     * @param serviceURL The url for the multi-instance service
     */
    public MultiInstanceDataServiceProxy(String serviceURL)
    {
        // The URL is lower-cased once here. Any case-sensitive path segment in the base URL is
        // therefore lost.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(serviceURL), "The service URL can not be null or empty");

        // The service URL is always used in lower case
        m_serviceURL = serviceURL.toLowerCase();
    }

    /**
     * Sets the site by id.
     *
     * @param site the site to be set.
     */
    public void setSite(ISite site)
    {
        setResource(SITES_RELATIVE_URL, site.getId(), site.toJsonString());
    }

    /**
     * Gets a site by id.
     *
     * @param siteId the site id.
     *
     * @return the site.
     */
    public ISite getSite(UUID siteId)
    {
        String resourceJsonData = getResource(SITES_RELATIVE_URL, siteId);
        ISite site = Site.fromJsonString(resourceJsonData);
        return(site);
    }

    /**
     * Gets a site by URI.
     *
     * @param uri the URI of the site.
     *
     * @return the site.
     */
    public ISite getSiteByUri(String uri)
    {
        // Builds "sites/uri"; the site URI is then appended URL-encoded, so slashes in it stay
        // inside one path segment.
        String relativeUrl = String.format("%s/%s", SITES_RELATIVE_URL, URI_RELATIVE_URL);
        String resourceJsonData = getResource(relativeUrl, uri);
        ISite site = Site.fromJsonString(resourceJsonData);
        return(site);
    }

    /**
     * Deletes a site by id.
     *
     * @param siteId the site id.
     */
    public void deleteSite(UUID siteId)
    {
        deleteResource(SITES_RELATIVE_URL, siteId);
    }

    /**
     * Gets all the sites of this service owner.
     *
     * @return the sites.
     */
    public Collection<? extends ISite> getSites()
    {
        return getResources(Site.class, SITES_RELATIVE_URL);
    }

    /**
     * Associates the user with the site.
     *
     * @param siteId the site id.
     * @param userId the user id.
     */
    public void addUserToSite(UUID siteId, String userId)
    {
        // The user id is URL-encoded, like the resource ids in setResource, getResource and
        // deleteResource, so it stays a single path segment.
        String relativeURL = String.format("%s/%s/%s/%s", SITES_RELATIVE_URL, siteId, USERS_RELATIVE_URL, UrlHelper.encode(userId));
        // Sends a PUT with an empty JSON body; the association is carried by the path alone.
        HttpPut httpPutRequest = createHttpPutRequest(relativeURL);
        executeHttpRequest(httpPutRequest);
    }

    /**
     * Remove the user from the site.
     *
     * @param siteId the site id.
     * @param userId the user id.
     */
    public void removeUserFromSite(UUID siteId, String userId)
    {
        String relativeURL = String.format("%s/%s/%s/%s", SITES_RELATIVE_URL, siteId, USERS_RELATIVE_URL, UrlHelper.encode(userId));
        HttpDelete httpDeleteRequest = createHttpDeleteRequest(relativeURL);
        executeHttpRequest(httpDeleteRequest);
    }

    /**
     * Gets a user by id.
     *
     * @param userId the user id.
     *
     * @return the user.
     */
    public IUser getUser(String userId)
    {
        String resourceJsonData = getResource(USERS_RELATIVE_URL, userId);
        IUser user = User.fromJsonString(resourceJsonData);
        return(user);
    }

    /**
     * Gets all the users of this service owner.
     *
     * @return the users.
     */
    public Collection<? extends IUser> getUsers()
    {
        return getResources(User.class, USERS_RELATIVE_URL);
    }

    private <RESOURCE_ID> void setResource(String relativeURL, RESOURCE_ID resourceId, String resourceData)
    {
        // Execute the HTTP request
        //
        String encodedResourceId = UrlHelper.encode(resourceId.toString());
        // The resource id is URL-encoded so that a value such as a URI forms a single path
        // segment.
        HttpPut httpPutRequest = createHttpPutRequest(relativeURL + "/" + encodedResourceId, resourceData);
        executeHttpRequest(httpPutRequest);
    }

    private <RESOURCE_ID> String getResource(String relativeURL, RESOURCE_ID resourceId)
    {
        // Execute the HTTP request
        //
        String encodedResourceId = UrlHelper.encode(resourceId.toString());
        HttpGet httpGetRequest = createHttpGetRequest(relativeURL + "/" + encodedResourceId);
        String httpResponseBody = executeHttpRequest(httpGetRequest);
        return(httpResponseBody);
    }

    private void deleteResource(String relativeURL, UUID resourceId)
    {
        // Create the delete request
        //
        String encodedResourceId = UrlHelper.encode(resourceId.toString());
        HttpDelete httpDeleteRequest = createHttpDeleteRequest(relativeURL + "/" + encodedResourceId);

        // Execute the HTTP request
        //
        executeHttpRequest(httpDeleteRequest);
    }

    /**
     * Deserialises the whole response body as a JSON collection of classType, so the service must
     * return an array, not a wrapped object.
     */
    private <RESOURCE_TYPE> Collection<RESOURCE_TYPE> getResources(Class<RESOURCE_TYPE> classType, String relativeURL)
    {
        // Execute the HTTP request
        //
        HttpGet httpGetRequest = createHttpGetRequest(relativeURL);
        String httpResponseBody = executeHttpRequest(httpGetRequest);

        // Construct the resource objects from the returned JSON data
        //
        Collection<RESOURCE_TYPE> resourcesData = JsonHelper.objectsFromJsonString(classType, httpResponseBody);
        return(resourcesData);
    }

    private HttpPut createHttpPutRequest(String relativeURL)
    {
        // An empty body, not a null one, because createHttpPutRequest rejects null.
        return(createHttpPutRequest(relativeURL, ""));
    }

    private HttpPut createHttpPutRequest(String relativeURL, String requestBody)
    {
        Preconditions.checkNotNull(requestBody, "The request body can not be null");

        URL requestURL = UrlHelper.createURL(m_serviceURL, relativeURL);
        HttpPut httpPut = new HttpPut(requestURL.toString());
        setHttpRequestBody(httpPut, requestBody);
        return(httpPut);
    }

    private HttpGet createHttpGetRequest(String relativeURL)
    {
        URL requestURL = UrlHelper.createURL(m_serviceURL, relativeURL);
        HttpGet httpGet = new HttpGet(requestURL.toString());
        return(httpGet);
    }

    private HttpDelete createHttpDeleteRequest(String relativeURL)
    {
        URL requestURL = UrlHelper.createURL(m_serviceURL, relativeURL);
        HttpDelete httpDelete = new HttpDelete(requestURL.toString());
        return(httpDelete);
    }

    private void setHttpRequestBody(HttpEntityEnclosingRequestBase request, String requestBody)
    {
        StringEntity parameters;
        try
        {
            // The body is encoded as UTF-8, matching the charset used to read responses.
            parameters = new StringEntity(requestBody, "UTF-8");
            parameters.setContentType(HTTP_REQUEST_CONTENT_TYPE);
        }
        catch (UnsupportedCharsetException e)
        {
            String errorMessage = String.format(
                    "Failed to set the HTTP request body due to the following error: %s",
                    ExceptionUtils.getRootCauseMessage(e));

            m_logger.error(errorMessage);
            throw new MultiInstanceDataClientException(errorMessage);
        }
        request.setEntity(parameters);
    }

    /**
     * Executes an HTTP request and returns the response body.
     *
     * @param httpRequest The HTTP request to execute
     * @return The response string
     */
    private String executeHttpRequest(HttpRequestBase httpRequest)
    {
        // A new client is built and closed for every request. No connection is reused, and the
        // response must be fully read inside this block, before close.
        try (CloseableHttpClient httpClient = HttpClientBuilder.create().build())
        {
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            // The status is checked before the body is read, so error responses never reach the
            // JSON parsers.
            validateHttpResponseStatus(httpResponse);
            String responseBody = getHttpResponseBody(httpResponse);
            return(responseBody);
        }
        catch (IOException e)
        {
            String errorMessage = String.format(
                    "Failed to execute the HTTP request due to the following error: %s",
                    ExceptionUtils.getRootCauseMessage(e));

            m_logger.error(errorMessage);
            throw new MultiInstanceDataClientException(errorMessage, e);
        }
    }

    /**
     * Only 200 counts as success. Other 2xx codes such as 201 or 204 are treated as failures here.
     */
    private void validateHttpResponseStatus(HttpResponse httpResponse)
    {
        StatusLine statusLine = httpResponse.getStatusLine();
        int statusCode = statusLine.getStatusCode();
        if (statusCode == HttpStatus.SC_OK)
        {
            return;
        }

        // 404 is split out so MultiInstanceDataClient can turn it into a null result.
        if (statusCode == HttpStatus.SC_NOT_FOUND)
        {
            String errorMessage = String.format(
                    "HTTP 404 returned with the following reason: %s",
                    statusLine.getReasonPhrase());

            m_logger.error(errorMessage);
            throw new MultiInstanceDataClientNotFoundException(errorMessage);
        }

        String errorMessage = String.format(
                "HTTP response returned with the following reason: %s",
                statusLine.getReasonPhrase());

        m_logger.error(errorMessage);
        throw new MultiInstanceDataClientException(errorMessage);
    }

    private String getHttpResponseBody(HttpResponse httpResponse)
    {
        try
        {
            // Reads the body as UTF-8.
            String responseBody = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            return(responseBody);
        }
        catch (IOException e)
        {
            String errorMessage = String.format(
                    "Failed to retrieved the HTTP response body due to the following error: %s",
                    ExceptionUtils.getRootCauseMessage(e));

            m_logger.error(errorMessage);
            throw new MultiInstanceDataClientException(errorMessage, e);
        }
    }
}
