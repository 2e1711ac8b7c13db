/*
 * Data access contract for Task entities, each bound to a resource through an object type and an
 * object id. It finds tasks by site and id, by resource, by schedule (optionally scoped to a site)
 * and by datasource or workbook id lists. It offers a filtered, paged and sorted extract listing
 * with a matching count, priority updates, and deletes by object, object and task type, site,
 * schedule or id.
 */
package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.domain.SortOrderClause;
import com.elverel.model.workgroup.Schedule;
import com.elverel.model.workgroup.Task;

import java.util.List;

public interface ITaskDao extends IBaseDao<Task> {

    /**
     * Needs both the site id and the task id.
     */
    Task findBySiteIdAndId(int siteId, int taskId);

    /**
     * The object type tells which kind of resource the int resource id refers to.
     */
    List<Task> findByResourceId(int resourceId, Task.ObjectType objectType);

    List<Task> findBySchedule(Schedule schedule);

    /**
     * Both schedule finders, the general one and the extract one, have an overload scoped to a
     * site id.
     */
    List<Task> findBySchedule(int siteId, Schedule schedule);

    long getVisibleTaskCount();

    /**
     * Takes the same four boxed filters as getExtractTasks, with no paging or sorting arguments.
     */
    long getExtractTaskCount(Integer siteId, Integer scheduleId, Integer workbookId, Integer datasourceId);

    void deleteByObject(final Task.ObjectType objectType, final int objectId);

    /**
     * Narrower than deleteByObject, because it also matches the task type.
     */
    void deleteTasksByObjectAndTaskType(Task.ObjectType objectType, Integer objectId, Task.TaskType taskType);

    void deleteBySite(int siteId);

    /**
     * Paged and sorted listing of extract tasks, with optional site, schedule and resource filters.
     */
    List<Task> getExtractTasks(int startIndex, Integer maxItems, List<SortOrderClause> sortOrderClauses, Integer siteId, Integer scheduleId,
            Integer workbookId, Integer datasourceId);

    /**
     * Both priority updates return the Task; this one first restricts the match to a site.
     */
    Task updateTaskPriorityForSite(int siteId, int taskId, int priority);

    Task updateTaskPriority(int taskId, int priority);

    List<Task> findExtractsBySchedule(Schedule schedule);

    List<Task> findExtractsBySchedule(int siteId, Schedule schedule);

    List<Task> findByDatasources(List<Integer> datasourceIds);

    List<Task> findByWorkbooks(List<Integer> workbookIds);

    void deleteBySchedule(int scheduleId);

    void deleteById(int taskId);
}
