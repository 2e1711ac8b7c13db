/*
 * Under java.io.tmpdir/purge-test, makes a file and its folder dated 25 hours back, plus a fresh
 * file. It then calls the purge service directly instead of waiting for the schedule, and checks
 * that the old file and the folder it empties are gone while the fresh file stays.
 */
package com.elverel.dataserver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elverel.dataserver.config.AppConfig;
import com.elverel.dataserver.config.MvcConfig;
import com.elverel.model.workgroup.service.PurgeDirectoryService;
import com.elverel.test.ProgramTestContext;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The dataserver's scheduled temp-directory purge (PurgeDirectoriesSchedulingConfig): files in
 * java.io.tmpdir older than purge_directories.max_age_h (24) go, with the folders this empties.
 */
public class PurgeDirectoriesTest {

    private static ProgramTestContext s_program;

    @BeforeClass
    public static void start() throws Exception {
        s_program = ProgramTestContext.shared(AppConfig.class, MvcConfig.class);
    }

    @Test
    public void oldTempFilesArePurged() throws Exception {
        File temp = new File(System.getProperty("java.io.tmpdir"), "purge-test");
        // 25 hours is one past the 24-hour maximum age, so the backdated entries count as old.
        long old = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(25);
        File oldFolder = new File(temp, "old");
        File oldFile = new File(oldFolder, "old.tmp");
        File recentFile = new File(temp, "recent.tmp");
        FileUtils.touch(oldFile);
        FileUtils.touch(recentFile);
        // Touching the file sets its folder's time to now, so the folder is backdated after the
        // touch; the assertion fails if the file system refuses the new times.
        assertTrue(oldFile.setLastModified(old) && oldFolder.setLastModified(old));

        // Runs the same pass as the schedule, at once.
        s_program.getBean(PurgeDirectoryService.class).purgeConfiguredAndTempDirectories();

        assertFalse(oldFile.exists());
        assertFalse(oldFolder.exists());
        assertTrue(recentFile.exists());
    }
}
