package com.elverel.dataserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elverel.controller.dataserver.ExpireSessionsService;
import com.elverel.core.configuration.IApp;
import com.elverel.dataserver.config.AppConfig;
import com.elverel.dataserver.config.MvcConfig;
import com.elverel.test.ProgramTestContext;

import java.io.File;
import java.util.Properties;

import javax.servlet.http.HttpServletResponse;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The routes of a data-source session (/{routingId}/...), which hand the request's options to the
 * engine and answer what it answers (the engine's stand-in answers a result with nothing in it),
 * here on a routing id that the dataserver does not hold; a routing id that it holds answers only
 * its own sign-in session; and the routes that match nothing.
 */
public class SessionRoutesTest {

    private static final String UNKNOWN = "f00d-0:0";
    /**
     * This is the start of the error body that assertFailed looks for in a 500 answer.
     */
    private static final String ERROR = "<exception name=\"class DataSourceException\" type=\"Unknown\">";

    private static ProgramTestContext s_program;
    private static RequestMapper s_mapper;

    @BeforeClass
    public static void start() throws Exception {
        s_program = ProgramTestContext.shared(AppConfig.class, MvcConfig.class);
        s_mapper = s_program.getBean(RequestMapper.class);
    }

    /** Run query: prepare.xml (multipart) and results.dat, whose results hold nothing. */
    @Test
    public void queryReachesEngine() throws Exception {
        // The query travels both as a form parameter and as a text file part of the multipart
        // request.
        final ProgramTestContext.Request prepare = new ProgramTestContext.Request("POST", "/f00d-0:0/prepare.xml")
            .param("query", "SELECT 1").file("query-text", "text/plain", "SELECT 1".getBytes("UTF-8"));
        assertEngineAnswer(answer(new Route() {
            @Override
            public void call(HttpServletResponse response) throws Exception {
                s_mapper.dispatchMultipart(UNKNOWN, prepare.multipartRequest(), response);
            }
        }));
        ProgramTestContext.Response results = answer(new Route() {
            @Override
            public void call(HttpServletResponse response) throws Exception {
                s_mapper.getResults(UNKNOWN,
                    new ProgramTestContext.Request("POST", "/f00d-0:0/results.dat").servletRequest(), response);
            }
        });
        assertEquals(200, results.getStatus());
        assertEquals("", results.getText());
        // The dataserver does not hold UNKNOWN, and running a query on it must not register it for
        // expiry.
        assertNull(s_program.getBean(ExpireSessionsService.class).getSessionInfo(UNKNOWN));
    }

    /** Session metadata and control: metadata.xml, release.xml, delete.xml (any method). */
    @Test
    public void metadataAndControlReachEngine() throws Exception {
        // Every action is sent as GET, since these routes take any method.
        for (final String action : new String[] { "metadata.xml", "release.xml", "delete.xml" }) {
            assertEngineAnswer(answer(new Route() {
                @Override
                public void call(HttpServletResponse response) throws Exception {
                    s_mapper.dispatch(UNKNOWN,
                        new ProgramTestContext.Request("GET", "/f00d-0:0/" + action).servletRequest(), response);
                }
            }));
        }
        assertNull(s_program.getBean(ExpireSessionsService.class).getSessionInfo(UNKNOWN));
    }

    /**
     * Temp table: createTable.xml with a file over the in-memory limit, which goes to a temporary
     * file for the engine; the file is deleted when the request ends.
     */
    @Test
    public void tempTableLeavesNoFile() throws Exception {
        Properties settings = s_program.getBean(IApp.class).getProperties();
        String limit = settings.getProperty("dataserver.max_inmemory_multipart_file_size");
        // A 4-byte limit puts the 64-byte file part over it, so the part goes to a temporary file
        // instead of memory.
        settings.setProperty("dataserver.max_inmemory_multipart_file_size", "4");
        try {
            final ProgramTestContext.Request createTable = new ProgramTestContext.Request("POST",
                "/f00d-0:0/createTable.xml").file("rows", "application/octet-stream", new byte[64]);
            assertEngineAnswer(answer(new Route() {
                @Override
                public void call(HttpServletResponse response) throws Exception {
                    s_mapper.dispatchMultipart(UNKNOWN, createTable.multipartRequest(), response);
                }
            }));
        } finally {
            // This is restored even on failure, because the setting is shared by every test of the
            // context.
            settings.setProperty("dataserver.max_inmemory_multipart_file_size", limit);
        }
        // No multipartItem file may remain in java.io.tmpdir. A leftover from any earlier run
        // fails this too.
        assertArrayEquals(new String[0], new File(System.getProperty("java.io.tmpdir")).list(
            (dir, name) -> name.startsWith("multipartItem")));
    }

    /** A routing id that the dataserver holds answers only the sign-in session that opened it. */
    @Test
    public void knownRoutingIdAnswersOnlyItsOwnSession() throws Exception {
        final String routingId = "beef-0:0";
        // Once this routing id is registered with owner-session, the dataserver holds it, and from
        // then on every request on it must carry that session.
        s_program.getBean(ExpireSessionsService.class).updateSessionExpiry(routingId,
            new ExpireSessionsService.SessionInfo(null, "ann", "Default", "owner-session", null));
        final String mismatch = "Request session id does not match dataserver session id";

        ProgramTestContext.Response other = answer(new Route() {
            @Override
            public void call(HttpServletResponse response) throws Exception {
                s_mapper.dispatch(routingId, new ProgramTestContext.Request("GET", "/beef-0:0/progress.xml")
                    .session("other-session").servletRequest(), response);
            }
        });
        // The mismatch is thrown and turned into a 500 by handleThrowable. The body holds the
        // DataSourceException XML and the mismatch message.
        assertFailed(other);
        assertTrue(other.getText(), other.getText().contains(mismatch));

        ProgramTestContext.Response owner = answer(new Route() {
            @Override
            public void call(HttpServletResponse response) throws Exception {
                s_mapper.dispatch(routingId, new ProgramTestContext.Request("GET", "/beef-0:0/progress.xml")
                    .session("owner-session").servletRequest(), response);
            }
        });
        // The same route with the owning session gets through to the engine's answer.
        assertEngineAnswer(owner);
    }

    /** A path that no route matches gets the XML 404. */
    @Test
    public void unknownRouteAnswersXml404() throws Exception {
        ProgramTestContext.Response response = new ProgramTestContext.Response();
        s_mapper.unknownRoute(new ProgramTestContext.Request("GET", "/no/such/route").servletRequest(),
            response.servletResponse());
        assertEquals(404, response.getStatus());
        // The body must match exactly, XML declaration included, with no whitespace between the
        // parts.
        assertEquals("<?xml version='1.0' encoding='utf-8' ?><resource-not-found/>", response.getText());
    }

    /** A route's handler call. */
    private interface Route {
        void call(HttpServletResponse response) throws Exception;
    }

    /** Calls the route, and on an exception the dispatcher's exception handler, as Spring does. */
    private static ProgramTestContext.Response answer(Route route) throws Exception {
        ProgramTestContext.Response response = new ProgramTestContext.Response();
        HttpServletResponse servletResponse = response.servletResponse();
        try {
            route.call(servletResponse);
        } catch (Exception e) {
            // Only an Exception reaches the handler; an Error escapes and fails the test.
            s_mapper.handleThrowable(e, servletResponse);
        }
        return response;
    }

    private static void assertEngineAnswer(ProgramTestContext.Response response) {
        // The body is used as the assertion message, so a wrong status shows what came back.
        assertEquals(response.getText(), 200, response.getStatus());
        assertEquals("<result/>", response.getText());
    }

    private static void assertFailed(ProgramTestContext.Response response) {
        assertEquals(response.getText(), 500, response.getStatus());
        assertTrue(response.getText(), response.getText().contains(ERROR));
    }
}
