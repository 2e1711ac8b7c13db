/*
 * Runs PodAwarenessService against a JDK HttpServer that stands in for the multi-instance data
 * service, with this pod configured as pod1. The stub answers from m_answers by exact raw path.
 * Each test therefore registers only the site or user paths it needs, and every other path falls
 * through to 404. The tests tell redirect, pass and failure apart by which exception, if any, is
 * thrown. The server and the map are rebuilt around each test, so no answers or ports carry over.
 */
package com.elverel.domain.online.site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elverel.core.AppImpl;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.domain.exceptions.LoginFailedException;
import com.elverel.domain.exceptions.RedirectToOtherPodException;
import com.elverel.domain.online.services.ClientFactory;
import com.elverel.multiinstance.data.client.MultiInstanceDataClientException;
import com.elverel.multiinstance.data.client.Site;
import com.elverel.multiinstance.data.client.SiteState;
import com.elverel.multiinstance.data.client.User;
import com.google.common.collect.Sets;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The choice of pod where sites are looked up in the multi-instance data service
 * (wgserver.sitelookup=external): the service is asked over HTTP for the site or the user; a site
 * or user on another pod is sent there, one on this pod (https:// + gateway.public.host) or unknown
 * to the service (404) stays; a service that fails stops the check.
 */
public class PodAwarenessServiceTest {

    /**
     * Must match the scheme plus the gateway host set in start, or sites placed on it would be
     * redirected too.
     */
    private static final String THIS_POD = "https://pod1.example.test";
    private static final String OTHER_POD = "https://pod2.example.test";

    /** The stub service's answers: path to body (200); a null body answers 500; other paths 404. */
    private final Map<String, String> m_answers = new HashMap<>();
    private HttpServer m_server;
    private PodAwarenessService m_service;

    @Before
    public void start() throws Exception {
        m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        m_server.createContext("/", exchange -> {
            // The answer keys use /mids/ while the configured base is /MIDS/, so requests are
            // expected at the lowercase path. A key in another case would never match and would
            // answer 404.
            String path = exchange.getRequestURI().getRawPath();
            // containsKey is tested first, so a key mapped to null gives 500 instead of 404.
            if (!m_answers.containsKey(path)) {
                exchange.sendResponseHeaders(404, -1);
            } else if (m_answers.get(path) == null) {
                exchange.sendResponseHeaders(500, -1);
            } else {
                byte[] body = m_answers.get(path).getBytes(StandardCharsets.UTF_8);
                // The exact body length is sent, so the client reads a fixed-length body.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        m_server.start();

        final Properties settings = new Properties();
        settings.setProperty("wgserver.sitelookup", "external");
        settings.setProperty("gateway.public.host", "pod1.example.test");
        // The base ends in a slash, and the site and user paths are added under it.
        settings.setProperty("saas.multiinstance.url", "http://127.0.0.1:" + m_server.getAddress().getPort() + "/MIDS/");
        AppImpl app = new AppImpl() {
            {
                setProperties(settings);
            }
        };
        // ConfigurationSupportService is given its app through its private m_app field, set by
        // reflection since no setter is used. The field name must stay in step with that class.
        ConfigurationSupportService configuration = new ConfigurationSupportService();
        Field appField = ConfigurationSupportService.class.getDeclaredField("m_app");
        appField.setAccessible(true);
        appField.set(configuration, app);
        // The same app goes to the configuration, the client factory and the service, so all of
        // them read one set of properties.
        m_service = new PodAwarenessService(configuration, new ClientFactory(app), app);
    }

    @After
    public void stop() {
        m_server.stop(0);
    }

    /**
     * The ids are random and the uri serves as both name and uri. The tests look only at the pod
     * it is placed on.
     */
    private static Site site(String uri, String pod) {
        return new Site(UUID.randomUUID(), uri, UUID.randomUUID(), uri, pod, SiteState.ACTIVE);
    }

    @Test
    public void aSiteIsServedOnItsOwnPod() {
        // sales lives on the other pod and finance on this one, while any other site path answers
        // 404.
        m_answers.put("/mids/sites/uri/sales", site("sales", OTHER_POD).toJsonString());
        m_answers.put("/mids/sites/uri/finance", site("finance", THIS_POD).toJsonString());

        try {
            // With a null second argument, a site on another pod is redirected to that pod's URL.
            m_service.validateSiteIsOnThisPod("sales", null);
            fail("a site of another pod was served here");
        } catch (RedirectToOtherPodException expected) {
            assertEquals(OTHER_POD, expected.getRedirectURL());
        }
        try {
            // With true, the same mismatch is refused as a failed login instead of redirected.
            m_service.validateSiteIsOnThisPod("sales", true);
            fail("a site found here but placed on another pod passed");
        } catch (LoginFailedException expected) {
        }
        m_service.validateSiteIsOnThisPod("finance", null);
        // A 404 for an unknown site lets the check pass.
        m_service.validateSiteIsOnThisPod("unknown", null);
    }

    @Test
    public void aUserIsSentToThePodOfItsSitesAndAFailingServiceStopsTheCheck() {
        // ann's only site is on the other pod and bob's is on this one. eve's path answers 500,
        // and carl has no entry, so his path answers 404.
        m_answers.put("/mids/users/ann", new User("ann", Sets.newHashSet(site("sales", OTHER_POD))).toJsonString());
        m_answers.put("/mids/users/bob", new User("bob", Sets.newHashSet(site("finance", THIS_POD))).toJsonString());
        m_answers.put("/mids/users/eve", null);

        try {
            m_service.validateOnCorrectPod("ann");
            fail("a user of another pod's site was served here");
        } catch (RedirectToOtherPodException expected) {
            assertEquals(OTHER_POD, expected.getRedirectURL());
        }
        m_service.validateOnCorrectPod("bob");
        // A user unknown to the service stays on this pod.
        m_service.validateOnCorrectPod("carl");
        try {
            // A 500 is not treated like 404; the client's exception propagates out of the check.
            m_service.validateOnCorrectPod("eve");
            fail("a failing multi-instance service passed the check");
        } catch (MultiInstanceDataClientException expected) {
        }
    }
}
