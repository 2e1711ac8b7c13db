package com.elverel.tabadmin.configuration.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elverel.tabadmin.configuration.ErbProcessor;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * The configuration builder's connection settings (the part of a build that runs off Windows; the
 * base settings read the Windows system folders and the machine's Windows name): the connections
 * file and the connections.properties that the programs read, with the repository's JDBC URL and
 * the data engine that serves extracts.
 */
public class AppConfigurationBuilderTest {

    @Test
    public void writesTheConnectionProperties() throws Exception {
        Path folder = Files.createTempDirectory("configuration");
        try {
            AppConfigurationBuilder builder = new AppConfigurationBuilder(new ErbProcessor());
            builder.put("pgsql.host", "db1");
            builder.put("pgsql.port", 8060L);
            // SSL on adds ?ssl=true to the JDBC URL.
            builder.put("pgsql.ssl.enabled", true);
            // With ha2 off there is one repository node, so no secondary.host is written.
            builder.put("ha2.enabled", false);
            builder.put("dataengine.host", "engine1");
            builder.put("dataengine.port", 27042L);
            // With the extract connection class set to dataengine, the extract server comes from
            // dataengine.host.
            builder.put("vizqlserver.extract.connection.class", "dataengine");
            Path connections = folder.resolve("connections.yml");
            Path properties = folder.resolve("connections.properties");

            builder.writeConnectionProperties(connections, properties, true);

            Properties written = new Properties();
            try (Reader reader = Files.newBufferedReader(properties, StandardCharsets.ISO_8859_1)) {
                written.load(reader);
            }
            assertEquals("jdbc:postgresql://db1:8060/workgroup?ssl=true", written.getProperty("jdbc.url"));
            assertEquals("engine1", written.getProperty("vizqlserver.extract.connection.server"));
            // The Long port is written as plain digits.
            assertEquals("27042", written.getProperty("dataengine.port"));
            assertFalse(written.containsKey("secondary.host"));
            // The connections file carries the repository host as well.
            assertTrue(Files.readAllLines(connections, StandardCharsets.UTF_8).toString().contains("db1"));
            // written out, the connection keys are pruned from the settings the build goes on with
            assertNull(builder.newConfiguration().get("pgsql.host"));
            // Keys outside the connection settings are kept for the rest of the build.
            assertEquals("dataengine", builder.newConfiguration().get("vizqlserver.extract.connection.class"));
        } finally {
            FileUtils.deleteDirectory(folder.toFile());
        }
    }
}
