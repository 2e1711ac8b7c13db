package com.elverel.config;

import static org.junit.Assert.assertEquals;

import com.elverel.backgrounder.config.AppConfig;
import com.elverel.backgrounder.config.MvcConfig;
import com.elverel.test.ProgramTestContext;
import com.elverel.test.WorkgroupTestDatabase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.util.ResourceUtils;

/**
 * The program's database (DbConfig): with fast failover off, one pool on jdbc.url whose
 * connections start with the project templating setting; with it on, the routing data source
 * (WorkgroupRoutingDataSource#init) routes to the host that connections.properties names, and
 * follows that file.
 */
public class ProgramDbConfigTest {

    private static ProgramTestContext s_program;

    @BeforeClass
    public static void start() throws Exception {
        s_program = ProgramTestContext.shared(AppConfig.class, MvcConfig.class);
    }

    @Test
    public void poolIsOnTheDatabaseWithTemplatingSetting() throws Exception {
        try (Connection connection = s_program.getBean(DbConfig.class).workgroupDataSource().getConnection();
             Statement statement = connection.createStatement()) {
            ResultSet result = statement.executeQuery(
                "SELECT current_database(), current_setting('vizportal.project_templating_version')");
            result.next();
            assertEquals(WorkgroupTestDatabase.NAME, result.getString(1));
            assertEquals("mariner", result.getString(2));
        }
    }

    /**
     * The routing key is pgsql.host of connections.properties, and follows it when the file is
     * written again (the failover's switch of the primary host).
     */
    @Test
    public void routingFollowsConnectionsHost() throws Exception {
        WorkgroupRoutingDataSource routing = (WorkgroupRoutingDataSource) s_program.getBean(DbConfig.class)
            .workgroupRoutingDataSource();
        assertEquals("127.0.0.1", routing.determineCurrentLookupKey());

        File connections = ResourceUtils.getFile(System.getProperty("connections.properties"));
        String settings = FileUtils.readFileToString(connections, StandardCharsets.ISO_8859_1);
        try {
            FileUtils.writeStringToFile(connections, settings + "\npgsql.host=localhost\n", StandardCharsets.ISO_8859_1);
            assertEquals("localhost", keyWithin(routing, "localhost", 10000));
        } finally {
            FileUtils.writeStringToFile(connections, settings, StandardCharsets.ISO_8859_1);
        }
        assertEquals("127.0.0.1", keyWithin(routing, "127.0.0.1", 10000));
    }

    /** The routing key once it is the one expected, or when the time is up. */
    private static Object keyWithin(WorkgroupRoutingDataSource routing, String expected, long millis)
        throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!expected.equals(routing.determineCurrentLookupKey()) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        return routing.determineCurrentLookupKey();
    }
}
