/*
 * Drives four user-management job entry points from the shared backgrounder context and checks
 * each outcome by reading the test database directly. The two CSV tests write a temporary file
 * under target, start the import, and poll async_jobs through awaitFinished until progress reaches
 * 100. They then assert success, the summary in notes, the new user row, and that the file is
 * gone. The two directory-group tests note the highest async_jobs id first, expect a
 * ForbiddenOperationException carrying AD_NOT_CONFIGURED, and then count rows of that job type
 * above the noted id to show no job was queued. Sites and user names get random suffixes, so
 * repeated runs do not collide on the same database.
 */
package com.elverel.domain.asyncjobs;

import static com.elverel.test.WorkgroupTestDatabase.prepare;
import static com.elverel.test.WorkgroupTestDatabase.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elverel.api.rest.IUserManagementRestApiService;
import com.elverel.api.rest.util.RestApiErrorCode;
import com.elverel.backgrounder.config.AppConfig;
import com.elverel.backgrounder.config.MvcConfig;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.licensing.LicensingRoles;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserManagementService;
import com.elverel.domain.user.auth.SiteUserAuthSetting;
import com.elverel.test.ProgramTestContext;
import com.elverel.test.WorkgroupTestDatabase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The async job types, started through AsyncJobService as their callers start them, in the
 * backgrounder's contexts on the test database: the CSV imports of users, and the Active Directory
 * group import and sync, which this server (local sign-in, no Active Directory) refuses.
 */
public class AsyncJobTypesTest {

    /**
     * Set once in start and read by every test, so all tests share one context and its beans.
     */
    private static ProgramTestContext s_program;
    private static IAuthorizationService s_authorization;

    @BeforeClass
    public static void start() throws Exception {
        s_program = ProgramTestContext.shared(AppConfig.class, MvcConfig.class);
        // Each test asks this service for a service-process user, either for a given site or with
        // no site, and passes that user to the call under test.
        s_authorization = s_program.getBean(IAuthorizationService.class);
    }

    /**
     * IMPORT_USERS: a CSV line becomes a user of the site, unlicensed as the server has no licence;
     * the job records its summary and deletes the file.
     */
    @Test
    public void importUsersFromCsvAddsSiteUser() throws Exception {
        // A fresh site per test keeps the users and groups made here apart from every other test's
        // rows.
        int siteId = insertSite();
        // a site's "All Users" group of the local domain, which the site's creation makes
        int localDomain = queryInt("SELECT id FROM domains WHERE name = ?", "local");
        // queryInt is used only for its not-null check on the returned id; the id itself is
        // dropped.
        queryInt("INSERT INTO groups (name, system, domain_id, site_id) VALUES (?, ?, ?, ?) RETURNING id",
            "All Users", true, localDomain, siteId);
        // Eight characters of a random UUID make the name unique across runs, so the user lookup
        // below finds exactly this import's user.
        String name = "csv-" + UUID.randomUUID().toString().substring(0, 8);
        File csv = csv(name + ",secret-1,CSV User\n");
        int jobId = s_program.getBean(IUserManagementService.class).importUsersFromCsv(
            s_authorization.getAuthenticatedServiceProcessUser(siteId), csv, SiteUserAuthSetting.DEFAULT,
            IUser.SiteRole.INTERACTOR, null);

        // The returned array holds progress, success, notes and detailed status at indexes 0 to 3;
        // success is compared with Boolean.TRUE because getObject returns the column's boxed
        // value.
        Object[] job = awaitFinished(jobId, "import_users");
        assertEquals(Boolean.TRUE, job[1]);
        // Passing the notes as the assertion message shows the job's whole summary when the count
        // is wrong.
        assertTrue((String) job[2], ((String) job[2]).contains("Number of users added: 1"));
        // no licence: the user asked for as Interactor is added unlicensed
        assertEquals(LicensingRoles.UNLICENSED.getRoleId(), queryInt("SELECT u.licensing_role_id FROM users u"
            + " JOIN system_users s ON s.id = u.system_user_id WHERE s.name = ? AND u.site_id = ?", name, siteId));
        // The job removes the file, so this check is only meaningful after awaitFinished has seen
        // progress 100.
        assertFalse(csv.exists());
    }

    /** IMPORT_SERVER_USERS: a CSV line becomes a server user; the file is deleted. */
    @Test
    public void importSystemUsersFromCsvAddsServerUser() throws Exception {
        String name = "csv-" + UUID.randomUUID().toString().substring(0, 8);
        File csv = csv(name + ",secret-1,CSV Server User\n");
        int jobId = s_program.getBean(IUserManagementService.class).importSystemUsersFromCsv(
            s_authorization.getAuthenticatedServiceProcessUser(), csv, false);

        Object[] job = awaitFinished(jobId, "import_server_users");
        assertEquals(Boolean.TRUE, job[1]);
        assertTrue((String) job[2], ((String) job[2]).contains("Number of users added: 1"));
        // A count of exactly 1 also catches a second row being made for the same name.
        assertEquals(1, queryInt("SELECT count(*) FROM system_users WHERE name = ?", name));
        assertFalse(csv.exists());
    }

    /** IMPORT_ACTIVE_DIRECTORY_GROUP: refused (AD not configured) before any job starts. */
    @Test
    public void importActiveDirectoryGroupIsRefusedWithoutActiveDirectory() throws Exception {
        int siteId = insertSite();
        // coalesce turns an empty table into 0, so the later id > ? filter still counts every job
        // row.
        int lastJob = queryInt("SELECT coalesce(max(id), 0) FROM async_jobs");
        try {
            s_program.getBean(IUserManagementRestApiService.class).importActiveDirectoryGroupAsJob(
                s_authorization.getAuthenticatedServiceProcessUser(siteId), "sales", "example", "Interactor");
            fail("imported without Active Directory");
        } catch (ForbiddenOperationException expected) {
            assertEquals(RestApiErrorCode.AD_NOT_CONFIGURED, expected.getErrorCode());
        }
        assertEquals(0, queryInt("SELECT count(*) FROM async_jobs WHERE id > ? AND job_type = ?", lastJob,
            "import_active_directory_group"));
        // No group rows on the site shows the refusal came before any group was written.
        assertEquals(0, queryInt("SELECT count(*) FROM groups WHERE site_id = ?", siteId));
    }

    /** SYNC_ACTIVE_DIRECTORY_GROUP: a group of the site is found, then refused (AD not configured). */
    @Test
    public void syncActiveDirectoryGroupIsRefusedWithoutActiveDirectory() throws Exception {
        int siteId = insertSite();
        // A separate, non-local domain row, so the group below belongs to the domain named in the
        // sync call.
        int domainId = queryInt("INSERT INTO domains (name, short_name, family) VALUES (?, ?, ?) RETURNING id",
            "example", "example", "ActiveDirectory");
        // luid is cast to text so queryString can return it as a String; the sync call takes the
        // group by this value.
        String groupLuid = queryString("INSERT INTO groups (name, system, domain_id, site_id) VALUES (?, ?, ?, ?)"
            + " RETURNING luid::text", "sales", false, domainId, siteId);
        int lastJob = queryInt("SELECT coalesce(max(id), 0) FROM async_jobs");
        try {
            s_program.getBean(IUserManagementRestApiService.class).syncActiveDirectoryGroupAsJob(
                s_authorization.getAuthenticatedServiceProcessUser(siteId), groupLuid, "sales", "example",
                "Interactor");
            fail("synced without Active Directory");
        } catch (ForbiddenOperationException expected) {
            assertEquals(RestApiErrorCode.AD_NOT_CONFIGURED, expected.getErrorCode());
        }
        assertEquals(0, queryInt("SELECT count(*) FROM async_jobs WHERE id > ? AND job_type = ?", lastJob,
            "sync_active_directory_group"));
    }

    private static File csv(String text) throws Exception {
        // A random file name under target keeps concurrent runs from writing to the same file.
        File csv = new File("target/async-job-types-" + UUID.randomUUID() + ".csv");
        FileUtils.writeStringToFile(csv, text, StandardCharsets.UTF_8);
        return csv;
    }

    /** Waits (60 s at most) for the async job to finish: progress, success, notes, detailed status. */
    private static Object[] awaitFinished(int jobId, String type) throws Exception {
        // Deadline of 60000 ms from now; the loop checks it after each poll.
        long end = System.currentTimeMillis() + 60000;
        try (Connection connection = WorkgroupTestDatabase.connect();
             PreparedStatement select = prepare(connection,
                 "SELECT progress, success, notes, detailed_status FROM async_jobs WHERE id = ? AND job_type = ?",
                 jobId, type)) {
            while (true) {
                try (ResultSet job = select.executeQuery()) {
                    // Fails at once if no row matches both id and type, for example when the job
                    // was recorded under another type.
                    assertTrue(job.next());
                    // The loop leaves either when the job is done or once the deadline has passed;
                    // on timeout the next assertion fails and reports the last progress seen, for
                    // example expected 100 but was 40.
                    if (job.getInt(1) == 100 || System.currentTimeMillis() > end) {
                        assertEquals(100, job.getInt(1));
                        return new Object[] {job.getInt(1), job.getObject(2), job.getString(3), job.getString(4)};
                    }
                }
                // At 250 ms between polls, a job that runs to the 60 s limit is read about 240
                // times.
                Thread.sleep(250);
            }
        }
    }

    private static int insertSite() throws SQLException {
        String name = "async-" + UUID.randomUUID();
        // The same random name fills both name and url_namespace, so both stay unique per site.
        return queryInt("INSERT INTO sites (name, url_namespace, status, metrics_level, subscriptions_enabled,"
            + " authoring_disabled, livedb_connections_whitelist_enabled, content_admin_mode, sheet_image_enabled,"
            + " refresh_token_setting, version_history_enabled) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) RETURNING id",
            name, name, "active", 0, false, false, false, 0, false, 0, false);
    }

    private static int queryInt(String sql, Object... parameters) throws SQLException {
        // Going through Number accepts int and long results alike, such as count(*), which the
        // database returns as a bigint.
        return ((Number) query(sql, parameters)).intValue();
    }

    private static String queryString(String sql, Object... parameters) throws SQLException {
        return (String) query(sql, parameters);
    }

    private static Object query(String sql, Object... parameters) throws SQLException {
        Object value = value(sql, parameters);
        // The SQL text is the failure message, so a query that found no row names itself.
        assertTrue(sql, value != null);
        return value;
    }
}
