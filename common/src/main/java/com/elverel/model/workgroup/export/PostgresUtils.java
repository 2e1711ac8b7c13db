/*
 * Runs the PostgreSQL command-line tools psql, pg_dump and createdb as child processes to dump,
 * load, rename, drop and query schemas and databases. Each public method builds one tool's
 * argument list and passes it to runProcess. runProcess supplies the password via the environment,
 * applies the shared timeout, and turns an I/O error or a non-zero exit into a RuntimeException.
 * copySchema chains the others to copy a schema's structure under a new name: dump, load into a
 * fresh temporary database, rename there, dump again, drop the temporary database, then load into
 * the real one. The timeout sits in an AtomicLong, so setTimeoutInMs changes what later commands
 * use.
 */
package com.elverel.model.workgroup.export;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.elverel.core.util.DateUtils;
import com.elverel.core.util.ProcessRunner;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang.time.StopWatch;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PostgresUtils {

    protected Log m_logger = LogFactory.getLog(this.getClass());

    /**
     * Run in order in the temporary database after the dump is loaded, each through runQuery. Each
     * statement removes one uuid-ossp function from the extension's membership while leaving the
     * function in place, so it becomes an ordinary object of its schema.
     */
    private static final String[] QUERY_ON_TEMP_SCHEMA = {"alter extension \\\"uuid-ossp\\\" drop function uuid_generate_v4()",
            "alter extension \\\"uuid-ossp\\\" drop function uuid_generate_v1mc()"};
    /**
     * Run in each new temporary database before the dump is loaded; "if not exists" makes it a
     * no-op when the extension is already there.
     */
    private static final String[] QUERY_TEMP_DB = {"create extension if not exists \\\"uuid-ossp\\\" "};

    /**
     * dropDB connects here because PostgreSQL will not drop the database a session is connected
     * to.
     */
    private static final String MANAGEMENT_DB = "postgres";

    /**
     * Read at the start of every runProcess call, so a change through setTimeoutInMs applies to
     * the next command started from any thread.
     */
    private final AtomicLong m_timeoutInMs;
    private final File m_psql;
    private final File m_pgdump;
    private final ProcessRunner m_processRunner;
    private final File m_createdb;

    /**
     * Connection settings passed to every command; the outer class reads the fields directly. The
     * port must be non-null because every command calls toString on it.
     */
    public static class DBInfo {
        private final String m_host;
        private final Integer m_port;
        private final String m_user;
        private final String m_password;

        public DBInfo(final String host, final Integer port, final String user, final String password) {
            m_host = host;
            m_port = port;
            m_user = user;
            m_password = password;
        }
    }

    public PostgresUtils(
            final long timeoutInMs,
            final File psql,
            final File pgdump,
            final File createdb) {

        m_psql = psql;
        m_pgdump = pgdump;
        m_createdb = createdb;

        m_processRunner = new ProcessRunner();
        m_timeoutInMs = new AtomicLong(timeoutInMs);
    }

    public void setTimeoutInMs(final long timeout) {
        m_timeoutInMs.set(timeout);
    }

    /**
     * Copies only the structure of sourceSchema into dbName as destinationSchema; the rename is
     * done in a throwaway database, so the source schema in dbName is never altered. Both dump
     * files share one timestamp and are written into tempDirectory. Each step throws on failure,
     * which stops the chain at that point.
     */
    public void copySchema(final String sourceSchema,
                           final String destinationSchema,
                           final String dbName,
                           final DBInfo dbInfo,
                           final File tempDirectory) throws InterruptedException {

        final String timeStamp = DateUtils.getTimestamp(new Date());
        final File srcSchemaDump = new File(tempDirectory, String.format("src%s.dump", timeStamp));
        dumpSchemaNoData(sourceSchema, dbName, dbInfo, srcSchemaDump);

        // Returns the generated name of the database that now holds the source schema, with the
        // uuid-ossp extension already created.
        final String tempDb = loadDumpIntoTempDB(srcSchemaDump, dbInfo);

        for (String query : QUERY_ON_TEMP_SCHEMA) {
            try {
                runQuery(dbInfo, tempDb, query, File.createTempFile("queryOnTempSchema", ".txt"));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }

        }
        // Renaming before the second dump means the dump's statements create destinationSchema
        // instead of sourceSchema.
        renameSchema(sourceSchema, destinationSchema, dbInfo, tempDb);

        final File destSchemaDump = new File(tempDirectory, String.format("dest%s.dump", timeStamp));
        dumpSchemaNoData(destinationSchema, tempDb, dbInfo, destSchemaDump);

        // Reached only when every earlier step succeeded. The temporary database must be dropped
        // by this name because nothing else records it.
        dropDB(dbInfo, tempDb);
        loadDump(destSchemaDump, dbInfo, dbName);
    }

    /**
     * Runs one ALTER SCHEMA through psql -c. Both names are wrapped in double quotes, so case and
     * special characters are kept exactly as passed.
     */
    public void renameSchema(final String currentName,
                             final String newName,
                             final DBInfo dbInfo,
                             final String dbName) throws InterruptedException {
        runProcess(
                dbInfo.m_password,
                m_psql.getAbsolutePath(),
                "-d", dbName,
                "-U", dbInfo.m_user,
                "-h", dbInfo.m_host,
                "-p", dbInfo.m_port.toString(),
                "-c", String.format("alter schema \"%s\" rename to \"%s\"", currentName, newName));
    }

    public void dropDB(final DBInfo dbInfo, final String dbName) throws InterruptedException {
        runProcess(
                dbInfo.m_password,
                m_psql.getAbsolutePath(),
                "-d", MANAGEMENT_DB,
                "-U", dbInfo.m_user,
                "-h", dbInfo.m_host,
                "-p", dbInfo.m_port.toString(),
                "-c", String.format("drop database \"%s\"", dbName));
    }

    /**
     * CASCADE also drops every object inside the schema and everything that depends on them.
     */
    public void dropSchema(final DBInfo dbInfo, final String dbName, final String schemaName) throws InterruptedException {
        runProcess(
                dbInfo.m_password,
                m_psql.getAbsolutePath(),
                "-d", dbName,
                "-U", dbInfo.m_user,
                "-h", dbInfo.m_host,
                "-p", dbInfo.m_port.toString(),
                "-c", String.format("drop schema \"%s\" cascade", schemaName)
        );
    }

    /**
     * Writes only the DDL of one schema (-n) to file; --no-tablespaces leaves out tablespace
     * assignments, so the dump can be loaded where those tablespaces do not exist. The database
     * name goes last as pg_dump's positional argument.
     */
    public void dumpSchemaNoData(final String schema,
                                 final String dbName,
                                 final DBInfo dbInfo,
                                 final File file) throws InterruptedException {
        runProcess(
                dbInfo.m_password,
                m_pgdump.getAbsolutePath(),
                "-f", file.getAbsolutePath(),
                "-n", schema,
                "--schema-only",
                "--no-tablespaces",
                "-U", dbInfo.m_user,
                "-h", dbInfo.m_host,
                "-p", dbInfo.m_port.toString(),
                dbName);
    }

    /**
     * Same as dumpSchemaNoData except that table data is included.
     */
    public void dumpSchema(final String schema,
                           final String databaseName,
                           final DBInfo dbInfo,
                           final File outputFile) throws InterruptedException {
        runProcess(
                dbInfo.m_password,
                m_pgdump.getAbsolutePath(),
                "-f", outputFile.getAbsolutePath(),
                "-n", schema,
                "--no-tablespaces",
                "-U", dbInfo.m_user,
                "-h", dbInfo.m_host,
                "-p", dbInfo.m_port.toString(),
                databaseName);
    }

    /**
     * Names the database "tempdb" plus the current timestamp. Two calls that get the same
     * timestamp make createdb fail on the second one, and runProcess then throws. The caller owns
     * the returned database and must drop it.
     */
    public String loadDumpIntoTempDB(final File sqlDump, final DBInfo dbInfo) throws InterruptedException {
        final String timeStamp = DateUtils.getTimestamp(new Date());
        final String tempDb = String.format("tempdb%s", timeStamp);

        runProcess(
                dbInfo.m_password,
                m_createdb.getAbsolutePath(),
                "-U", dbInfo.m_user,
                "-h", dbInfo.m_host,
                "-p", dbInfo.m_port.toString(),
                tempDb
        );

        for (String query : QUERY_TEMP_DB) {
            try {
                runQuery(dbInfo, tempDb, query, File.createTempFile("tempDatabaseQuery", "txt"));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        loadDump(sqlDump, dbInfo, tempDb);

        return tempDb;
    }

    /**
     * Works in two passes. The first query runs with -A -t -q, so its output is bare SQL text, one
     * SETVAL statement per sequence that a table column owns. The second pass runs that file. For
     * example, a sequence orders_id_seq owned by public.orders.id yields SELECT
     * SETVAL('public.orders_id_seq', COALESCE(MAX(id), 1) ) FROM public.orders; COALESCE sets the
     * sequence of an empty table to 1.
     */
    public void fixSequences(final File tempDirectory, final String dbName, final DBInfo dbInfo)
            throws InterruptedException {

        String generateSequenceFixSql = "SELECT 'SELECT SETVAL(' ||" +
                " quote_literal(quote_ident(PGT.schemaname) || '.' || quote_ident(S.relname)) ||" +
                " ', COALESCE(MAX(' ||quote_ident(C.attname)|| '), 1) ) FROM ' ||" +
                " quote_ident(PGT.schemaname)|| '.'||quote_ident(T.relname)|| ';'" +
                " FROM pg_class AS S," +
                " pg_depend AS D," +
                " pg_class AS T," +
                " pg_attribute AS C," +
                " pg_tables AS PGT" +
                " WHERE S.relkind = 'S'" +
                " AND S.oid = D.objid" +
                " AND D.refobjid = T.oid" +
                " AND D.refobjid = C.attrelid" +
                " AND D.refobjsubid = C.attnum" +
                " AND T.relname = PGT.tablename" +
                " ORDER BY S.relname;";

        // The file name is fixed, and the finally block deletes the file whether either pass
        // succeeds or throws.
        final File outputFile = new File(tempDirectory, "generateSequenceFixSql");
        try {
            m_logger.info(String.format("Fixing sequences on db %s to match data tables using SQL %s ",
                    dbName, generateSequenceFixSql));

            runProcess(
                    dbInfo.m_password,
                    m_psql.getAbsolutePath(),
                    "-d", dbName,
                    "-o", outputFile.getAbsolutePath(),
                    "-U", dbInfo.m_user,
                    "-h", dbInfo.m_host,
                    "-p", dbInfo.m_port.toString(),
                    "-A",
                    "-t",
                    "-q",
                    "-c", generateSequenceFixSql);

            m_logger.info(String.format("Fixing sequences on db %s to match data tables, queries to run dumped to file %s",
                    dbName, outputFile.getAbsolutePath()));

            runProcess(
                    dbInfo.m_password,
                    m_psql.getAbsolutePath(),
                    "-d", dbName,
                    "-U", dbInfo.m_user,
                    "-h", dbInfo.m_host,
                    "-p", dbInfo.m_port.toString(),
                    "-f", outputFile.getAbsolutePath());
        } finally {
            outputFile.delete();
        }

        m_logger.info("Sequences updated to match data in tables on db " + dbName);
    }

    /**
     * psql -f executes every statement in the file against dbName.
     */
    public void loadDump(final File file, final DBInfo dbInfo, final String dbName) throws InterruptedException {
        runProcess(
                dbInfo.m_password,
                m_psql.getAbsolutePath(),
                "-d", dbName,
                "-f", file.getAbsolutePath(),
                "-U", dbInfo.m_user,
                "-h", dbInfo.m_host,
                "-p", dbInfo.m_port.toString());
    }

    /**
     * With -A -t and -F tab, each result row becomes one line of tab-separated fields with no
     * header or row-count footer.
     */
    public void runQuery(final DBInfo dbInfo, String dbName, String sql, File outputFile) throws InterruptedException {
        runProcess(
                dbInfo.m_password,
                m_psql.getAbsolutePath(),
                "-d", dbName,
                "-o", outputFile.getAbsolutePath(),
                "-U", dbInfo.m_user,
                "-h", dbInfo.m_host,
                "-p", dbInfo.m_port.toString(),
                "-F", "\t",
                "-A",
                "-t",
                "-c", sql);
    }

    /**
     * Unlike runQuery this call omits -t, so the output file keeps the column header and the
     * row-count footer; -q suppresses psql's informational messages.
     */
    public void runQueryFromFile(DBInfo dbInfo, String dbName, File outputFile, File queryFile)
            throws InterruptedException {
        runProcess(
                dbInfo.m_password,
                m_psql.getAbsolutePath(),
                "-d", dbName,
                "-o", outputFile.getAbsolutePath(),
                "-f", queryFile.getAbsolutePath(),
                "-U", dbInfo.m_user,
                "-h", dbInfo.m_host,
                "-p", dbInfo.m_port.toString(),
                "-F", "\t",
                "-A",
                "-q"
        );
    }

    /**
     * The first vararg is the executable path and the rest are its arguments. The password travels
     * only in the environment, so it never appears in the logged command line or in the exception
     * messages.
     */
    private void runProcess(final String password,
                            final String... args) throws InterruptedException {
        final ProcessRunner.Result result;
        try {
            // Construct the environment variables needed for postgres
            Map<String, String> env = new HashMap<String, String>();
            // PGPASSWORD is the environment variable PostgreSQL client tools read for the
            // password.
            env.put("PGPASSWORD", password);

            m_logger.debug(String.format("About to run process [%s].",
                    Arrays.toString(args)));
            StopWatch sw = new StopWatch();
            sw.start();
            result = m_processRunner.runProcess(
                    Lists.newArrayList(args),
                    m_timeoutInMs.get(),
                    env);

            if (m_logger.isDebugEnabled()) {
                m_logger.debug(result.output);
            }
            sw.stop();
            m_logger.debug(String.format(
                    "Process completed in [%d] milliseconds.",
                    sw.getTime()));
        } catch (IOException e) {
            // An I/O failure in starting or running the process becomes an unchecked exception
            // that carries the full command line.
            throw new RuntimeException(String.format("the command '%s' resulted in an IOException %s",
                    Joiner.on(" ").join(args), e.getMessage()), e);
        }
        // A non-zero exit logs the process result as a warning and then throws, so callers treat
        // any failed tool run as an exception.
        if (result.exitValue != 0) {
            m_processRunner.logWarning(result);
            throw new RuntimeException(String.format("the command '%s' failed with exit code %d",
                    Joiner.on(" ").join(result.args), result.exitValue));
        }
    }
}
