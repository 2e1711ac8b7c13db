/*
 * Each test inserts rows on both sides of a job's cut-off, runs that job through PgWorkerJobs.run
 * and checks which rows are gone, then deletes its own rows in finally. Times come from
 * minutesAgo, so a negative count gives a time in the future. The lifetime test also changes a
 * setting through setting(), which returns the value it replaced so finally can put it back.
 */
package com.elverel.model.workgroup.workers;

import static com.elverel.model.workgroup.workers.PgWorkerJobs.exists;
import static com.elverel.model.workgroup.workers.PgWorkerJobs.minutesAgo;
import static com.elverel.model.workgroup.workers.PgWorkerJobs.setting;
import static com.elverel.test.WorkgroupTestDatabase.execute;
import static com.elverel.test.WorkgroupTestDatabase.insert;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.util.UUID;

import com.elverel.model.workgroup.util.BackgroundJobType;
import com.elverel.test.WorkgroupTestDatabase;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs that delete what sign-in leaves behind: PurgeExpiredWgSessions (idle limit 240
 * minutes), DeleteExpiredTickets and DeleteExpiredRefreshTokens (tokens past their expiry, then the
 * devices left without a token).
 */
public class ExpiredSignInWorkersTest {

    @BeforeClass
    public static void start() throws Exception {
        // Starts the shared program once, before any job runs.
        PgWorkerJobs.program();
    }

    @Test
    public void purgeExpiredWgSessionsDeletesIdleSessions() throws Exception {
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            // Idle 300 minutes, past the 240-minute limit, so it should be purged; the session
            // idle 10 minutes should stay.
            int idle = session(connection, 5 * 60);
            int active = session(connection, 10);
            try {
                PgWorkerJobs.run(BackgroundJobType.PurgeExpiredWgSessions);

                assertFalse(exists(connection, "sessions", idle));
                assertTrue(exists(connection, "sessions", active));
            } finally {
                // Deleting both ids is harmless for the row already purged, which simply matches
                // nothing.
                execute(connection, "DELETE FROM sessions WHERE id IN (?, ?)", idle, active);
            }
        }
    }

    /** With wgserver.session.apply_lifetime_limit, sessions created over 1440 minutes ago go too. */
    @Test
    public void purgeExpiredWgSessionsDeletesSessionsPastLifetimeLimit() throws Exception {
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            // Created 1500 minutes ago but updated now, so it is not idle: only the 1440-minute
            // lifetime limit can remove it.
            int old = insert(connection, "INSERT INTO sessions (session_id, user_id, created_at, updated_at)"
                + " VALUES (?, 1, ?, now()) RETURNING id", UUID.randomUUID().toString(), minutesAgo(25 * 60));
            int young = session(connection, 10);
            // setting returns the value it replaced, which finally writes back so later tests see
            // the limit as it was.
            String limit = setting("wgserver.session.apply_lifetime_limit", "true");
            try {
                PgWorkerJobs.run(BackgroundJobType.PurgeExpiredWgSessions);

                assertFalse(exists(connection, "sessions", old));
                assertTrue(exists(connection, "sessions", young));
            } finally {
                setting("wgserver.session.apply_lifetime_limit", limit);
                execute(connection, "DELETE FROM sessions WHERE id IN (?, ?)", old, young);
            }
        }
    }

    @Test
    public void deleteExpiredTicketsDeletesExpiredTickets() throws Exception {
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            // -1 gives an expires_at one minute before now; 3 gives one three minutes after.
            int expired = ticket(connection, -1);
            int valid = ticket(connection, 3);
            try {
                PgWorkerJobs.run(BackgroundJobType.DeleteExpiredTickets);

                assertFalse(exists(connection, "trusted_tickets", expired));
                assertTrue(exists(connection, "trusted_tickets", valid));
            } finally {
                execute(connection, "DELETE FROM trusted_tickets WHERE id IN (?, ?)", expired, valid);
            }
        }
    }

    @Test
    public void deleteExpiredRefreshTokensDeletesExpiredTokensAndTheirDevices() throws Exception {
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            int oldDevice = device(connection);
            int liveDevice = device(connection);
            // The expired token and the valid one sit on different devices, so the device checks
            // show that only the device left without a token is deleted.
            int expired = token(connection, oldDevice, -60);
            int valid = token(connection, liveDevice, 60);
            try {
                PgWorkerJobs.run(BackgroundJobType.DeleteExpiredRefreshTokens);

                assertFalse(exists(connection, "refresh_tokens", expired));
                assertTrue(exists(connection, "refresh_tokens", valid));
                assertFalse(exists(connection, "refresh_token_devices", oldDevice));
                assertTrue(exists(connection, "refresh_token_devices", liveDevice));
            } finally {
                execute(connection, "DELETE FROM refresh_tokens WHERE id IN (?, ?)", expired, valid);
                execute(connection, "DELETE FROM refresh_token_devices WHERE id IN (?, ?)", oldDevice, liveDevice);
            }
        }
    }

    /**
     * created_at and updated_at get the same time, so the session has been idle for as long as it
     * has existed.
     */
    private static int session(Connection connection, int idleMinutes) throws Exception {
        return insert(connection, "INSERT INTO sessions (session_id, user_id, created_at, updated_at)"
            + " VALUES (?, 1, ?, ?) RETURNING id", UUID.randomUUID().toString(), minutesAgo(idleMinutes),
            minutesAgo(idleMinutes));
    }

    /** A ticket that expires the given number of minutes from now (before now when negative). */
    private static int ticket(Connection connection, int expiresInMinutes) throws Exception {
        // Negating the count turns "minutes from now" into minutesAgo's terms; each ticket value
        // is a fresh UUID, so the rows stay distinct.
        return insert(connection, "INSERT INTO trusted_tickets (created_at, expires_at, username, ticket, client_ip,"
            + " user_id, site_id) VALUES (now(), ?, 'ticket user', ?, '127.0.0.1', 1, 1) RETURNING id",
            minutesAgo(-expiresInMinutes), UUID.randomUUID().toString());
    }

    private static int device(Connection connection) throws Exception {
        return insert(connection, "INSERT INTO refresh_token_devices (device_id, device_name, last_used_at,"
            + " system_user_id) VALUES (?, 'test device', now(), 1) RETURNING id", UUID.randomUUID().toString());
    }

    /**
     * Expires the given number of minutes from now, so -60 is an hour past; the guid is passed as
     * a UUID object, not as a string.
     */
    private static int token(Connection connection, int deviceId, int expiresInMinutes) throws Exception {
        return insert(connection, "INSERT INTO refresh_tokens (guid, client_id, system_user_id, expires_at,"
            + " last_used_at, issued_at, refresh_token_device_id) VALUES (?, 'test client', 1, ?, now(), now(), ?)"
            + " RETURNING id", UUID.randomUUID(), minutesAgo(-expiresInMinutes), deviceId);
    }
}
