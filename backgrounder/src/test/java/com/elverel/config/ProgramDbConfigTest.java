package com.elverel.config;

import static org.junit.Assert.assertEquals;

import com.elverel.backgrounder.config.AppConfig;
import com.elverel.backgrounder.config.MvcConfig;
import com.elverel.test.ProgramTestContext;
import com.elverel.test.WorkgroupTestDatabase;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The program's database (DbConfig): with fast failover off, one pool on jdbc.url whose
 * connections start with the project templating setting. The routing data source of fast failover
 * is WorkgroupRoutingDataSourceTest's.
 */
public class ProgramDbConfigTest {

    private static ProgramTestContext s_program;

    @BeforeClass
    public static void start() throws Exception {
        s_program = ProgramTestContext.shared(AppConfig.class, MvcConfig.class);
    }

    @Test
    public void poolIsOnTheDatabaseWithTemplatingSetting() throws Exception {
        // The connection comes straight from the pool bean, outside any transaction.
        try (Connection connection = s_program.getBean(DbConfig.class).workgroupDataSource().getConnection();
             Statement statement = connection.createStatement()) {
            ResultSet result = statement.executeQuery(
                "SELECT current_database(), current_setting('vizportal.project_templating_version')");
            result.next();
            assertEquals(WorkgroupTestDatabase.NAME, result.getString(1));
            // The pool sets this value on each connection it opens; a plain connection to the
            // database would not carry it.
            assertEquals("mariner", result.getString(2));
        }
    }
}
