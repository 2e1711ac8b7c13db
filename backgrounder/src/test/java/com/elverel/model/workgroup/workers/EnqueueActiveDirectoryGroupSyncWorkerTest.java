/*
 * Runs the enqueue worker inside a transaction that is marked rollback-only before any work, so
 * nothing it or the test writes is ever committed. run inserts a site, two domains, a group in
 * each, a schedule and the enqueue job, all through the transaction's own JDBC connection. It then
 * loads the job through the DAO, hands it to the worker the registry picks for its type and
 * flushes. Last, it builds one summary string in SQL, so the test ends with a single equality
 * check.
 */
package com.elverel.model.workgroup.workers;

import static com.elverel.model.workgroup.workers.PgWorkerJobs.string;
import static com.elverel.test.WorkgroupTestDatabase.insert;
import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import com.elverel.model.workgroup.BackgroundJob;
import com.elverel.model.workgroup.dao.IBackgroundJobDao;
import com.elverel.model.workgroup.util.BackgroundJobType;
import com.elverel.model.workgroup.util.YamlHelper;
import com.elverel.test.ProgramTestContext;

import org.junit.Test;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * EnqueueActiveDirectoryGroupsSync queues one SyncActiveDirectoryGroup job for each group of an
 * Active Directory domain on every site, with the schedule's priority and as its serial
 * collection, and notes how many. It runs here in a transaction that is rolled back: the jobs it
 * queues are pending, and the live job loop must not take them (there is no directory here).
 */
public class EnqueueActiveDirectoryGroupSyncWorkerTest {

    @Test
    public void queuesSyncJobForEachActiveDirectoryGroup() throws Exception {
        // The shared program, whose registry, DAO and transaction manager the test drives.
        final ProgramTestContext program = PgWorkerJobs.program();
        // The cast is for getDataSource, which gives the JDBC DataSource that the JPA transaction
        // runs on.
        final JpaTransactionManager manager = (JpaTransactionManager) program.getBean(PlatformTransactionManager.class);
        String answer = new TransactionTemplate(manager).execute(new TransactionCallback<String>() {
            public String doInTransaction(TransactionStatus status) {
                // Marked before anything else, so even a run that succeeds is rolled back when the
                // template ends.
                status.setRollbackOnly();
                try {
                    // DataSourceUtils returns the connection bound to this transaction, so the
                    // plain SQL inserts and the DAO's reads see the same uncommitted rows.
                    return run(program, DataSourceUtils.getConnection(manager.getDataSource()));
                } catch (Exception e) {
                    // Wrapped because doInTransaction cannot throw checked exceptions; a runtime
                    // exception also makes the template roll back.
                    throw new IllegalStateException(e);
                }
            }
        });
        // One job is expected because only one of the two groups is in the domain of family
        // ActiveDirectory; the group in the local domain should get none.
        assertEquals("1 SyncActiveDirectoryGroup job(s) of priority 5, serial the schedule;"
            + " note: 1 Active Directory group queued for synchronization.", answer);
    }

    private static String run(ProgramTestContext program, Connection connection) throws Exception {
        // A random suffix keeps every name and namespace distinct from rows already in the
        // database.
        String suffix = UUID.randomUUID().toString();
        int site = insert(connection, "INSERT INTO sites (name, url_namespace, status, subscriptions_enabled,"
            + " authoring_disabled, livedb_connections_whitelist_enabled, sheet_image_enabled, version_history_enabled,"
            + " metrics_level, content_admin_mode, refresh_token_setting)"
            + " VALUES (?, ?, 'active', false, false, false, false, false, 0, 0, 0)"
            + " RETURNING id", "test site " + suffix, "test" + suffix);
        // Two domains of different families let the test show that the worker picks groups by
        // family.
        int directory = insert(connection, "INSERT INTO domains (name, short_name, family) VALUES (?, 'test',"
            + " 'ActiveDirectory') RETURNING id", "test-" + suffix);
        int local = insert(connection, "INSERT INTO domains (name, short_name, family) VALUES (?, 'local', 'local')"
            + " RETURNING id", "local-" + suffix);
        String group = "directory group " + suffix;
        insert(connection, "INSERT INTO groups (name, system, domain_id, site_id) VALUES (?, false, ?, ?) RETURNING id",
            group, directory, site);
        insert(connection, "INSERT INTO groups (name, system, domain_id, site_id) VALUES (?, false, ?, ?) RETURNING id",
            "local group " + suffix, local, site);
        // Priority 5 is the number the summary expects to find on the queued job.
        int schedule = insert(connection, "INSERT INTO schedules (name, active, priority, schedule_type, hidden)"
            + " VALUES (?, true, 5, 0, false) RETURNING id", "test schedule " + suffix);
        // The enqueue job's args are a YAML list holding only the schedule id.
        int id = insert(connection, "INSERT INTO background_jobs (job_type, progress, job_name, priority, args, language,"
            + " locale) VALUES (?, 0, 'test enqueue', 0, ?, 'en', 'en') RETURNING id",
            BackgroundJobType.getYaml(BackgroundJobType.EnqueueActiveDirectoryGroupsSync.getJobType()),
            YamlHelper.dumpToYamlBlock(Collections.<Object>singletonList(schedule)));

        // Read back through the DAO, so the worker gets the job as the program maps it and not a
        // hand-built object.
        BackgroundJob job = program.getBean(IBackgroundJobDao.class).findById(id);
        AbstractWorker worker = program.getBean(WorkerRegistry.class)
            .getWorker(BackgroundJobType.fromString(job.getJobType()));
        // Set before execute, since the note checked at the end is read from this job's row.
        worker.setCurrentJob(job);
        worker.execute(new Object[] { job.getArgs() });
        // Flushing writes the pending JPA changes on the shared connection, so the SQL checks
        // below can see the queued jobs and the note.
        program.getBean(IBackgroundJobDao.class).flush();

        // Counts the sync-type jobs for this site whose args are the group name, the domain name
        // and UNLICENSED. It gives their lowest priority, plus ", serial the schedule" only when
        // the lowest serial_collection_id equals the schedule id. For one such job of priority 5
        // under the schedule, this yields the first half of the expected string.
        String queued = string(connection, "SELECT count(*) || ' SyncActiveDirectoryGroup job(s) of priority '"
            + " || min(priority) || CASE WHEN min(serial_collection_id) = ? THEN ', serial the schedule' ELSE '' END"
            + " FROM background_jobs WHERE job_type = ? AND site_id = ? AND args = ?", schedule,
            BackgroundJobType.getYaml(BackgroundJobType.SyncActiveDirectoryGroup.getJobType()), site,
            YamlHelper.dumpToYamlBlock(Arrays.<Object>asList(group, "test-" + suffix, "UNLICENSED")));
        return queued + "; note: " + string(connection, "SELECT notes FROM background_jobs WHERE id = ?", id);
    }
}
