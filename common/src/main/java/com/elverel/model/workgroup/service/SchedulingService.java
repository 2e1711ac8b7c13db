/*
 * Creates and looks up schedules and tasks through the schedule, task and site DAOs, and decides
 * which tasks are due to run. The two createRefreshTasks methods pass their comma separated id
 * strings to createTasks, which hands each schedule it finds to createTask with a null siteId, so
 * the caller's site is used. getRunnableTasks collects the tasks of the active schedules whose
 * runNextAt has been reached, but it does not change runNextAt itself, so a schedule stays due
 * until its runNextAt is moved, for instance by updateRunNextAt. Write methods run in a REQUIRED
 * transaction that rolls back on any exception; lookups use SUPPORTS and join a caller's
 * transaction only if there is one.
 */
package com.elverel.model.workgroup.service;

import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.Schedule;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.dao.IScheduleDao;
import com.elverel.model.workgroup.dao.ISiteDao;
import com.elverel.model.workgroup.dao.ITaskDao;
import com.elverel.model.workgroup.util.ScheduleRunNextAtUpdater;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Schedules and their tasks for the server's own code: the extract refresh tasks of published
 * content, the tasks whose schedule is due, and each schedule's next run time.
 */
@Service
public class SchedulingService implements ISchedulingService
{
    private final Log m_logger = LogFactory.getLog(getClass());

    private final IScheduleDao m_scheduleDao;
    private final ITaskDao m_taskDao;
    private final ISiteDao m_siteDao;
    /**
     * Supplies the time zone that updateRunNextAt computes in.
     */
    private final ConfigurationSupportService m_configurationSupportService;

    @Autowired
    public SchedulingService(IScheduleDao scheduleDao, ITaskDao taskDao, ISiteDao siteDao,
                             ConfigurationSupportService configurationSupportService)
    {
        m_scheduleDao = scheduleDao;
        m_taskDao = taskDao;
        m_siteDao = siteDao;
        m_configurationSupportService = configurationSupportService;
    }

    /**
     * Creates a full refresh task on each schedule of the comma separated scheduleIds and an
     * incremental one on each of incrementalScheduleIds, each only if the workbook's extracts allow
     * that kind of refresh.
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void createRefreshTasksForWorkbook(Workbook workbook, Site site, String scheduleIds,
                                              String incrementalScheduleIds)
    {
        // Boolean.TRUE.equals treats a null flag as false, so a workbook whose extract state is
        // unknown gets no tasks of that kind.
        if (Boolean.TRUE.equals(workbook.getRefreshableExtracts())) {
            createTasks(site, scheduleIds, Task.TaskType.RefreshExtractTask, Task.ObjectType.Workbook, workbook.getId());
        }
        if (Boolean.TRUE.equals(workbook.getIncrementableExtracts())) {
            createTasks(site, incrementalScheduleIds, Task.TaskType.IncrementExtractTask, Task.ObjectType.Workbook,
                        workbook.getId());
        }
    }

    /**
     * The data source form of createRefreshTasksForWorkbook.
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void createRefreshTasksForDatasource(Datasource datasource, Site site, String scheduleIds,
                                                String incrementalScheduleIds)
    {
        if (Boolean.TRUE.equals(datasource.getRefreshableExtracts())) {
            createTasks(site, scheduleIds, Task.TaskType.RefreshExtractTask, Task.ObjectType.Datasource,
                        datasource.getId());
        }
        if (Boolean.TRUE.equals(datasource.getIncrementableExtracts())) {
            createTasks(site, incrementalScheduleIds, Task.TaskType.IncrementExtractTask, Task.ObjectType.Datasource,
                        datasource.getId());
        }
    }

    /**
     * Splits scheduleIds on commas, trims each part and skips blank ones, so "3, ,7" creates tasks
     * on schedules 3 and 7, and a null string creates none. A part that is not an integer makes
     * Integer.valueOf throw NumberFormatException, which rolls back the surrounding transaction,
     * including tasks already persisted in it.
     */
    private void createTasks(Site site, String scheduleIds, Task.TaskType taskType, Task.ObjectType objectType,
                             Integer objectId)
    {
        if (scheduleIds == null) {
            return;
        }
        for (String scheduleId : scheduleIds.split(",")) {
            if (scheduleId.trim().isEmpty()) {
                continue;
            }
            Schedule schedule = m_scheduleDao.findById(Integer.valueOf(scheduleId.trim()));
            // An unknown id only logs a warning, and the loop goes on, so the remaining ids still
            // get their tasks.
            if (schedule == null) {
                m_logger.warn("No schedule with id " + scheduleId.trim() + "; no " + taskType + " created for "
                              + objectType + " " + objectId);
                continue;
            }
            // A null siteId makes createTask keep the given site, even when that site is null.
            createTask(site, schedule, taskType, objectType, objectId, null);
        }
    }

    /**
     * Persists a task with the schedule's priority; the site is newSite, else the site with siteId.
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public Task createTask(Site newSite, Schedule queuedSchedule, Task.TaskType taskType, Task.ObjectType objectType,
                           Integer grabBagId, Integer siteId)
    {
        Task task = new Task(queuedSchedule, taskType);
        task.setObjectType(objectType);
        task.setObjectId(grabBagId);
        task.setPriority(queuedSchedule.getPriority());
        // Three cases: a non-null newSite is used as is; newSite and siteId both null leave the
        // site null; newSite null with siteId 5 looks up site 5, and the task gets whatever
        // findById returns.
        task.setSite(newSite != null || siteId == null ? newSite : m_siteDao.findById(siteId));
        m_taskDao.persist(task);
        return task;
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public Schedule findScheduleById(int id)
    {
        return m_scheduleDao.findById(id);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public Schedule findScheduleByName(String supposedlyUniqueScheduleName)
    {
        return m_scheduleDao.findByName(supposedlyUniqueScheduleName);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public Task findTaskById(int taskId)
    {
        return m_taskDao.findById(taskId);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public List<Task> findTasksBySchedule(Schedule scheduleToCheck)
    {
        return m_taskDao.findBySchedule(scheduleToCheck);
    }

    /**
     * @return the tasks of the workbooks or data sources with the given ids
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public List<Task> findTasksForTaskObjectType(List<Integer> identifiers, Task.ObjectType objectType)
    {
        // Any object type other than Workbook, including null, is looked up as data sources.
        return objectType == Task.ObjectType.Workbook
               ? m_taskDao.findByWorkbooks(identifiers)
               : m_taskDao.findByDatasources(identifiers);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public List<String> getAllActiveSchedules(Schedule scheduleToIgnore)
    {
        return m_scheduleDao.getAllActiveSchedules(scheduleToIgnore);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public List<Schedule> getAllSchedules()
    {
        return m_scheduleDao.getAllSchedules();
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public long getVisibleTaskCount()
    {
        return m_taskDao.getVisibleTaskCount();
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public long getNumberOfSubscriptionSchedules()
    {
        return m_scheduleDao.getNumberOfSubscriptionSchedules();
    }

    /**
     * Moves the schedule's next run time to its first run after now, in the server's time zone.
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public Schedule updateRunNextAt(Schedule schedule)
    {
        // now carries the configured GUI time zone, and computeRunNextAt receives it together with
        // the schedule, so the next run time is worked out in that zone; toDate then turns the
        // result into an absolute instant.
        DateTime now = new DateTime(DateTimeZone.forTimeZone(m_configurationSupportService.getGUITimeZone()));
        schedule.setRunNextAt(ScheduleRunNextAtUpdater.computeRunNextAt(schedule, now).toDate());
        // The schedule returned is the one merge gives back, which need not be the argument
        // instance, so callers should go on with the return value.
        return m_scheduleDao.merge(schedule);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void setEnableStatusForAllSchedulesForTask(String taskId, Boolean isEnabled)
    {
        m_scheduleDao.setEnableStatusForAllSchedulesForTask(taskId, isEnabled);
    }

    /**
     * @return the tasks of every active schedule whose next run time has come
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public List<Task> getRunnableTasks()
    {
        // now is taken once, so every schedule is compared against the same instant.
        Date now = new Date();
        List<Task> runnable = new ArrayList<Task>();
        // Every schedule is loaded and filtered in memory, not by a query.
        for (Schedule schedule : m_scheduleDao.getAllSchedules()) {
            // A schedule counts as due when runNextAt is at or before now: with runNextAt at
            // 10:00, a call at 10:00 includes it and a call at 9:59 does not. A null runNextAt or
            // an active flag that is null or false leaves the schedule out.
            if (Boolean.TRUE.equals(schedule.getActive()) && schedule.getRunNextAt() != null
                && !schedule.getRunNextAt().after(now)) {
                // Tasks are appended in the order findBySchedule returns them, schedule by
                // schedule.
                runnable.addAll(m_taskDao.findBySchedule(schedule));
            }
        }
        return runnable;
    }
}
