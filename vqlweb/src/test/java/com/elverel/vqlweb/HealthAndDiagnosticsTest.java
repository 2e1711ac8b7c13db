/*
 * Tests the health and diagnostics routes by running each through Routes.call, which passes the
 * request through the request state filter and the exception resolver, then reads back the status,
 * headers, text and view name. The settings come from the shared program context, so every test
 * that turns a switch on sets it back to false in a finally block, leaving the other tests with
 * these features off. A switch must be set before its call to take effect. Requests use this
 * machine's address unless from() gives another host.
 */
package com.elverel.vqlweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elverel.core.configuration.IApp;

import java.util.Collections;
import java.util.Properties;

import org.junit.Test;

/**
 * Health and diagnostics (SessionController): the status for workers and system administrators,
 * the server metrics switch, the leak dump and the performance counters, which the settings turn
 * off (as here).
 */
public class HealthAndDiagnosticsTest {

    /** Asked from another host: a system administrator's session gets the status, another user's 403. */
    @Test
    public void statusForSystemAdminOnly() throws Exception {
        // Admin level 10 makes this user a system administrator. The request comes from another
        // host, so it is not treated as a worker.
        String admin = Routes.signedInUser("sysadmin1", 10, "Interactor");
        Routes.Answer answer = Routes.call(Routes.request("GET", "/sessions/check_status").from("203.0.113.5")
            .session(admin), (mapper, request, response, model) -> { mapper.checkStatus(request, response); return null; });
        assertEquals(200, answer.status());
        // The server runs without a licence, so the status text reports it as unlicensed.
        assertEquals("vizql is unlicensed", answer.text());

        String user = Routes.signedInUser("notadmin1", 0, "Interactor");
        Routes.Answer refused = Routes.call(Routes.request("GET", "/sessions/check_status").from("203.0.113.5")
            .session(user), (mapper, request, response, model) -> { mapper.checkStatus(request, response); return null; });
        assertEquals(403, refused.status());
        // The refusal writes no body, only the status.
        assertEquals("", refused.text());
    }

    /** Server metrics: 403 while features.ServerWideMetrics is off, even for a worker; on, 403 for others. */
    @Test
    public void serverMetricsNeedTheFeatureAndAWorker() throws Exception {
        // This comes from this machine, as a worker does, and is still refused because the feature
        // is off.
        Routes.Answer off = Routes.call(Routes.request("PUT", "/server_metrics").body("stop"),
            (mapper, request, response, model) -> { mapper.putServerMetrics(request, response); return null; });
        assertEquals(403, off.status());

        // This Properties object is shared by all tests through the program context, which is why
        // the finally block below must set the switch back.
        Properties settings = Routes.program().getBean(IApp.class).getProperties();
        settings.setProperty("features.ServerWideMetrics", "true");
        try {
            // With the feature on, a request from another host is refused.
            Routes.Answer other = Routes.call(Routes.request("PUT", "/server_metrics").from("203.0.113.5").body("stop"),
                (mapper, request, response, model) -> { mapper.putServerMetrics(request, response); return null; });
            assertEquals(403, other.status());
            // From this machine with the feature on, the body "pause" is rejected as a bad
            // request.
            Routes.Answer bad = Routes.call(Routes.request("PUT", "/server_metrics").body("pause"),
                (mapper, request, response, model) -> { mapper.putServerMetrics(request, response); return null; });
            assertEquals(400, bad.status());
        } finally {
            settings.setProperty("features.ServerWideMetrics", "false");
        }
    }

    /** Leak dump and performance counters are off in the settings: 404; the leak endpoint on: the dump. */
    @Test
    public void diagnosticsOffAreNotFound() throws Exception {
        Routes.Answer leaks = Routes.call(Routes.request("GET", "/possible_memory_leaks"),
            (mapper, request, response, model) -> { mapper.getPossibleMemoryLeaks(request, response); return null; });
        assertEquals(404, leaks.status());

        Properties settings = Routes.program().getBean(IApp.class).getProperties();
        // Only the endpoint switch is set here; memory_leak_tracking.enabled stays unset, yet the
        // dump is still served.
        settings.setProperty("vizqlserver.memory_leak_tracking.http_endpoint_enabled", "true");
        try {
            Routes.Answer dump = Routes.call(Routes.request("GET", "/possible_memory_leaks"),
                (mapper, request, response, model) -> { mapper.getPossibleMemoryLeaks(request, response); return null; });
            assertEquals(200, dump.status());
            // The header itself is the assertion message, so a failure shows the actual value. The
            // pattern expects a filename*=UTF-8'' attachment named leaks.<digits and
            // underscores>.js.
            assertTrue(dump.header("Content-Disposition"),
                dump.header("Content-Disposition").matches("attachment; filename\\*=UTF-8''leaks\\.[0-9_]+\\.js"));
        } finally {
            settings.setProperty("vizqlserver.memory_leak_tracking.http_endpoint_enabled", "false");
        }

        // This runs after the leak switch is set back. The perf counters API is still off, so the
        // route answers 404 whatever the session id.
        Routes.Answer counters = Routes.call(Routes.request("GET", "/sessions/x/perf_counters"),
            (mapper, request, response, model) -> { mapper.getPerfResults(request, response); return null; });
        assertEquals(404, counters.status());
    }

    /** Leak tracking on but its HTTP endpoint off: 404. */
    @Test
    public void leakEndpointOffIsNotFoundWithTrackingOn() throws Exception {
        Properties settings = Routes.program().getBean(IApp.class).getProperties();
        // Tracking on without the endpoint switch must not open the route.
        settings.setProperty("vizqlserver.memory_leak_tracking.enabled", "true");
        try {
            Routes.Answer leaks = Routes.call(Routes.request("GET", "/possible_memory_leaks"),
                (mapper, request, response, model) -> { mapper.getPossibleMemoryLeaks(request, response); return null; });
            assertEquals(404, leaks.status());
        } finally {
            settings.setProperty("vizqlserver.memory_leak_tracking.enabled", "false");
        }
    }

    /** The performance counters page, off: nobody signed in is sent to sign in; on: one entry a process. */
    @Test
    public void perfCountersPage() throws Exception {
        Routes.Answer anonymous = Routes.call(Routes.request("GET", "/show_perf_counters"),
            (mapper, request, response, model) -> mapper.showPerfCounters(model, request, response));
        assertEquals(302, anonymous.status());
        // The return path is URL-encoded, so /vizql/show_perf_counters becomes
        // %2Fvizql%2Fshow_perf_counters.
        assertTrue(anonymous.header("Location"),
            anonymous.header("Location").endsWith("/vizportal/api/web/v1/auth/signin?path=%2Fvizql%2Fshow_perf_counters"));

        Properties settings = Routes.program().getBean(IApp.class).getProperties();
        settings.setProperty("vizqlserver.perf_counters_api.enabled", "true");
        try {
            Routes.Answer page = Routes.call(Routes.request("GET", "/show_perf_counters"),
                (mapper, request, response, model) -> mapper.showPerfCounters(model, request, response));
            assertEquals(200, page.status());
            assertEquals("sessions/perf_counters_landing_page", page.view());
            // The model's servers list holds one entry, the single process of this test program.
            assertEquals(Collections.singletonList("-0:0"), page.model("servers"));
        } finally {
            settings.setProperty("vizqlserver.perf_counters_api.enabled", "false");
        }
    }
}
