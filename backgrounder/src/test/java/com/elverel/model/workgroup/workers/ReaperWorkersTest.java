/*
 * Tests of the reaping jobs that each insert rows on both sides of a job's cutoff, run the job
 * through PgWorkerJobs.run (the worker on a job row of its own, answering the notes that row holds
 * afterwards), then check which rows remain. Rows are read back by id with exists, so the tests
 * need no empty tables and leave other rows alone. Tests that depend on a feature switch set it
 * through setting and restore the value it answered. Every inserted row is deleted in a finally
 * block, so a failed assertion leaves no rows behind for later tests.
 */
package com.elverel.model.workgroup.workers;

import static com.elverel.model.workgroup.workers.PgWorkerJobs.daysAgo;
import static com.elverel.model.workgroup.workers.PgWorkerJobs.exists;
import static com.elverel.model.workgroup.workers.PgWorkerJobs.minutesAgo;
import static com.elverel.model.workgroup.workers.PgWorkerJobs.setting;
import static com.elverel.test.WorkgroupTestDatabase.execute;
import static com.elverel.test.WorkgroupTestDatabase.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.UUID;

import com.elverel.model.workgroup.util.BackgroundJobType;
import com.elverel.test.WorkgroupTestDatabase;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The reaping jobs, with the settings of config/wgserver.properties: ReapHistoricalEvents (183
 * days of audit history), ReapSharedViews (unused 90 days, last viewed 365 days ago; only with
 * public.enabled), ReapAutoSaves (unused 30 days; only with autosave.enabled),
 * ReapDataengineConfiguration (5 minutes before the newest row) and CleanSheetImageCache (images
 * not verified fresh for 720 minutes, with their stored data, which the repository deletes in
 * the background).
 */
public class ReaperWorkersTest {

    /**
     * Runs once before all tests of the class.
     */
    @BeforeClass
    public static void start() throws Exception {
        // Gets the shared context once before any test, so that it is in place before the first
        // job runs and PgWorkerJobs.run finds it.
        PgWorkerJobs.program();
    }

    /**
     * Rows older than the history cutoff go and younger ones stay, in historical_events and
     * historical_disk_usage alike; only an old most_recent_refreshes row is tried.
     */
    @Test
    public void reapHistoricalEventsDeletesOldEventsRefreshesAndDiskUsage() throws Exception {
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            // At 200 days the event is past the 183-day history limit; at 10 days it is well
            // within it.
            int oldEvent = event(connection, daysAgo(200));
            int newEvent = event(connection, daysAgo(10));
            int oldRefresh = insert(connection, "INSERT INTO most_recent_refreshes (worker, created_at) VALUES"
                + " ('test', ?) RETURNING id", daysAgo(200));
            int oldUsage = diskUsage(connection, daysAgo(200));
            int newUsage = diskUsage(connection, daysAgo(10));
            // Deleting in finally removes the rows even when an assertion fails; an id that the
            // job already deleted simply matches no row.
            try {
                String notes = PgWorkerJobs.run(BackgroundJobType.ReapHistoricalEvents);

                assertFalse(exists(connection, "historical_events", oldEvent));
                assertTrue(exists(connection, "historical_events", newEvent));
                assertFalse(exists(connection, "most_recent_refreshes", oldRefresh));
                assertFalse(exists(connection, "historical_disk_usage", oldUsage));
                assertTrue(exists(connection, "historical_disk_usage", newUsage));
                // The whole notes text is compared, trailing newline included, so any added line
                // of notes fails this test.
                assertEquals("Deleted old historical events.\n", notes);
            } finally {
                execute(connection, "DELETE FROM historical_events WHERE id IN (?, ?)", oldEvent, newEvent);
                execute(connection, "DELETE FROM most_recent_refreshes WHERE id = ?", oldRefresh);
                execute(connection, "DELETE FROM historical_disk_usage WHERE id IN (?, ?)", oldUsage, newUsage);
            }
        }
    }

    /** A user's history row that no event refers to goes; one that an event names as actor stays. */
    @Test
    public void reapHistoricalEventsDeletesOrphanHistoryRows() throws Exception {
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            int orphan = insert(connection, "INSERT INTO hist_users (name) VALUES ('orphan') RETURNING id");
            int actor = insert(connection, "INSERT INTO hist_users (name) VALUES ('actor') RETURNING id");
            // The event is created now, so the job keeps it by age, and through hist_actor_user_id
            // it keeps the actor row referenced.
            int event = insert(connection, "INSERT INTO historical_events (worker, created_at, hist_actor_user_id)"
                + " VALUES ('test', now(), ?) RETURNING id", actor);
            try {
                PgWorkerJobs.run(BackgroundJobType.ReapHistoricalEvents);

                assertFalse(exists(connection, "hist_users", orphan));
                assertTrue(exists(connection, "hist_users", actor));
            } finally {
                execute(connection, "DELETE FROM historical_events WHERE id = ?", event);
                execute(connection, "DELETE FROM hist_users WHERE id IN (?, ?)", orphan, actor);
            }
        }
    }

    /** Never viewed and older than 90 days, or last viewed over 365 days ago: gone; others stay. */
    @Test
    public void reapSharedViewsDeletesUnusedAndAncientSharedViews() throws Exception {
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            // Created 100 days ago with no view statistics, so it is past the 90-day limit for
            // never-viewed views.
            int unused = sharedView(connection, daysAgo(100));
            // Created 10 days ago and never viewed, so it is under 90 days and stays.
            int recent = sharedView(connection, daysAgo(10));
            // Both this view and the next are 500 days old and so are told apart only by their
            // statistics rows below: last viewed 400 days ago (past 365) versus 1 day ago.
            int ancient = sharedView(connection, daysAgo(500));
            int viewed = sharedView(connection, daysAgo(500));
            int ancientStat = viewsStat(connection, ancient, daysAgo(400));
            int viewedStat = viewsStat(connection, viewed, daysAgo(1));
            // The job reaps only with public.enabled on; setting answers the old value so the
            // finally block can put it back.
            String enabled = setting("public.enabled", "true");
            try {
                PgWorkerJobs.run(BackgroundJobType.ReapSharedViews);

                assertFalse(exists(connection, "shared_views", unused));
                assertTrue(exists(connection, "shared_views", recent));
                assertFalse(exists(connection, "shared_views", ancient));
                assertTrue(exists(connection, "shared_views", viewed));
            } finally {
                setting("public.enabled", enabled);
                execute(connection, "DELETE FROM shared_views WHERE id IN (?, ?, ?, ?)", unused, recent, ancient, viewed);
                execute(connection, "DELETE FROM views_stats WHERE id IN (?, ?)", ancientStat, viewedStat);
            }
        }
    }

    /**
     * An auto-save last updated 40 days ago is past the 30-day limit and goes; one updated a day
     * ago stays.
     */
    @Test
    public void reapAutoSavesDeletesUnusedAutoSaves() throws Exception {
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            int unused = autoSave(connection, daysAgo(40));
            int used = autoSave(connection, daysAgo(1));
            // The job reaps only with autosave.enabled on; the old value is restored in finally.
            String enabled = setting("autosave.enabled", "true");
            try {
                PgWorkerJobs.run(BackgroundJobType.ReapAutoSaves);

                assertFalse(exists(connection, "auto_saves", unused));
                assertTrue(exists(connection, "auto_saves", used));
            } finally {
                setting("autosave.enabled", enabled);
                execute(connection, "DELETE FROM auto_saves WHERE id IN (?, ?)", unused, used);
            }
        }
    }

    /** Rows updated more than 5 minutes before the newest go; the newest and near ones stay. */
    @Test
    public void reapDataengineConfigurationDeletesStaleRows() throws Exception {
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            // A random host marks this test's rows, so the query and cleanup below touch no other
            // rows of dataengine_configurations.
            String host = "test-" + UUID.randomUUID();
            // The cutoff is measured from the newest row (0 minutes ago): the 2-minute row is
            // within 5 minutes of it, the 10-minute row is not.
            dataengineConfiguration(connection, host, "newest", minutesAgo(0));
            dataengineConfiguration(connection, host, "near", minutesAgo(2));
            dataengineConfiguration(connection, host, "stale", minutesAgo(10));
            try {
                PgWorkerJobs.run(BackgroundJobType.ReapDataengineConfiguration);

                // string_agg with ORDER BY yields one stable string of the surviving pipes, so a
                // single comparison checks both that near and newest stay and that stale went.
                assertEquals("near,newest", PgWorkerJobs.string(connection, "SELECT string_agg(pipe_name, ','"
                    + " ORDER BY pipe_name) FROM dataengine_configurations WHERE machine_ip = ?", host));
            } finally {
                execute(connection, "DELETE FROM dataengine_configurations WHERE machine_ip = ?", host);
            }
        }
    }

    @Test
    public void cleanSheetImageCacheDeletesOldImagesAndTheirData() throws Exception {
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            // The repository_data row stands for the old image's stored data; insert answers an
            // int, widened here to the Long that sheetImage takes.
            long oldData = insert(connection, "INSERT INTO repository_data (name) VALUES ('test image') RETURNING id");
            // Verified 13 * 60 = 780 minutes ago, past the 720-minute limit; the fresh image
            // below, verified a minute ago, has no stored data.
            int old = sheetImage(connection, oldData, minutesAgo(13 * 60));
            int fresh = sheetImage(connection, null, minutesAgo(1));
            try {
                String notes = PgWorkerJobs.run(BackgroundJobType.CleanSheetImageCache);

                assertFalse(exists(connection, "sheet_images", old));
                assertTrue(exists(connection, "sheet_images", fresh));
                // The stored data goes in the background, so gone polls rather than checking once.
                assertTrue(gone(connection, "repository_data", (int) oldData));
                // Only the start of the notes is checked, since the text goes on after it.
                assertTrue(notes.startsWith("Deleted cached sheet images older than "));
            } finally {
                execute(connection, "DELETE FROM sheet_images WHERE id IN (?, ?)", old, fresh);
                // Deletes the data row too, for the case where the repository never removed it.
                execute(connection, "DELETE FROM repository_data WHERE id = ?", oldData);
            }
        }
    }

    /** Of two images of the same view, size, user and language, only the one verified last stays. */
    @Test
    public void cleanSheetImageCacheKeepsFreshestOfDuplicates() throws Exception {
        // Checks that duplicates are removed, not only rows past the age limit.
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            long olderData = insert(connection, "INSERT INTO repository_data (name) VALUES ('test image') RETURNING id");
            // Verified only 2 minutes ago, so age alone would keep it; it can go only as the older
            // of two duplicates.
            int older = sheetImage(connection, olderData, minutesAgo(2));
            // Copies the older image's language, locale, user, view and sizes, so the two rows
            // differ only in id, stored data and times, with this one verified now.
            int newer = insert(connection, "INSERT INTO sheet_images (language_id, locale_id, generated_as_user_id,"
                + " view_id, generated_at, width, height, pixel_ratio, cropped_width, cropped_height,"
                + " freshness_verified_at) SELECT language_id, locale_id, generated_as_user_id, view_id, now(), width,"
                + " height, pixel_ratio, cropped_width, cropped_height, now() FROM sheet_images WHERE id = ?"
                + " RETURNING id", older);
            try {
                PgWorkerJobs.run(BackgroundJobType.CleanSheetImageCache);

                assertFalse(exists(connection, "sheet_images", older));
                assertTrue(exists(connection, "sheet_images", newer));
            } finally {
                execute(connection, "DELETE FROM sheet_images WHERE id IN (?, ?)", older, newer);
                execute(connection, "DELETE FROM repository_data WHERE id = ?", olderData);
            }
        }
    }

    /** Whether the row is gone within 30 seconds (the repository deletes stored data in the background). */
    private static boolean gone(Connection connection, String table, int id) throws Exception {
        // Polls every 200 ms for up to 30 seconds.
        long end = System.currentTimeMillis() + 30000;
        while (exists(connection, table, id) && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        // Answers a fresh check after the loop, so a row deleted right at the deadline still
        // counts as gone.
        return !exists(connection, table, id);
    }

    /**
     * A historical event by the worker 'test' created at the given time; answers its id.
     */
    private static int event(Connection connection, Timestamp createdAt) throws Exception {
        return insert(connection, "INSERT INTO historical_events (worker, created_at) VALUES ('test', ?) RETURNING id",
            createdAt);
    }

    /**
     * Apart from record_timestamp the values are fixed, so the age is the only thing the job can
     * judge the row by.
     */
    private static int diskUsage(Connection connection, Timestamp at) throws Exception {
        return insert(connection, "INSERT INTO historical_disk_usage (worker_id, resource_type, path, total_space_bytes,"
            + " used_space_bytes, state, record_timestamp) VALUES ('test', 0, '/', 100, 10, 0, ?) RETURNING id", at);
    }

    /**
     * A random guid keeps each shared view distinct; created_at and updated_at are both set to the
     * given time.
     */
    private static int sharedView(Connection connection, Timestamp createdAt) throws Exception {
        return insert(connection, "INSERT INTO shared_views (guid, created_at, updated_at) VALUES (?, ?, ?) RETURNING id",
            UUID.randomUUID().toString(), createdAt, createdAt);
    }

    /**
     * One view of the shared view at the given time, which counts as its last viewing.
     */
    private static int viewsStat(Connection connection, int sharedViewId, Timestamp time) throws Exception {
        return insert(connection, "INSERT INTO views_stats (nviews, time, shared_view_id) VALUES (1, ?, ?) RETURNING id",
            time, sharedViewId);
    }

    /**
     * An auto-save of user 1 whose created_at and updated_at are both the given time.
     */
    private static int autoSave(Connection connection, Timestamp updatedAt) throws Exception {
        return insert(connection, "INSERT INTO auto_saves (guid, user_id, created_at, updated_at) VALUES (?, 1, ?, ?)"
            + " RETURNING id", UUID.randomUUID().toString(), updatedAt, updatedAt);
    }

    /**
     * Uses execute rather than insert because no id is read back; rows are found by host and pipe
     * name instead.
     */
    private static void dataengineConfiguration(Connection connection, String host, String pipe, Timestamp updatedAt)
            throws Exception {
        execute(connection, "INSERT INTO dataengine_configurations (machine_ip, pipe_name, port, updated_at)"
            + " VALUES (?, ?, '27042', ?)", host, pipe, updatedAt);
    }

    /**
     * view_id is one more than the highest in sheet_images, so each image made here has a view of
     * its own and never duplicates another. generated_at and freshness_verified_at both take the
     * given time.
     */
    private static int sheetImage(Connection connection, Long dataStorageId, Timestamp verifiedAt) throws Exception {
        return insert(connection, "INSERT INTO sheet_images (language_id, locale_id, generated_as_user_id, view_id,"
            + " data_storage_id, generated_at, width, height, pixel_ratio, cropped_width, cropped_height,"
            + " freshness_verified_at) VALUES ('en', 'en_US', 1, (SELECT coalesce(max(view_id), 0) + 1 FROM sheet_images),"
            + " ?, ?, 10, 10, 1, 10, 10, ?)"
            + " RETURNING id", dataStorageId, verifiedAt, verifiedAt);
    }
}
