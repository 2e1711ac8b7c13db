package com.elverel.vqlweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.model.vizql.service.session.VizqlSessionService;
import com.elverel.model.workgroup.service.PurgeDirectoryService;
import com.elverel.model.workgroup.util.NativeApiManager;
import com.elverel.test.WorkgroupTestDatabase;

import java.io.File;
import java.sql.Connection;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * vqlweb's own work besides the routes: its start (AppLifecycle), and what its scheduling configs
 * run (dead extract sessions, temp directory purge) and the auto-save of authoring sessions.
 */
public class ScheduledWorkTest {

    /** Started: the routes' wait is over, the engine runs unlicensed, the default language is the setting's. */
    @Test
    public void startup() throws Exception {
        final AppLifecycle lifecycle = Routes.program().getBean(AppLifecycle.class);
        // The wait runs on another thread, so a start that never finishes fails after 5 s instead
        // of hanging the build.
        Thread waiter = new Thread() {
            @Override
            public void run() {
                try {
                    lifecycle.waitUntilAppStart();
                } catch (InterruptedException e) {
                    // ends the thread
                }
            }
        };
        waiter.start();
        // join returns after at most 5000 ms, whether or not the thread ended.
        waiter.join(TimeUnit.SECONDS.toMillis(5));
        // A thread still alive means waitUntilAppStart never returned. The thread is not
        // interrupted.
        assertFalse(waiter.isAlive());
        assertFalse(NativeApiManager.isLicensed());
        // Only the language part is compared, for example "en" of en_US.
        assertEquals(Routes.program().getBean(IApp.class).getString("wgserver.default_language"),
            Locale.getDefault().getLanguage());
    }

    /**
     * The workbook extract sessions of this process that the engine no longer has are deleted;
     * those of another process, and data source ones, stay.
     */
    @Test
    public void deadExtractSessionsDeleted() throws Exception {
        ConfigurationSupportService css = Routes.program().getBean(ConfigurationSupportService.class);
        String worker = css.getWorkerName();
        String suffix = css.getSessionGuidSuffix();
        String sql = "INSERT INTO extract_sessions (session_guid, worker_name, session_type, created_at)"
            + " VALUES (?, ?, ?, now())";
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            // Carrying this process's guid suffix makes the row "of this process", and the engine
            // has no such session.
            Routes.insert(connection, sql, "deadworkbook" + suffix, worker, "Workbook");
            // The worker name is the same, but the "-99:99" suffix marks another process, so the
            // row stays.
            Routes.insert(connection, sql, "otherprocess-99:99", worker, "Workbook");
            // Data source sessions stay even with this process's suffix.
            Routes.insert(connection, sql, "deaddatasource" + suffix, worker, "Datasource");

            Routes.program().getBean(VizqlSessionService.class).deleteDeadExtractSessions();

            String count = "SELECT count(*) FROM extract_sessions WHERE session_guid = ?";
            assertEquals(0, Routes.id(connection, count, "deadworkbook" + suffix));
            assertEquals(1, Routes.id(connection, count, "otherprocess-99:99"));
            assertEquals(1, Routes.id(connection, count, "deaddatasource" + suffix));
        }
    }

    /** Files in the temp directory older than purge_directories.max_age_h go; newer ones stay. */
    @Test
    public void tempDirectoryPurged() throws Exception {
        File temp = new File(System.getProperty("java.io.tmpdir"));
        File old = new File(temp, "purge-old.tmp");
        File fresh = new File(temp, "purge-fresh.tmp");
        FileUtils.write(old, "old");
        FileUtils.write(fresh, "fresh");
        long maxAge = TimeUnit.HOURS.toMillis(Routes.program().getBean(IApp.class).getLong("purge_directories.max_age_h"));
        // The file is made max age plus one hour old; with max_age_h 24 that is 25 hours. The hour
        // keeps it past the limit however long the purge takes. setLastModified answers false
        // where the file system refuses, which fails the test here.
        assertTrue(old.setLastModified(System.currentTimeMillis() - maxAge - TimeUnit.HOURS.toMillis(1)));

        Routes.program().getBean(PurgeDirectoryService.class).purgeConfiguredAndTempDirectories();

        // The fixed names in the shared temp directory are overwritten by the next run.
        assertFalse(old.exists());
        assertTrue(fresh.exists());
    }

    /** Auto-save, on, of a session that is no authoring session: fails, so it is not scheduled again. */
    @Test
    public void autoSaveOfNonAuthoringSessionStops() throws Exception {
        Properties settings = Routes.program().getBean(IApp.class).getProperties();
        settings.setProperty("autosave.enabled", "true");
        try {
            // false is the answer that keeps the session from being scheduled again.
            assertFalse(Routes.program().getBean(VizqlSessionService.class)
                .autoSaveSession("AABBCCDDEEFF00112233445566778899-0:0"));
        } finally {
            settings.setProperty("autosave.enabled", "false");
        }
    }
}
