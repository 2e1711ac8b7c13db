/*
 * Starts the shared dataserver context and, once per class, seeds the test database with a site,
 * the users Ann, Bob and Cy, a sign-in session for Ann, a project and four data sources that
 * differ in repository file, connectability and hierarchy. Each test calls
 * RequestMapper.createSession directly with a request built by ProgramTestContext.Request and
 * reads the status and body from a ProgramTestContext.Response. Connect grants are added inside
 * the tests by allowConnect and never removed. The 403 answers for Ann hold in any test order,
 * because only the test that grants her connect on Sales checks her refusal there, and it checks
 * first.
 */
package com.elverel.controller.dataserver;

import static com.elverel.test.WorkgroupTestDatabase.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elverel.dataserver.RequestMapper;
import com.elverel.dataserver.config.AppConfig;
import com.elverel.dataserver.config.MvcConfig;
import com.elverel.test.ProgramTestContext;
import com.elverel.test.WorkgroupTestDatabase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Opening a data-source session, POST /create.xml, through the route, which puts the request's
 * options into the engine's option table: who the caller is, the published data source that it
 * names and the caller's connect permission on it; and the session's routes, which reach the
 * engine.
 */
public class CreateSessionTest {

    /**
     * The shared context, whose RequestMapper and ExpireSessionsService the tests fetch.
     */
    private static ProgramTestContext s_program;
    /**
     * The ids of users rows, not system_users rows, as user() returns them; these are the values
     * that server-userid and server-viewerid carry.
     */
    private static int s_ann;
    private static int s_bob;
    private static int s_cy;
    /**
     * The id of the connect capability that the schema ships; allowConnect grants it.
     */
    private static int s_connect;
    private static int s_sales;
    /**
     * A data source whose repository_data_id points at no row that this setup inserted, so
     * fetching its file fails.
     */
    private static int s_lost;
    /**
     * Unique per user id: Ann with id 42 gets create-test-42.
     */
    private static String s_annSession;

    @BeforeClass
    public static void start() throws Exception {
        s_program = ProgramTestContext.shared(AppConfig.class, MvcConfig.class);
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            // insert() is reused for a plain SELECT because it reads the first column of the first
            // row as a Number; if the schema held no connect capability, the null value would
            // throw a NullPointerException here.
            s_connect = insert(connection, "SELECT id FROM capabilities WHERE name = ?", "connect");
            // Every user, project and data source below belongs to this site.
            int site = insert(connection, "INSERT INTO sites (name, url_namespace, status, subscriptions_enabled,"
                + " authoring_disabled, livedb_connections_whitelist_enabled, sheet_image_enabled,"
                + " version_history_enabled) VALUES (?, ?, ?, false, false, false, false, false) RETURNING id",
                "Create Site", "createsite", "active");
            // Each call inserts a system_users row and a users row on the site.
            s_ann = user(connection, "ann", "Ann", site);
            s_bob = user(connection, "bob", "Bob", site);
            s_cy = user(connection, "cy", "Cy", site);
            s_annSession = "create-test-" + s_ann;
            // signedIn() sends this session id, and the opening test expects it back as the
            // session's workgroupSessionId.
            insert(connection, "INSERT INTO sessions (session_id, user_id, created_at, updated_at)"
                + " VALUES (?, ?, now(), now()) RETURNING id", s_annSession, s_ann);
            // Bob owns the project and every data source, not Ann or Cy, whose permissions the
            // tests check.
            int project = insert(connection, "INSERT INTO projects (name, site_id, owner_id,"
                + " controlled_permissions_enabled) VALUES (?, ?, ?, false) RETURNING id", "Create Project", site, s_bob);
            // The values run name, repository_url, site, project, owner, connectable,
            // is_hierarchical, repository_data_id. The request's dbname matches repository_url
            // ("sales"), while the answers' details quote the name ("Sales").
            String datasource = "INSERT INTO datasources (name, repository_url, site_id, project_id, owner_id,"
                + " connectable, is_hierarchical, data_engine_extracts, repository_data_id)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, false, ?) RETURNING id";
            // lo_from_bytea(0, ...) stores the bytes as a large object under an oid the server
            // picks; the row's id is the file that the data sources reference.
            long file = insert(connection, "INSERT INTO repository_data (name, content) VALUES (?, lo_from_bytea(0, ?))"
                + " RETURNING id", "sales", "<datasource/>".getBytes(StandardCharsets.UTF_8));
            // Connectable, not hierarchical and backed by the file: the only data source that can
            // open a session.
            s_sales = insert(connection, datasource, "Sales", "sales", site, project, s_bob, true, false, file);
            s_lost = insert(connection, datasource, "Lost", "lost", site, project, s_bob, true, false, 987654);
            // Hierarchical, so the route answers 501 for it.
            insert(connection, datasource, "Cube", "cube", site, project, s_bob, true, true, file);
            // Not connectable, so the route answers 501 for it.
            insert(connection, datasource, "Closed", "closed", site, project, s_bob, false, false, file);
        }
    }

    /** The route: a caller with no session and no worker address is no server user (401). */
    @Test
    public void callerNotSignedInIsRefused() throws Exception {
        ProgramTestContext.Response response = new ProgramTestContext.Response();
        // The request comes from a non-worker address and carries no session, so naming Ann as
        // server-userid is not enough.
        HttpServletRequest request = new ProgramTestContext.Request("POST", "/create.xml").from("203.0.113.5")
            .param("dbname", "sales").param("server-userid", String.valueOf(s_ann)).servletRequest();
        s_program.getBean(RequestMapper.class).createSession(request, response.servletResponse());
        assertEquals(401, response.getStatus());
        assertTrue(response.getText(), response.getText().contains("type=\"DataServerNoAuth\""));
    }

    /**
     * A signed-in caller must name the session's own user (server-userid); a worker (the view
     * server) names the viewer instead, which no other address may do.
     */
    @Test
    public void callerMustBeTheSessionsUserOrAWorker() throws Exception {
        // Ann's session naming Bob is refused, as is the same session naming no user on the next
        // line.
        assertEquals(401, create(signedIn(), "server-userid", String.valueOf(s_bob), "dbname", "sales").getStatus());
        assertEquals(401, create(signedIn(), "dbname", "sales").getStatus());
        // Only a worker may name a viewer, so from this address server-viewerid is refused.
        assertEquals(401, create(new ProgramTestContext.Request("POST", "/create.xml").from("203.0.113.5"),
            "server-viewerid", String.valueOf(s_cy), "dbname", "sales").getStatus());

        // The request is left at the builder's default address and gets past the caller check as a
        // worker, so the status comes from Cy's missing grant: 403, not 401.
        assertAnswer(403, "User 'Cy' does not have permission to access datasource 'Sales'",
            create(new ProgramTestContext.Request("POST", "/create.xml"), "server-viewerid", String.valueOf(s_cy),
                "dbname", "sales"));
    }

    /** The request must name a data source of the user's site that takes connections. */
    @Test
    public void dataSourceMustBePublishedAndConnectable() throws Exception {
        String ann = String.valueOf(s_ann);
        // Every case passes the caller check as Ann with her own session, so each status comes
        // from the data source checks.
        assertAnswer(404, "No 'dbname' attribute in request", create(signedIn(), "server-userid", ann));
        assertAnswer(404, "No datasource 'nowhere' found in repository",
            create(signedIn(), "server-userid", ann, "dbname", "nowhere"));
        assertAnswer(501, "Cube datasource 'Cube' not supported in Data Server",
            create(signedIn(), "server-userid", ann, "dbname", "cube"));
        assertAnswer(501, "Datasource 'Closed' not configured for connections",
            create(signedIn(), "server-userid", ann, "dbname", "closed"));
    }

    /**
     * Without the connect capability the caller gets 403; with it the data source's file is
     * fetched from the repository for the engine, which opens the session: its routing id is in
     * the answer and the dataserver holds it for the caller's sign-in session.
     */
    @Test
    public void callerWithConnectPermissionOpensSession() throws Exception {
        String ann = String.valueOf(s_ann);
        assertAnswer(403, "User 'Ann' does not have permission to access datasource 'Sales'",
            create(signedIn(), "server-userid", ann, "dbname", "sales"));
        // Only this test grants Ann connect on Sales, so the refusal above holds in any test
        // order.
        allowConnect(s_sales);
        ProgramTestContext.Response created = create(signedIn(), "server-userid", ann, "dbname", "sales");
        assertEquals(created.getText(), 200, created.getStatus());
        // Group 1 is the last path segment of the routing-id attribute:
        // routing-id=".../d/sales/abc" gives abc. Quotes and slashes are excluded, so the match
        // stops at the closing quote.
        Matcher routing = Pattern.compile("routing-id=\"[^\"]*/d/sales/([^\"/]+)\"").matcher(created.getText());
        assertTrue(created.getText(), routing.find());
        // The captured id is the key under which the service holds the session.
        ExpireSessionsService.SessionInfo session =
            s_program.getBean(ExpireSessionsService.class).getSessionInfo(routing.group(1));
        assertEquals(s_annSession, session.workgroupSessionId);
        assertEquals(Integer.valueOf(s_sales), session.datasourceId);
    }

    /** A data source whose file the repository does not hold: 404, and the file fetched is deleted. */
    @Test
    public void missingRepositoryFileIsNotFound() throws Exception {
        // The grant lets the request past the permission check, so it reaches the file fetch.
        allowConnect(s_lost);
        File temp = new File(System.getProperty("java.io.tmpdir"));
        // The names in the temp folder before the call; a fetched file left behind would make the
        // second listing differ.
        List<String> files = Arrays.asList(temp.list());
        assertAnswer(404, "Internal error fetching'lost' from repository",
            create(signedIn(), "server-userid", String.valueOf(s_ann), "dbname", "lost"));
        assertEquals("the file fetched for the engine is deleted", files, Arrays.asList(temp.list()));
    }

    /**
     * Grants Ann, as grantee type User, the connect capability on the data source. The row stays
     * in the database for the rest of the JVM.
     */
    private static void allowConnect(int datasourceId) throws SQLException {
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            insert(connection, "INSERT INTO next_gen_permissions (authorizable_type, authorizable_id, grantee_id,"
                + " grantee_type, capability_id, permission) VALUES (?, ?, ?, ?, ?, 3) RETURNING id",
                "Datasource", datasourceId, s_ann, "User", s_connect);
        }
    }

    /**
     * A non-worker address with Ann's session, so the caller is accepted only as the session's own
     * user.
     */
    private static ProgramTestContext.Request signedIn() {
        return new ProgramTestContext.Request("POST", "/create.xml").from("203.0.113.5")
            .session(s_annSession);
    }

    /** The answer of the route to the request with the options as its parameters. */
    private static ProgramTestContext.Response create(ProgramTestContext.Request request, String... options)
            throws Exception {
        // The options are name/value pairs put onto the given request; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < options.length; i += 2) {
            request.param(options[i], options[i + 1]);
        }
        ProgramTestContext.Response response = new ProgramTestContext.Response();
        s_program.getBean(RequestMapper.class).createSession(request.servletRequest(), response.servletResponse());
        return response;
    }

    private static void assertAnswer(int status, String detail, ProgramTestContext.Response answer) {
        // The body serves as the failure message, and the detail must appear inside a detail
        // element.
        assertEquals(answer.getText(), status, answer.getStatus());
        assertTrue(answer.getText(), answer.getText().contains("<detail>" + detail + "</detail>"));
    }

    /**
     * Answers the users id. The friendly name is what the 403 details quote, as 'Ann' and 'Cy'.
     */
    private static int user(Connection connection, String name, String friendlyName, int site) throws SQLException {
        int systemUser = insert(connection, "INSERT INTO system_users (name, friendly_name, admin_level)"
            + " VALUES (?, ?, 0) RETURNING id", name, friendlyName);
        return insert(connection, "INSERT INTO users (system_user_id, site_id, admin_level) VALUES (?, ?, 0)"
            + " RETURNING id", systemUser, site);
    }
}
