package com.elverel.model.workgroup.workers;

import static com.elverel.test.WorkgroupTestDatabase.execute;
import static com.elverel.test.WorkgroupTestDatabase.insert;
import static com.elverel.test.WorkgroupTestDatabase.value;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;

import com.elverel.backgrounder.config.AppConfig;
import com.elverel.backgrounder.config.MvcConfig;
import com.elverel.core.configuration.IApp;
import com.elverel.core.localization.IInternationalizationService;
import com.elverel.model.workgroup.BackgroundJob;
import com.elverel.model.workgroup.dao.IBackgroundJobDao;
import com.elverel.model.workgroup.util.BackgroundJobType;
import com.elverel.model.workgroup.util.YamlHelper;
import com.elverel.test.ProgramTestContext;
import com.elverel.test.WorkgroupTestDatabase;

/**
 * For the tests of the workers that need only the database: the backgrounder's shared context, and
 * a job run as BackgroundJobRunner runs it (the worker that WorkerRegistry gives for the job's type,
 * the job current, its args as the one argument) on a job row of its own, in progress, so that the
 * job loop leaves it alone, in the language and locale that queueJob gives a job.
 */
public final class PgWorkerJobs {

    private PgWorkerJobs() {
    }

    /**
     * Both configurations are always passed, so every caller asks for the same context.
     */
    static ProgramTestContext program() throws Exception {
        return ProgramTestContext.shared(AppConfig.class, MvcConfig.class);
    }

    /** Runs a job of the type with the args; answers the notes that the job row holds after it. */
    static String run(BackgroundJobType type, Object... args) throws Exception {
        return run(program().getBean(WorkerRegistry.class).getWorker(type), type, args);
    }

    /** Runs a job of the type with the args by the worker given; answers the notes as above. */
    public static String run(AbstractWorker worker, BackgroundJobType type, Object... args) throws Exception {
        ProgramTestContext program = program();
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            IInternationalizationService i18n = program.getBean(IInternationalizationService.class);
            // The type goes in as its YAML form and the args as one YAML list, the forms that
            // findById reads back below. Progress 0 with started_at set is what marks the row as
            // in progress.
            int id = insert(connection, "INSERT INTO background_jobs (job_type, progress, job_name, priority, args,"
                + " started_at, language, locale) VALUES (?, 0, ?, 0, ?, now(), ?, ?) RETURNING id",
                BackgroundJobType.getYaml(type.getJobType()), type.getJobName(),
                YamlHelper.dumpToYamlBlock(Arrays.asList(args)), i18n.getDefaultLanguage().getCode(),
                i18n.getDefaultLocale().getCode());
            // The row is deleted even when the worker throws, so a failed run leaves no job
            // behind.
            try {
                BackgroundJob job = program.getBean(IBackgroundJobDao.class).findById(id);
                worker.setCurrentJob(job);
                // The worker gets a single argument, the job's whole args list, not the args
                // spread out.
                worker.execute(new Object[] { job.getArgs() });
                // The notes are read from the row after execute returns, through the same
                // connection.
                return string(connection, "SELECT notes FROM background_jobs WHERE id = ?", id);
            } finally {
                execute(connection, "DELETE FROM background_jobs WHERE id = ?", id);
            }
        }
    }

    /** Sets a setting of the program's IApp (read at each run); answers the value it had. */
    static String setting(String key, String value) throws Exception {
        // Properties.setProperty answers the earlier value, or null when the key had none.
        return (String) program().getBean(IApp.class).getProperties().setProperty(key, value);
    }

    /** The first column of the first row as text, or null when there is no row. */
    static String string(Connection connection, String sql, Object... values) throws SQLException {
        Object value = value(connection, sql, values);
        return value == null ? null : value.toString();
    }

    static boolean exists(Connection connection, String table, int id) throws SQLException {
        // The table name is joined into the SQL text because it can't be a bound parameter; only
        // the id is bound.
        return string(connection, "SELECT id FROM " + table + " WHERE id = ?", id) != null;
    }

    /** The time the given number of minutes before now. */
    static Timestamp minutesAgo(long minutes) {
        // The sum is worked out in long, e.g. 720 minutes is 43,200,000 ms.
        return new Timestamp(System.currentTimeMillis() - minutes * 60 * 1000);
    }

    static Timestamp daysAgo(long days) {
        // For example, 200 days is 288,000 minutes.
        return minutesAgo(days * 24 * 60);
    }
}
