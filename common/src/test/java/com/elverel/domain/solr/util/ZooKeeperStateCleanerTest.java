package com.elverel.domain.solr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.concurrent.TimeoutException;

import org.junit.Test;

/**
 * The cleaner of the search index's ZooKeeper state where no ZooKeeper ensemble listens: it waits
 * for the session as long as the session timeout (30 s), then gives up with a timeout.
 */
public class ZooKeeperStateCleanerTest {

    /**
     * 90 s covers the 30 s session wait with room to spare, so a hang fails the test instead of
     * blocking the run.
     */
    @Test(timeout = 90000)
    public void noEnsembleTimesOut() throws Exception {
        // Binding port 0 and closing the socket at once leaves a port on which nothing listens.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        try {
            new ZooKeeperStateCleaner("127.0.0.1:" + port).deleteNodes(Collections.singletonList("/solr/collections"),
                "solr", "secret");
            fail("nodes deleted with no ZooKeeper");
        } catch (TimeoutException expected) {
            assertEquals("Unable to connect to Zookeeper ensemble. Timeout.", expected.getMessage());
        }
    }
}
