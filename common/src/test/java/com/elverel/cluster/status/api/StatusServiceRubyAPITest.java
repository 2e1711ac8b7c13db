package com.elverel.cluster.status.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.junit.Test;

/**
 * The cluster status for the Ruby code where no cluster controller listens: the controller, the
 * repository and the file store each read as down or unknown, and so the cluster as stopped; with
 * the controller asked alone, as stopped too.
 */
public class StatusServiceRubyAPITest {

    /**
     * Binds a free port and closes it at once, so nothing listens there when the test connects,
     * unless another process takes the port in between.
     */
    private static int closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void noControllerReadsAsStopped() throws Exception {
        Status status = StatusServiceRubyAPI.getStatus("127.0.0.1", closedPort(), true, true);

        assertEquals(StatusServiceRubyAPI.STATUS_STOPPED, status.getSummary());
        String details = status.getDetails();
        assertTrue(details, details.contains("Cluster Controller' is stopped."));
        assertTrue(details, details.contains("Repository' status is not available."));
        assertTrue(details, details.contains("File Store' status is not available."));
    }

    @Test
    public void controllerAloneDownReadsAsStopped() throws Exception {
        // Each test takes its own closed port, and only the summary is checked here.
        Status status = StatusServiceRubyAPI.getStatus("127.0.0.1", closedPort(), false, false);

        assertEquals(StatusServiceRubyAPI.STATUS_STOPPED, status.getSummary());
    }
}
