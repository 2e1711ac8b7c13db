package com.elverel.tabadmin.configuration.builder;

import static org.junit.Assert.assertEquals;

import com.elverel.tabadmin.configuration.ErbProcessor;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The configuration builder on a rebuild, with two repository nodes: a connections file left by
 * the last build keeps its repository node (the one failed over to) when that node is still one of
 * the configured two, read back from the file with its port as the number it was written as; a
 * node that is no longer configured is dropped for the configured primary.
 */
public class AppConfigurationBuilderFailoverTest {
    private static final ErbProcessor ERB = new ErbProcessor();

    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    @Test
    public void aPreviousConnectionsFileKeepsItsRepositoryNodeOnlyWhileItIsConfigured() throws Exception {
        // The old file names db1, which is pgsql1, one of the two configured nodes, so it stays
        // primary and db0 becomes secondary.
        Properties kept = rebuild("pgsql.host: db1\npgsql.port: 8060\n");
        assertEquals("jdbc:postgresql://db1:8060/workgroup", kept.getProperty("jdbc.url"));
        assertEquals("db1", kept.getProperty("primary.host"));
        assertEquals("db0", kept.getProperty("secondary.host"));

        // db9 is not configured, so the configured primary db0 takes over and db1 is secondary.
        Properties dropped = rebuild("pgsql.host: db9\npgsql.port: 8060\n");
        assertEquals("jdbc:postgresql://db0:8060/workgroup", dropped.getProperty("jdbc.url"));
        assertEquals("db1", dropped.getProperty("secondary.host"));
    }

    /**
     * Each rebuild gets a fresh folder, so the two calls never see each other's files.
     */
    private Properties rebuild(String previousConnections) throws Exception {
        Path folder = m_folder.newFolder().toPath();
        Path connections = folder.resolve("connections.yml");
        Path properties = folder.resolve("connections.properties");
        Files.write(connections, previousConnections.getBytes(StandardCharsets.UTF_8));

        AppConfigurationBuilder builder = new AppConfigurationBuilder(ERB);
        builder.put("pgsql.host", "db0");
        // Ports are Long. The old file's 8060 must read back as that number, not as the text
        // "8060", for its node to be kept.
        builder.put("pgsql.port", 8060L);
        builder.put("pgsql0.host", "db0");
        builder.put("pgsql0.port", 8060L);
        builder.put("pgsql1.host", "db1");
        builder.put("pgsql1.port", 8060L);
        // With ha2 enabled both repository nodes are in play, which is what gives a
        // secondary.host.
        builder.put("ha2.enabled", true);
        builder.writeConnectionProperties(connections, properties, false);

        Properties written = new Properties();
        // java.util.Properties files are ISO 8859-1, so the file is read back with that charset.
        try (Reader reader = Files.newBufferedReader(properties, StandardCharsets.ISO_8859_1)) {
            written.load(reader);
        }
        return written;
    }
}
