/*
 * Builds a blob-store repository over the null blob store, with its settings supplied by the
 * repository helper. Both tests share the program's repository DAO, so rows go to the test
 * database. In the first test, a file written with a database copy reads back through a service
 * that falls back to that copy. The same id fails through a service that doesn't fall back. In the
 * second test, a write with no database copy fails, and the count of repository_data rows must be
 * the same before and after.
 */
package com.elverel.model.repository.service.impl;

import static com.elverel.test.WorkgroupTestDatabase.value;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elverel.backgrounder.LibraryTestRows;
import com.elverel.core.AppImpl;
import com.elverel.core.blobstorage.BlobStorageServiceDelegate;
import com.elverel.core.blobstorage.NullBlobStorageService;
import com.elverel.model.repository.RepositoryException;
import com.elverel.model.repository.dao.IRepositoryDataDao;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The blob store based repository (repository.type=BlobBasedRepository) when no blob store is
 * configured (blobstorage.type empty, the null store): a copy written to the database
 * (repository.blobbased.write_to_db) is what a read falls back to
 * (repository.blobbased.fallback_to_db_on_read_failure); without it reads and writes are
 * repository errors, and a failed write leaves no row.
 */
public class BlobRepositoryWithoutStoreTest {

    private static IRepositoryDataDao s_dao;

    @BeforeClass
    public static void start() throws Exception {
        // The program's DAO, so every repository built here reads and writes the same
        // repository_data table.
        s_dao = LibraryTestRows.program().getBean(IRepositoryDataDao.class);
    }

    @Test
    public void readFallsBackToTheDatabaseCopyOrFails() throws Exception {
        // Unique content, so matching bytes show the read came from this row.
        byte[] content = LibraryTestRows.unique("extract bytes ").getBytes(StandardCharsets.UTF_8);
        File file = File.createTempFile("repository", ".tde");
        Files.write(file.toPath(), content);
        // Both services write a database copy; only the first falls back to it on a read failure.
        BlobStorageBasedRepositoryService fallingBack = repository(true, true);
        BlobStorageBasedRepositoryService notFallingBack = repository(true, false);
        try {
            // The insert goes through the falling-back service; its database copy is the row that
            // both services later read.
            long id = fallingBack.insertFile(file.getAbsolutePath(), "orders.tde");

            assertArrayEquals(content, fallingBack.get(id));
            try {
                // Same id, same database row, but with no fallback the failure of the null store
                // is what the caller gets.
                notFallingBack.get(id);
                fail("data was read from a blob store that is not there");
            } catch (RepositoryException expected) {
                assertTrue(expected.getMessage(), expected.getMessage().endsWith(
                    "Status=FAILED Reason=No blob storage is configured (blobstorage.type)"));
            }
        } finally {
            file.delete();
            fallingBack.shutdown();
            notFallingBack.shutdown();
        }
    }

    @Test
    public void writeWithoutDatabaseCopyFailsAndLeavesNoRow() throws Exception {
        File file = File.createTempFile("repository", ".tde");
        // No database copy, so the null store is the only place to write; the fallback flag plays
        // no part in a write.
        BlobStorageBasedRepositoryService repository = repository(false, true);
        // Taken before the insert, so an equal count after shows the failed write left no row.
        long rows = ((Number) value("SELECT count(*) FROM repository_data")).longValue();
        try {
            repository.insertFile(file.getAbsolutePath(), "orders.tde");
            fail("data was written to a blob store that is not there");
        } catch (RepositoryException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().startsWith("Failed to insert \"orders.tde\""));
        } finally {
            file.delete();
            repository.shutdown();
        }
        assertEquals(rows, ((Number) value("SELECT count(*) FROM repository_data")).longValue());
    }

    /**
     * Only the two flags vary between calls; the key prefix and expiration stay fixed.
     */
    private static BlobStorageBasedRepositoryService repository(final boolean writeToDb, final boolean fallback) {
        AppImpl settings = new AppImpl() {
            {
                Properties properties = new Properties();
                properties.setProperty("repository.blobbased.key_prefix", "test/");
                properties.setProperty("repository.blobbased.expiration_minutes", "60");
                properties.setProperty("repository.blobbased.write_to_db", String.valueOf(writeToDb));
                properties.setProperty("repository.blobbased.fallback_to_db_on_read_failure", String.valueOf(fallback));
                setProperties(properties);
            }
        };
        // The null store sits behind the delegate, the same wrapper used for a configured store.
        return new BlobStorageBasedRepositoryService(new BlobStorageServiceDelegate(new NullBlobStorageService()),
            new BlobStorageBasedRepositoryServiceConfig(settings), s_dao);
    }
}
