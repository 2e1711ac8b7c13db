/*
 * Looks up, counts, updates and deletes background-job schedules, mixing base-class helpers, JPQL
 * and native SQL on the schedules table. Several methods build their query text piece by piece and
 * then bind parameters under exactly the same null checks, so each optional filter and its
 * parameter always appear together. getSchedulesWithTaskCounts joins schedules to their tasks,
 * groups by schedule, and sorts through the ORDER_CLAUSES map. Hidden schedules are left out of
 * both the count and the paged list.
 */
package com.elverel.model.workgroup.jpa;

import com.google.common.collect.ImmutableMap;
import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.backgroundjobs.ISchedule;
import com.elverel.domain.backgroundjobs.ScheduleWithTaskCounts;
import com.elverel.model.workgroup.Schedule;
import com.elverel.model.workgroup.dao.IScheduleDao;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.springframework.stereotype.Repository;

@Repository
public class ScheduleDaoJpa extends BaseDaoJpa<Schedule> implements IScheduleDao {

    protected ScheduleDaoJpa() {
        super(Schedule.class);
    }

    @Override
    public List<Schedule> findByIds(Collection<Integer> scheduleIds) {
        return queryForMultipleResults("SELECT sch FROM Schedule sch WHERE sch.id IN (?1)", scheduleIds);
    }

    @Override
    public Schedule findByName(String name) {
        String query = "SELECT s FROM Schedule s WHERE s.name = ?";
        // The name is trimmed before matching, so " nightly " finds "nightly". A null name throws
        // NullPointerException here.
        return queryForSingleResult(query, name.trim());
    }

    @Override
    public List<Schedule> getAllSchedules() {
        return queryForMultipleResults("SELECT sch FROM Schedule sch");
    }

    @Override
    public List<String> getAllActiveSchedules(Schedule excluding) {
        List<String> queryResult = Collections.emptyList();

        // active schedules
        StringBuilder queryString = new StringBuilder("SELECT s.name " +
                "FROM Schedule s WHERE s.active = true");

        // ...excluding the given schedule
        if (null != excluding){
            queryString.append(" AND s != :excluded_schedule");
        }

        // The exclusion clause and its parameter are added under the same null check. Binding a
        // parameter that the query text lacks would throw IllegalArgumentException.
        TypedQuery<String> query = m_entityManager.createQuery(queryString.toString(), String.class);

        if (null != excluding){
            query.setParameter("excluded_schedule", excluding);
        }
        queryResult = query.getResultList();
        return queryResult;
    }

    @Override
    public Long getNumberOfSubscriptionSchedules() {
        String query = "SELECT COUNT(s.name) FROM Schedule s " +
                "WHERE s.active = true AND s.scheduledActionRaw = ?";
        // Counts active schedules whose stored action equals the SUBSCRIPTION value.
        return queryForCount(query, ISchedule.ScheduledAction.SUBSCRIPTION.getValue());
    }

    @Override
    public void setEnableStatusForAllSchedulesForTask(String taskType, Boolean enable) {
        // This native update sets active on every schedule referenced by at least one task of the
        // given type, even if the schedule also holds tasks of other types. Loaded Schedule
        // objects are not refreshed.
        Query updateQuery = m_entityManager.createNativeQuery(
                "UPDATE schedules " +
                "SET active = :enable " +
                "WHERE id in (SELECT schedule_id FROM tasks WHERE type = :task_type)");
        updateQuery.setParameter("task_type", taskType);
        updateQuery.setParameter("enable", enable);
        updateQuery.executeUpdate();
    }

    @Override
    public long getSchedulesCount(Integer scheduleId, ISchedule.ScheduledAction scheduledAction) {
        StringBuilder queryStr = new StringBuilder();

        // With both filters null, every non-hidden schedule is counted. Each non-null filter
        // narrows the count by id or by the action's stored value.
        queryStr.append("SELECT count(*) FROM schedules s WHERE s.hidden <> True ");

        if (scheduleId != null) {
            queryStr.append("AND s.id = :scheduleId ");
        }

        if (scheduledAction != null) {
           queryStr.append("AND s.scheduled_action = :scheduled_action ");
        }

        Query query =  m_entityManager.createNativeQuery(queryStr.toString());

        if (scheduleId != null) {
            query.setParameter("scheduleId", scheduleId);
        }

        if (scheduledAction != null) {
            query.setParameter("scheduled_action", scheduledAction.getValue());
        }

        // The native count(*) result is cast to BigInteger.
        return ((BigInteger)query.getSingleResult()).longValue();
    }

    /**
     * Maps callers' sort keys to the JPQL expressions handed to OrderClauseHelper. runNextAt
     * becomes null for inactive schedules, so they sort together. taskCount repeats the select's
     * CASE, so sorting follows the count that is shown.
     */
    private static final ImmutableMap<String, String> ORDER_CLAUSES = new ImmutableMap.Builder<String, String>()
            .put("id", "sch.id")
            .put("name", "sch.name")
            .put("scheduleType", "sch.scheduleTypeRaw")
            .put("scheduledAction", "sch.scheduledActionRaw")
            .put("parallel", "sch.serialCollectionId")
            .put("priority", "sch.priority")
            .put("runNextAt", "CASE WHEN sch.active = true THEN sch.runNextAt ELSE NULL END")
            .put("taskCount", "CASE WHEN sch.scheduledActionRaw = 0 THEN count(task.id) ELSE NULL END")
            .build();

    @Override
    public List<ScheduleWithTaskCounts> getSchedulesWithTaskCounts(int startIndex, int maxItems, List<SortOrderClause> sortOrderClauses, Integer siteId, Integer scheduleId, ISchedule.ScheduledAction scheduledAction) {
        // A request for zero items returns a new empty list without touching the database.
        if (maxItems == 0) {
            return new ArrayList<>();
        }

        StringBuilder queryStr = new StringBuilder();

        queryStr.append("SELECT NEW com.elverel.domain.backgroundjobs.ScheduleWithTaskCounts(");
                queryStr.append("sch, ");
                queryStr.append("CASE WHEN sch.scheduledActionRaw = 0 THEN count(task.id) ELSE NULL END) ");
        queryStr.append("FROM Schedule sch ");
        // The LEFT JOIN keeps schedules that have no tasks. They show a count of 0, or null when
        // the action is not 0.
        queryStr.append("LEFT JOIN sch.tasks task ");

        // The site filter sits in ON rather than WHERE, so it limits which tasks are counted, not
        // which schedules appear. With siteId 5, an action-0 schedule holding 3 tasks in site 5
        // and 2 in site 7 reports 3, and one with only site-7 tasks still appears with 0.
        if (siteId != null) {
            queryStr.append("ON task.siteId = :siteId ");
        }

        queryStr.append("WHERE sch.hidden <> TRUE ");

        if (scheduleId != null) {
            queryStr.append("AND sch.id = :scheduleId ");
        }

        if (scheduledAction != null) {
            queryStr.append("AND sch.scheduledActionRaw = :scheduledAction ");
        }

        // Grouping by schedule id makes count(task.id) a per-schedule total.
        queryStr.append("GROUP BY sch.id ");
        queryStr.append(OrderClauseHelper.buildOrderClause(ORDER_CLAUSES, sortOrderClauses));

        TypedQuery<ScheduleWithTaskCounts> query = m_entityManager.createQuery(queryStr.toString(), ScheduleWithTaskCounts.class);
        // Paging applies to the grouped rows, so maxItems limits schedules, not tasks.
        query.setFirstResult(startIndex);
        query.setMaxResults(maxItems);

        if (siteId != null) {
            query.setParameter("siteId", siteId);
        }

        if (scheduleId != null) {
            query.setParameter("scheduleId", scheduleId);
        }

        if (scheduledAction != null) {
            query.setParameter("scheduledAction", scheduledAction.getValue());
        }

        return query.getResultList();
    }

    @Override
    public void deleteById(int scheduleId) {
        // Flushes pending changes first, then deletes the schedule with a bulk statement that
        // bypasses loaded entities.
        m_entityManager.flush();
        m_entityManager.createQuery("DELETE FROM Schedule sch WHERE sch.id = :scheduleId")
                .setParameter("scheduleId", scheduleId).executeUpdate();
    }
}
