/*
 * Checks UserConfigurationClient against SamlServiceStandIn. The user ids go in one urlencoded
 * POST with the userId field repeated, and the JSON array answer is turned into a map keyed by
 * each entry's userId string. An id the service does not return is simply absent, a single lookup
 * for it gives null, and an empty id list sends no request at all.
 */
package com.elverel.sitesaml.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elverel.sitesaml.shared.model.UserConfiguration;

import java.util.Map;
import java.util.UUID;

import org.junit.Test;

/**
 * The cross-site SAML user configuration client as SiteSAMLConfigurationService makes it: the user
 * ids go as repeated form fields, the answer is keyed by user id, an unknown user reads as none,
 * and no request is made for no ids.
 */
public class UserConfigurationClientTest {
    private static final UUID USER_A = UUID.fromString("6a1e0c1b-9d2f-4b7a-8c3e-1f2a3b4c5d6e");
    private static final UUID USER_B = UUID.fromString("7b2f1d2c-0e3a-4c8b-9d4f-2a3b4c5d6e7f");
    private static final UUID SITE = UUID.fromString("0b7d3f5e-1c2a-4e4f-9a77-2f1d3c4b5a69");

    @Test
    public void userIdsGoAsRepeatedFormFieldsAndTheAnswerIsKeyedById() throws Exception {
        // The answer lists only USER_B, so USER_A, asked for but not returned, shows the map holds
        // just what the service gave back.
        try (SamlServiceStandIn service = new SamlServiceStandIn(200,
                "[{\"userId\":\"" + USER_B + "\",\"userName\":\"bob\",\"siteId\":\"" + SITE
                        + "\",\"authenticationType\":\"SAML\"}]")) {
            Map<String, UserConfiguration> configurations = new UserConfigurationClient(service.baseUrl())
                    .getUserConfigurationsMap(USER_A.toString(), USER_B.toString());

            SamlServiceStandIn.Request request = service.only();
            assertEquals("POST", request.method);
            assertEquals("/private/api/userConfiguration", request.pathAndQuery);
            assertTrue(request.contentType, request.contentType.startsWith("application/x-www-form-urlencoded"));
            // The ids appear in argument order, each as a field of its own.
            assertEquals("userId=" + USER_A + "&userId=" + USER_B, request.body);

            assertEquals(1, configurations.size());
            assertEquals(new UserConfiguration(USER_B, "bob", SITE, UserConfiguration.AuthenticationType.SAML),
                    configurations.get(USER_B.toString()));
        }
    }

    @Test
    public void anUnknownUserReadsAsNoneAndNoIdsAskNothing() throws Exception {
        try (SamlServiceStandIn service = new SamlServiceStandIn(200, "[]")) {
            UserConfigurationClient client = new UserConfigurationClient(service.baseUrl());

            assertTrue(client.getUserConfigurationsMap(new String[0]).isEmpty());
            // The empty id list returned an empty map without any request reaching the server.
            assertEquals(0, service.m_requests.size());

            assertNull(client.getUserConfiguration(USER_A.toString()));
            // only() passes because the earlier call made no request, so this single-id call is
            // the first and sole one recorded.
            assertEquals("userId=" + USER_A, service.only().body);
        }
    }
}
