package com.elverel.backgrounder.config;

import static com.elverel.test.WorkgroupTestDatabase.execute;
import static com.elverel.test.WorkgroupTestDatabase.insert;
import static com.elverel.test.WorkgroupTestDatabase.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Properties;
import java.util.UUID;

import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.core.search.IPendingSearchItemsService;
import com.elverel.model.workgroup.service.FileUploadService;
import com.elverel.model.workgroup.service.PurgeDirectoryService;
import com.elverel.test.ProgramTestContext;
import com.elverel.test.WorkgroupTestDatabase;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The backgrounder's scheduled jobs besides the job loop, called on the beans that their
 * *SchedulingConfig calls: FileUploadService#deleteExpiredUploads (wgserver.file_uploads.expiry_s
 * 3600), PurgeDirectoryService#purgeConfiguredAndTempDirectories (purge_directories.max_age_h 24)
 * and IPendingSearchItemsService#recoverUnexecutedPendingUpdates (left alone for three heartbeats
 * of 60 s, at most 3 attempts), whose resent updates the search server of the settings takes.
 */
public class BackgrounderScheduledJobsTest {

    /**
     * 3,600,000 ms.
     */
    private static final long HOUR = 60 * 60 * 1000;

    private static ProgramTestContext s_program;

    @BeforeClass
    public static void start() throws Exception {
        s_program = ProgramTestContext.shared(AppConfig.class, MvcConfig.class);
    }

    /**
     * Upload records of this worker not updated within the expiry go, and so do the upload files
     * on disk as old; newer ones stay.
     */
    @Test
    public void deleteExpiredUploadsDeletesOldRecordsAndFiles() throws Exception {
        // A new folder per run, deleted in the finally block.
        File uploads = new File("target/test-uploads-" + UUID.randomUUID()).getAbsoluteFile();
        // 2 h old against an expiry of 3600 s (1 h), so it goes; the file of age 0 stays.
        File oldFile = file(new File(uploads, "1/old-upload"), 2 * HOUR);
        File newFile = file(new File(uploads, "1/new-upload"), 0);
        // The records are made for this worker's name, since only this worker's uploads are in
        // scope.
        String worker = s_program.getBean(ConfigurationSupportService.class).getWorkerName();
        // Answers the previous value so the finally block can restore it, removing the key if it
        // was unset.
        String uploadsSetting = setting("wgserver.file_uploads.dir", uploads.getPath());
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            int expired = upload(connection, worker, 2 * HOUR);
            int current = upload(connection, worker, 0);
            try {
                s_program.getBean(FileUploadService.class).deleteExpiredUploads();

                assertFalse(exists(connection, "file_uploads", expired));
                assertTrue(exists(connection, "file_uploads", current));
                assertFalse(oldFile.exists());
                assertTrue(newFile.exists());
            } finally {
                // Removes the rows even when an assert fails; the expired one may already be gone.
                execute(connection, "DELETE FROM file_uploads WHERE id IN (?, ?)", expired, current);
            }
        } finally {
            setting("wgserver.file_uploads.dir", uploadsSetting);
            FileUtils.deleteQuietly(uploads);
        }
    }

    /**
     * In the configured directories and the temp directory, files older than the maximum age go,
     * with the old folders that this empties; newer files stay.
     */
    @Test
    public void purgeDeletesOldFilesOfConfiguredAndTempDirectories() throws Exception {
        File configured = new File("target/test-purge-" + UUID.randomUUID()).getAbsoluteFile();
        File temp = new File(System.getProperty("java.io.tmpdir"), "test-purge-" + UUID.randomUUID());
        // 25 h against a maximum age of 24 h.
        File oldConfigured = file(new File(configured, "old"), 25 * HOUR);
        File newConfigured = file(new File(configured, "new"), 0);
        File oldFolder = new File(temp, "folder");
        File oldTemp = file(new File(oldFolder, "old"), 25 * HOUR);
        // Set after the file is written into the folder, since writing there updates the folder's
        // time and would make it new enough to stay.
        oldFolder.setLastModified(System.currentTimeMillis() - 25 * HOUR);
        File newTemp = file(new File(temp, "new"), 0);
        String directories = setting("purge_directories.dirs", configured.getPath());
        try {
            s_program.getBean(PurgeDirectoryService.class).purgeConfiguredAndTempDirectories();

            assertFalse(oldConfigured.exists());
            assertTrue(newConfigured.exists());
            assertFalse(oldTemp.exists());
            assertFalse(oldFolder.exists());
            assertTrue(newTemp.exists());
        } finally {
            setting("purge_directories.dirs", directories);
            FileUtils.deleteQuietly(configured);
            FileUtils.deleteQuietly(temp);
        }
    }

    /**
     * An update left alone is sent once more and, taken by the index, leaves the queue; one that
     * has had its attempts and one worked on lately are left as they are.
     */
    @Test
    public void recoverUnexecutedPendingUpdatesResendsUpdatesLeftAlone() throws Exception {
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            // 1 h old, well past three heartbeats of 60 s (180 s); attempts 3 is the maximum, and
            // age 0 is worked on lately.
            int leftAlone = pendingUpdate(connection, 0, HOUR);
            int failed = pendingUpdate(connection, 3, HOUR);
            int lately = pendingUpdate(connection, 0, 0);
            try {
                s_program.getBean(IPendingSearchItemsService.class).recoverUnexecutedPendingUpdates();

                // The resend is taken by the index asynchronously: polls every 250 ms for up to 30
                // s.
                long end = System.currentTimeMillis() + 30000;
                while (attempts(connection, leftAlone) != null && System.currentTimeMillis() < end) {
                    Thread.sleep(250);
                }
                // Null means the row is gone from the queue.
                assertNull(attempts(connection, leftAlone));
                // "3 false": attempts unchanged and updated_at not after created_at, so the row
                // was not touched.
                assertEquals("3 false", attempts(connection, failed));
                assertEquals("0 false", attempts(connection, lately));
            } finally {
                execute(connection, "DELETE FROM pending_search_updates WHERE id IN (?, ?, ?)", leftAlone, failed, lately);
            }
        }
    }

    /** A file with the text "x", last modified the given millis ago. */
    private static File file(File file, long age) throws Exception {
        FileUtils.writeStringToFile(file, "x", "UTF-8");
        assertTrue(file.setLastModified(System.currentTimeMillis() - age));
        return file;
    }

    /** Sets a setting of the program's IApp; answers the value it had. */
    private static String setting(String key, String value) {
        Properties properties = s_program.getBean(IApp.class).getProperties();
        // Properties.remove and setProperty both answer the previous value; a null value removes
        // the key, so restoring a setting that was unset leaves it unset.
        return (String) (value == null ? properties.remove(key) : properties.setProperty(key, value));
    }

    private static int upload(Connection connection, String worker, long age) throws SQLException {
        // created_at and updated_at are both set age millis ago, so the record counts as not
        // updated since then.
        Timestamp at = new Timestamp(System.currentTimeMillis() - age);
        return insert(connection, "INSERT INTO file_uploads (owner_id, site_id, file_size, ip_address, upload_id,"
            + " created_at, updated_at) VALUES (1, 1, 1, ?, ?, ?, ?) RETURNING id", worker, "1:" + UUID.randomUUID(), at, at);
    }

    /** An update of a workbook that is not there (the index takes it: nothing to index). */
    private static int pendingUpdate(Connection connection, int attempts, long age) throws SQLException {
        // Both times are age millis ago, so updated_at equals created_at until the service touches
        // the row.
        Timestamp at = new Timestamp(System.currentTimeMillis() - age);
        return insert(connection, "INSERT INTO pending_search_updates (entity_type, operation, object_id, created_at,"
            + " updated_at, attempts) VALUES ('WORKBOOK', 'UPDATE', -1, ?, ?, ?) RETURNING id", at, at, attempts);
    }

    /** The attempts of the update, and whether it was updated since it was made. */
    private static String attempts(Connection connection, int id) throws SQLException {
        // The text is, e.g., "0 false"; it is null when the row is gone.
        return (String) value(connection, "SELECT attempts || ' ' || (updated_at > created_at)"
            + " FROM pending_search_updates WHERE id = ?", id);
    }

    private static boolean exists(Connection connection, String table, int id) throws SQLException {
        return value(connection, "SELECT id FROM " + table + " WHERE id = ?", id) != null;
    }
}
