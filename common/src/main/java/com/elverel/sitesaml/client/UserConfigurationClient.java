package com.elverel.sitesaml.client;

import com.elverel.sitesaml.shared.model.UserConfiguration;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.logging.LogFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;
import org.springframework.web.util.UriTemplate;

/**
 * Client interface to a 'private' control API that can manage cross-site SAML
 * user configuration.
 */
public class UserConfigurationClient {
    /**
     * Used without a template, so the base URL is joined by plain string concatenation. A trailing
     * slash on baseUrl gives a double slash.
     */
    static final String USER_CONFIG_URL = "/private/api/userConfiguration";
    static final String USER_URL_TEMPLATE = "{baseUrl}/private/api/userConfiguration?userId={userId}";
    static final String USER_BY_SITE_URL_TEMPLATE = "{baseUrl}/private/api/userConfiguration?siteId={siteId}";
    static final String USER_COUNT_BY_SITE_URL_TEMPLATE = "{baseUrl}/private/api/userConfiguration/count?siteId={siteId}";
    static final String GET_AUTH_USER_IDS_TEMPLATE = "{baseUrl}/private/api/getAuthUserIds?siteId={siteId}&email={email}";

    private final String m_baseUrl;

    private final RestTemplate m_rest;

    /**
     * Constructs a user configuration client.
     * 
     * @param baseUrl
     *            The base URL of the server hosting the API for managing user
     *            configuration data.
     */
    public UserConfigurationClient(String baseUrl) {
        this(baseUrl, new RestTemplateFactory().getLoggingTemplate(LogFactory.getLog(UserConfigurationClient.class)));
    }

    /**
     * Constructs a user configuration client using the given RestTemplate.
     * 
     * @param baseUrl
     *            The base URL of the server hosting the API for managing user
     *            configuration data.
     * @param rest
     *            The rest template with which to make the requests.
     */
    UserConfigurationClient(String baseUrl, RestTemplate rest) {
        m_baseUrl = baseUrl;
        m_rest = rest;
    }

    /**
     * @param userId
     *            The user ID for the user configuration to get.
     * @return The user configuration for the given user, or null if there is
     *         none.
     */
    public UserConfiguration getUserConfiguration(UUID userId) {
        // When the server returns several entries, only the first is kept.
        UserConfiguration[] config = doGetUserConfigurations(Util.toStrings(userId));

        return (config.length > 0 ? config[0] : null);
    }

    /**
     * @param userId
     *            The user ID for the user configuration to get.
     * @return The user configuration for the given user, or null if there is
     *         none.
     */
    public UserConfiguration getUserConfiguration(String userId) {
        // Throws IllegalArgumentException for a string that is not a UUID, before any request is
        // made.
        UUID userUuid = UUID.fromString(userId);
        return getUserConfiguration(userUuid);
    }

    /**
     * @param userIds
     *            The user IDs for the user configuration to get.
     * @return A map from user ID to user configuration for the given users. Not
     *         all the given user IDs may be present in the returned map.
     */
    public Map<UUID, UserConfiguration> getUserConfigurationsMap(UUID... userIds) {
        Map<UUID, UserConfiguration> userMap = new HashMap<UUID, UserConfiguration>();

        for (UserConfiguration user : doGetUserConfigurations(Util.toStrings(userIds))) {
            // A configuration whose user ID appears more than once overwrites the earlier entry.
            userMap.put(user.getUserId(), user);
        }

        return userMap;
    }

    /**
     * @param userIds
     *            The user IDs for the user configuration to get.
     * @return A map from user ID to user configuration for the given users. Not
     *         all the given user IDs may be present in the returned map.
     */
    public Map<String, UserConfiguration> getUserConfigurationsMap(String... userIds) {
        Map<String, UserConfiguration> userMap = new HashMap<String, UserConfiguration>();

        for (UserConfiguration user : doGetUserConfigurations(userIds)) {
            // Keys use UUID.toString, so they may not equal the caller's strings if those differ
            // in case or format.
            userMap.put(user.getUserId().toString(), user);
        }

        return userMap;
    }

    /**
     * @param userIds
     *            The IDs of the users to get configuration data for.
     * @return An array of <code>UserConfiguration</code> objects corresponding
     *         to the provided user IDs.
     */
    private UserConfiguration[] doGetUserConfigurations(String... userIds) {
        // Returns early so that no request is sent with an empty userId list.
        if (userIds.length == 0) {
            return new UserConfiguration[0];
        }
        // The IDs are POSTed as a form instead of a query string, so a long ID list does not
        // lengthen the URL.
        URI uri = UriComponentsBuilder.fromUriString(m_baseUrl + USER_CONFIG_URL).build().toUri();
        MultiValueMap<String, String> postParams = new LinkedMultiValueMap<String, String>();
        for (String userId : userIds) {
            // Each ID becomes its own repeated "userId" form field.
            postParams.add("userId", userId);
        }
        HttpHeaders headers = new HttpHeaders();
        // Set explicitly so the map is encoded as form fields rather than in another format.
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

        return m_rest.postForObject(uri, new HttpEntity<MultiValueMap<String, String>>(postParams, headers),
                UserConfiguration[].class);
    }

    /**
     * Configures user data.
     * 
     * @param userConfigurations
     *            The users configurations to create or update.
     */
    public void createOrUpdateUserConfigurations(UserConfiguration... userConfigurations) {
        URI uri = UriComponentsBuilder.fromUriString(m_baseUrl + USER_CONFIG_URL).build().toUri();
        // All configurations are sent in one PUT as an array body. An empty array still issues a
        // request.
        m_rest.put(uri, userConfigurations);
    }

    /**
     * @param siteId
     *            The site to counts users for.
     * @return The number of users configured for the given site.
     */
    public int getUserConfigurationsCountBySite(UUID siteId) {
        URI uri = new UriTemplate(USER_COUNT_BY_SITE_URL_TEMPLATE).expand(m_baseUrl, siteId);

        Integer results = m_rest.getForObject(uri, Integer.class);

        // The Integer is auto-unboxed here, so a null body would throw a NullPointerException.
        return results;
    }

    /**
     * Deletes user config data for the specified user.
     * 
     * @param userId
     *            a user's Id
     */
    public void deleteUserConfiguration(UUID userId) {
        URI uri = new UriTemplate(USER_URL_TEMPLATE).expand(m_baseUrl, userId);
        m_rest.delete(uri);
    }

    /**
     * Deletes all user configurations data for the specified site.
     * 
     * @param siteId
     *            a site's Id
     */
    public void deleteAllUserConfigurationsBySite(UUID siteId) {
        URI uri = new UriTemplate(USER_BY_SITE_URL_TEMPLATE).expand(m_baseUrl, siteId);
        m_rest.delete(uri);
    }

    /**
     * @param siteId
     *            The site to search for authorized users.
     * @param email
     *            The email address to search for.
     * @return The auth user ID returned for the given email address at the
     *         <code>siteId</code> site.
     */
    public String getAuthUserId(UUID siteId, String email) {
        // UriTemplate encodes the email as a URI variable, so reserved characters in it are
        // escaped rather than breaking the query string.
        URI uri = new UriTemplate(GET_AUTH_USER_IDS_TEMPLATE).expand(m_baseUrl, siteId, email);
        String authUserId = m_rest.getForObject(uri, String.class);
        return authUserId;
    }
}
