package com.elverel.model.repository.service.impl;

import static com.elverel.test.WorkgroupTestDatabase.insert;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elverel.backgrounder.LibraryTestRows;
import com.elverel.core.configuration.IApp;
import com.elverel.model.repository.RepositoryException;
import com.elverel.test.ProgramTestContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The repository migration (the bean of the backgrounder's context): a file kept in the database
 * (repository_data, a large object) is read out to disk and put into the file store, which here is
 * the folder that repository.data.dir names.
 */
public class RepositoryMigrationServiceLibraryTest {

    private static RepositoryMigrationService s_service;
    private static String s_storeDirectory;

    @BeforeClass
    public static void start() throws Exception {
        ProgramTestContext program = LibraryTestRows.program();
        s_service = program.getBean(RepositoryMigrationService.class);
        // The file store here is a folder, so the stored copy can be read straight from disk.
        s_storeDirectory = program.getBean(IApp.class).getString("repository.data.dir");
    }

    /** The stored bytes come out to the file, and go under the item's key into the store. */
    @Test
    public void movesAStoredFileToTheFileStore() throws Exception {
        byte[] content = LibraryTestRows.unique("workbook bytes ").getBytes(StandardCharsets.UTF_8);
        // The row is written in SQL, not through the repository. lo_from_bytea with 0 lets
        // PostgreSQL choose the large object's id.
        long dataId = insert("INSERT INTO repository_data (name, content) VALUES"
            + " (?, lo_from_bytea(0, ?)) RETURNING id", "sales.twbx", content);
        File local = File.createTempFile("repository", ".twbx");
        // Where the store keeps the item: under the key the scalable repository makes from the
        // data id.
        File stored = new File(s_storeDirectory, ScalableRepositoryServiceImpl.makeKey(dataId));
        try {
            s_service.getFile(local.getAbsolutePath(), dataId);
            assertArrayEquals(content, Files.readAllBytes(local.toPath()));

            // The file read out above goes in under the data id's key.
            s_service.insertById(local.getAbsolutePath(), dataId);
            assertArrayEquals(content, Files.readAllBytes(stored.toPath()));
        } finally {
            local.delete();
            // Deleted in finally so the store folder keeps no test file.
            stored.delete();
        }
    }

    /** An id with no stored file is a repository error. */
    @Test
    public void missingItemIsARepositoryError() throws Exception {
        File local = File.createTempFile("repository", ".twbx");
        try {
            // Integer.MAX_VALUE is taken as an id with no stored file.
            s_service.getFile(local.getAbsolutePath(), Integer.MAX_VALUE);
            fail("a file was read for an id with none");
        } catch (RepositoryException expected) {
            assertEquals("Failed to get file", expected.getMessage());
        } finally {
            local.delete();
        }
    }
}
