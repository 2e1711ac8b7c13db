package com.elverel.backgrounder;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import com.elverel.backgrounder.config.AppConfig;
import com.elverel.backgrounder.config.MvcConfig;
import com.elverel.test.ProgramTestContext;
import com.elverel.test.WorkgroupTestDatabase;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The backgrounder started as its web application, on the test database, without a licence:
 * GET /check_status, and its job loop.
 */
public class CheckStatusTest {

    private static ProgramTestContext s_program;

    @BeforeClass
    public static void start() throws Exception {
        // The same shared context that LibraryTestRows.program() answers.
        s_program = ProgramTestContext.shared(AppConfig.class, MvcConfig.class);
    }

    /** A worker (this machine) gets the status text, which tells that no licence is in force. */
    @Test
    public void workerGetsStatus() throws Exception {
        ProgramTestContext.Response response = new ProgramTestContext.Response();
        // The bean's handler is called directly, with a request and a response made in the test,
        // no HTTP server in between.
        s_program.getBean(RequestMapper.class).checkStatus(ProgramTestContext.get("127.0.0.1", null),
            response.servletResponse());
        assertEquals(200, response.getStatus());
        assertEquals("backgrounder is unlicensed", response.getText());
    }

    /** A caller that is no worker and has no admin session gets 403 and no text. */
    @Test
    public void othersAreForbidden() throws Exception {
        ProgramTestContext.Response response = new ProgramTestContext.Response();
        // Only the second argument differs from workerGetsStatus, and with it the caller is no
        // worker.
        s_program.getBean(RequestMapper.class).checkStatus(ProgramTestContext.get("127.0.0.1", "203.0.113.5"),
            response.servletResponse());
        assertEquals(403, response.getStatus());
        // A refused caller gets an empty body, not the status text.
        assertEquals("", response.getText());
    }

    /**
     * A job put into background_jobs as pending (progress -1) is taken by the job loop, run by its
     * worker and recorded as finished with success.
     */
    @Test
    public void jobLoopTakesPendingJob() throws Exception {
        // RETURNING id turns the insert into a query, so executeQuery answers the new job's id.
        try (Connection connection = WorkgroupTestDatabase.connect();
             PreparedStatement insert = connection.prepareStatement("INSERT INTO background_jobs (job_type,"
                 + " progress, job_name, priority, args) VALUES (?, ?, ?, ?, ?) RETURNING id");
             PreparedStatement select = connection.prepareStatement(
                 "SELECT progress, finish_code FROM background_jobs WHERE id = ?")) {
            insert.setString(1, "--- :DeleteExpiredTickets\n");
            // Progress -1 marks the job pending, so the job loop takes it.
            insert.setInt(2, -1);
            insert.setString(3, "Delete expired tickets");
            insert.setInt(4, 0);
            insert.setString(5, "--- []\n");
            ResultSet inserted = insert.executeQuery();
            inserted.next();
            select.setInt(1, inserted.getInt(1));
            // Polls every 500 ms for up to 60 s; on timeout the assert reports the last progress
            // seen.
            long end = System.currentTimeMillis() + 60000;
            while (true) {
                ResultSet job = select.executeQuery();
                job.next();
                if (job.getInt(1) == 100 || System.currentTimeMillis() > end) {
                    assertEquals(100, job.getInt(1));
                    // A finish code of 0 is success.
                    assertEquals(0, job.getInt(2));
                    return;
                }
                Thread.sleep(500);
            }
        }
    }
}
