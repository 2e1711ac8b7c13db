/*
 * Reads the schema state of the configured database through PostgresUtils with a fixed five-minute
 * timeout, building a new PostgresUtils on each call. generateSignature writes the result of a
 * caller-supplied query file to a file. getSchemaHashCode reads every schema_migrations version in
 * ascending order and condenses them into one string of the last version and a hash over all of
 * them.
 */
package com.elverel.model.workgroup.export;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class SchemaSignatureGenerator {

    private static final String SCHEMA_MIGRATION_QUERY =
            "select version from schema_migrations order by version";
    /**
     * 300 * 1000 = 300000 ms, which is five minutes per command.
     */
    private static final long QUERY_TIMEOUT_IN_MS = 300 * 1000;
    private final Config m_config;

    public SchemaSignatureGenerator(Config config) {
        m_config = config;
    }

    public void generateSignature(File outputFile, File schemaQueryFile) throws InterruptedException {
        final PostgresUtils pgUtils = new PostgresUtils(QUERY_TIMEOUT_IN_MS, m_config.m_psql, m_config.m_pgdump,
                m_config.m_createdb);
        pgUtils.runQueryFromFile(m_config.getDBInfo(), m_config.m_databaseName, outputFile, schemaQueryFile);
    }

    public String getSchemaHashCode() throws IOException, InterruptedException {
        final File outputFile = File.createTempFile("schema_migrations", ".txt");
        final PostgresUtils pgUtils = new PostgresUtils(QUERY_TIMEOUT_IN_MS, m_config.m_psql, m_config.m_pgdump,
                m_config.m_createdb);
        // runQuery's -A -t output gives one version per line with no header or footer.
        pgUtils.runQuery(m_config.getDBInfo(), m_config.m_databaseName, SCHEMA_MIGRATION_QUERY, outputFile);

        InputStream in = null;
        final HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
        String lastMigration = null;
        try {
            in = new FileInputStream(outputFile);
            // StringUtils.split drops empty tokens, so a trailing newline adds no empty entry.
            String[] migrations = StringUtils.split(IOUtils.toString(in), '\n');
            for (String migration : migrations) {
                // The hash depends on the order of the entries, so the same versions in another
                // order give a different value.
                hashCodeBuilder.append(migration.toCharArray());
                lastMigration = migration;
            }

        } finally {
            IOUtils.closeQuietly(in);
            outputFile.delete();
        }

        // For versions 1 and 2 the result is "2_" followed by the absolute hash. With no rows,
        // lastMigration stays null and becomes "", giving "_" followed by HashCodeBuilder's
        // initial value 17. stripToEmpty also strips any trailing carriage return from the last
        // line.
        return String.format("%s_%d", StringUtils.stripToEmpty(lastMigration), Math.abs(hashCodeBuilder.toHashCode()));
    }
}
