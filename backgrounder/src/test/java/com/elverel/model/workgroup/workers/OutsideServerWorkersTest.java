package com.elverel.model.workgroup.workers;

import static com.elverel.test.WorkgroupTestDatabase.execute;
import static com.elverel.test.WorkgroupTestDatabase.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elverel.backgrounder.LibraryTestRows;
import com.elverel.core.configuration.IApp;
import com.elverel.domain.solr.Core;
import com.elverel.domain.solr.ISolrConnection;
import com.elverel.domain.solr.SolrConnectionSpringConfiguration;
import com.elverel.model.workgroup.BackgroundJob;
import com.elverel.model.workgroup.Schedule;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.dao.ISiteDao;
import com.elverel.model.workgroup.service.IBackgroundJobService;
import com.elverel.model.workgroup.util.BackgroundJobType;
import com.elverel.test.OutsideServer;
import com.elverel.test.ProgramTestContext;
import com.elverel.test.WorkgroupTestDatabase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import org.apache.solr.client.solrj.SolrQuery;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The backgrounder's job types that need an outside server (the data engine's stand-in, the file
 * store and the cluster controller's stand-ins, the search server, which the tests start; Active
 * Directory, which is not here), the engine's stand-in or a licence, each queued as the program
 * queues it and run by the job loop of the backgrounder started on the test database: the finish
 * code and notes that the loop records, and what is left in the database and the search index.
 */
public class OutsideServerWorkersTest {

    /**
     * Finish codes as the finish_code column holds them.
     */
    private static final int SUCCESS = 0;
    private static final int ERROR = 1;

    private static ProgramTestContext s_program;
    private static IBackgroundJobService s_jobs;
    private static WorkerRegistry s_workers;

    @BeforeClass
    public static void start() throws Exception {
        // This program runs the backgrounder's job loop, which picks up and runs every job the
        // tests queue.
        s_program = LibraryTestRows.program();
        s_jobs = s_program.getBean(IBackgroundJobService.class);
        s_workers = s_program.getBean(WorkerRegistry.class);
    }

    /**
     * The data engine's stand-in, as the README starts it, before each test: a stand-in that another
     * test run started ends with that run.
     */
    @Before
    public void dataEngine() throws Exception {
        OutsideServer.ensure(27042, 30, "java", "stubs/dataengine/DataEngineStandIn.java");
    }

    // --- jobs behind the data engine (DataengineDependentWorker pings it first) and the engine

    /** A refresh task of a workbook is queued for its site; the engine refreshes its extracts. */
    @Test
    public void refreshExtractsRefreshesWorkbookExtracts() throws Exception {
        // Each test makes its own site, so rows looked up by site belong only to this test.
        int siteId = insertSite();
        int workbookId = insertWorkbook(siteId, null);
        // The extract file gives the engine something to refresh.
        execute("UPDATE workbooks SET repository_extract_data_id = ? WHERE id = ?", insertRepositoryFile(), workbookId);
        insertConnection(workbookId, "Workbook", siteId);
        Task task = new Task(new Schedule(), Task.TaskType.RefreshExtractTask);
        task.setObjectType(Task.ObjectType.Workbook);
        task.setObjectId(workbookId);
        task.setPriority(50);
        task.setConsecutiveFailureCount(0);
        // Queued through the worker, as a schedule's task would be, rather than inserted straight
        // into the table.
        s_workers.getWorker(BackgroundJobType.RefreshExtracts).addTaskToBackgroundJobQueue(task);

        // queryInt demands exactly one row, so a second refresh job for this site fails the test.
        int jobId = queryInt("SELECT id FROM background_jobs WHERE job_type = ? AND site_id = ?",
            column(BackgroundJobType.RefreshExtracts), siteId);
        assertFinished(jobId, SUCCESS, "Refreshed extracts {");
        assertNotNull(queryObject("SELECT extracts_refreshed_at FROM workbooks WHERE id = ?", workbookId));
    }

    /** The data source's extracts are incremented in the engine and its file saved back. */
    @Test
    public void incrementExtractsIncrementsDatasourceExtracts() throws Exception {
        int siteId = insertSite();
        int datasourceId = queryInt("INSERT INTO datasources (name, repository_url, site_id, owner_id, size,"
            + " repository_extract_data_id, db_class) VALUES (?, ?, ?, ?, 0, ?, ?) RETURNING id", "sales", "sales",
            siteId, insertUser(siteId), insertRepositoryFile(), "postgres");
        insertConnection(datasourceId, "Datasource", siteId);
        assertFinished(queue(BackgroundJobType.IncrementExtracts, "Datasource", datasourceId, "sales", null, null),
            SUCCESS, "Incrementally refreshed extracts {");
        assertNotNull(queryObject("SELECT extracts_incremented_at FROM datasources WHERE id = ?", datasourceId));
    }

    /** The database knows no orphaned extracts and the engine holds no old ones. */
    @Test
    public void reapExtractsReapsNothing() throws Exception {
        assertFinished(queue(BackgroundJobType.ReapExtracts), SUCCESS, "Deleted 0 extracts");
    }

    /** wgserver.staticimages.save and .upload are off: the job notes the workbook, makes no image. */
    @Test
    public void generateStaticImageNotesTheWorkbook() throws Exception {
        int siteId = insertSite();
        HashMap<Object, Object> options = new HashMap<Object, Object>();
        options.put(":user_id", insertUser(siteId));
        assertFinished(queue(BackgroundJobType.GenerateStaticImage, insertWorkbook(siteId, null), "workbook", options),
            SUCCESS, "Created static images for workbook workbook.");
    }

    /** wgserver.staticimages.save and .upload are off: the job notes the shared view, makes no image. */
    @Test
    public void generateSharedViewStaticImageNotesTheSharedView() throws Exception {
        int siteId = insertSite();
        String guid = UUID.randomUUID().toString();
        queryInt("INSERT INTO shared_views (guid, base_view_id, site_id, image_generated) VALUES (?, ?, ?, false)"
            + " RETURNING id", guid, insertView(siteId), siteId);
        // The job's note holds the shared view's guid.
        assertFinished(queue(BackgroundJobType.GenerateSharedViewStaticImage, guid), SUCCESS, guid);
    }

    /** The workbook's file is loaded into the engine, which holds no view with user filters. */
    @Test
    public void generateThumbnailsOfWorkbook() throws Exception {
        int siteId = insertSite();
        // insertView gives the workbook a repository file, which the engine loads.
        int workbookId = queryInt("SELECT workbook_id FROM views WHERE id = ?", insertView(siteId));
        String url = (String) queryObject("SELECT repository_url FROM workbooks WHERE id = ?", workbookId);
        // Queued with its site, which queue() leaves out.
        int jobId = s_jobs.queueJob(new BackgroundJob.BackgroundJobBuilder(BackgroundJobType.GenerateThumbnails)
            .setTitle(title()).setSite(site(siteId)).setArgs(url).build()).getId();
        assertFinished(jobId, SUCCESS, url);
    }

    /**
     * sheet_image.enabled is off: its task queues nothing; a queued job renders the view for the
     * user's mobile enrollment.
     */
    @Test
    public void generateSheetImageForViewRendersView() throws Exception {
        assertTaskQueuesNothing(BackgroundJobType.GenerateSheetImageForView, Task.TaskType.GenerateSheetImageForViewTask);
        int siteId = insertSite();
        int userId = insertUser(siteId);
        // The enrollment's 320 x 480 is the size the note must report.
        queryInt("INSERT INTO mobile_enrollments (user_id, width, height, pixel_ratio, last_enrolled_at)"
            + " VALUES (?, 320, 480, 2, now()) RETURNING id", userId);
        assertFinished(queue(BackgroundJobType.GenerateSheetImageForView, insertView(siteId), userId, 720),
            SUCCESS, "Generated a new sheet image of 320 x 480 pixels");
    }

    // --- settings that are off here

    /** wgserver.staticimages.generate_snapshots is off: the workbook is found, nothing is made. */
    @Test
    public void generateSnapshotDoesNothingWhileSnapshotsAreOff() throws Exception {
        int siteId = insertSite();
        int workbookId = insertWorkbook(siteId, null);
        int jobId = s_jobs.queueJob(new BackgroundJob.BackgroundJobBuilder(BackgroundJobType.GenerateSnapshot)
            .setTitle(title()).setSite(site(siteId)).setArgs(workbookId, "workbook").build()).getId();
        // A null note part means the job must leave no notes.
        assertFinished(jobId, SUCCESS, null);
    }

    /** A workbook that is not there: the job notes it and fails. */
    @Test
    public void generateSnapshotOfMissingWorkbookFails() throws Exception {
        // No workbook has id -1. "gone" is the name the note reports.
        assertFinished(queue(BackgroundJobType.GenerateSnapshot, -1, "gone"), ERROR,
            "Could not create static images: workbook gone was not found.");
    }

    /** The engine removes nothing from a workbook with a data server connection: its file stays. */
    @Test
    public void sanitizeDataServerWorkbooksKeepsWhatTheEngineLeaves() throws Exception {
        long dataId = insertRepositoryFile();
        int siteId = insertSite();
        int workbookId = insertWorkbook(siteId, dataId);
        queryInt("INSERT INTO data_connections (owner_id, owner_type, dbclass, name, site_id) VALUES (?, ?, ?, ?, ?)"
            + " RETURNING id", workbookId, "Workbook", "sqlproxy", "connection", siteId);
        // The old value goes back in finally, even when the job fails, so later tests see the
        // setting as it was.
        String sanitizer = PgWorkerJobs.setting("features.WorkbookSanitizer", "true");
        try {
            assertFinished(queue(BackgroundJobType.SanitizeDataServerWorkbooks), SUCCESS, null);
        } finally {
            PgWorkerJobs.setting("features.WorkbookSanitizer", sanitizer);
        }
        // The repository data id is unchanged, so the workbook's file was not replaced.
        assertEquals(dataId, ((Number) queryObject("SELECT repository_data_id FROM workbooks WHERE id = ?",
            workbookId)).longValue());
    }

    /** features.SearchIndexSync is off: its task queues nothing and a queued job does nothing. */
    @Test
    public void syncSearchIndexDoesNothingWhileFeatureIsOff() throws Exception {
        assertTaskQueuesNothing(BackgroundJobType.SyncSearchIndex, Task.TaskType.SyncSearchIndexTask);
        assertFinished(queue(BackgroundJobType.SyncSearchIndex), SUCCESS, null);
    }

    /** features.SearchIndexSync is off: failed pending search updates stay, no sync is queued. */
    @Test
    public void deleteFailedPendingSearchItemsLeavesThemWhileFeatureIsOff() throws Exception {
        assertTaskQueuesNothing(BackgroundJobType.DeleteFailedPendingSearchItems,
            Task.TaskType.DeleteFailedPendingSearchItemsTask);
        int updateId = queryInt("INSERT INTO pending_search_updates (entity_type, operation, object_id, created_at,"
            + " updated_at, attempts) VALUES (?, ?, ?, now(), now(), ?) RETURNING id", "WORKBOOK", "UPDATE", 1, 1000);
        // The newest job id before the run. Only jobs after it count as queued by this test.
        int lastJob = queryInt("SELECT coalesce(max(id), 0) FROM background_jobs");

        assertFinished(queue(BackgroundJobType.DeleteFailedPendingSearchItems), SUCCESS, null);
        assertEquals(1, queryInt("SELECT count(*) FROM pending_search_updates WHERE id = ?", updateId));
        assertEquals(0, queryInt("SELECT count(*) FROM background_jobs WHERE id > ? AND job_type = ?", lastJob,
            column(BackgroundJobType.SyncSearchIndex)));
    }

    /**
     * With features.SearchIndexSync on, the sync goes through every site and puts in the index a
     * workbook that it lacks. (It finishes as failed when some site holds a row that the index can't
     * take, such as this class's workbooks without an owner, after syncing the others.)
     */
    @Test
    public void syncSearchIndexAddsWhatTheIndexLacks() throws Exception {
        int siteId = insertSite();
        int ownerId = LibraryTestRows.siteUser(LibraryTestRows.systemUser(title()), siteId, 2);
        int projectId = queryInt("INSERT INTO projects (name, state, site_id, owner_id, controlled_permissions_enabled)"
            + " VALUES (?, 'active', ?, ?, false) RETURNING id", title(), siteId, ownerId);
        int workbookId = insertWorkbook(siteId, null);
        execute("UPDATE workbooks SET project_id = ?, owner_id = ?, view_count = 1, default_view_index = 0,"
            + " display_tabs = true, size = 1, refreshable_extracts = false, incrementable_extracts = false"
            + " WHERE id = ?", projectId, ownerId, workbookId);
        execute("INSERT INTO views (name, workbook_id, site_id, owner_id, repository_url, index) VALUES ('Overview',"
            + " ?, ?, ?, ?, 0)", workbookId, siteId, ownerId, title());
        String feature = setting("features.SearchIndexSync", "true");
        try {
            // No finish code is checked. The job may finish failed because of other sites' rows,
            // after it has synced this one.
            assertFinished(queue(BackgroundJobType.SyncSearchIndex), null, null);
        } finally {
            setting("features.SearchIndexSync", feature);
        }
        // The index gets the document some time after the job ends. The loop polls every 250 ms
        // for up to 10 s, then asserts, so a timeout shows up as a wrong count.
        ISolrConnection index = s_program.getBean(SolrConnectionSpringConfiguration.class).readSolrConnection();
        SolrQuery query = new SolrQuery("id:" + workbookId);
        long end = System.currentTimeMillis() + 10000;
        while (index.queryResults(Core.WORKBOOK, query).isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(250);
        }
        assertEquals(1, index.queryResults(Core.WORKBOOK, query).size());
    }

    /** With features.SearchIndexSync on, failed pending search updates go and a sync is queued. */
    @Test
    public void deleteFailedPendingSearchItemsDeletesThemAndQueuesASync() throws Exception {
        int updateId = queryInt("INSERT INTO pending_search_updates (entity_type, operation, object_id, created_at,"
            + " updated_at, attempts) VALUES (?, ?, ?, now(), now(), ?) RETURNING id", "WORKBOOK", "UPDATE", 1, 3);
        int lastJob = queryInt("SELECT coalesce(max(id), 0) FROM background_jobs");
        String feature = setting("features.SearchIndexSync", "true");
        try {
            assertFinished(queue(BackgroundJobType.DeleteFailedPendingSearchItems), SUCCESS, "Deleted ");
        } finally {
            setting("features.SearchIndexSync", feature);
        }
        assertEquals(0, queryInt("SELECT count(*) FROM pending_search_updates WHERE id = ?", updateId));
        assertEquals(1, queryInt("SELECT count(*) FROM background_jobs WHERE id > ? AND job_type = ?", lastJob,
            column(BackgroundJobType.SyncSearchIndex)));
    }

    /** wgserver.xmlapi.enabled is on: Solr's full import of the xmlapi core completes; its summary is the note. */
    @Test
    public void solrIndexWorkerCompletesTheFullImport() throws Exception {
        assertFinished(queue(BackgroundJobType.SolrIndexWorker), SUCCESS, "Indexing completed.");
    }

    // --- the cluster controller (its stand-in, stubs/cluster)

    /**
     * features.LowDiskSpace and storage.monitoring.record_history_enabled are on: the disk usage
     * of each data folder that the controller's storage service reports is recorded for this worker.
     */
    @Test
    public void lowDiskSpaceMonitoringRecordsTheDiskUsage() throws Exception {
        OutsideServer.ensure(12013, 120, "mvn", "-pl", "common", "exec:exec@cluster-controller");
        int lastUsage = queryInt("SELECT coalesce(max(id), 0) FROM historical_disk_usage");
        assertFinished(queue(BackgroundJobType.LowDiskSpaceMonitoring), SUCCESS, null);
        // Ordered by path so the file store's folder is the first row.
        List<Object[]> usage = rows("SELECT worker_id, path, total_space_bytes, used_space_bytes FROM"
            + " historical_disk_usage WHERE id > ? ORDER BY path", lastUsage);
        assertEquals(3, usage.size());
        assertEquals("localhost", usage.get(0)[0]);
        assertEquals("/tmp/elverel/filestore", usage.get(0)[1]);
        long total = (Long) usage.get(0)[2];
        // Used space must be positive and no more than the total.
        assertTrue(total > 0 && (Long) usage.get(0)[3] > 0 && (Long) usage.get(0)[3] <= total);
    }

    // --- repository in the database (repository.type=DBBasedRepository)

    /** Repository rows that nothing refers to are deleted once a day old; younger ones stay. */
    @Test
    public void reapRepositoryDeletesOldOrphanedRepositoryData() throws Exception {
        // Against the one-day age: the 2-day row is reaped and the 1-hour row is not. referred
        // stays despite its age because a workbook points at it.
        long old = insertRepositoryData("2 days");
        long young = insertRepositoryData("1 hour");
        long referred = insertRepositoryData("2 days");
        insertWorkbook(insertSite(), referred);

        assertFinished(queue(BackgroundJobType.ReapRepository), SUCCESS,
            "Deleted repository data that nothing uses.");
        assertEquals(0, queryInt("SELECT count(*) FROM repository_data WHERE id = ?", old));
        assertEquals(1, queryInt("SELECT count(*) FROM repository_data WHERE id = ?", young));
        assertEquals(1, queryInt("SELECT count(*) FROM repository_data WHERE id = ?", referred));
    }

    // --- Active Directory: the server signs in local users

    /** With Active Directory sign-in, the directory finds no such group. */
    @Test
    public void syncActiveDirectoryGroupFindsNothing() throws Exception {
        int siteId = insertSite();
        String authenticate = PgWorkerJobs.setting("wgserver.authenticate", "activedirectory");
        try {
            int jobId = s_jobs.queueJob(new BackgroundJob.BackgroundJobBuilder(BackgroundJobType.SyncActiveDirectoryGroup)
                .setTitle(title()).setSite(site(siteId)).setArgs("sales", "example", "INTERACTOR").build()).getId();
            // The Java text holds one backslash, so the note reads example\sales: the domain and
            // group from the args.
            assertFinished(jobId, ERROR, "example\\sales was not found on AD");
        } finally {
            PgWorkerJobs.setting("wgserver.authenticate", authenticate);
        }
        // The failed sync creates no group on the site.
        assertEquals(0, queryInt("SELECT count(*) FROM groups WHERE site_id = ?", siteId));
    }

    // --- the licence: none here

    /**
     * The schedule's task queues the job; the licence allows no guest, so guest access is turned
     * off and its setting hidden.
     */
    @Test
    public void checkLicenseForGuestTurnsGuestOffWithoutLicence() throws Exception {
        // Guest access starts on and shown, so the job has something to turn off and hide.
        execute("UPDATE global_settings SET value = ?, hidden = ? WHERE name = ?", "true", false, "enable_guest");
        try {
            int lastJob = queryInt("SELECT coalesce(max(id), 0) FROM background_jobs");
            s_workers.getWorker(BackgroundJobType.CheckLicenseForGuest)
                .addTaskToBackgroundJobQueue(new Task(new Schedule(), Task.TaskType.CheckLicenseForGuestTask));
            int jobId = queryInt("SELECT id FROM background_jobs WHERE id > ? AND job_type = ?", lastJob,
                column(BackgroundJobType.CheckLicenseForGuest));

            assertFinished(jobId, SUCCESS, null);
            assertEquals("false", queryObject("SELECT value FROM global_settings WHERE name = ?", "enable_guest"));
            assertEquals(Boolean.TRUE, queryObject("SELECT hidden FROM global_settings WHERE name = ?", "enable_guest"));
        } finally {
            // Whatever the job did, enable_guest is left off and shown.
            execute("UPDATE global_settings SET value = ?, hidden = ? WHERE name = ?", "false", false, "enable_guest");
        }
    }

    // --- helpers

    private static void assertTaskQueuesNothing(BackgroundJobType type, Task.TaskType taskType) throws Exception {
        int lastJob = queryInt("SELECT coalesce(max(id), 0) FROM background_jobs");
        s_workers.getWorker(type).addTaskToBackgroundJobQueue(new Task(new Schedule(), taskType));
        assertEquals(0, queryInt("SELECT count(*) FROM background_jobs WHERE id > ? AND job_type = ?", lastJob,
            column(type)));
    }

    /** Queues a job of the type with no site, as its queuers do, under a title of its own. */
    private static int queue(BackgroundJobType type, Object... args) {
        // A null answer from queueJob fails here rather than later in assertFinished.
        BackgroundJob job = s_jobs.queueJob(new BackgroundJob.BackgroundJobBuilder(type).setTitle(title())
            .setArgs(args).build());
        assertNotNull(job);
        return job.getId();
    }

    /**
     * Waits until the job loop has finished the job, then checks its finish code and that its
     * notes hold the text (no notes when the text is null); with no finish code, neither.
     */
    private static void assertFinished(int jobId, Integer finishCode, String notesPart) throws Exception {
        // Allows 90 s for the job loop to pick up and finish the job, polling every 250 ms. Past
        // the deadline, the progress check fails with the last progress read.
        long end = System.currentTimeMillis() + 90000;
        try (Connection connection = WorkgroupTestDatabase.connect();
             PreparedStatement select = connection.prepareStatement(
                 "SELECT progress, finish_code, notes FROM background_jobs WHERE id = ?")) {
            select.setInt(1, jobId);
            while (true) {
                try (ResultSet job = select.executeQuery()) {
                    // The row must exist on every poll, so a deleted job fails here.
                    assertTrue(job.next());
                    if (job.getInt(1) == 100 || System.currentTimeMillis() > end) {
                        assertEquals(100, job.getInt(1));
                        if (finishCode == null) {
                            return;
                        }
                        assertEquals(finishCode.intValue(), job.getInt(2));
                        String notes = job.getString(3);
                        if (notesPart == null) {
                            // Notes made only of whitespace count as none.
                            assertTrue(notes == null || notes.trim().isEmpty());
                        } else {
                            assertTrue(notes, notes != null && notes.contains(notesPart));
                        }
                        return;
                    }
                }
                Thread.sleep(250);
            }
        }
    }

    /** Sets a setting of the program's IApp; answers the value it had. */
    private static String setting(String key, String value) {
        Properties properties = s_program.getBean(IApp.class).getProperties();
        // Properties.setProperty throws on a null value, so null removes the key instead. Both
        // calls answer the old value, and passing it back, null included, restores the setting.
        return (String) (value == null ? properties.remove(key) : properties.setProperty(key, value));
    }

    /** The job type as the job_type column holds it. */
    private static String column(BackgroundJobType type) {
        // The same YAML form that JobRowWorkersTest writes into job_type.
        return BackgroundJobType.getYaml(type.getJobType());
    }

    private static String title() {
        // A fresh UUID per call, so titles never repeat across tests or runs.
        return "OutsideServerWorkersTest " + UUID.randomUUID();
    }

    private static Site site(int siteId) {
        return s_program.getBean(ISiteDao.class).findById(siteId);
    }

    private static int insertSite() throws SQLException {
        // The same random text is both the name and the URL namespace, which keeps both unique.
        String name = "outside-" + UUID.randomUUID();
        return queryInt("INSERT INTO sites (name, url_namespace, status, metrics_level, subscriptions_enabled,"
            + " authoring_disabled, livedb_connections_whitelist_enabled, content_admin_mode, sheet_image_enabled,"
            + " refresh_token_setting, version_history_enabled) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) RETURNING id",
            name, name, "active", 0, false, false, false, 0, false, 0, false);
    }

    private static int insertWorkbook(int siteId, Long repositoryDataId) throws SQLException {
        String name = "workbook-" + UUID.randomUUID();
        return queryInt("INSERT INTO workbooks (name, site_id, repository_url, repository_data_id, owner_id, size)"
            + " VALUES (?, ?, ?, ?, ?, 0) RETURNING id", name, siteId, name, repositoryDataId, insertUser(siteId));
    }

    /** A view of a new workbook of the site, whose file is in the repository. */
    private static int insertView(int siteId) throws SQLException {
        int workbookId = insertWorkbook(siteId, insertRepositoryFile());
        // One statement copies the workbook's owner and site into the view. The view's URL is the
        // workbook's URL followed by /sheets/Sales.
        return queryInt("INSERT INTO views (name, repository_url, workbook_id, owner_id, site_id, index) SELECT ?,"
            + " repository_url || '/sheets/Sales', id, owner_id, site_id, 0 FROM workbooks WHERE id = ? RETURNING id",
            "Sales", workbookId);
    }

    /** An interactor of the site. */
    private static int insertUser(int siteId) throws SQLException {
        return LibraryTestRows.siteUser(LibraryTestRows.systemUser(LibraryTestRows.unique("user")), siteId, 2);
    }

    private static int insertSchedule() throws SQLException {
        return queryInt("INSERT INTO schedules (name, active, priority, schedule_type, hidden, scheduled_action)"
            + " VALUES (?, true, 30, 1, false, 1) RETURNING id", title());
    }

    /** A subscription of the user on the schedule to the view. */
    private static int insertSubscription(int userId, int scheduleId, int viewId) throws SQLException {
        int subscriptionId = queryInt("INSERT INTO subscriptions (subject, user_id, schedule_id) VALUES (?, ?, ?)"
            + " RETURNING id", title(), userId, scheduleId);
        queryInt("INSERT INTO subscriptions_views (subscription_id, repository_url) SELECT ?, repository_url FROM"
            + " views WHERE id = ? RETURNING id", subscriptionId, viewId);
        return subscriptionId;
    }

    /** A repository file (a large object) of the database repository. */
    private static long insertRepositoryFile() throws SQLException {
        // lo_from_bytea with OID 0 lets PostgreSQL choose the large object's OID, and content
        // holds that OID.
        return queryInt("INSERT INTO repository_data (name, content) VALUES (?, lo_from_bytea(0, ?)) RETURNING id",
            "outside", "<workbook/>".getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static void insertConnection(int ownerId, String ownerType, int siteId) throws SQLException {
        queryInt("INSERT INTO data_connections (owner_id, owner_type, dbclass, name, server, site_id)"
            + " VALUES (?, ?, ?, ?, ?, ?) RETURNING id", ownerId, ownerType, "postgres", "connection", "localhost", siteId);
    }

    private static long insertRepositoryData(String age) throws SQLException {
        // created_at is set back by the interval text, such as '2 days'.
        return queryInt("INSERT INTO repository_data (name, created_at) VALUES (?, now() - CAST(? AS interval))"
            + " RETURNING id", "outside", age);
    }

    private static int queryInt(String sql, Object... parameters) throws SQLException {
        // Cast through Number because the driver may answer with either an integer or a bigint
        // column.
        return ((Number) queryObject(sql, parameters)).intValue();
    }

    /** The first column of the query's one row (exactly one). */
    private static Object queryObject(String sql, Object... parameters) throws SQLException {
        List<Object[]> rows = rows(sql, parameters);
        // The SQL is the assertion message, so a wrong row count names the query.
        assertEquals(sql, 1, rows.size());
        return rows.get(0)[0];
    }
}
