/*
 * Holds the settings for the import/export tools: paths to the psql, pg_dump and createdb
 * binaries, a temporary directory, the database server's host, port and credentials, and the
 * production schema, database and system names. Callers set values through the nested Builder's
 * chained setters and then call instance(), which refuses to build while any of the eleven values
 * is still null. The built Config keeps them in final package-visible fields, and getDBInfo packs
 * the server connection values into a PostgresUtils.DBInfo.
 */
package com.elverel.model.workgroup.export;

import com.google.common.base.Preconditions;

import java.io.File;

/**
 * Configuration of the import/export utilities.
 */
public final class Config {
    final File m_tempDirectory; // Directory for storing of temporary files and logging

    final File m_psql; // Path to the psql binary

    final File m_pgdump; // Path to the pg_dump binary

    final File m_createdb; // Path to the createdb binary

    final String m_dbHost; // Hostname of the PostgreSQL Database server

    final Integer m_dbPort; // Port number  of the PostgreSQL Database server

    final String m_dbUser; // User name of the PostgreSQL Database server

    final String m_dbPassword; // Password of the PostgreSQL Database server

    final String m_productionSchema; // Name of the database schema in production

    final String m_databaseName; // Name of the database imported/exported

    final String m_systemName; // Name of the system

    /*
     * Use the Builder to create a full Config object
     */
    private Config(File tempDirectory, File psql, File pgdump, File createdb,
                   String dbHost, int dbPort, String dbUser, String dbPassword, String sourceSchema,
                   String databaseName, String systemName) {
        m_tempDirectory = tempDirectory;
        m_psql = psql;
        m_pgdump = pgdump;
        m_createdb = createdb;
        m_dbHost = dbHost;
        // The int is boxed into the Integer field here; instance() has already checked that the
        // builder's Integer is non-null before it is unboxed for this constructor.
        m_dbPort = dbPort;
        m_dbUser = dbUser;
        m_dbPassword = dbPassword;
        m_productionSchema = sourceSchema;
        m_databaseName = databaseName;
        m_systemName = systemName;
    }

    /**
     * Builds a new DBInfo on each call from host, port, user and password only; the paths and
     * names play no part.
     */
    public PostgresUtils.DBInfo getDBInfo() {
        return new PostgresUtils.DBInfo(m_dbHost, m_dbPort, m_dbUser, m_dbPassword);
    }

    /**
     * Every field stays null until its setter runs, and the port is held as an Integer rather than
     * an int, so instance() can tell an unset value from one that was set.
     */
    public static class Builder {
        private File m_tempDirectory;

        private File m_psql;

        private File m_pgdump;

        private File m_createdb;

        private String m_dbHost;

        private Integer m_dbPort;

        private String m_dbUser;

        private String m_dbPassword;

        private String m_productionSchema;

        private String m_databaseName;

        private String m_systemName;

        public Config instance() {
            // Checks run in field order, so when several values are unset the
            // IllegalArgumentException names only the first, e.g. psql when both psql and dbHost
            // are missing.
            Preconditions.checkArgument(m_tempDirectory != null, "tempDirectory needs to be specified");
            Preconditions.checkArgument(m_psql != null, "psql needs to be specified");
            Preconditions.checkArgument(m_pgdump != null, "pgdump needs to be specified");
            Preconditions.checkArgument(m_createdb != null, "createdb needs to be specified");
            Preconditions.checkArgument(m_dbHost != null, "dbHost needs to be specified");
            Preconditions.checkArgument(m_dbPort != null, "dbPort needs to be specified");
            Preconditions.checkArgument(m_dbUser != null, "dbUser needs to be specified");
            Preconditions.checkArgument(m_dbPassword != null, "dbPassword needs to be specified");
            // The message says sourceSchema, but the value checked is the one given to
            // setProductionSchema.
            Preconditions.checkArgument(m_productionSchema != null, "sourceSchema needs to be specified");
            Preconditions.checkArgument(m_databaseName != null, "databaseName needs to be specified");
            Preconditions.checkArgument(m_systemName != null, "systemName needs to be specified");

            return new Config(m_tempDirectory, m_psql, m_pgdump, m_createdb,
                    m_dbHost, m_dbPort, m_dbUser, m_dbPassword, m_productionSchema,
                    m_databaseName, m_systemName);
        }

        public Builder setTempDirectory(File tempDirectory) {
            // The directory is checked when it is set, not in instance(): a missing path or a
            // plain file throws at once and keeps any value set earlier.
            if (!(tempDirectory.exists() && tempDirectory.isDirectory())){
                throw new IllegalArgumentException(
                    String.format("Temporary directory [%s] does not exist or is not a valid directory.",
                                    tempDirectory));
            }
            m_tempDirectory = tempDirectory;
            return this;
        }

        // OS path to the psql binary
        public Builder setPsql(String psql) {
            // Only wraps the path string; neither this setter nor instance() checks that the
            // binary exists.
            m_psql = new File(psql);
            return this;
        }

        // OS path to the pg_dump binary
        public Builder setPgdump(String pgdump) {
            m_pgdump = new File(pgdump);
            return this;
        }

        // OS path to the createdb binary
        public Builder setCreatedb(String createdb) {
            m_createdb = new File(createdb);
            return this;
        }

        public Builder setDbHost(String dbHost) {
            m_dbHost = dbHost;
            return this;
        }

        public Builder setDbPort(int dbPort) {
            m_dbPort = dbPort;
            return this;
        }

        public Builder setDbUser(String dbUser) {
            m_dbUser = dbUser;
            return this;
        }

        public Builder setDbPassword(String dbPassword) {
            m_dbPassword = dbPassword;
            return this;
        }

        public Builder setProductionSchema(String productionSchema) {
            m_productionSchema = productionSchema;
            return this;
        }

        public Builder setDatabaseName(String databaseName) {
            m_databaseName = databaseName;
            return this;
        }

        public Builder setSystemName(String systemName) {
            m_systemName = systemName;
            return this;
        }
    }
}
