/*
 * Tests of how SubscriptionWorker turns a subscription schedule into SendSingleSubscription jobs.
 * The first two tests build a site, user, workbook, schedules and subscriptions. They hold the job
 * loop off by moving the global no_new_background_jobs_before setting far ahead, call
 * addTaskToBackgroundJobQueue, read the still pending jobs back through queued, and then restore
 * the setting. The last test runs the whole path with outside servers: ScheduleRunner picks up a
 * due schedule, the job loop runs the queued jobs, and finished and inbox read the outcome from
 * the job rows and the mail server.
 */
package com.elverel.model.workgroup.workers;

import static com.elverel.backgrounder.LibraryTestRows.siteUser;
import static com.elverel.backgrounder.LibraryTestRows.systemUser;
import static com.elverel.backgrounder.LibraryTestRows.unique;
import static com.elverel.test.WorkgroupTestDatabase.execute;
import static com.elverel.test.WorkgroupTestDatabase.insert;
import static com.elverel.test.WorkgroupTestDatabase.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elverel.backgrounder.LibraryTestRows;
import com.elverel.backgrounder.runner.ScheduleRunner;
import com.elverel.model.workgroup.Schedule;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.util.BackgroundJobType;
import com.elverel.test.OutsideServer;
import com.elverel.test.ProgramTestContext;
import com.elverel.test.WorkgroupTestDatabase;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules by which the SendSubscriptions job (SubscriptionWorker, the bean of the backgrounder's
 * context) fans a subscription schedule out: one SendSingleSubscription job per subscription of
 * that schedule only, at the schedule's priority, serialized on the schedule's serial collection,
 * or without one on the workbook of the subscribed workbook or view; and the mail that those jobs
 * send through the README's mail server.
 */
public class SubscriptionFanOutTest {

    /**
     * The context shared by all tests; set once in start before any test uses its beans.
     */
    private static ProgramTestContext s_program;

    @BeforeClass
    public static void start() throws Exception {
        // Makes sure the shared context exists before the tests use it.
        s_program = LibraryTestRows.program();
    }

    /**
     * Two schedules are fanned out while a third is not; it checks which subscriptions get jobs
     * and with what serial collection, priority and site.
     */
    @Test
    public void queuesOneJobPerSubscriptionOfTheScheduleOnItsSerialCollection() throws Exception {
        int siteId = LibraryTestRows.site(unique("subscriptions"));
        int userId = siteUser(systemUser(unique("subscriber")), siteId, 1);
        String workbookUrl = unique("workbook");
        int workbookId = workbook(siteId, userId, workbookUrl);
        String viewUrl = workbookUrl + "/sheets/Sales";
        // ownSchedule has no serial collection, serialSchedule uses collection 77, and
        // otherSchedule is never handed to the worker, so its subscription must get no job.
        int ownSchedule = schedule(null);
        int serialSchedule = schedule(77);
        int otherSchedule = schedule(null);
        int toView = subscription(userId, ownSchedule);
        insert("INSERT INTO subscriptions_views (subscription_id, repository_url) VALUES (?, ?) RETURNING id",
            toView, viewUrl);
        int toWorkbook = subscription(userId, ownSchedule);
        insert("INSERT INTO subscriptions_workbooks (subscription_id, repository_url, site_id) VALUES (?, ?, ?)"
            + " RETURNING id", toWorkbook, workbookUrl, siteId);
        int onSerialCollection = subscription(userId, serialSchedule);
        insert("INSERT INTO subscriptions_workbooks (subscription_id, repository_url, site_id) VALUES (?, ?, ?)"
            + " RETURNING id", onSerialCollection, workbookUrl, siteId);
        // No view or workbook row is added for this subscription; it is only a check that another
        // schedule's subscription is not picked up.
        int onOtherSchedule = subscription(userId, otherSchedule);

        // Kept so that the finally block can restore the pause exactly as it was.
        String pausedUntil = (String) value("SELECT value FROM global_settings WHERE name = ?",
            "no_new_background_jobs_before");
        try {
            // A pause far in the future keeps the job loop from taking the new jobs, so they stay
            // pending (progress -1), which is what queued reads.
            pause("2999-01-01 00:00:00.000");
            SubscriptionWorker worker = s_program.getBean(SubscriptionWorker.class);
            // The Task that task builds carries only the schedule id; the worker finds the
            // subscriptions from it.
            worker.addTaskToBackgroundJobQueue(task(ownSchedule));
            worker.addTaskToBackgroundJobQueue(task(serialSchedule));

            List<String> expected = new ArrayList<String>();
            // Without a serial collection both the view and the workbook subscription serialize on
            // the workbook's id; the subscription on serialSchedule takes 77. Every job has the
            // schedule's priority 30 and the site.
            expected.add(toView + " " + workbookId + " 30 " + siteId);
            expected.add(toWorkbook + " " + workbookId + " 30 " + siteId);
            expected.add(onSerialCollection + " 77 30 " + siteId);
            // onOtherSchedule is asked for but missing from the expected list, so the test fails
            // if its schedule's subscription was queued.
            assertEquals(expected, queued(toView, toWorkbook, onSerialCollection, onOtherSchedule));
        } finally {
            // Removes the jobs of all four subscriptions, including the one that should not exist,
            // before the pause is lifted.
            try (Connection connection = WorkgroupTestDatabase.connect();
                 PreparedStatement delete = connection.prepareStatement("DELETE FROM background_jobs WHERE job_type = ?"
                     + " AND correlation_id IN (?, ?, ?, ?)")) {
                delete.setString(1, BackgroundJobType.getYaml(BackgroundJobType.SendSingleSubscription.getJobType()));
                delete.setInt(2, toView);
                delete.setInt(3, toWorkbook);
                delete.setInt(4, onSerialCollection);
                delete.setInt(5, onOtherSchedule);
                delete.executeUpdate();
            }
            // Restored last, after the jobs are deleted, so the job loop never takes these test
            // jobs.
            pause(pausedUntil);
        }
    }

    /**
     * A subscription to a customized view that is gone does not stop the schedule's fan-out: it is
     * queued without a workbook, and so are the subscriptions after it.
     */
    @Test
    public void queuesTheSubscriptionOfADeletedCustomizedViewAndTheOthers() throws Exception {
        int siteId = LibraryTestRows.site(unique("subscriptions"));
        int userId = siteUser(systemUser(unique("subscriber")), siteId, 1);
        String workbookUrl = unique("workbook");
        int workbookId = workbook(siteId, userId, workbookUrl);
        int scheduleId = schedule(null);
        int toDeleted = subscription(userId, scheduleId);
        // Points at customized view Integer.MAX_VALUE, which the test never creates, to stand for
        // a view that is gone.
        insert("INSERT INTO subscriptions_customized_views (subscription_id, customized_view_id) VALUES (?, ?)"
            + " RETURNING id", toDeleted, Integer.MAX_VALUE);
        int toView = subscription(userId, scheduleId);
        insert("INSERT INTO subscriptions_views (subscription_id, repository_url) VALUES (?, ?) RETURNING id",
            toView, workbookUrl + "/sheets/Sales");

        // Saves the pause setting as it was, to restore it in finally.
        String pausedUntil = (String) value("SELECT value FROM global_settings WHERE name = ?",
            "no_new_background_jobs_before");
        try {
            pause("2999-01-01 00:00:00.000");
            s_program.getBean(SubscriptionWorker.class).addTaskToBackgroundJobQueue(task(scheduleId));

            List<String> expected = new ArrayList<String>();
            // The 0 is what getInt answers for a null serial_collection_id: the job for the
            // missing view has no workbook to serialize on.
            expected.add(toDeleted + " 0 30 " + siteId);
            expected.add(toView + " " + workbookId + " 30 " + siteId);
            assertEquals(expected, queued(toDeleted, toView));
        } finally {
            execute("DELETE FROM background_jobs WHERE job_type = ? AND correlation_id IN (?, ?)",
                BackgroundJobType.getYaml(BackgroundJobType.SendSingleSubscription.getJobType()), toDeleted, toView);
            pause(pausedUntil);
        }
    }

    /**
     * A subscription schedule that has come due, as the backgrounder's schedule runner takes it: its
     * SendSubscriptions task queues one SendSingleSubscription job per subscription, and the job
     * loop mails the licensed subscriber who has an e-mail address, through the mail server that
     * the settings name, with the subscription's subject and the view's link. The subscriber
     * without an address and the unlicensed one get no mail: their jobs fail.
     */
    @Test
    public void aDueScheduleMailsTheViewToItsLicensedSubscriberWithAnAddress() throws Exception {
        OutsideServer.ensure(27042, 60, "java", "stubs/dataengine/DataEngineStandIn.java");
        OutsideServer.ensure(2525, 180, "mvn", "-pl", "common", "exec:java@mail");
        String namespace = unique("mailed");
        int siteId = LibraryTestRows.site(namespace);
        // Subscriptions are switched on for this site only.
        execute("UPDATE sites SET subscriptions_enabled = true WHERE id = ?", siteId);
        String address = unique("reader") + "@example.com";
        String unlicensedAddress = unique("unlicensed") + "@example.com";
        // Three subscribers: one with an address, one without, and one whose address should
        // receive nothing; the last is added with 3 rather than 2 as the third argument of
        // siteUser.
        int reader = siteUser(addressed(systemUser(unique("reader")), address), siteId, 2);
        int withoutAddress = siteUser(systemUser(unique("noaddress")), siteId, 2);
        int unlicensed = siteUser(addressed(systemUser(unique("unlicensed")), unlicensedAddress), siteId, 3);
        String workbookUrl = unique("workbook");
        workbook(siteId, reader, workbookUrl);
        int scheduleId = schedule(null);
        // Sets run_next_at a minute in the past so that runScheduledTasks treats the schedule as
        // due.
        execute("UPDATE schedules SET run_next_at = now() - interval '1 minute' WHERE id = ?", scheduleId);
        insert("INSERT INTO tasks (schedule_id, type, priority, consecutive_failure_count) VALUES (?, ?, 30, 0)"
            + " RETURNING id", scheduleId, Task.TaskType.SubscriptionTask.name());
        int mailed = subscription(reader, scheduleId);
        int notMailed = subscription(withoutAddress, scheduleId);
        int notLicensed = subscription(unlicensed, scheduleId);
        for (int subscriptionId : new int[] {mailed, notMailed, notLicensed}) {
            insert("INSERT INTO subscriptions_views (subscription_id, repository_url) VALUES (?, ?) RETURNING id",
                subscriptionId, workbookUrl + "/sheets/Sales");
        }

        // Only takes the due schedule and queues its work; the jobs are run later by the job loop,
        // which finished waits for.
        s_program.getBean(ScheduleRunner.class).runScheduledTasks();

        // Expects finish code 0 for the mailed subscriber and 1 for the other two, in subscription
        // order.
        assertEquals(mailed + " 0, " + notMailed + " 1, " + notLicensed + " 1",
            finished(mailed, notMailed, notLicensed));
        String inbox = inbox(address);
        // The mail server answers JSON; the inbox must hold a message whose subject field is the
        // subscription's subject.
        assertTrue(inbox, inbox.contains("\"subject\":\"" + value("SELECT subject FROM subscriptions WHERE id = ?",
            mailed) + "\""));
        // The view link is built from the site namespace, the workbook url and the view name
        // Sales.
        assertTrue(inbox, inbox.contains("http://localhost/t/" + namespace + "/views/" + workbookUrl + "/Sales"));
        // No "subject" at all in the unlicensed subscriber's inbox means no mail arrived there.
        assertFalse(inbox(unlicensedAddress).contains("subject"));
    }

    /** A workbook of the site, owned by the user, with its view Sales (sheet Sales); answers its id. */
    private static int workbook(int siteId, int userId, String workbookUrl) throws Exception {
        // An active project owned by the user, with controlled permissions off, to hold the
        // workbook.
        int projectId = insert("INSERT INTO projects (name, owner_id, state, site_id, controlled_permissions_enabled)"
            + " VALUES (?, ?, 'active', ?, false) RETURNING id", unique("project"), userId, siteId);
        int workbookId = insert("INSERT INTO workbooks (name, state, site_id, project_id, owner_id, repository_url)"
            + " VALUES (?, 'active', ?, ?, ?, ?) RETURNING id", workbookUrl, siteId, projectId, userId, workbookUrl);
        // The view's repository_url is workbookUrl/sheets/Sales, the same url that the tests put
        // in subscriptions_views.
        insert("INSERT INTO views (name, state, workbook_id, owner_id, site_id, repository_url, sheet_id, index) VALUES"
            + " ('Sales', 'active', ?, ?, ?, ?, 'Sales', 0) RETURNING id", workbookId, userId, siteId,
            workbookUrl + "/sheets/Sales");
        return workbookId;
    }

    /**
     * Sets the system user's e-mail; UPDATE ... RETURNING id through insert answers the same id,
     * so calls can be nested as above.
     */
    private static int addressed(int systemUserId, String email) throws Exception {
        return insert("UPDATE system_users SET email = ? WHERE id = ? RETURNING id", email, systemUserId);
    }

    /**
     * Waits until the job loop has finished the SendSingleSubscription jobs of the three
     * subscriptions; answers "subscription finish_code" of each, by subscription.
     */
    private static String finished(int first, int second, int third) throws Exception {
        // Polls every 500 ms for up to 120 seconds.
        long end = System.currentTimeMillis() + 120000;
        while (true) {
            // A job's code is its finish_code once progress is 100, and '-' before that, so a
            // string such as "12 0, 13 1, 14 1" means all are done. DISTINCT collapses repeated
            // equal rows of one subscription.
            String jobs = (String) value("SELECT string_agg(correlation_id || ' ' || coalesce(code, '-'), ', '"
                + " ORDER BY correlation_id) FROM (SELECT DISTINCT correlation_id, CASE WHEN progress = 100 THEN"
                + " CAST(finish_code AS text) END AS code FROM background_jobs WHERE job_type = ? AND correlation_id"
                + " IN (?, ?, ?)) j", BackgroundJobType.getYaml(BackgroundJobType.SendSingleSubscription.getJobType()),
                first, second, third);
            // Stops when there are rows and none is unfinished, or when time runs out; after the
            // deadline the partial string is answered and the assertion shows it.
            if ((jobs != null && !jobs.contains("-")) || System.currentTimeMillis() > end) {
                return jobs;
            }
            Thread.sleep(500);
        }
    }

    /** The mail server's answer for the mail that the address received (its REST API). */
    private static String inbox(String address) throws Exception {
        // Asks the mail server's REST API on port 8080 for the address's INBOX.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8080/api/user/" + address
            + "/messages/INBOX").openConnection();
        // On any status but 200 the error body is read instead, so the caller always gets text to
        // show in a failed assertion.
        try (InputStream body = connection.getResponseCode() == 200 ? connection.getInputStream()
                : connection.getErrorStream()) {
            return IOUtils.toString(body, StandardCharsets.UTF_8);
        }
    }

    /** A subscription schedule of priority 30, with the given serial collection. */
    private static int schedule(Integer serialCollectionId) throws Exception {
        // Priority 30 is the value that the expected job rows carry; name and serial collection
        // vary, and every other column is the same for all schedules.
        return insert("INSERT INTO schedules (name, active, priority, schedule_type, start_at_minute, hidden,"
            + " serial_collection_id, scheduled_action) VALUES (?, true, 30, 1, 0, false, ?, 1) RETURNING id",
            unique("schedule"), serialCollectionId);
    }

    private static int subscription(int userId, int scheduleId) throws Exception {
        // A subscription with a unique subject, which the mail test looks for in the inbox.
        return insert("INSERT INTO subscriptions (subject, user_id, schedule_id) VALUES (?, ?, ?) RETURNING id",
            unique("subject"), userId, scheduleId);
    }

    /**
     * Gives the worker only what it needs to find the subscriptions: a Schedule with just its id.
     */
    private static Task task(int scheduleId) {
        Schedule schedule = new Schedule();
        schedule.setId(scheduleId);
        return new Task(schedule, Task.TaskType.SubscriptionTask);
    }

    /** Keeps the job loop from taking new jobs until the given time. */
    private static void pause(String until) throws Exception {
        // Writes the global setting that holds the job loop off; RETURNING id lets insert run the
        // UPDATE.
        insert("UPDATE global_settings SET value = ? WHERE name = ? RETURNING id", until, "no_new_background_jobs_before");
    }

    /**
     * The pending SendSingleSubscription jobs of the subscriptions as "subscription serial_collection
     * priority site", by subscription; each names its subscription as its first argument.
     */
    private static List<String> queued(int... subscriptionIds) throws Exception {
        // Reads only pending jobs (progress -1), that is, jobs the paused job loop has not taken.
        List<String> jobs = new ArrayList<String>();
        try (Connection connection = WorkgroupTestDatabase.connect();
             PreparedStatement query = connection.prepareStatement("SELECT correlation_id, serial_collection_id,"
                 + " priority, site_id, args FROM background_jobs WHERE job_type = ? AND progress = -1 AND"
                 + " correlation_id = ANY (?) ORDER BY correlation_id")) {
            query.setString(1, BackgroundJobType.getYaml(BackgroundJobType.SendSingleSubscription.getJobType()));
            // createArrayOf needs an object array, so the ints are boxed one by one.
            Integer[] ids = new Integer[subscriptionIds.length];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = subscriptionIds[i];
            }
            query.setArray(2, connection.createArrayOf("integer", ids));
            ResultSet rows = query.executeQuery();
            while (rows.next()) {
                // args must begin with a YAML list whose first item is the subscription id:
                // "---\n" is 4 characters, so the newline found from index 4 ends the first item,
                // giving e.g. "---\n- 12\n".
                assertEquals(rows.getString("args"), "---\n- " + rows.getInt(1) + "\n",
                    rows.getString("args").substring(0, rows.getString("args").indexOf('\n', 4) + 1));
                // A null serial_collection_id comes out as 0 through getInt, which is where the 0
                // in the expected strings comes from.
                jobs.add(rows.getInt(1) + " " + rows.getInt(2) + " " + rows.getInt(3) + " " + rows.getInt(4));
            }
        }
        return jobs;
    }
}
