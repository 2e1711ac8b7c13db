package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.backgroundjobs.ISchedule;
import com.elverel.domain.backgroundjobs.ScheduleWithTaskCounts;
import com.elverel.model.workgroup.Schedule;

import java.util.Collection;
import java.util.List;

/**
 * Schedules are looked up by name or id; counts and paged listings can be filtered by schedule id
 * and action.
 */
public interface IScheduleDao extends IBaseDao<Schedule>
{
   /**
    * Retrieve a schedule based on its name
    *
    * @param scheduleName
    */
   Schedule findByName(String scheduleName);

   /**
    * Fetches several schedules in one query.
    */
   List<Schedule> findByIds(Collection<Integer> scheduleIds);

   /**
    * Gets all active schedules, excluding the one passed in
    *
    * @param scheduleToExclude schedule object you wish to exclude from the list
    * @return returns a list of schedule ids in the way of strings
    */
   public List<String> getAllActiveSchedules(Schedule scheduleToExclude);

   /**
    * Returns every schedule without filtering.
    */
   public List<Schedule> getAllSchedules();

   /**
    * Counts schedules used for subscriptions.
    */
   public Long getNumberOfSubscriptionSchedules();

   /**
    * Set the enabled status for all schedules associated with a task.
    *
    * @param taskName - the task name to enable/disable schedules for
    * @param newState - the new state of the enabled status flag
    */
   public void setEnableStatusForAllSchedulesForTask(String taskName, Boolean newState);

   /**
    * Counts schedules filtered by schedule id and scheduled action.
    */
   long getSchedulesCount(Integer scheduleId, ISchedule.ScheduledAction action);

   /**
    * startIndex and numPerPage page the result, and the sort clauses fix its order.
    */
   List<ScheduleWithTaskCounts> getSchedulesWithTaskCounts(int startIndex, int numPerPage, List<SortOrderClause> sortOrderClauses,
                                                           Integer siteId, Integer scheduleId, ISchedule.ScheduledAction action);

   /**
    * Removes a schedule by primary key.
    */
   void deleteById(int id);
}
