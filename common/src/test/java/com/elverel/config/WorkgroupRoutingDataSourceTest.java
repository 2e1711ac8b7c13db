/*
 * Builds a WorkgroupRoutingDataSource over two stub pools that each hand out one fixed Connection,
 * points the connections.properties system property at a temporary file, and rewrites that file to
 * steer it. A new host is picked up some time after a write, so the checks poll for up to 20
 * seconds instead of expecting the switch at once. The system property is process-wide, so the
 * finally block puts it back.
 */
package com.elverel.config;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elverel.test.Stubs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Test;

/**
 * The routing rule of fast failover: connections come from the pool of the host that
 * connections.properties names in pgsql.host, follow it when the file changes, and a host with no
 * pool fails the connection instead of using another pool.
 */
public class WorkgroupRoutingDataSourceTest {

    /**
     * These are two distinct stub instances, and the test tells the pools apart only by identity
     * (assertSame and !=).
     */
    private static final Connection ONE = Stubs.of(Connection.class);
    private static final Connection TWO = Stubs.of(Connection.class);

    /** Writes the file whole at once (a new file moved over it), so no reload reads it half written. */
    private static void write(File file, String host) throws Exception {
        File next = new File(file.getParentFile(), file.getName() + ".next");
        Files.write(next.toPath(), ("pgsql.host=" + host + "\n").getBytes(StandardCharsets.ISO_8859_1));
        Files.move(next.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    private static Connection connectionWithin(WorkgroupRoutingDataSource routing, Connection wanted)
            throws Exception {
        // Returns the last connection even when the deadline passes without a match, so the
        // caller's assertSame fails and shows which pool still answered.
        long end = System.currentTimeMillis() + 20000;
        Connection connection = routing.getConnection();
        while (connection != wanted && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            connection = routing.getConnection();
        }
        return connection;
    }

    @Test
    public void connectionsFollowThePgsqlHostOfConnectionsProperties() throws Exception {
        File directory = Files.createTempDirectory("routing").toFile();
        File file = new File(directory, "connections.properties");
        write(file, "pg-one");
        Map<Object, Object> pools = new HashMap<>();
        pools.put("pg-one", Stubs.of(DataSource.class, "getConnection", ONE));
        pools.put("pg-two", Stubs.of(DataSource.class, "getConnection", TWO));
        WorkgroupRoutingDataSource routing = new WorkgroupRoutingDataSource();
        routing.setTargetDataSources(pools);
        // Spring's AbstractRoutingDataSource resolves the target map in afterPropertiesSet, and
        // getConnection called before it has no resolved pools to choose from.
        routing.afterPropertiesSet();

        String before = System.getProperty("connections.properties");
        System.setProperty("connections.properties", file.getAbsolutePath());
        try {
            routing.init();
            assertSame(ONE, routing.getConnection());

            write(file, "pg-two");
            assertSame(TWO, connectionWithin(routing, TWO));

            write(file, "pg-three");
            long end = System.currentTimeMillis() + 20000;
            // Each call that still succeeds came from the old pool, so the loop waits and retries.
            // The first IllegalStateException must name pg-three and ends the test; 20 seconds
            // without one fails it.
            while (System.currentTimeMillis() < end) {
                try {
                    routing.getConnection();
                    Thread.sleep(100);
                } catch (IllegalStateException expected) {
                    assertTrue(expected.getMessage(), expected.getMessage().contains("pg-three"));
                    return;
                }
            }
            fail("a host with no pool has no connection");
        } finally {
            routing.close();
            if (before == null) {
                System.clearProperty("connections.properties");
            } else {
                System.setProperty("connections.properties", before);
            }
            // The file goes first because File.delete removes a directory only when it is empty.
            file.delete();
            directory.delete();
        }
    }
}
