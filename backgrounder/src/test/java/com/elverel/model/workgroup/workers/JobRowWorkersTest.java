package com.elverel.model.workgroup.workers;

import static com.elverel.model.workgroup.workers.PgWorkerJobs.daysAgo;
import static com.elverel.model.workgroup.workers.PgWorkerJobs.exists;
import static com.elverel.model.workgroup.workers.PgWorkerJobs.minutesAgo;
import static com.elverel.model.workgroup.workers.PgWorkerJobs.string;
import static com.elverel.test.WorkgroupTestDatabase.execute;
import static com.elverel.test.WorkgroupTestDatabase.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Timestamp;

import com.elverel.model.workgroup.util.BackgroundJobType;
import com.elverel.test.WorkgroupTestDatabase;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs about the job tables themselves: MarkStartup, DeleteOldBackgroundJobs (retention 30
 * days) and CleanupJobs (dead after 24 hours and backgrounder.querylimit without a heartbeat; async
 * jobs after 300 s).
 */
public class JobRowWorkersTest {

    /**
     * The program is started once for the class. Every test runs its job through it and reads the
     * job's notes back.
     */
    @BeforeClass
    public static void start() throws Exception {
        PgWorkerJobs.program();
    }

    /** The startup marker leaves its note on its own job row. */
    @Test
    public void markStartupNotesTheStartup() throws Exception {
        String notes = PgWorkerJobs.run(BackgroundJobType.MarkStartup);
        assertEquals("Server started.\n", notes);
    }

    /** Completed jobs older than the retention go, newer ones and unfinished ones stay; async jobs alike. */
    @Test
    public void deleteOldBackgroundJobsPurgesOldCompletedJobs() throws Exception {
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            // Ages against the 30-day retention: a row 40 days old goes and one 10 days old stays.
            // Progress 100 marks a row completed. Progress 50 keeps oldRunning unfinished, so its
            // age alone does not remove it.
            int oldDone = job(connection, 100, daysAgo(40), null);
            int newDone = job(connection, 100, daysAgo(10), null);
            int oldRunning = job(connection, 50, daysAgo(40), minutesAgo(1));
            int oldAsync = asyncJob(connection, 100, daysAgo(40));
            int newAsync = asyncJob(connection, 100, daysAgo(10));
            try {
                PgWorkerJobs.run(BackgroundJobType.DeleteOldBackgroundJobs);

                assertFalse(exists(connection, "background_jobs", oldDone));
                assertTrue(exists(connection, "background_jobs", newDone));
                assertTrue(exists(connection, "background_jobs", oldRunning));
                assertFalse(exists(connection, "async_jobs", oldAsync));
                assertTrue(exists(connection, "async_jobs", newAsync));
            } finally {
                // This runs in finally, so a failing assertion leaves no test rows behind for the
                // other tests.
                delete(connection, oldDone, newDone, oldRunning, oldAsync, newAsync);
            }
        }
    }

    /**
     * An in-progress job started and last updated long ago is finished with an error and a note; a
     * live one is left; an async job with no heartbeat for an hour is finished as failed.
     */
    @Test
    public void cleanupJobsFinishesDeadJobs() throws Exception {
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            // 30 * 60 minutes is 30 hours, past the 24-hour limit. job() also sets updated_at to
            // this time, so the row has no recent heartbeat.
            Timestamp longAgo = minutesAgo(30 * 60);
            int dead = job(connection, 50, longAgo, longAgo);
            int live = job(connection, 50, minutesAgo(1), minutesAgo(1));
            // 60 minutes is 3600 s, well past the 300 s allowed to an async job. Its updated_at is
            // its created_at.
            int deadAsync = asyncJob(connection, 10, minutesAgo(60));
            try {
                String notes = PgWorkerJobs.run(BackgroundJobType.CleanupJobs);

                // Progress and finish code read as one string: 100 means finished and 1 is the
                // error code.
                assertEquals("100 1", string(connection,
                    "SELECT progress || ' ' || finish_code FROM background_jobs WHERE id = ?", dead));
                assertTrue(string(connection, "SELECT notes FROM background_jobs WHERE id = ?", dead)
                    .contains("Detected dead and cleaned up"));
                assertEquals("50", string(connection, "SELECT progress FROM background_jobs WHERE id = ?", live));
                assertEquals("100 false", string(connection,
                    "SELECT progress || ' ' || success FROM async_jobs WHERE id = ?", deadAsync));
                assertTrue(notes.startsWith("Cleaned up dead background jobs = "));
            } finally {
                delete(connection, dead, live, deadAsync);
            }
        }
    }

    /**
     * updated_at falls back to createdAt when the job never started. A row's heartbeat age is
     * therefore its start age, or else its creation age. job_type holds the YAML form that the
     * column stores.
     */
    private static int job(Connection connection, int progress, Timestamp createdAt, Timestamp startedAt)
            throws Exception {
        return insert(connection, "INSERT INTO background_jobs (job_type, progress, job_name, priority, args,"
            + " finish_code, created_at, updated_at, started_at) VALUES (?, ?, 'test job', 0, ?, 0, ?, ?, ?)"
            + " RETURNING id", BackgroundJobType.getYaml(BackgroundJobType.MarkStartup.getJobType()), progress,
            "--- []\n", createdAt, startedAt != null ? startedAt : createdAt, startedAt);
    }

    private static int asyncJob(Connection connection, int progress, Timestamp createdAt) throws Exception {
        return insert(connection, "INSERT INTO async_jobs (job_type, progress, created_at, updated_at)"
            + " VALUES ('TestJob', ?, ?, ?) RETURNING id", progress, createdAt, createdAt);
    }

    /** Deletes the rows of both job tables with these ids (the ids of each come from its own sequence). */
    private static void delete(Connection connection, int... ids) throws Exception {
        // The two tables number their ids separately, so one id may match a row in either table.
        // The job_name and job_type filters keep the delete to rows these tests made.
        for (int id : ids) {
            execute(connection, "DELETE FROM background_jobs WHERE id = ? AND job_name = 'test job'", id);
            execute(connection, "DELETE FROM async_jobs WHERE id = ? AND job_type = 'TestJob'", id);
        }
    }
}
