/*
 * These tests start the program's shared context from AppConfig and MvcConfig once, take its ITdfs
 * bean, and check where it puts files against the folder read from the repository.data.dir
 * setting. One test saves, reads back and deletes a file under a fresh id. Another saves from a
 * path with no file behind it. The third saves under an id that climbs one folder up.
 */
package com.elverel.tdfs.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.elverel.backgrounder.config.AppConfig;
import com.elverel.backgrounder.config.MvcConfig;
import com.elverel.core.configuration.IApp;
import com.elverel.test.ProgramTestContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The file-store client as the program starts it (TdfsImpl#initialize: its folder is
 * repository.data.dir): a file saved under an id is there by that id until deleted; an id that
 * leads out of the folder is refused; a save that fails says so.
 */
public class ProgramTdfsTest {

    /**
     * Set once by start() before any test runs; every test reads its beans from here.
     */
    private static ProgramTestContext s_program;

    @BeforeClass
    public static void start() throws Exception {
        s_program = ProgramTestContext.shared(AppConfig.class, MvcConfig.class);
    }

    @Test
    public void savedFileIsKeptUnderItsId() throws Exception {
        ITdfs tdfs = s_program.getBean(ITdfs.class);
        File source = new File("target/test-tmp", "tdfs-source.txt").getAbsoluteFile();
        FileUtils.writeStringToFile(source, "extract", StandardCharsets.UTF_8);
        // A random suffix gives each run a new id, so a file left by an earlier run cannot make
        // the checks pass.
        String id = "wt-e-" + UUID.randomUUID();

        tdfs.saveFile("extract", id, null, source.getPath());
        // The expected place is the id directly under the data folder, with no subfolder for the
        // "extract" argument or the null one.
        File stored = new File(s_program.getBean(IApp.class).getString("repository.data.dir"), id);
        assertEquals(stored.getPath(), tdfs.getFilePath("extract", id, null));
        assertEquals("extract", FileUtils.readFileToString(stored, StandardCharsets.UTF_8));
        tdfs.deleteFile("extract", id, null);
        // Deleting must remove the file itself, not only the store's record of it.
        assertFalse(stored.exists());
    }

    @Test(expected = IllegalStateException.class)
    public void saveOfAMissingFileFails() throws Exception {
        // Nothing writes tdfs-missing.txt, so the save has no source, and the test passes only if
        // it throws IllegalStateException.
        s_program.getBean(ITdfs.class).saveFile("extract", "wt-e-" + UUID.randomUUID(), null,
            new File("target/test-tmp", "tdfs-missing.txt").getAbsolutePath());
    }

    @Test
    public void idOutsideTheFolderIsRefused() throws Exception {
        ITdfs tdfs = s_program.getBean(ITdfs.class);
        File source = new File("target/test-tmp", "tdfs-source.txt").getAbsoluteFile();
        FileUtils.writeStringToFile(source, "extract", StandardCharsets.UTF_8);
        String name = "wt-e-" + UUID.randomUUID();

        // The save must return normally, since this test expects no exception; it then checks the
        // parent of the data folder, where "../" plus the name would land, and expects no file
        // there and no path from the store.
        tdfs.saveFile("extract", "../" + name, null, source.getPath());
        File outside = new File(new File(s_program.getBean(IApp.class).getString("repository.data.dir"))
            .getParentFile(), name);
        assertFalse(outside.exists());
        assertNull(tdfs.getFilePath("extract", "../" + name, null));
    }
}
