package com.elverel.model.repository.service.impl;

import static com.elverel.test.WorkgroupTestDatabase.value;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elverel.backgrounder.LibraryTestRows;
import com.elverel.model.repository.RepositoryException;
import com.elverel.model.repository.service.IRepositoryService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The repository of the backgrounder's context as repository.type=DBBasedRepository chooses it
 * (RepositoryServiceImpl): files and texts are kept as large objects of repository_data rows,
 * read back whole, and what cannot be read or written is a repository error.
 */
public class DbRepositoryServiceTest {

    private static IRepositoryService s_repository;

    @BeforeClass
    public static void start() throws Exception {
        s_repository = LibraryTestRows.program().getBean(IRepositoryService.class);
    }

    /** A file of several hundred kilobytes goes into a large object and comes back whole. */
    @Test
    public void storesAndReadsBackLargeFiles() throws Exception {
        // Checks that the context chose the database repository, so the tests below exercise large
        // objects and not another store.
        assertTrue(s_repository instanceof RepositoryServiceImpl);
        File file = File.createTempFile("repository", ".twbx");
        File copy = File.createTempFile("repository", ".copy");
        try {
            // 300 KiB plus 7 bytes (307207), so the length is not a multiple of 1024.
            byte[] content = new byte[300 * 1024 + 7];
            for (int i = 0; i < content.length; i++) {
                // The cast keeps the low eight bits of i * 31, so the bytes vary along the file
                // instead of all being zero.
                content[i] = (byte) (i * 31);
            }
            Files.write(file.toPath(), content);
            long fileId = s_repository.insertFile(file.getAbsolutePath(), "sales.twbx");
            s_repository.getFile(copy.getAbsolutePath(), fileId);
            assertArrayEquals(content, Files.readAllBytes(copy.toPath()));
        } finally {
            file.delete();
            copy.delete();
        }
    }

    /** A stream that tells of fewer bytes than it holds (available()) is still stored whole. */
    @Test
    public void storesAStreamWhole() throws Exception {
        byte[] first = "sales ".getBytes(StandardCharsets.UTF_8);
        byte[] second = "by region".getBytes(StandardCharsets.UTF_8);

        // SequenceInputStream.available() reports only the current stream: 6 of the 15 bytes here.
        // The insert must read to the end rather than trust available().
        long id = s_repository.insert(new SequenceInputStream(new ByteArrayInputStream(first),
            new ByteArrayInputStream(second)), "sales.txt");

        assertEquals("sales by region", new String(s_repository.get(id), StandardCharsets.UTF_8));
    }

    /** An id with nothing stored, or a file that is not there, is a repository error; no row is left. */
    @Test
    public void missingDataOrFileIsARepositoryError() throws Exception {
        // Rows before; neither failure below may add one.
        long rows = ((Number) value("SELECT count(*) FROM repository_data")).longValue();
        try {
            // Long.MAX_VALUE is taken as an id with nothing stored.
            s_repository.get(Long.MAX_VALUE);
            fail("data was read for an id with none");
        } catch (RepositoryException expected) {
            assertEquals("Failed to retrieve data from repository", expected.getMessage());
        }
        try {
            // A unique name under target, so no file of that name exists.
            s_repository.insertFile(new File("target", LibraryTestRows.unique("absent")).getAbsolutePath(), "absent");
            fail("a file that is not there was stored");
        } catch (RepositoryException expected) {
            assertEquals("Failed to insert file in repository", expected.getMessage());
        }
        assertEquals(rows, ((Number) value("SELECT count(*) FROM repository_data")).longValue());
    }
}
