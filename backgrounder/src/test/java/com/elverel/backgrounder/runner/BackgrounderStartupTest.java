package com.elverel.backgrounder.runner;

import static com.elverel.test.WorkgroupTestDatabase.execute;
import static com.elverel.test.WorkgroupTestDatabase.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elverel.backgrounder.config.AppConfig;
import com.elverel.backgrounder.config.MvcConfig;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.model.workgroup.util.BackgroundJobType;
import com.elverel.test.ProgramTestContext;

import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The backgrounder's start (AppLifecycle, then BackgroundJobRunner.startBackgrounder) on the test
 * database, with the search server of its settings up and features.SearchIndexSync off.
 */
public class BackgrounderStartupTest {

    /**
     * The job_type column holds the YAML form of the type, not the enum name.
     */
    private static final String MARK_STARTUP = BackgroundJobType.getYaml(BackgroundJobType.MarkStartup.getJobType());

    private static ProgramTestContext s_program;

    @BeforeClass
    public static void start() throws Exception {
        s_program = ProgramTestContext.shared(AppConfig.class, MvcConfig.class);
    }

    /**
     * The start queued the Mark Startup job, which the job loop ran, and started the rebuild of the
     * search index, which succeeded.
     */
    @Test
    public void startQueuedMarkStartupAndStartedSearchIndexRebuild() throws Exception {
        // Only jobs created since the database server started count. The start time is turned into
        // UTC wall time to compare with created_at.
        String markStartup = "SELECT progress, finish_code FROM background_jobs WHERE job_type = ?"
            + " AND created_at > pg_postmaster_start_time() AT TIME ZONE 'UTC' ORDER BY id LIMIT 1";
        Object[] job = awaitFinished(markStartup, MARK_STARTUP);
        // Finish code 0 here; the cleaned-up job below gets 1.
        assertEquals(0, job[1]);

        Object[] rebuild = awaitFinished("SELECT progress, success, completed_at FROM async_jobs"
            + " WHERE job_type = ? ORDER BY id LIMIT 1", "rebuild_search_index");
        assertEquals(Boolean.TRUE, rebuild[1]);
        assertTrue(rebuild[2] != null);
    }

    /**
     * A second start against the same database queues no second Mark Startup job, and finishes as
     * failed the jobs that this backgrounder left in progress; another backgrounder's are left.
     */
    @Test
    public void restartQueuesNoMarkStartupAndCleansUpCrashedJobs() throws Exception {
        ConfigurationSupportService configuration = s_program.getBean(ConfigurationSupportService.class);
        // Same worker:procId form as the backgrounder_id that insertInProgressJob writes.
        String thisBackgrounder = configuration.getWorkerName() + ":" + configuration.getProcId();
        // coalesce gives 0 on an empty table, so "id > lastJob" then counts every row.
        int lastJob = queryInt("SELECT coalesce(max(id), 0) FROM background_jobs");
        int crashed = insertInProgressJob(thisBackgrounder);
        int another = insertInProgressJob("another-worker:1");
        BackgroundJobRunner runner = s_program.getBean(BackgroundJobRunner.class);
        try {
            // Waits up to 60 s for the loop to finish its current job before the second start,
            // then starts anyway.
            long end = System.currentTimeMillis() + 60000;
            while (runner.getCurrentJobId() != null && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }
            runner.startBackgrounder();

            assertEquals(0, queryInt("SELECT count(*) FROM background_jobs WHERE id > ? AND job_type = ?",
                lastJob, MARK_STARTUP));
            Object[] cleaned = row("SELECT progress, finish_code, notes FROM background_jobs WHERE id = ?", crashed);
            assertEquals(100, cleaned[0]);
            assertEquals(1, cleaned[1]);
            assertTrue((String) cleaned[2], ((String) cleaned[2]).contains("Cleaned up this crashed job."));
            Object[] left = row("SELECT progress, notes FROM background_jobs WHERE id = ?", another);
            assertEquals(50, left[0]);
            assertNull(left[1]);
        } finally {
            // Both rows are marked finished, so other tests never see them in progress, whatever
            // the asserts did.
            execute("UPDATE background_jobs SET progress = 100 WHERE id IN (?, ?)", crashed, another);
        }
    }

    /** A job in progress (50%) on the given backgrounder, of a type and args no other test uses. */
    private static int insertInProgressJob(String backgrounderId) throws SQLException {
        // Args are unique per call, so no other job conflicts with these. finish_code 1 is set up
        // front and started_at is now().
        return queryInt("INSERT INTO background_jobs (job_type, progress, job_name, priority, args, finish_code,"
            + " started_at, backgrounder_id) VALUES (?, ?, ?, ?, ?, ?, now(), ?) RETURNING id",
            BackgroundJobType.getYaml(BackgroundJobType.GenerateThumbnails.getJobType()), 50, "Generate Thumbnails",
            0, "---\n- crashed-" + UUID.randomUUID() + "\n", 1, backgrounderId);
    }

    /** Waits (60 s at most) until the first row of the query has progress 100, and answers it. */
    private static Object[] awaitFinished(String sql, Object... parameters) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            Object[] found = rowOrNull(sql, parameters);
            // The loop ends on a finished row or at the deadline. The asserts then fail with the
            // query as message if no finished row came.
            if ((found != null && Integer.valueOf(100).equals(found[0])) || System.currentTimeMillis() > end) {
                assertTrue(sql, found != null);
                assertEquals(100, found[0]);
                return found;
            }
            Thread.sleep(250);
        }
    }

    private static int queryInt(String sql, Object... parameters) throws SQLException {
        return ((Number) row(sql, parameters)[0]).intValue();
    }

    private static Object[] row(String sql, Object... parameters) throws SQLException {
        Object[] found = rowOrNull(sql, parameters);
        assertTrue(sql, found != null);
        return found;
    }

    /** The query's one row, or null when there is none (never two). */
    private static Object[] rowOrNull(String sql, Object... parameters) throws SQLException {
        List<Object[]> rows = rows(sql, parameters);
        // More than one row fails the test rather than taking the first.
        assertFalse(sql, rows.size() > 1);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
