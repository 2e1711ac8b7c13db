/*
 * Calls SiteConfigurationClient against SamlServiceStandIn and checks both sides of each call:
 * what the server recorded (method, path and query, content type, body) and what the client read
 * from the JSON it was given. A form request carries the site id as a urlencoded body field, while
 * a request whose body is the raw descriptor carries it in the query string. The last test shows
 * that a 500 answer and a port with no listener each end in a Spring client exception rather than
 * an empty result.
 */
package com.elverel.sitesaml.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elverel.sitesaml.shared.model.EntityDescriptorValidationResult;
import com.elverel.sitesaml.shared.model.EntityDescriptorValidationResult.ValidationMessage;
import com.elverel.sitesaml.shared.model.SiteAttributeMapping;
import com.elverel.sitesaml.shared.model.SiteConfiguration;

import java.net.ConnectException;
import java.net.ServerSocket;
import java.util.UUID;

import org.junit.Test;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResourceAccessException;

/**
 * The site SAML configuration client as SiteSAMLConfigurationService makes it (the public
 * constructor, with the logging template), against a stand-in service on 127.0.0.1: how each kind
 * of request is built, how the answers are read, and what a failing or absent service gives.
 */
public class SiteConfigurationClientTest {
    /**
     * A fixed site id, so the expected bodies and queries can be written out in full.
     */
    private static final UUID SITE = UUID.fromString("0b7d3f5e-1c2a-4e4f-9a77-2f1d3c4b5a69");

    @Test
    public void formRequestsCarryTheSiteIdInTheBodyAndReadTheConfiguration() throws Exception {
        try (SamlServiceStandIn service = new SamlServiceStandIn(200,
                "{\"serviceProviderEntityId\":\"sp-1\",\"acsUrl\":\"https://sp/acs\",\"enabled\":true,"
                        + "\"attributeMapping\":{\"emailMapping\":\"mail\",\"firstNameMapping\":\"gn\","
                        + "\"lastNameMapping\":\"sn\",\"fullNameMapping\":\"cn\",\"useFullName\":true},"
                        + "\"authenticationDomainId\":\"dom-1\"}")) {
            // The descriptor holds '<', '=', '"', '&', '/' and a space, so the body check shows
            // each of them being form-encoded.
            SiteConfiguration configuration = new SiteConfigurationClient(service.baseUrl(), SITE)
                    .configureIdentityProvider("<md a=\"1&2\"/>");

            SamlServiceStandIn.Request request = service.only();
            assertEquals("POST", request.method);
            assertEquals("/private/api/configureIdP", request.pathAndQuery);
            assertTrue(request.contentType, request.contentType.startsWith("application/x-www-form-urlencoded"));
            // Traced: '<' becomes %3C, the space +, '=' %3D, '"' %22, '&' %26 and '/' %2F;
            // encoding '&' keeps the descriptor from splitting into a second field ahead of
            // siteId.
            assertEquals("entityDescriptor=%3Cmd+a%3D%221%262%22%2F%3E&siteId=" + SITE, request.body);

            assertEquals("sp-1", configuration.getServiceProviderEntityId());
            assertEquals("https://sp/acs", configuration.getAcsUrl());
            assertTrue(configuration.isEnabled());
            assertEquals("dom-1", configuration.getAuthenticationDomainId());
            // The nested attributeMapping object is read into a SiteAttributeMapping and compared
            // by equality, with its fields passed in the order email, first name, last name, full
            // name, useFullName.
            assertEquals(new SiteAttributeMapping("mail", "gn", "sn", "cn", true), configuration.getAttributeMapping());
        }
    }

    @Test
    public void bodyRequestsCarryTheSiteIdInTheQueryAndReadTheValidation() throws Exception {
        try (SamlServiceStandIn service = new SamlServiceStandIn(200,
                "{\"identityProviderEntityId\":\"idp-1\",\"authenticatedBy\":\"x509\",\"validationMessages\":"
                        + "[{\"kind\":\"INSECURE_ENDPOINT\",\"message\":\"http endpoint\"}]}")) {
            EntityDescriptorValidationResult result = new SiteConfigurationClient(service.baseUrl(), SITE)
                    .validateEntityDescriptor("<md/>");

            SamlServiceStandIn.Request request = service.only();
            assertEquals("POST", request.method);
            // Unlike the form request, the site id rides in the query and the body is the
            // descriptor as given, not encoded.
            assertEquals("/private/api/validateEntityDescriptor?siteId=" + SITE, request.pathAndQuery);
            assertEquals("<md/>", request.body);

            assertEquals("idp-1", result.getIdentityProviderEntityId());
            assertEquals("x509", result.getAuthenticatedBy());
            assertEquals(1, result.getValidationMessages().size());
            ValidationMessage message = result.getValidationMessages().get(0);
            // The kind string in the answer is read as the enum constant of the same name.
            assertEquals(ValidationMessage.Kind.INSECURE_ENDPOINT, message.getKind());
            assertEquals("http endpoint", message.getMessage());
        }
    }

    @Test
    public void aFailingServiceAndAnAbsentOneSurfaceAsClientErrors() throws Exception {
        try (SamlServiceStandIn service = new SamlServiceStandIn(500, "{\"error\":\"down\"}")) {
            // A 5xx answer raises HttpServerErrorException, which keeps the status and the body
            // the server sent, so nothing is parsed as a configuration.
            new SiteConfigurationClient(service.baseUrl(), SITE).getSiteConfiguration();
            fail("a 500 answer must not read as a configuration");
        } catch (HttpServerErrorException e) {
            assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, e.getStatusCode());
            assertEquals("{\"error\":\"down\"}", e.getResponseBodyAsString());
        }

        int closedPort;
        // Binding port 0 and closing the socket at once yields a port that was free a moment ago
        // and now has no listener, so a connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        try {
            new SiteConfigurationClient("http://127.0.0.1:" + closedPort, SITE).getAdminLogs();
            fail("an absent service must not read as an empty log");
        } catch (ResourceAccessException e) {
            // ResourceAccessException wraps the I/O failure: its message names the request path,
            // and its cause is the refused connection.
            assertTrue(e.getMessage(), e.getMessage().contains("/private/api/adminLog"));
            assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof ConnectException);
        }
    }
}
