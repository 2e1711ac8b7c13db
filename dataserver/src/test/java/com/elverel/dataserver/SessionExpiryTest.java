/*
 * Checks the dataserver's session upkeep through the ExpireSessionsService bean, taken once from a
 * program context that both tests share. One test registers a session and runs an expiry under the
 * configured timeout. It then runs another expiry with the timeout set to zero in the shared
 * settings, and restores the setting before it checks the result. The other test writes four
 * extract-session rows straight into the test database, runs the deletion of dead extract
 * sessions, and reads back which of those four rows remain.
 */
package com.elverel.dataserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.elverel.controller.dataserver.ExpireSessionsService;
import com.elverel.core.configuration.IApp;
import com.elverel.dataserver.config.AppConfig;
import com.elverel.dataserver.config.MvcConfig;
import com.elverel.test.ProgramTestContext;
import com.elverel.test.WorkgroupTestDatabase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The dataserver's scheduled session work (SessionExpirerSchedulingConfig): expiring idle
 * sessions and deleting the extract sessions of data-source sessions that the engine no longer has.
 */
public class SessionExpiryTest {

    private static ProgramTestContext s_program;
    private static ExpireSessionsService s_service;

    @BeforeClass
    public static void start() throws Exception {
        s_program = ProgramTestContext.shared(AppConfig.class, MvcConfig.class);
        s_service = s_program.getBean(ExpireSessionsService.class);
    }

    /** A session used within dataserver.session.expiry.timeout minutes stays; an idle one goes. */
    @Test
    public void idleSessionsExpire() throws Exception {
        String routingId = "cafe-0:0";
        // Records a use of the session now, so the first expiry run below finds it inside the
        // configured timeout.
        s_service.updateSessionExpiry(routingId,
            new ExpireSessionsService.SessionInfo(null, "ann", "Default", "wg-session", 7));
        s_service.expireSessions();
        assertNotNull(s_service.getSessionInfo(routingId));

        // The test changes this Properties object in place, so the later assertion only holds if
        // expireSessions reads the timeout from these properties when it runs.
        Properties settings = s_program.getBean(IApp.class).getProperties();
        String timeout = settings.getProperty("dataserver.session.expiry.timeout");
        settings.setProperty("dataserver.session.expiry.timeout", "0");
        try {
            // The 20 ms pause makes the session's last use strictly older than now, so a
            // zero-minute timeout treats it as idle.
            Thread.sleep(20);
            s_service.expireSessions();
        } finally {
            // Restored in finally so that later tests on the shared context see the original
            // timeout, even if expireSessions throws.
            settings.setProperty("dataserver.session.expiry.timeout", timeout);
        }
        assertNull(s_service.getSessionInfo(routingId));
    }

    /**
     * The engine of the stand-in has no sessions, so every data-source extract session of this
     * process (guid suffix -<worker_id>:<procid>, this worker's name) is dead; those of workbooks,
     * of other processes and of other workers stay.
     */
    @Test
    public void deadExtractSessionsAreDeleted() throws Exception {
        try (Connection connection = WorkgroupTestDatabase.connect();
             PreparedStatement insert = connection.prepareStatement("INSERT INTO extract_sessions"
                 + " (session_guid, worker_name, session_type, created_at) VALUES (?, ?, ?, now())")) {
            // Each kept row differs from the dead one in exactly one respect: book1 in
            // session_type, other1 in the number after the colon, else1 in worker_name.
            String[][] rows = {
                { "dead1-0:0", "localhost", "Datasource" },
                { "book1-0:0", "localhost", "Workbook" },
                { "other1-0:1", "localhost", "Datasource" },
                { "else1-0:0", "elsewhere", "Datasource" } };
            for (String[] row : rows) {
                insert.setString(1, row[0]);
                insert.setString(2, row[1]);
                insert.setString(3, row[2]);
                insert.executeUpdate();
            }

            // Runs between the inserts and the select on the same connection, so the select sees
            // the service's deletions once they are committed.
            s_service.deleteDeadExtractSessions();

            List<String> left = new ArrayList<String>();
            try (PreparedStatement select = connection.prepareStatement(
                     "SELECT session_guid FROM extract_sessions WHERE session_guid = ANY (?) ORDER BY session_guid")) {
                // Binds the four guids as one varchar array for = ANY, so rows left by other tests
                // in the table do not affect the list.
                select.setArray(1, connection.createArrayOf("varchar",
                    new String[] { "dead1-0:0", "book1-0:0", "other1-0:1", "else1-0:0" }));
                try (ResultSet result = select.executeQuery()) {
                    while (result.next()) {
                        left.add(result.getString(1));
                    }
                }
            }
            // ORDER BY gives a fixed, sorted order for the string comparison; only dead1-0:0 is
            // missing from it.
            assertEquals("[book1-0:0, else1-0:0, other1-0:1]", left.toString());
        }
    }
}
