package com.elverel.tdfs.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elverel.core.AppImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The repository file store (TdfsImpl, used by the scalable repository and its reaper) keeps
 * files only inside repository.data.dir: an id that leads out of it, or names the directory
 * itself, is neither written, found nor deleted, while an id inside it is.
 */
public class TdfsImplStoreDirTest {
    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    @Test
    public void idsLeadingOutOfTheDataDirAreNeitherWrittenFoundNorDeleted() throws Exception {
        File dataDir = new File(m_folder.getRoot(), "repository");
        File outside = m_folder.newFile("outside.bin");
        Files.write(outside.toPath(), "keep".getBytes(StandardCharsets.UTF_8));
        File source = m_folder.newFile("source.bin");
        Files.write(source.toPath(), "data".getBytes(StandardCharsets.UTF_8));
        TdfsImpl tdfs = tdfs(dataDir);

        tdfs.saveFile("RepositoryData", "../written-outside.bin", null, source.getPath());
        assertFalse(new File(m_folder.getRoot(), "written-outside.bin").exists());
        assertNull(tdfs.getFilePath("RepositoryData", "../outside.bin", null));
        assertNull(tdfs.getFilePath("RepositoryData", ".", null));
        tdfs.deleteFile("RepositoryData", "../outside.bin", null);
        assertEquals("keep", new String(Files.readAllBytes(outside.toPath()), StandardCharsets.UTF_8));

        tdfs.saveFile("RepositoryData", "key-1", null, source.getPath());
        String stored = tdfs.getFilePath("RepositoryData", "key-1", null);
        assertEquals(new File(dataDir, "key-1").getPath(), stored);
        assertEquals("data", new String(Files.readAllBytes(new File(stored).toPath()), StandardCharsets.UTF_8));
        tdfs.deleteFile("RepositoryData", "key-1", null);
        assertFalse(new File(stored).exists());
        assertTrue(outside.exists());
    }

    private static TdfsImpl tdfs(File dataDir) {
        final Properties properties = new Properties();
        properties.setProperty("repository.data.dir", dataDir.getPath());
        TdfsImpl tdfs = new TdfsImpl();
        tdfs.m_app = new AppImpl() {
            {
                setProperties(properties);
            }
        };
        tdfs.initialize();
        return tdfs;
    }
}
