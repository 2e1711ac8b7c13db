package com.elverel.test;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * The test database of the modules' tests: a fresh {@value #NAME} on the local PostgreSQL
 * (127.0.0.1:5432, user postgres, no password), made once per JVM from the shipped schema
 * (db/workgroup.sql), and a program's two settings files pointing at it: copies of
 * config/wgserver.properties and config/connections.properties with a few keys put after the
 * copied ones (the later key wins), in target/test-settings. The system properties
 * config.properties and connections.properties name them, as a program's start does, so a test
 * builds its Spring context as a program does
 * ({@code @PropertySource({"${config.properties}", "${connections.properties}"})}).
 */
public final class WorkgroupTestDatabase {

    /** workgroup_test, or the name that the system property test.database gives. */
    public static final String NAME = System.getProperty("test.database", "workgroup_test");
    /**
     * Built from NAME once, when the class loads; a test.database set later has no effect.
     */
    public static final String URL = "jdbc:postgresql://127.0.0.1:5432/" + NAME;
    private static final String USER = "postgres";

    /**
     * Null until create() has finished; read and set only inside the synchronized create().
     */
    private static File s_settings;

    private WorkgroupTestDatabase() {
    }

    /**
     * Makes the database and the settings files (once per JVM), sets the two system properties
     * and answers the settings folder. The licence files that the licence check reads
     * (lib/server_trial.asr and lib/initializer.asr beside vizqlserver.root) are there empty: they
     * hold no licence.
     */
    public static synchronized File create() throws IOException, SQLException {
        // Later calls in the same JVM answer the same folder without dropping the database, so
        // rows that earlier test classes inserted stay.
        if (s_settings != null) {
            return s_settings;
        }
        // PostgreSQL cannot drop or create the database a session is connected to, so this runs on
        // the postgres database. NAME goes into the SQL as written, so it must be a plain
        // identifier.
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", USER, "");
             Statement statement = connection.createStatement()) {
            statement.execute("DROP DATABASE IF EXISTS " + NAME);
            statement.execute("CREATE DATABASE " + NAME);
        }
        // The whole script goes in one execute; the PostgreSQL driver runs a script of several
        // semicolon-separated statements in one call.
        String schema = IOUtils.toString(WorkgroupTestDatabase.class.getResourceAsStream("/db/workgroup.sql"),
            StandardCharsets.UTF_8);
        try (Connection connection = connect(); Statement statement = connection.createStatement()) {
            statement.execute(schema);
        }

        File settings = new File("target/test-settings").getAbsoluteFile();
        // Walks up from the working directory to the first folder that holds
        // config/wgserver.properties, so tests run from any module folder find the shared
        // settings. With no such folder the walk passes the root and ends in a
        // NullPointerException.
        File config = new File("").getAbsoluteFile();
        while (!new File(config, "config/wgserver.properties").isFile()) {
            config = config.getParentFile();
        }
        config = new File(config, "config");
        // read as <vizqlserver.root>/../lib/: the folder must be there for the path to resolve
        FileUtils.forceMkdir(new File(settings, "vizqlserver"));
        FileUtils.touch(new File(settings, "lib/server_trial.asr"));
        FileUtils.touch(new File(settings, "lib/initializer.asr"));
        // The keys are appended after the copied text, and a properties file's later key wins, so
        // these override the shipped values.
        copy(new File(config, "wgserver.properties"), new File(settings, "wgserver.properties"),
            "vizqlserver.root=" + new File(settings, "vizqlserver"),
            // the job loop's tick: the tests wait for the jobs they queue
            "backgrounder.sleep_interval=2");
        copy(new File(config, "connections.properties"), new File(settings, "connections.properties"),
            "jdbc.url=" + URL);
        // The file: prefix makes @PropertySource read a file path rather than a classpath
        // resource.
        System.setProperty("config.properties", "file:" + new File(settings, "wgserver.properties"));
        System.setProperty("connections.properties", "file:" + new File(settings, "connections.properties"));
        // Set only after every step succeeded, so a failed attempt leaves it null and the next
        // call starts over.
        s_settings = settings;
        return settings;
    }

    /** A connection of its own to the test database, outside any transaction of the code under test. */
    public static Connection connect() throws SQLException {
        return DriverManager.getConnection(URL, USER, "");
    }

    /** The statement of the sql on the connection, its parameters set in order (setObject). */
    public static PreparedStatement prepare(Connection connection, String sql, Object... parameters)
            throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        // JDBC parameter indexes start at 1.
        for (int i = 0; i < parameters.length; i++) {
            statement.setObject(i + 1, parameters[i]);
        }
        return statement;
    }

    /** Runs an INSERT, UPDATE or DELETE with the parameters on the connection; answers the update count. */
    public static int execute(Connection connection, String sql, Object... parameters) throws SQLException {
        try (PreparedStatement statement = prepare(connection, sql, parameters)) {
            return statement.executeUpdate();
        }
    }

    /** {@link #execute(Connection, String, Object...)} on a connection of its own. */
    public static int execute(String sql, Object... parameters) throws SQLException {
        try (Connection connection = connect()) {
            return execute(connection, sql, parameters);
        }
    }

    /** The first column of the first row that the query on the connection answers, or null when none. */
    public static Object value(Connection connection, String sql, Object... parameters) throws SQLException {
        try (PreparedStatement statement = prepare(connection, sql, parameters);
             ResultSet rows = statement.executeQuery()) {
            // Only the first row is read. A SQL NULL in the first column also answers null, so it
            // is indistinguishable from no row.
            return rows.next() ? rows.getObject(1) : null;
        }
    }

    /** {@link #value(Connection, String, Object...)} on a connection of its own. */
    public static Object value(String sql, Object... parameters) throws SQLException {
        try (Connection connection = connect()) {
            return value(connection, sql, parameters);
        }
    }

    /** Runs an INSERT (or UPDATE) ... RETURNING id on the connection; answers the id. */
    public static int insert(Connection connection, String sql, Object... parameters) throws SQLException {
        // No row gives a NullPointerException. Number takes both int4 (Integer) and int8 (Long); a
        // long beyond the int range is truncated.
        return ((Number) value(connection, sql, parameters)).intValue();
    }

    /** {@link #insert(Connection, String, Object...)} on a connection of its own. */
    public static int insert(String sql, Object... parameters) throws SQLException {
        return ((Number) value(sql, parameters)).intValue();
    }

    /** All the rows that the query answers, each its columns' values, on a connection of its own. */
    public static List<Object[]> rows(String sql, Object... parameters) throws SQLException {
        try (Connection connection = connect();
             PreparedStatement statement = prepare(connection, sql, parameters);
             ResultSet result = statement.executeQuery()) {
            List<Object[]> rows = new ArrayList<Object[]>();
            while (result.next()) {
                Object[] row = new Object[result.getMetaData().getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = result.getObject(i + 1);
                }
                rows.add(row);
            }
            return rows;
        }
    }

    private static void copy(File from, File to, String... keys) throws IOException {
        // ISO-8859-1 is the encoding java.util.Properties reads, so the copy keeps the bytes as
        // they were.
        StringBuilder text = new StringBuilder(FileUtils.readFileToString(from, StandardCharsets.ISO_8859_1));
        // The leading newline starts the added keys on a line of their own, even when the copied
        // file does not end in one.
        text.append("\n# The test database's settings (com.elverel.test.WorkgroupTestDatabase)\n");
        for (String key : keys) {
            text.append(key).append('\n');
        }
        FileUtils.writeStringToFile(to, text.toString(), StandardCharsets.ISO_8859_1);
    }
}
