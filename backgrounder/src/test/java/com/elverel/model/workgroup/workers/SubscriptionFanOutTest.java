package com.elverel.model.workgroup.workers;

import static com.elverel.backgrounder.LibraryTestRows.siteUser;
import static com.elverel.backgrounder.LibraryTestRows.systemUser;
import static com.elverel.backgrounder.LibraryTestRows.unique;
import static com.elverel.test.WorkgroupTestDatabase.insert;
import static com.elverel.test.WorkgroupTestDatabase.value;
import static org.junit.Assert.assertEquals;

import com.elverel.backgrounder.LibraryTestRows;
import com.elverel.model.workgroup.Schedule;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.util.BackgroundJobType;
import com.elverel.test.ProgramTestContext;
import com.elverel.test.WorkgroupTestDatabase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules by which the SendSubscriptions job (SubscriptionWorker, the bean of the backgrounder's
 * context) fans a subscription schedule out: one SendSingleSubscription job per subscription of
 * that schedule only, at the schedule's priority, serialized on the schedule's serial collection,
 * or without one on the workbook of the subscribed workbook or view.
 */
public class SubscriptionFanOutTest {

    private static ProgramTestContext s_program;

    @BeforeClass
    public static void start() throws Exception {
        s_program = LibraryTestRows.program();
    }

    @Test
    public void queuesOneJobPerSubscriptionOfTheScheduleOnItsSerialCollection() throws Exception {
        int siteId = LibraryTestRows.site(unique("subscriptions"));
        int userId = siteUser(systemUser(unique("subscriber")), siteId, 1);
        int projectId = insert("INSERT INTO projects (name, owner_id, state, site_id, controlled_permissions_enabled)"
            + " VALUES (?, ?, 'active', ?, false) RETURNING id", unique("project"), userId, siteId);
        String workbookUrl = unique("workbook");
        int workbookId = insert("INSERT INTO workbooks (name, state, site_id, project_id, owner_id, repository_url)"
            + " VALUES (?, 'active', ?, ?, ?, ?) RETURNING id", workbookUrl, siteId, projectId, userId, workbookUrl);
        String viewUrl = workbookUrl + "/sheets/Sales";
        insert("INSERT INTO views (name, state, workbook_id, owner_id, site_id, repository_url) VALUES"
            + " ('Sales', 'active', ?, ?, ?, ?) RETURNING id", workbookId, userId, siteId, viewUrl);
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
        int onOtherSchedule = subscription(userId, otherSchedule);

        String pausedUntil = (String) value("SELECT value FROM global_settings WHERE name = ?",
            "no_new_background_jobs_before");
        try {
            pause("2999-01-01 00:00:00.000");
            SubscriptionWorker worker = s_program.getBean(SubscriptionWorker.class);
            worker.addTaskToBackgroundJobQueue(task(ownSchedule));
            worker.addTaskToBackgroundJobQueue(task(serialSchedule));

            List<String> expected = new ArrayList<String>();
            expected.add(toView + " " + workbookId + " 30 " + siteId);
            expected.add(toWorkbook + " " + workbookId + " 30 " + siteId);
            expected.add(onSerialCollection + " 77 30 " + siteId);
            assertEquals(expected, queued(toView, toWorkbook, onSerialCollection, onOtherSchedule));
        } finally {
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
            pause(pausedUntil);
        }
    }

    /** A subscription schedule of priority 30, with the given serial collection. */
    private static int schedule(Integer serialCollectionId) throws Exception {
        return insert("INSERT INTO schedules (name, active, priority, schedule_type, start_at_minute, hidden,"
            + " serial_collection_id, scheduled_action) VALUES (?, true, 30, 1, 0, false, ?, 1) RETURNING id",
            unique("schedule"), serialCollectionId);
    }

    private static int subscription(int userId, int scheduleId) throws Exception {
        return insert("INSERT INTO subscriptions (subject, user_id, schedule_id) VALUES (?, ?, ?) RETURNING id",
            unique("subject"), userId, scheduleId);
    }

    private static Task task(int scheduleId) {
        Schedule schedule = new Schedule();
        schedule.setId(scheduleId);
        return new Task(schedule, Task.TaskType.SubscriptionTask);
    }

    /** Keeps the job loop from taking new jobs until the given time. */
    private static void pause(String until) throws Exception {
        insert("UPDATE global_settings SET value = ? WHERE name = ? RETURNING id", until, "no_new_background_jobs_before");
    }

    /**
     * The pending SendSingleSubscription jobs of the subscriptions as "subscription serial_collection
     * priority site", by subscription; each names its subscription as its first argument.
     */
    private static List<String> queued(int... subscriptionIds) throws Exception {
        List<String> jobs = new ArrayList<String>();
        try (Connection connection = WorkgroupTestDatabase.connect();
             PreparedStatement query = connection.prepareStatement("SELECT correlation_id, serial_collection_id,"
                 + " priority, site_id, args FROM background_jobs WHERE job_type = ? AND progress = -1 AND"
                 + " correlation_id = ANY (?) ORDER BY correlation_id")) {
            query.setString(1, BackgroundJobType.getYaml(BackgroundJobType.SendSingleSubscription.getJobType()));
            Integer[] ids = new Integer[subscriptionIds.length];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = subscriptionIds[i];
            }
            query.setArray(2, connection.createArrayOf("integer", ids));
            ResultSet rows = query.executeQuery();
            while (rows.next()) {
                assertEquals(rows.getString("args"), "---\n- " + rows.getInt(1) + "\n",
                    rows.getString("args").substring(0, rows.getString("args").indexOf('\n', 4) + 1));
                jobs.add(rows.getInt(1) + " " + rows.getInt(2) + " " + rows.getInt(3) + " " + rows.getInt(4));
            }
        }
        return jobs;
    }
}
