package com.elverel.backgrounder.runner;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.UUID;

import com.elverel.backgrounder.config.AppConfig;
import com.elverel.backgrounder.config.MvcConfig;
import com.elverel.core.configuration.GlobalSetting;
import com.elverel.core.configuration.IGlobalSettingService;
import com.elverel.model.workgroup.BackgroundJob;
import com.elverel.model.workgroup.dao.IBackgroundJobDao;
import com.elverel.model.workgroup.util.BackgroundJobType;
import com.elverel.model.workgroup.util.YamlHelper;
import com.elverel.model.workgroup.workers.WorkerRegistry;
import com.elverel.test.ProgramTestContext;
import com.elverel.test.WorkgroupTestDatabase;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The rules by which the job loop picks its next job (BackgroundJobRunner#getNextPendingJob on the
 * program's runner bean) and its pause setting. Each case puts its rows into background_jobs in a
 * transaction that asks the runner and is then rolled back: the live job loop of the shared
 * context never sees them. The rows are old and of the highest priority, so they come before any
 * other pending row. An in-progress row made before the cases keeps the runner's lower bound of
 * incomplete job ids below theirs.
 */
public class BackgroundJobRunnerRulesTest {

    /**
     * The type of most case rows. skipsJobThatConflictsWithJobInProgress needs its worker to count
     * two jobs of this type with the same args as the same job.
     */
    private static final BackgroundJobType TYPE = BackgroundJobType.DeleteExpiredTickets;

    private static ProgramTestContext s_program;
    private static int s_anchor;

    @BeforeClass
    public static void start() throws Exception {
        s_program = ProgramTestContext.shared(AppConfig.class, MvcConfig.class);
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            // This row is committed on its own connection, so it outlives every rolled-back case.
            // It is made before any case row, so its id is below theirs. Its random arg matches no
            // case row, and end() deletes it by id.
            s_anchor = job(connection, BackgroundJobType.MarkStartup, 0, 0, null, UUID.randomUUID().toString(), "2000-01-01");
        }
    }

    @AfterClass
    public static void end() throws Exception {
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            PreparedStatement delete = connection.prepareStatement("DELETE FROM background_jobs WHERE id = ?");
            delete.setInt(1, s_anchor);
            delete.executeUpdate();
        }
    }

    /** A lower priority number goes first, whatever the age; within a priority the older job. */
    @Test
    public void takesHighestPriorityThenOldest() throws Exception {
        // Priority 0 beats priority 1, so B is taken although A is an hour older. Between B and C,
        // both priority 0, the older B wins.
        assertEquals("B", next(new Rows() {
            public void put(Connection c) throws SQLException {
                job(c, TYPE, -1, 1, null, "A", "2000-01-01 00:00");
                job(c, TYPE, -1, 0, null, "B", "2000-01-01 01:00");
                job(c, TYPE, -1, 0, null, "C", "2000-01-01 02:00");
            }
        }));
    }

    /**
     * Jobs of one priority queued within 5 minutes of each other
     * (backgrounder.sort_jobs_by_type_schedule_boundary_heuristics_milliSeconds) go by job type.
     */
    @Test
    public void takesJobTypeFirstWithinScheduleBoundary() throws Exception {
        // The rows are 2 minutes apart, inside the 5-minute boundary. B's MarkStartup is therefore
        // taken although A, of TYPE, is 2 minutes older.
        assertEquals("B", next(new Rows() {
            public void put(Connection c) throws SQLException {
                job(c, TYPE, -1, 0, null, "A", "2000-01-01 00:00");
                job(c, BackgroundJobType.MarkStartup, -1, 0, null, "B", "2000-01-01 00:02");
            }
        }));
    }

    /**
     * Extract refreshes queued together go by the run time of their series' last completed run in
     * the last 36 hours (backgrounder.sort_jobs_by_run_time_history_observable_hours), shortest
     * first.
     */
    @Test
    public void takesExtractRefreshOfShortestLastRunFirst() throws Exception {
        assertEquals("B", next(new Rows() {
            public void put(Connection c) throws SQLException {
                // Series ids that no other case uses, so only the two runs below give the run
                // times.
                int slow = 900000001;
                int quick = 900000002;
                // Both runs ended an hour ago, inside the 36-hour window. They took 100 s and 10
                // s, so quick's refresh B wins although A is a minute older.
                completedRun(c, slow, 100);
                completedRun(c, quick, 10);
                correlate(c, job(c, BackgroundJobType.RefreshExtracts, -1, 0, null, "A", "2000-01-01 00:00"), slow);
                correlate(c, job(c, BackgroundJobType.RefreshExtracts, -1, 0, null, "B", "2000-01-01 00:01"), quick);
            }
        }));
    }

    /** A pending job waits while a job of its serial collection is in progress. */
    @Test
    public void skipsJobWhoseSerialCollectionIsBusy() throws Exception {
        assertEquals("B", next(new Rows() {
            public void put(Connection c) throws SQLException {
                // Progress 50 marks a job in progress. Its type differs from TYPE, so only the
                // shared serial collection, not a conflict, holds A back.
                job(c, BackgroundJobType.MarkStartup, 50, 0, 987654321, "running", "2000-01-01 00:00");
                job(c, TYPE, -1, 0, 987654321, "A", "2000-01-01 00:00");
                job(c, TYPE, -1, 0, null, "B", "2000-01-01 01:00");
            }
        }));
    }

    /** A pending job that its worker finds the same as a job in progress (type and args) waits. */
    @Test
    public void skipsJobThatConflictsWithJobInProgress() throws Exception {
        assertEquals("B", next(new Rows() {
            public void put(Connection c) throws SQLException {
                // The in-progress A has the same type and args as the pending A. The pending A has
                // no serial collection, so only the conflict rule can skip it.
                job(c, TYPE, 50, 0, null, "A", "2000-01-01 00:00");
                job(c, TYPE, -1, 0, null, "A", "2000-01-01 00:00");
                job(c, TYPE, -1, 0, null, "B", "2000-01-01 01:00");
            }
        }));
    }

    /** A pending job of a type that no worker runs (here a type the program does not know) is passed over. */
    @Test
    public void skipsJobWithoutWorker() throws Exception {
        assertEquals("B", next(new Rows() {
            public void put(Connection c) throws SQLException {
                // The type is stored in the same YAML form that job() writes, here for a name the
                // program has no job type for.
                retype(c, job(c, TYPE, -1, 0, null, "A", "2000-01-01 00:00"), ":NoWorkerJobType");
                job(c, TYPE, -1, 0, null, "B", "2000-01-01 01:00");
            }
        }));
    }

    /**
     * While NO_NEW_BACKGROUND_JOBS_BEFORE holds a later time, the loop (executeJobs) leaves a job
     * pending that getNextPendingJob would take.
     */
    @Test
    public void pauseSettingKeepsJobsPending() throws Exception {
        assertEquals("A -1", inRolledBackTransaction(new Rows() {
            public void put(Connection c) throws SQLException {
                int id = job(c, TYPE, -1, 0, null, "A", "2000-01-01 00:00");
                // The pause ends 600000 ms (10 minutes) from now.
                s_program.getBean(IGlobalSettingService.class)
                    .updateTimestampToNowPlus(GlobalSetting.Setting.NO_NEW_BACKGROUND_JOBS_BEFORE, 600000);
                // The runner is asked after the pause is set: the pause does not change which job
                // is chosen.
                BackgroundJob next = s_program.getBean(BackgroundJobRunner.class).getNextPendingJob();

                s_program.getBean(BackgroundJobRunner.class).executeJobs();

                // Progress -1 is the pending state of every case row. An answer of "A -1" means A
                // was chosen but the loop left it pending.
                m_answer = next.getArgs().get(0) + " " + progress(c, id);
            }
        }));
    }

    /**
     * A job of a suspended site runs only when its worker allows it (MarkStartup does,
     * ReencryptKeychains does not); otherwise it ends with an error and a note.
     */
    @Test
    public void jobOfSuspendedSiteRunsOnlyIfWorkerAllows() throws Exception {
        assertEquals("SUCCESS; ERROR Site has been suspended or locked\n", inRolledBackTransaction(new Rows() {
            public void put(Connection c) throws SQLException {
                int site;
                // The site is made with status 'suspended'. A random url_namespace keeps repeated
                // runs from reusing one namespace.
                try (PreparedStatement insert = c.prepareStatement("INSERT INTO sites (name, url_namespace, status,"
                         + " subscriptions_enabled, authoring_disabled, livedb_connections_whitelist_enabled,"
                         + " sheet_image_enabled, version_history_enabled) VALUES (?, ?, 'suspended', false, false,"
                         + " false, false, false) RETURNING id")) {
                    insert.setString(1, "suspended site");
                    insert.setString(2, "suspended" + UUID.randomUUID());
                    try (ResultSet row = insert.executeQuery()) {
                        row.next();
                        site = row.getInt(1);
                    }
                }
                m_answer = runOnSite(c, BackgroundJobType.MarkStartup, site) + "; "
                    + runOnSite(c, BackgroundJobType.ReencryptKeychains, site);
            }
        }));
    }

    /** Runs a job of the site as the loop runs it; answers its finish code and its notes. */
    private static String runOnSite(Connection connection, BackgroundJobType type, int site) throws SQLException {
        // A job with progress 0 and arg "on site". It gets its site, language and locale below,
        // before being loaded.
        int id = job(connection, type, 0, 0, null, "on site", "2000-01-01");
        try (PreparedStatement update = connection.prepareStatement(
                 "UPDATE background_jobs SET site_id = ?, language = 'en', locale = 'en' WHERE id = ?")) {
            update.setInt(1, site);
            update.setInt(2, id);
            update.executeUpdate();
        }
        BackgroundJob job = s_program.getBean(IBackgroundJobDao.class).findById(id);
        BackgroundJobRunner runner = s_program.getBean(BackgroundJobRunner.class);
        try {
            // This calls the loop's per-job callable directly (an inner class, so it needs the
            // runner instance), skipping getNextPendingJob.
            BackgroundJob.FinishCode code = runner.new ExecuteJobImplCallable(job,
                s_program.getBean(WorkerRegistry.class).getWorker(type)).call();
            // Notes are added only for ERROR, e.g. "ERROR Site has been suspended or locked\n".
            return code + (code == BackgroundJob.FinishCode.ERROR ? " " + job.getNotes() : "");
        } catch (Exception e) {
            // call() is declared to throw Exception; this wraps it so the test's transaction
            // callback can rethrow it.
            throw new IllegalStateException(e);
        }
    }

    /** Puts rows into background_jobs through the transaction's connection; may set an answer. */
    private abstract static class Rows {
        /**
         * Read by inRolledBackTransaction after put returns; null unless put sets it.
         */
        String m_answer;

        abstract void put(Connection connection) throws SQLException;
    }

    /** The first arg of the job that the runner takes next, with the rows put. */
    private static String next(final Rows rows) {
        return inRolledBackTransaction(new Rows() {
            public void put(Connection c) throws SQLException {
                rows.put(c);
                BackgroundJob next = s_program.getBean(BackgroundJobRunner.class).getNextPendingJob();
                // Null when the runner finds nothing, so the assert then fails with null rather
                // than a NullPointerException.
                m_answer = next == null ? null : String.valueOf(next.getArgs().get(0));
            }
        });
    }

    private static String inRolledBackTransaction(final Rows rows) {
        final JpaTransactionManager manager = (JpaTransactionManager) s_program.getBean(PlatformTransactionManager.class);
        return new TransactionTemplate(manager).execute(new TransactionCallback<String>() {
            public String doInTransaction(TransactionStatus status) {
                // Set before the rows go in, so the template rolls back whether put succeeds or
                // throws.
                status.setRollbackOnly();
                try {
                    // DataSourceUtils hands out the connection bound to the running transaction.
                    // The rows and the runner's queries in this transaction therefore see each
                    // other uncommitted.
                    rows.put(DataSourceUtils.getConnection(manager.getDataSource()));
                } catch (SQLException e) {
                    throw new IllegalStateException(e);
                }
                return rows.m_answer;
            }
        });
    }

    private static int job(Connection connection, BackgroundJobType type, int progress, int priority,
                           Integer serialCollectionId, String arg, String createdAt) throws SQLException {
        try (PreparedStatement insert = connection.prepareStatement("INSERT INTO background_jobs (job_type, progress,"
                 + " job_name, priority, serial_collection_id, args, created_at, started_at)"
                 + " VALUES (?, ?, 'rule test job', ?, ?, ?, ?, now()) RETURNING id")) {
            insert.setString(1, BackgroundJobType.getYaml(type.getJobType()));
            insert.setInt(2, progress);
            insert.setInt(3, priority);
            // Typed as INTEGER, so a null id is written as SQL NULL.
            insert.setObject(4, serialCollectionId, java.sql.Types.INTEGER);
            // Args are stored as a one-item YAML list; next() answers item 0.
            insert.setString(5, YamlHelper.dumpToYamlBlock(java.util.Collections.singletonList(arg)));
            // "2000-01-01" becomes "2000-01-01 00:00:00" and "2000-01-01 01:00" becomes
            // "2000-01-01 01:00:00". Any other form makes Timestamp.valueOf throw
            // IllegalArgumentException.
            insert.setTimestamp(6, Timestamp.valueOf(createdAt.length() == 10 ? createdAt + " 00:00:00"
                : createdAt + ":00"));
            try (ResultSet row = insert.executeQuery()) {
                row.next();
                return row.getInt(1);
            }
        }
    }

    private static void retype(Connection connection, int id, String jobType) throws SQLException {
        try (PreparedStatement update = connection.prepareStatement("UPDATE background_jobs SET job_type = ? WHERE id = ?")) {
            update.setString(1, BackgroundJobType.getYaml(jobType));
            update.setInt(2, id);
            update.executeUpdate();
        }
    }

    private static void correlate(Connection connection, int id, int correlationId) throws SQLException {
        try (PreparedStatement update = connection.prepareStatement(
                 "UPDATE background_jobs SET correlation_id = ? WHERE id = ?")) {
            update.setInt(1, correlationId);
            update.setInt(2, id);
            update.executeUpdate();
        }
    }

    /** A completed extract refresh of the series, run an hour ago for the given seconds. */
    private static void completedRun(Connection connection, int correlationId, int seconds) throws SQLException {
        // Progress 100 is a finished job. Its created date of 2000 is replaced below by the run's
        // start.
        int id = job(connection, BackgroundJobType.RefreshExtracts, 100, 0, null, "done", "2000-01-01 00:00");
        try (PreparedStatement update = connection.prepareStatement("UPDATE background_jobs SET correlation_id = ?,"
                 + " created_at = ?, started_at = ?, completed_at = ? WHERE id = ?")) {
            // The run started an hour ago, inside the 36-hour window.
            long started = System.currentTimeMillis() - 60 * 60 * 1000;
            update.setInt(1, correlationId);
            update.setTimestamp(2, new Timestamp(started));
            update.setTimestamp(3, new Timestamp(started));
            // The long multiply avoids int overflow; for 100 s the run completes 100000 ms after
            // it starts.
            update.setTimestamp(4, new Timestamp(started + seconds * 1000L));
            update.setInt(5, id);
            update.executeUpdate();
        }
    }

    private static int progress(Connection connection, int id) throws SQLException {
        // The id must exist: with no row, getInt throws SQLException.
        try (PreparedStatement select = connection.prepareStatement("SELECT progress FROM background_jobs WHERE id = ?")) {
            select.setInt(1, id);
            try (ResultSet row = select.executeQuery()) {
                row.next();
                return row.getInt(1);
            }
        }
    }
}
