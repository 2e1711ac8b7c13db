package com.elverel.sitesaml.client;

import com.elverel.sitesaml.shared.model.EntityDescriptorValidationResult;
import com.elverel.sitesaml.shared.model.LogEntry;
import com.elverel.sitesaml.shared.model.SiteAttributeMapping;
import com.elverel.sitesaml.shared.model.SiteConfiguration;

import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.apache.commons.logging.LogFactory;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriTemplate;

/**
 * Client interface to the SiteSAML 'private' control API. It can configure
 * various SAML settings on a per-site basis.
 */
public class SiteConfigurationClient {
    /**
     * Templates are expanded positionally, so the order of arguments passed to expand must match
     * the order of the placeholders.
     */
    static final String GET_ADMIN_LOG_URL_TEMPLATE = "{baseUrl}/private/api/adminLog?siteId={siteId}";
    static final String GET_SITE_CONFIG_URL_TEMPLATE = "{baseUrl}/private/api/siteConfiguration?siteId={siteId}";
    static final String VALIDATE_ENTITY_DESCRIPTOR_URL_TEMPLATE = "{baseUrl}/private/api/validateEntityDescriptor?siteId={siteId}";
    /**
     * These three templates carry no siteId. The form overload of postForSite adds it to the POST
     * body instead.
     */
    static final String CONFIGURE_IDP_URL_TEMPLATE = "{baseUrl}/private/api/configureIdP";
    static final String REMOVE_IDP_URL_TEMPLATE = "{baseUrl}/private/api/clearIdP";
    static final String SET_SAML_ENABLED_URL_TEMPLATE = "{baseUrl}/private/api/setEnabled";
    static final String SET_SITE_ATTRIBUTE_MAPPING = "{baseUrl}/private/api/setSiteAttributeMapping?siteId={siteId}";

    private final UUID m_siteId;
    private final String m_baseUrl;
    private final RestTemplate m_rest;

    /**
     * Constructs a site configuration client.
     * 
     * @param baseUrl
     *            The base URL of the server hosting the private API.
     * @param siteId
     *            The site whose configuration is handled by this client.
     */
    public SiteConfigurationClient(String baseUrl, UUID siteId) {
        // Each client gets its own template and logger, so log output is attributed to this class.
        this(baseUrl, siteId, new RestTemplateFactory().getLoggingTemplate(LogFactory.getLog(SiteConfigurationClient.class)));
    }

    /**
     * Constructs a site configuration client using the given RestTemplate.
     * @param baseUrl
     *            The base URL of the server hosting the private API.
     * @param siteId
     *            The site whose configuration is handled by this client.
     * @param rest
     *            The rest template with which to make the requests.
     */
    SiteConfigurationClient(String baseUrl, UUID siteId, RestTemplate rest) {
        m_baseUrl = baseUrl;
        m_siteId = siteId;
        m_rest = rest;
    }

    /**
     * @return list of admin log entries for the site
     */
    public List<LogEntry> getAdminLogs() {
        URI uri = new UriTemplate(GET_ADMIN_LOG_URL_TEMPLATE).expand(m_baseUrl, m_siteId);
        LogEntry[] logEntries = m_rest.getForObject(uri, LogEntry[].class);
        // The server's array is wrapped in a fixed-size list, so callers cannot add or remove
        // entries.
        return Arrays.asList(logEntries);
    }

    /**
     * @return complete current site configuration object
     */
    public SiteConfiguration getSiteConfiguration() {
        URI uri = new UriTemplate(GET_SITE_CONFIG_URL_TEMPLATE).expand(m_baseUrl, m_siteId);
        return m_rest.getForObject(uri, SiteConfiguration.class);
    }

    /**
     * Deletes the site configuration for the site.
     */
    public void deleteSiteConfiguration() {
        // Uses the same URL as the GET. Only the HTTP method differs.
        URI uri = new UriTemplate(GET_SITE_CONFIG_URL_TEMPLATE).expand(m_baseUrl, m_siteId);
        m_rest.delete(uri);
    }

    /**
     * @param entityDescriptor
     *            XML-formatted String SAML 2.0 metadata entity descriptor.
     * @return a result object containing isValid and error message if any
     */
    public EntityDescriptorValidationResult validateEntityDescriptor(String entityDescriptor) {
        // A String argument selects the Object overload, so the siteId travels in the query string
        // rather than in the body.
        return postForSite(VALIDATE_ENTITY_DESCRIPTOR_URL_TEMPLATE, entityDescriptor,
                EntityDescriptorValidationResult.class, m_baseUrl, m_siteId);
    }

    /**
     * Configures all identity provider settings from single metadata entity
     * descriptor.
     * 
     * @param entityDescriptor
     *            XML-formatted String SAML 2.0 metadata entity descriptor.
     * @return config after update
     */
    public SiteConfiguration configureIdentityProvider(String entityDescriptor) {
        // Passing a MultiValueMap selects the form overload, which appends siteId before posting.
        MultiValueMap<String, String> postParams = new LinkedMultiValueMap<String, String>();
        postParams.add("entityDescriptor", entityDescriptor);

        return postForSite(CONFIGURE_IDP_URL_TEMPLATE, postParams, SiteConfiguration.class, m_baseUrl);
    }

    /**
     * Remove all identity provider settings.
     * 
     * @return config after update
     */
    public SiteConfiguration removeIdentityProvider() {
        // The map is deliberately empty. postForSite still adds siteId, so the request is not sent
        // without parameters.
        MultiValueMap<String, String> postParams = new LinkedMultiValueMap<String, String>();

        return postForSite(REMOVE_IDP_URL_TEMPLATE, postParams, SiteConfiguration.class, m_baseUrl);
    }

    /**
     * Enables or disables SAML for the site.
     * 
     * @param enabled
     *            enabled setting
     * @return config after update
     */
    public SiteConfiguration setSAMLEnabled(boolean enabled) {
        MultiValueMap<String, String> postParams = new LinkedMultiValueMap<String, String>();
        // Sent as the text "true" or "false".
        postParams.add("enabled", "" + enabled);

        return postForSite(SET_SAML_ENABLED_URL_TEMPLATE, postParams, SiteConfiguration.class, m_baseUrl);
    }

    /**
     * Updates the site's attribute mapping.
     * 
     * @param attributeMapping
     *            custom SAML attribute mappings to be used
     * @return mapping config after update
     */
    public SiteAttributeMapping setSiteAttributeMapping(SiteAttributeMapping attributeMapping) {
        // A SiteAttributeMapping selects the Object overload, so it is posted as the request body
        // and siteId goes in the URL.
        return postForSite(SET_SITE_ATTRIBUTE_MAPPING, attributeMapping, SiteAttributeMapping.class, m_baseUrl,
                m_siteId);
    }

    /**
     * Posts the form parameters with the site ID added as a "siteId" parameter.
     * 
     * @param urlTemplate
     *            raw URL template
     * @param postParams
     *            HTML form URL-encoded parameters
     * @param responseType
     *            desired response class or Void
     * @param uriVariables
     *            variables for URL template
     * @return object of the desired response type
     */
    private <T> T postForSite(String urlTemplate, MultiValueMap<String, String> postParams, Class<T> responseType,
            Object... uriVariables) {
        // This mutates the caller's map. Reusing the map for a second call would add a second
        // siteId value.
        postParams.add("siteId", m_siteId.toString());
        URI uri = new UriTemplate(urlTemplate).expand(uriVariables);
        return m_rest.postForObject(uri, postParams, responseType);
    }

    /**
     * @param urlTemplate
     *            raw URL template
     * @param requestBody
     *            the request body
     * @param responseType
     *            desired response class or Void
     * @param uriVariables
     *            variables for URL template
     * @return object of the desired response type
     */
    private <T> T postForSite(String urlTemplate, Object requestBody, Class<T> responseType, Object... uriVariables) {
        URI uri = new UriTemplate(urlTemplate).expand(uriVariables);
        // The body is converted by whichever RestTemplate converter accepts its type. No siteId is
        // added here.
        return m_rest.postForObject(uri, requestBody, responseType);
    }
}
