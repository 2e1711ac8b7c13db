package com.elverel.model.workgroup.workers;

import static com.elverel.test.WorkgroupTestDatabase.execute;
import static com.elverel.test.WorkgroupTestDatabase.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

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
import com.elverel.model.workgroup.service.DataEngineService;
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
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The backgrounder's job types that need a server that is not here (data engine, file store and
 * its ZooKeeper, Active Directory, SMTP, the native engine's answers) or a licence, or the search
 * server (Solr, which the test starts), each queued as the program queues it and run by the job
 * loop of the backgrounder started on the test database: the finish code and notes that the loop
 * records, and what is left in the database and the search index.
 */
public class OutsideServerWorkersTest {

    private static final int SUCCESS = 0;
    private static final int ERROR = 1;
    private static final String DATA_ENGINE_UNAVAILABLE = DataengineUnavailableException.class.getName();

    private static ProgramTestContext s_program;
    private static IBackgroundJobService s_jobs;
    private static WorkerRegistry s_workers;

    @BeforeClass
    public static void start() throws Exception {
        s_program = LibraryTestRows.program();
        s_jobs = s_program.getBean(IBackgroundJobService.class);
        s_workers = s_program.getBean(WorkerRegistry.class);
    }

    // --- jobs behind the data engine: DataengineDependentWorker pings it first and fails the job

    /** A refresh task of a workbook is queued for the workbook's site and fails: no data engine. */
    @Test
    public void refreshExtractsFailsWithoutDataEngine() throws Exception {
        assumeNoDataEngine();
        int siteId = insertSite();
        int workbookId = insertWorkbook(siteId, null);
        Task task = new Task(new Schedule(), Task.TaskType.RefreshExtractTask);
        task.setObjectType(Task.ObjectType.Workbook);
        task.setObjectId(workbookId);
        task.setPriority(50);
        task.setConsecutiveFailureCount(0);
        s_workers.getWorker(BackgroundJobType.RefreshExtracts).addTaskToBackgroundJobQueue(task);

        int jobId = queryInt("SELECT id FROM background_jobs WHERE job_type = ? AND site_id = ?",
            column(BackgroundJobType.RefreshExtracts), siteId);
        assertFinished(jobId, ERROR, DATA_ENGINE_UNAVAILABLE);
        assertNull(queryObject("SELECT extracts_refreshed_at FROM workbooks WHERE id = ?", workbookId));
    }

    @Test
    public void incrementExtractsFailsWithoutDataEngine() throws Exception {
        assumeNoDataEngine();
        assertFinished(queue(BackgroundJobType.IncrementExtracts, "Datasource", 1, "data source", 1, null),
            ERROR, DATA_ENGINE_UNAVAILABLE);
    }

    @Test
    public void reapExtractsFailsWithoutDataEngine() throws Exception {
        assumeNoDataEngine();
        assertFinished(queue(BackgroundJobType.ReapExtracts), ERROR, DATA_ENGINE_UNAVAILABLE);
    }

    @Test
    public void generateStaticImageFailsWithoutDataEngine() throws Exception {
        assumeNoDataEngine();
        assertFinished(queue(BackgroundJobType.GenerateStaticImage, 1, "workbook", new HashMap<Object, Object>()),
            ERROR, DATA_ENGINE_UNAVAILABLE);
    }

    @Test
    public void generateSharedViewStaticImageFailsWithoutDataEngine() throws Exception {
        assumeNoDataEngine();
        assertFinished(queue(BackgroundJobType.GenerateSharedViewStaticImage, UUID.randomUUID().toString()),
            ERROR, DATA_ENGINE_UNAVAILABLE);
    }

    @Test
    public void generateThumbnailsFailsWithoutDataEngine() throws Exception {
        assumeNoDataEngine();
        assertFinished(queue(BackgroundJobType.GenerateThumbnails, "workbook"), ERROR, DATA_ENGINE_UNAVAILABLE);
    }

    /** sheet_image.enabled is off: its task queues nothing; a queued job fails: no data engine. */
    @Test
    public void generateSheetImageForViewFailsWithoutDataEngine() throws Exception {
        assumeNoDataEngine();
        assertTaskQueuesNothing(BackgroundJobType.GenerateSheetImageForView, Task.TaskType.GenerateSheetImageForViewTask);
        assertFinished(queue(BackgroundJobType.GenerateSheetImageForView, 1, 1, 720), ERROR, DATA_ENGINE_UNAVAILABLE);
    }

    // --- settings that are off here

    /** wgserver.staticimages.generate_snapshots is off: the workbook is found, nothing is made. */
    @Test
    public void generateSnapshotDoesNothingWhileSnapshotsAreOff() throws Exception {
        int siteId = insertSite();
        int workbookId = insertWorkbook(siteId, null);
        int jobId = s_jobs.queueJob(new BackgroundJob.BackgroundJobBuilder(BackgroundJobType.GenerateSnapshot)
            .setTitle(title()).setSite(site(siteId)).setArgs(workbookId, "workbook").build()).getId();
        assertFinished(jobId, SUCCESS, null);
    }

    /** A workbook that is not there: the job notes it and fails. */
    @Test
    public void generateSnapshotOfMissingWorkbookFails() throws Exception {
        assertFinished(queue(BackgroundJobType.GenerateSnapshot, -1, "gone"), ERROR,
            "Could not create static images: workbook gone was not found.");
    }

    /** features.WorkbookSanitizer is off: no workbook's repository file is replaced. */
    @Test
    public void sanitizeDataServerWorkbooksDoesNothingWhileFeatureIsOff() throws Exception {
        long dataId = insertRepositoryData("0 minutes");
        int workbookId = insertWorkbook(insertSite(), dataId);
        assertFinished(queue(BackgroundJobType.SanitizeDataServerWorkbooks), SUCCESS, null);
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
            assertFinished(queue(BackgroundJobType.SyncSearchIndex), null, null);
        } finally {
            setting("features.SearchIndexSync", feature);
        }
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
        List<Object[]> usage = rows("SELECT worker_id, path, total_space_bytes, used_space_bytes FROM"
            + " historical_disk_usage WHERE id > ? ORDER BY path", lastUsage);
        assertEquals(3, usage.size());
        assertEquals("localhost", usage.get(0)[0]);
        assertEquals("/tmp/elverel/filestore", usage.get(0)[1]);
        long total = (Long) usage.get(0)[2];
        assertTrue(total > 0 && (Long) usage.get(0)[3] > 0 && (Long) usage.get(0)[3] <= total);
    }

    // --- repository in the database (repository.type=DBBasedRepository)

    /** Repository rows that nothing refers to are deleted once a day old; younger ones stay. */
    @Test
    public void reapRepositoryDeletesOldOrphanedRepositoryData() throws Exception {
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

    /** The sync of an AD group fails: the server is not set up for Active Directory. */
    @Test
    public void syncActiveDirectoryGroupFailsWithoutActiveDirectory() throws Exception {
        int siteId = insertSite();
        int jobId = s_jobs.queueJob(new BackgroundJob.BackgroundJobBuilder(BackgroundJobType.SyncActiveDirectoryGroup)
            .setTitle(title()).setSite(site(siteId)).setArgs("sales", "example", "INTERACTOR").build()).getId();
        assertFinished(jobId, ERROR, "requires server to be configured for Active Directory auth");
        assertEquals(0, queryInt("SELECT count(*) FROM groups WHERE site_id = ?", siteId));
    }

    // --- the licence: none here

    /**
     * The schedule's task queues the job; the licence allows no guest, so guest access is turned
     * off and its setting hidden.
     */
    @Test
    public void checkLicenseForGuestTurnsGuestOffWithoutLicence() throws Exception {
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
            execute("UPDATE global_settings SET value = ?, hidden = ? WHERE name = ?", "false", false, "enable_guest");
        }
    }

    // --- helpers

    /** The data engine of the settings (its stand-in, which a test may have started) does not answer. */
    private static void assumeNoDataEngine() {
        assumeFalse("a data engine answers", s_program.getBean(DataEngineService.class).pingDataengine());
    }

    private static void assertFileStoreJob(BackgroundJobType type, Task.TaskType taskType) throws Exception {
        assertTaskQueuesNothing(type, taskType);
        int jobId = queue(type);
        assertFinished(jobId, ERROR, "Error");
        assertEquals(0, queryInt("SELECT count(*) FROM background_jobs WHERE id = ? AND notes LIKE ?", jobId,
            "Listed %"));
    }

    private static void assertTaskQueuesNothing(BackgroundJobType type, Task.TaskType taskType) throws Exception {
        int lastJob = queryInt("SELECT coalesce(max(id), 0) FROM background_jobs");
        s_workers.getWorker(type).addTaskToBackgroundJobQueue(new Task(new Schedule(), taskType));
        assertEquals(0, queryInt("SELECT count(*) FROM background_jobs WHERE id > ? AND job_type = ?", lastJob,
            column(type)));
    }

    /** Queues a job of the type with no site, as its queuers do, under a title of its own. */
    private static int queue(BackgroundJobType type, Object... args) {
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
        long end = System.currentTimeMillis() + 90000;
        try (Connection connection = WorkgroupTestDatabase.connect();
             PreparedStatement select = connection.prepareStatement(
                 "SELECT progress, finish_code, notes FROM background_jobs WHERE id = ?")) {
            select.setInt(1, jobId);
            while (true) {
                try (ResultSet job = select.executeQuery()) {
                    assertTrue(job.next());
                    if (job.getInt(1) == 100 || System.currentTimeMillis() > end) {
                        assertEquals(100, job.getInt(1));
                        if (finishCode == null) {
                            return;
                        }
                        assertEquals(finishCode.intValue(), job.getInt(2));
                        String notes = job.getString(3);
                        if (notesPart == null) {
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
        return (String) (value == null ? properties.remove(key) : properties.setProperty(key, value));
    }

    /** The job type as the job_type column holds it. */
    private static String column(BackgroundJobType type) {
        return BackgroundJobType.getYaml(type.getJobType());
    }

    private static String title() {
        return "OutsideServerWorkersTest " + UUID.randomUUID();
    }

    private static Site site(int siteId) {
        return (Site) s_program.getBean(ISiteDao.class).findById(siteId);
    }

    private static int insertSite() throws SQLException {
        String name = "outside-" + UUID.randomUUID();
        return queryInt("INSERT INTO sites (name, url_namespace, status, metrics_level, subscriptions_enabled,"
            + " authoring_disabled, livedb_connections_whitelist_enabled, content_admin_mode, sheet_image_enabled,"
            + " refresh_token_setting, version_history_enabled) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) RETURNING id",
            name, name, "active", 0, false, false, false, 0, false, 0, false);
    }

    private static int insertWorkbook(int siteId, Long repositoryDataId) throws SQLException {
        String name = "workbook-" + UUID.randomUUID();
        return queryInt("INSERT INTO workbooks (name, site_id, repository_url, repository_data_id)"
            + " VALUES (?, ?, ?, ?) RETURNING id", name, siteId, name, repositoryDataId);
    }

    private static long insertRepositoryData(String age) throws SQLException {
        return queryInt("INSERT INTO repository_data (name, created_at) VALUES (?, now() - CAST(? AS interval))"
            + " RETURNING id", "outside", age);
    }

    private static int queryInt(String sql, Object... parameters) throws SQLException {
        return ((Number) queryObject(sql, parameters)).intValue();
    }

    /** The first column of the query's one row (exactly one). */
    private static Object queryObject(String sql, Object... parameters) throws SQLException {
        List<Object[]> rows = rows(sql, parameters);
        assertEquals(sql, 1, rows.size());
        return rows.get(0)[0];
    }
}
