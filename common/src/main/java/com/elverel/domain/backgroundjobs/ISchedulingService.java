/*
 * Declares schedule and task operations. Schedules are created and updated from
 * IScheduleAttributes, activated, deactivated and deleted by id, and found by id or by name.
 * Extract tasks are paged through, and tasks and background jobs are deleted by object or by site.
 */
package com.elverel.domain.backgroundjobs;

import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

/**
 * Schedules, extract tasks and their background jobs for the domain layer.
 */
public interface ISchedulingService {
    void deleteTasksByObject(IAuthenticatedUser user, String objectType, int objectId);

    void deleteTasksBySite(IAuthenticatedUser user, int siteId);

    ISchedule findScheduleById(int scheduleId);

    ISchedule findScheduleByName(String scheduleName);

    void deleteBackgroundJobsBySite(IAuthenticatedUser authenticatedUser, int siteId);

    /**
     * datasourceId and workbookId are Integer rather than int, so the signature admits null for
     * either; filters, sort clauses and paging shape the returned page.
     */
    PageOfItems<ITask> getExtractTasks(IAuthenticatedUser user, Integer datasourceId, Integer workbookId,
                                       FilterParams filterParams, List<SortOrderClause> sortOrderClauses,
                                       PagingParams pagingParams);

    void createActiveDirectorySyncTask(IAuthenticatedUser authenticatedUser, int scheduleId);

    ISchedule createSchedule(IAuthenticatedUser user, IScheduleAttributes scheduleAttributes);

    void updateSchedule(IAuthenticatedUser user, int id, IScheduleAttributes scheduleAttributes);

    /**
     * isActive set to true activates the schedule and false deactivates it, whereas deleteSchedule
     * removes it.
     */
    void setScheduleActiveState(IAuthenticatedUser user, int scheduleId, boolean isActive);

    void deleteSchedule(IAuthenticatedUser user, int scheduleId);
}
