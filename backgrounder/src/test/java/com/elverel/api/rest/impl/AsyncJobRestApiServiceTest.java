/*
 * Every test shares one program context, built once in start, and opens its own connection to the
 * test database. Each test inserts a site, a user and one or more async_jobs rows, signs that user
 * in, then calls getJob with a job's luid. importJob and job both insert a finished row with
 * progress 100 and success true, and return the luid the table gives it. Each test makes its own
 * site, so the jobs of one test never sit on another test's site.
 */
package com.elverel.api.rest.impl;

import static com.elverel.test.WorkgroupTestDatabase.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.elverel.backgrounder.LibraryTestRows;
import com.elverel.api.rest.viewmodels.AsyncJobViewModel;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.test.ProgramTestContext;
import com.elverel.test.WorkgroupTestDatabase;

import java.sql.Connection;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * REST async job status (the program's RestApiAsyncJobService bean): the status of an Active
 * Directory group import or sync job as a system admin reads it, and the refusal of others.
 */
public class AsyncJobRestApiServiceTest {

    /**
     * Shared by every test of the class and set before any of them runs, so the tests only read
     * it.
     */
    private static ProgramTestContext s_program;

    @BeforeClass
    public static void start() throws Exception {
        s_program = LibraryTestRows.program();
    }

    /**
     * Inserts a group import job whose detailed_status JSON names the group Sales, with 3 users
     * added and 1 removed; systemAdminReadsImportJob checks which of those keys reach statusNotes.
     */
    private static String importJob(Connection connection, int siteId, int userId) throws Exception {
        int id = RestApiRows.insert(connection, "INSERT INTO async_jobs (job_type, progress, detailed_status,"
            + " site_id, user_id, success) VALUES (?, ?, ?, ?, ?, ?)", "import_active_directory_group", 100,
            "{\"groupName\":\"Sales\",\"CountOfUsersAddedToGroup\":\"3\",\"CountOfUsersRemovedFromGroup\":\"1\"}",
            siteId, userId, true);
        // The insert does not set luid, so it is read back by the returned id and handed on as the
        // string that getJob takes.
        return value(connection, "SELECT luid FROM async_jobs WHERE id = ?", id).toString();
    }

    /** The group name becomes the entity, the notes keep the import's counts only. */
    @Test
    public void systemAdminReadsImportJob() throws Exception {
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            int siteId = RestApiRows.site(connection);
            int adminId = RestApiRows.user(connection, siteId, 10, 0, 2);
            IAuthenticatedUser admin = RestApiRows.signIn(s_program, connection, adminId);
            String luid = importJob(connection, siteId, adminId);

            // getJob maps the stored job_type import_active_directory_group to GroupImport and
            // moves groupName out of the notes into entityName.
            AsyncJobViewModel job = s_program.getBean(AsyncJobRestApiService.class).getJob(admin, luid);
            assertEquals("GroupImport", job.operationName);
            assertEquals("Sales", job.entityName);
            // Of the two counts in the stored JSON, an import keeps only the added one: 3 comes
            // through as the string "3", while the removed count of 1 is dropped.
            assertEquals("3", job.statusNotes.get("CountOfUsersAddedToGroup"));
            assertFalse(job.statusNotes.containsKey("CountOfUsersRemovedFromGroup"));
            assertFalse(job.statusNotes.containsKey("groupName"));
        }
    }

    @Test
    public void otherUsersAreRefused() throws Exception {
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            int siteId = RestApiRows.site(connection);
            // This user is made with other arguments than the admin, yet owns the job it is
            // refused, so owning a job is not enough to read it.
            int userId = RestApiRows.user(connection, siteId, 0, 5, 2);
            IAuthenticatedUser user = RestApiRows.signIn(s_program, connection, userId);
            String luid = importJob(connection, siteId, userId);
            try {
                s_program.getBean(AsyncJobRestApiService.class).getJob(user, luid);
                fail("a content admin read the job");
            } catch (PermissionDeniedException expected) {
                // Only a PermissionDeniedException is caught, so any other exception type fails
                // the test instead of passing here.
                assertEquals("Calling user does not have permissions to call method getJob.", expected.getMessage());
            }
        }
    }

    /** A group sync keeps its removal count; a job type the REST API does not report is refused. */
    @Test
    public void syncJobKeepsRemovalsOtherTypesRefused() throws Exception {
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            int siteId = RestApiRows.site(connection);
            int adminId = RestApiRows.user(connection, siteId, 10, 0, 2);
            IAuthenticatedUser admin = RestApiRows.signIn(s_program, connection, adminId);
            // Both jobs get the same status; for a sync, unlike an import, the removed count is
            // the one kept.
            String status = "{\"groupName\":\"Sales\",\"CountOfUsersRemovedFromGroup\":\"1\"}";
            String sync = job(connection, "sync_active_directory_group", status, siteId, adminId);
            // The refusal message below names REBUILD_SEARCH_INDEX, so the stored type is
            // recognised and only refused for reporting.
            String rebuild = job(connection, "rebuild_search_index", status, siteId, adminId);
            AsyncJobRestApiService service = s_program.getBean(AsyncJobRestApiService.class);

            AsyncJobViewModel job = service.getJob(admin, sync);
            assertEquals("GroupSync", job.operationName);
            assertEquals("Sales", job.entityName);
            assertEquals("1", job.statusNotes.get("CountOfUsersRemovedFromGroup"));
            try {
                service.getJob(admin, rebuild);
                fail("a search index rebuild was reported");
            } catch (RuntimeException expected) {
                assertEquals("REST API does not support async job type REBUILD_SEARCH_INDEX", expected.getMessage());
            }
        }
    }

    /**
     * Like importJob, except that the caller chooses the job type and detailed_status; the row is
     * still finished, with progress 100 and success true.
     */
    private static String job(Connection connection, String type, String status, int siteId, int userId)
        throws Exception {
        int id = RestApiRows.insert(connection, "INSERT INTO async_jobs (job_type, progress, detailed_status,"
            + " site_id, user_id, success) VALUES (?, ?, ?, ?, ?, ?)", type, 100, status, siteId, userId, true);
        return value(connection, "SELECT luid FROM async_jobs WHERE id = ?", id).toString();
    }
}
