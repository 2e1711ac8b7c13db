/*
 * Each test writes a temporary YAML file and loads it through ConfigurationManager into
 * ServiceConfiguration, a bean read through its setters. The first test also deletes the file and
 * loads the same path again to get the defaults. The second writes a file that does not parse and
 * expects a ConfigurationException naming its path.
 */
package com.elverel.hostedutils.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * The hosted configuration read from a YAML file into its class: a file's values (unknown keys
 * skipped), the class's defaults when there is no file, and an error that names a file that does
 * not parse.
 */
public class ConfigurationManagerTest {

    /** A configuration class as the hosted services give one. */
    public static class ServiceConfiguration {
        /**
         * These initial values are the defaults that a load without a file must return.
         */
        private String m_host = "localhost";
        private int m_port = 80;

        public String getHost() {
            return m_host;
        }

        public void setHost(String host) {
            m_host = host;
        }

        public int getPort() {
            return m_port;
        }

        public void setPort(int port) {
            m_port = port;
        }
    }

    @Test
    public void readsTheFileOrGivesTheDefaults() throws Exception {
        File file = File.createTempFile("service", ".yml");
        try {
            // The key "retired" has no property in the class, yet the load succeeds, which shows
            // that unknown keys are skipped.
            FileUtils.writeStringToFile(file, "host: search1\nport: 8983\nretired: true\n", StandardCharsets.UTF_8);
            ServiceConfiguration read = new ConfigurationManager<ServiceConfiguration>(file.getPath(),
                ServiceConfiguration.class).getConfiguration();
            assertEquals("search1", read.getHost());
            assertEquals(8983, read.getPort());

            // The path stays the same after the delete, so the second manager finds no file and
            // returns the defaults.
            file.delete();
            ServiceConfiguration defaults = new ConfigurationManager<ServiceConfiguration>(file.getPath(),
                ServiceConfiguration.class).getConfiguration();
            assertEquals("localhost", defaults.getHost());
            assertEquals(80, defaults.getPort());
        } finally {
            // The second delete in finally returns false without an error when the file is already
            // gone.
            file.delete();
        }
    }

    @Test
    public void aFileThatDoesNotParseIsAConfigurationError() throws Exception {
        File file = File.createTempFile("service", ".yml");
        try {
            // The unclosed bracket leaves the flow sequence open, so the YAML cannot be parsed.
            FileUtils.writeStringToFile(file, "port: [8983\n", StandardCharsets.UTF_8);
            new ConfigurationManager<ServiceConfiguration>(file.getPath(), ServiceConfiguration.class)
                .getConfiguration();
            fail("a broken file was read");
        } catch (ConfigurationException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains(file.getPath()));
        } finally {
            file.delete();
        }
    }
}
