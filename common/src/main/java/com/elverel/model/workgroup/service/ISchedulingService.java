/*
 * Contract for schedules and the tasks attached to them. It creates refresh tasks for workbooks
 * and datasources from a regular and an incremental schedule id string, creates single tasks,
 * finds schedules and tasks by id, name, schedule or object ids, counts visible tasks and
 * subscription schedules, and updates a schedule's next run time.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.Schedule;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.Workbook;

import java.util.List;

public interface ISchedulingService
{
    /**
     * Creates refresh tasks for the workbook. scheduleIds and incrementalScheduleIds are passed as
     * strings.
     */
    void createRefreshTasksForWorkbook(Workbook workbook,
                                       Site site,
                                       java.lang.String scheduleIds,
                                       java.lang.String incrementalScheduleIds);

    /**
     * Datasource counterpart of createRefreshTasksForWorkbook, taking the same site and two
     * schedule id strings.
     */
    void createRefreshTasksForDatasource(Datasource datasource,
                                         Site site,
                                         java.lang.String scheduleIds,
                                         java.lang.String incrementalScheduleIds);

    /**
     * Takes both a Site object and a separate Integer siteId.
     */
    Task createTask(Site newSite,
                    Schedule queuedSchedule,
                    Task.TaskType taskType,
                    Task.ObjectType objectType,
                    Integer grabBagId,
                    Integer siteId);

    Schedule findScheduleById(int id);

    Schedule findScheduleByName(java.lang.String supposedlyUniqueScheduleName);

    Task findTaskById(int taskId);

    List<Task> findTasksBySchedule(Schedule scheduleToCheck);

    /**
     * Takes a list of ids with one object type, so every id in a call is read as the same kind of
     * object.
     */
    List<Task> findTasksForTaskObjectType(List<Integer> identifiers, Task.ObjectType objectType);

    /**
     * Returns strings rather than Schedule objects, and takes one schedule to leave out of the
     * result.
     */
    List<java.lang.String> getAllActiveSchedules(Schedule scheduleToIgnore);

    List<Schedule> getAllSchedules();

    long getVisibleTaskCount();

    long getNumberOfSubscriptionSchedules();

    Schedule updateRunNextAt(Schedule schedule);

    /**
     * Takes the task id as a string and the flag as a Boolean, unlike findTaskById, which takes an
     * int.
     */
    public void setEnableStatusForAllSchedulesForTask(java.lang.String taskId, Boolean isEnabled);

    List<Task> getRunnableTasks();
}
