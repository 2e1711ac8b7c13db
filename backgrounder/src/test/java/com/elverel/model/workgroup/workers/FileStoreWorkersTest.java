/*
 * OutsideServer.ensure is called for ZooKeeper on port 2181 and for the file store on port 9345,
 * each with the Maven command that starts it. The program's file store client then uploads extract
 * folders under fresh descriptors, and the path helper gives where each folder sits on disk. The
 * reaping and propagation tests insert extract rows that name some of the folders, run the listing
 * job and check the folders on disk. Every test removes its rows and folders in finally.
 */
package com.elverel.model.workgroup.workers;

import static com.elverel.model.workgroup.workers.PgWorkerJobs.exists;
import static com.elverel.model.workgroup.workers.PgWorkerJobs.minutesAgo;
import static com.elverel.test.WorkgroupTestDatabase.execute;
import static com.elverel.test.WorkgroupTestDatabase.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elverel.model.workgroup.util.BackgroundJobType;
import com.elverel.tdfs.client.FileStoreService;
import com.elverel.tdfs.client.FileStoreServiceHelper;
import com.elverel.test.OutsideServer;
import com.elverel.test.WorkgroupTestDatabase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The extract list jobs against the file store of the README start (ZooKeeper and
 * stubs/filestore), on extract folders that the program's file store client puts there: the list
 * of all valid extracts reaps the folders it doesn't name, the list of recent ones deletes the
 * folders of the orphan extracts that the job deletes. A folder downloaded over a longer local
 * copy replaces it.
 */
public class FileStoreWorkersTest {

    private static FileStoreService s_fileStore;
    private static FileStoreServiceHelper s_paths;

    @BeforeClass
    public static void start() throws Exception {
        // ZooKeeper is ensured before the file store, and both are started through the common
        // module.
        OutsideServer.ensure(2181, 60, "mvn", "-pl", "common", "exec:java@zookeeper");
        OutsideServer.ensure(9345, 120, "mvn", "-pl", "common", "exec:exec@filestore");
        s_fileStore = PgWorkerJobs.program().getBean(FileStoreService.class);
        s_paths = PgWorkerJobs.program().getBean(FileStoreServiceHelper.class);
    }

    @Test
    public void reapingKeepsListedExtractFoldersAndReapsOthers() throws Exception {
        // Both folders are made the same way, but only the first gets an extracts row, so the
        // reaping list names it and not the other.
        String listed = extractFolder();
        String unlisted = extractFolder();
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            // Unlike the orphan in the propagation test, this row has workbook_id 1.
            int extract = insert(connection, "INSERT INTO extracts (descriptor, workbook_id) VALUES (?, ?) RETURNING id",
                listed, 1);
            try {
                String notes = PgWorkerJobs.run(BackgroundJobType.ListExtractsForTDFSReaping);

                // The notes are passed as the failure message, so a different note is shown when
                // the check fails.
                assertTrue(notes, notes.startsWith("Listed "));
                assertTrue(folder(listed).isDirectory());
                assertFalse(folder(unlisted).exists());
            } finally {
                execute(connection, "DELETE FROM extracts WHERE id = ?", extract);
                // Only the listed folder is removed here, since the unlisted one is expected to be
                // gone already.
                FileUtils.deleteQuietly(folder(listed));
            }
        }
    }

    @Test
    public void propagationDeletesTheFoldersOfOrphanExtracts() throws Exception {
        String recent = extractFolder();
        String orphan = extractFolder();
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            int recentExtract = insert(connection, "INSERT INTO extracts (descriptor, workbook_id) VALUES (?, ?)"
                + " RETURNING id", recent, 1);
            // No workbook_id and updated five minutes ago: this is the orphan whose row and folder
            // the job is expected to delete.
            int orphanExtract = insert(connection, "INSERT INTO extracts (descriptor, updated_at) VALUES (?, ?)"
                + " RETURNING id", orphan, minutesAgo(5));
            try {
                String notes = PgWorkerJobs.run(BackgroundJobType.ListExtractsForTDFSPropagation);

                assertTrue(notes, notes.startsWith("Listed "));
                assertFalse(exists(connection, "extracts", orphanExtract));
                assertFalse(folder(orphan).exists());
                assertTrue(folder(recent).isDirectory());
            } finally {
                execute(connection, "DELETE FROM extracts WHERE id IN (?, ?)", recentExtract, orphanExtract);
                // deleteQuietly does not throw on a folder that is already gone, so cleanup still
                // succeeds after a successful run.
                FileUtils.deleteQuietly(folder(recent));
                FileUtils.deleteQuietly(folder(orphan));
            }
        }
    }

    @Test
    public void aDownloadReplacesALongerLocalCopy() throws Exception {
        String descriptor = extractFolder();
        File target = new File("target/test-tmp", "download-" + UUID.randomUUID()).getAbsoluteFile();
        try {
            // The local file holds the descriptor plus extra text, making it longer than the
            // stored copy; after the download it must read exactly the descriptor.
            FileUtils.writeStringToFile(new File(target, "extract.tde"), descriptor + " of an older copy",
                StandardCharsets.UTF_8);
            s_fileStore.downloadFolder(descriptor, "extract", target, null);

            assertEquals(descriptor, FileUtils.readFileToString(new File(target, "extract.tde"), StandardCharsets.UTF_8));
        } finally {
            FileUtils.deleteQuietly(target);
            FileUtils.deleteQuietly(folder(descriptor));
        }
    }

    /** An extract folder put into the file store under a new descriptor; answers the descriptor. */
    private static String extractFolder() throws Exception {
        // A descriptor is an upper-case UUID in braces, and the file's content is the descriptor
        // itself, so each folder's content identifies it.
        String descriptor = "{" + UUID.randomUUID().toString().toUpperCase() + "}";
        // All uploads share this one local file, which is rewritten before each upload.
        File data = new File("target/test-tmp", "extract.tde").getAbsoluteFile();
        FileUtils.writeStringToFile(data, descriptor, StandardCharsets.UTF_8);
        s_fileStore.uploadFile(descriptor, data, "extract");
        // Checks on disk that the upload landed where folder() looks, so the later existence
        // checks test the job and not the path.
        assertTrue(folder(descriptor).isDirectory());
        return descriptor;
    }

    /** Where the file store keeps the extract folder (FileStorePath). */
    private static File folder(String descriptor) throws Exception {
        return new File(s_paths.getExpectedPathForFolder(descriptor, "extract"));
    }
}
