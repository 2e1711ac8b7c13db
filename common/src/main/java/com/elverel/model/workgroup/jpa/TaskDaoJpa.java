/*
 * Reads, counts, updates and deletes Task rows through JPA. Simple lookups go through the
 * inherited JPQL helpers. Extract task listing and counting use one native SQL shape: tasks are
 * joined to schedules, sites, and a union of workbooks and datasources, so each task is matched to
 * its target by both id and type. buildPartialWhereClause and setQueryParameters must get the same
 * four optional filters, so that each placeholder added to the SQL is bound and no other is. Bulk
 * deletes flush the entity manager before running.
 */
package com.elverel.model.workgroup.jpa;

import com.google.common.collect.ImmutableMap;
import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.domain.SortOrderClause;
import com.elverel.model.workgroup.Schedule;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.dao.ITaskDao;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;

import org.springframework.stereotype.Repository;

@Repository
public class TaskDaoJpa extends BaseDaoJpa<Task> implements ITaskDao {
    /**
     * Hands Task.class to BaseDaoJpa as the entity type that the inherited query, find and merge
     * helpers work with.
     */
    protected TaskDaoJpa() {
        super(Task.class);
    }

    @Override
    public Task findBySiteIdAndId(final int siteId, final int id) {
        // Uses numbered ?1 and ?2 placeholders, bound by position in the order siteId, then id.
        return queryForSingleResult("SELECT t FROM Task t WHERE t.siteId = ?1 and t.id = ?2", siteId, id);
    }

    @Override
    public List<Task> findByDatasources(List<Integer> datasourceIds) {
        // Datasource and workbook tasks share the objectId column, so the objectType condition is
        // what keeps ids from the other kind out of the result.
        return queryForMultipleResults("SELECT t FROM Task t WHERE t.objectId IN (?1) AND t.objectType = ?2",
                datasourceIds, Task.ObjectType.Datasource);
    }

    @Override
    public List<Task> findByWorkbooks(List<Integer> workbookIds) {
        return queryForMultipleResults("SELECT t FROM Task t WHERE t.objectId IN (?1) AND t.objectType = ?2",
                workbookIds, Task.ObjectType.Workbook);
    }

    @Override
    public List<Task> findBySchedule(Schedule schedule) {
        // Matches tasks on the schedule across every site; the overload below adds a site
        // condition.
        return queryForMultipleResults("SELECT t FROM Task t WHERE t.schedule = ?1", schedule);
    }

    @Override
    public List<Task> findBySchedule(final int siteId, final Schedule schedule) {
        // Same as the schedule lookup above, restricted to tasks whose site id equals siteId.
        return queryForMultipleResults("SELECT t FROM Task t WHERE t.site.id = ?1 and t.schedule = ?2", siteId,
                schedule);
    }

    /**
     * Get extract task's count that is associate with the params.
     *
     * @param scheduleId
     *            extract task's schedule id.
     * @param workbookId
     *            id of workbook that has this extract task.
     * @param datasourceId
     *            id of datasource that has this extract task.
     * @return number of extract task satisfied the filter condition.
     */
    @Override
    public long getExtractTaskCount(Integer siteId, Integer scheduleId, Integer workbookId, Integer datasourceId) {
        StringBuilder queryStr = new StringBuilder();

        // The derived table w tags each workbook row 'Workbook' and each datasource row
        // 'Datasource', so joining on both obj_id and obj_type picks the right target when a
        // workbook and a datasource share an id. The WHERE ends after s.hidden = false because
        // every fragment from buildPartialWhereClause begins with AND and is appended directly.
        queryStr.append("SELECT COUNT(t) FROM tasks AS t ")
            .append("INNER JOIN schedules AS s ON s.id = t.schedule_id ")
            .append("INNER JOIN sites AS si ON si.id = t.site_id ")
            .append("INNER JOIN ( SELECT id, name, extracts_refreshed_at, extracts_incremented_at, 'Workbook' AS type ")
            .append("   FROM workbooks ")
            .append("UNION ALL ")
            .append("SELECT id, name, extracts_refreshed_at, extracts_incremented_at, 'Datasource' AS type ")
            .append("   FROM datasources ")
            .append(") AS w ON w.id = t.obj_id AND t.obj_type = w.type ")
            .append("WHERE s.hidden = false ")
            .append(buildPartialWhereClause(siteId, scheduleId, workbookId, datasourceId));

        Query query = m_entityManager.createNativeQuery(queryStr.toString());
        // Binds only the filters that buildPartialWhereClause added placeholders for, using the
        // same null checks.
        setQueryParameters(query, siteId, scheduleId, workbookId, datasourceId);
        // The cast expects the native COUNT to come back as a BigInteger, which is then narrowed
        // to long.
        return ((BigInteger)query.getSingleResult()).longValue();
    }

    @Override
    public long getVisibleTaskCount() {
        // JPQL count over all tasks on non-hidden schedules, without the target joins or optional
        // filters of getExtractTaskCount.
        return queryForCount("SELECT count(t) FROM Task t WHERE t.schedule.hidden = false");
    }

    @Override
    public void deleteByObject(Task.ObjectType objectType, int objectId) {
        // Bulk JPQL deletes bypass the persistence context, so pending changes are written to the
        // database first.
        m_entityManager.flush();
        Query query = m_entityManager.createQuery(
                "DELETE FROM Task t WHERE t.objectType = :objectType AND t.objectId = :objectId");
        query.setParameter("objectType", objectType);
        query.setParameter("objectId", objectId);
        query.executeUpdate();
    }

    @Override
    public List<Task> findByResourceId(int resourceId, Task.ObjectType resourceType) {
        return queryForMultipleResults("SELECT t FROM Task t WHERE t.objectId" +
                        " = ?1 AND t.objectType = ?2", resourceId, resourceType);
    }

    @Override
    public void deleteTasksByObjectAndTaskType(Task.ObjectType objectType, Integer objectId, Task.TaskType taskType) {
        m_entityManager.flush();
        StringBuilder query = new StringBuilder()
                .append("DELETE FROM Task t WHERE t.objectType = :objectType AND t.objectId = :objectId")
                .append(" AND t.typeName = :taskTypeName");
        Query deleteQuery = m_entityManager.createQuery(query.toString());
        deleteQuery.setParameter("objectType", objectType);
        deleteQuery.setParameter("objectId", objectId);
        // typeName is compared as a string, so the enum constant's name() is bound rather than the
        // enum itself.
        deleteQuery.setParameter("taskTypeName", taskType.name());
        deleteQuery.executeUpdate();
    }

    @Override
    public void deleteBySite(int siteId) {
        m_entityManager.flush();
        Query query = m_entityManager.createQuery("DELETE FROM Task t WHERE t.site.id = :siteId");
        query.setParameter("siteId", siteId);
        query.executeUpdate();
    }

    // Maps sortable field names to the aliased columns of the extract tasks query.
    private static final ImmutableMap<String, String> ORDER_CLAUSES = new ImmutableMap.Builder<String, String>()
            .put("id", "t.id")
            .put("type", "t.type")
            .put("scheduleName", "schedule_name")
            .put("siteName", "si.name")
            .put("priority", "t.priority")
            .put("targetType", "w.type")
            .put("targetName", "w.name")
            .put("runNextAt", "run_next_at")
            .put("lastRunAt", "last_update")
            .build();

    /**
     * Helper method to build partial where clause.
     *
     * @param siteId
     * @param scheduleId
     * @param workbookId
     * @param datasourceId
     * @return string contains partial where clause for tasks query.
     */
    private String buildPartialWhereClause(Integer siteId, Integer scheduleId, Integer workbookId,
            Integer datasourceId) {
        // Each non-null filter adds one AND fragment. For example, siteId 3 and workbookId 7 give
        // "AND t.site_id = :siteId AND w.id = :workbookId AND w.type = 'Workbook' ". If both
        // workbookId and datasourceId are set, w.type must equal two different literals, so no row
        // matches.
        StringBuilder queryStr = new StringBuilder();

        if (siteId != null) {
            queryStr.append("AND t.site_id = :siteId ");
        }

        if (scheduleId != null) {
            queryStr.append("AND s.id = :scheduleId ");
        }

        if (workbookId != null) {
            queryStr.append("AND w.id = :workbookId AND w.type = 'Workbook' ");
        }

        if (datasourceId != null) {
            queryStr.append("AND w.id = :datasourceId AND w.type = 'Datasource' ");
        }

        return queryStr.toString();
    }

    @Override
    public List<Task> getExtractTasks(
            int startIndex,
            Integer maxItems,
            List<SortOrderClause> sortOrderClauses,
            Integer siteId,
            Integer scheduleId,
            Integer workbookId,
            Integer datasourceId) {
        // A page size of zero returns an empty list without running the query.
        if (maxItems == 0) {
            return new ArrayList<>();
        }

        StringBuilder queryStr = new StringBuilder();
        // The column aliases feed the Task mapping, because the native query is created with
        // Task.class as its result class. run_next_at is null for inactive schedules. last_update
        // takes the refresh timestamp for RefreshExtractTask and the incremental timestamp for
        // every other task type.
        queryStr.append("SELECT ")
            .append("   t.id AS id , ")
            .append(" t.created_at AS created_at , ")
            .append(" t.updated_at AS updated_at , ")
            .append(" t.site_id AS site_id , ")
            .append(" t.type AS type , ")
            .append(" s.name AS schedule_name , ")
            .append(" s.id AS schedule_id , ")
            .append(" t.priority as priority , ")
            .append(" w.id as obj_id , ")
            .append(" t.obj_type as obj_type , ")
            .append(" t.consecutive_failure_count as consecutive_failure_count, ")
            .append(" w.name as obj_name , ")
            .append(" t.luid as luid, ")
            .append(" CASE WHEN s.active = true THEN s.run_next_at ELSE NULL END AS run_next_at , ")
            .append(" CASE WHEN t.type = 'RefreshExtractTask' THEN w.extracts_refreshed_at ")
            .append("                                           ELSE w.extracts_incremented_at END AS last_update ")
            .append("FROM tasks AS t ")
            .append("INNER JOIN schedules AS s ON s.id = t.schedule_id ")
            .append("INNER JOIN sites AS si ON si.id = t.site_id ")
            .append("INNER JOIN ( SELECT id, name, extracts_refreshed_at, extracts_incremented_at, 'Workbook' AS type ")
            .append("   FROM workbooks ")
            .append("UNION ALL ")
            .append("SELECT id, name, extracts_refreshed_at, extracts_incremented_at, 'Datasource' AS type ")
            .append("   FROM datasources ")
            .append(") AS w ON w.id = t.obj_id AND t.obj_type = w.type ")
            .append("WHERE s.hidden = false ")
            .append(buildPartialWhereClause(siteId, scheduleId, workbookId, datasourceId))
            .append(OrderClauseHelper.buildOrderClause(ORDER_CLAUSES, sortOrderClauses));

        // The ORDER BY comes from OrderClauseHelper using ORDER_CLAUSES, whose values are the
        // aliases and columns selected above, such as schedule_name and last_update.
        Query query = m_entityManager.createNativeQuery(queryStr.toString(), Task.class);
        setQueryParameters(query, siteId, scheduleId, workbookId, datasourceId);
        // Paging is done by the query: startIndex 20 with maxItems 10 returns the 21st to 30th
        // rows in the chosen order.
        query.setFirstResult(startIndex);
        query.setMaxResults(maxItems);
        return query.getResultList();
    }

    /**
     * Helper method to set query based on whether the parameter that has been provided.
     *
     * @param query
     * @param siteId
     * @param scheduleId
     * @param workbookId
     * @param datasourceId
     */
    private void setQueryParameters(Query query, Integer siteId, Integer scheduleId, Integer workbookId,
            Integer datasourceId) {
        // These null checks must stay in step with buildPartialWhereClause, because JPA rejects a
        // parameter name that does not appear in the query.
        if (siteId != null) {
            query.setParameter("siteId", siteId);
        }

        if (scheduleId != null) {
            query.setParameter("scheduleId", scheduleId);
        }

        if (workbookId != null) {
            query.setParameter("workbookId", workbookId);
        }

        if (datasourceId != null) {
            query.setParameter("datasourceId", datasourceId);
        }

    }

    @Override
    public Task updateTaskPriorityForSite(int siteId, int taskId, int priority) {
        // The lookup is scoped to the site, so a task id from another site yields null and nothing
        // is changed.
        Task task = findBySiteIdAndId(siteId, taskId);
        if (task == null) {
            return null;
        }
        task.setPriority(priority);
        // Returns the instance that merge gives back, carrying the new priority.
        return merge(task);
    }

    @Override
    public Task updateTaskPriority(int taskId, int priority) {
        // Unlike updateTaskPriorityForSite, this looks the task up by id alone, with no site
        // check.
        Task task = findById(taskId);
        if (task == null) {
            return null;
        }
        task.setPriority(priority);
        return merge(task);
    }

    @Override
    public List<Task> findExtractsBySchedule(final Schedule schedule) {
        // Restricts the schedule's tasks to the two extract task types; other task types on the
        // same schedule are left out.
        return queryForMultipleResults(
            "SELECT t FROM Task t WHERE type IN ('RefreshExtractTask', 'IncrementExtractTask') AND t.schedule = ?1",
            schedule);
    }

    @Override
    public List<Task> findExtractsBySchedule(final int siteId, final Schedule schedule) {
        // Same extract-type filter as above, also requiring the task's site id to equal siteId.
        return queryForMultipleResults(
            "SELECT t FROM Task t WHERE type IN ('RefreshExtractTask', 'IncrementExtractTask') AND t.site.id = ?1 AND t.schedule = ?2",
            siteId,
            schedule);
    }

    @Override
    public void deleteBySchedule(int scheduleId) {
        m_entityManager.flush();
        // Removes every task that uses the schedule, across all sites, after flushing pending
        // changes.
        m_entityManager.createQuery("DELETE FROM Task t WHERE t.schedule.id = :scheduleId")
                    .setParameter("scheduleId", scheduleId)
                    .executeUpdate();
    }

    @Override
    public void deleteById(int taskId) {
        m_entityManager.flush();
        // Deletes by id through a bulk statement rather than by removing a managed entity, so the
        // flush runs first.
        m_entityManager.createQuery("DELETE FROM Task t WHERE t.id = :taskId")
                    .setParameter("taskId", taskId)
                    .executeUpdate();
    }
}
