package com.elverel.dataserver;

import static org.junit.Assert.assertEquals;

import com.elverel.dataserver.config.AppConfig;
import com.elverel.dataserver.config.MvcConfig;
import com.elverel.test.ProgramTestContext;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The dataserver started as its web application, on the test database, without a licence:
 * GET /check_status.
 */
public class CheckStatusTest {

    private static ProgramTestContext s_program;

    @BeforeClass
    public static void start() throws Exception {
        s_program = ProgramTestContext.shared(AppConfig.class, MvcConfig.class);
    }

    /** A worker (this machine) gets the status text, which tells that no licence is in force. */
    @Test
    public void workerGetsStatus() throws Exception {
        ProgramTestContext.Response response = new ProgramTestContext.Response();
        s_program.getBean(RequestMapper.class).checkStatus(ProgramTestContext.get("127.0.0.1", null),
            response.servletResponse());
        assertEquals(200, response.getStatus());
        assertEquals("dataserver is unlicensed", response.getText());
    }

    /** A caller that is no worker and has no admin session gets 403 and no text. */
    @Test
    public void othersAreForbidden() throws Exception {
        ProgramTestContext.Response response = new ProgramTestContext.Response();
        // The connecting address is the same, but with the second address given the caller is no
        // worker, and no admin session is set up.
        s_program.getBean(RequestMapper.class).checkStatus(ProgramTestContext.get("127.0.0.1", "203.0.113.5"),
            response.servletResponse());
        assertEquals(403, response.getStatus());
        // A forbidden answer carries an empty body, not an error text.
        assertEquals("", response.getText());
    }
}
