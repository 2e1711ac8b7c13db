/*
 * Manages one hidden scheduled task, found by a fixed internal name, that runs the Active
 * Directory sync action through ISchedulingService. No public operation keeps the schedule in a
 * field; each looks it up by that name, so the scheduling service holds all shared state. The
 * schedule is created lazily: createDefaultScheduleAndTaskIfNotExists builds it from
 * defaultAttributes, deactivates it and attaches the sync task, and updateSchedule and
 * setActiveState go through it first so they also work on a first run. After reset deletes it, the
 * next updateSchedule or setActiveState call recreates it with default attributes.
 */
package com.elverel.domain.backgroundjobs;

import com.elverel.domain.user.IAuthenticatedUser;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component
public class ActiveDirectorySyncScheduleProxy
{
    private static final Log LOGGER = LogFactory.getLog(ActiveDirectorySyncScheduleProxy.class);
    /**
     * The name is the only key used to find the schedule, so a schedule stored under a different
     * name would not be found and the next creating call would add another one.
     */
    private static final String INTERNAL_AD_SYNC_SCHEDULE_NAME = "internal_ad_sync_schedule";

    private static final int DEFAULT_AD_SYNC_SCHEDULE_PRIORITY = 10;

    /**
     * Describes a hidden daily schedule with start time 0 and priority 10; it is used both when
     * creating the schedule and as the source of defaultFrequency.
     */
    public static ScheduleAttributes defaultAttributes()
    {
        return new ScheduleAttributesBuilder()
            .withName(INTERNAL_AD_SYNC_SCHEDULE_NAME )
            .withPriority(DEFAULT_AD_SYNC_SCHEDULE_PRIORITY)
            .withAction(ISchedule.ScheduledAction.AD_SYNC)
            .withType(ISchedule.ScheduleType.DAILY)
            .withStartTime(0)
            .withHidden(true)
            .build();
    }

    public static IScheduleFrequency defaultFrequency()
    {
        // Builds the full default attributes and reads back their frequency, so the default
        // frequency stays in step with defaultAttributes.
        return defaultAttributes().getFrequency();
    }

    private final ISchedulingService m_schedulingService;

    @Autowired
    public ActiveDirectorySyncScheduleProxy(ISchedulingService schedulingService)
    {
        m_schedulingService = schedulingService;
    }

    /**
     * Create the Active Directory sync schedule if it doesn't already exist.
     *
     * @return the Active Directory sync schedule (loaded or created)
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public ISchedule createDefaultScheduleAndTaskIfNotExists(IAuthenticatedUser user)
    {
        // REQUIRED propagation joins the caller's transaction when there is one, so creation,
        // deactivation and task creation roll back together on any exception.
        ISchedule schedule = m_schedulingService.findScheduleByName(INTERNAL_AD_SYNC_SCHEDULE_NAME);

        if (schedule == null)
        {
            LOGGER.info("Creating default Active Directory sync schedule and task.");
            schedule = m_schedulingService.createSchedule(user, defaultAttributes());

            // Create the schedule in the disabled state.
            m_schedulingService.setScheduleActiveState(user, schedule.getId(), false);

            // The sync task is bound to the new schedule's id, so it can only be created after
            // createSchedule has returned.
            m_schedulingService.createActiveDirectorySyncTask(user, schedule.getId());
        }

        return schedule;
    }

    /**
     * Update the Active Directory sync schedule, creating it if necessary.
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void updateSchedule(IAuthenticatedUser user, IScheduleFrequency scheduleFrequency)
    {
        ISchedule schedule = m_schedulingService.findScheduleByName(INTERNAL_AD_SYNC_SCHEDULE_NAME);

        if (schedule == null)
        {
            // Delegates creation, which repeats the lookup inside the same transaction and returns
            // the new, still inactive schedule.
            schedule = createDefaultScheduleAndTaskIfNotExists(user);
        }

        // Seeds the builder with the existing schedule and overrides only the frequency before
        // saving under the same id.
        ScheduleAttributesBuilder builder = new ScheduleAttributesBuilder(schedule);
        builder.withFrequency(scheduleFrequency);
        m_schedulingService.updateSchedule(user, schedule.getId(), builder.build());
        LOGGER.info(String.format("ActiveDirectory sync schedule frequency updated to %s", scheduleFrequency));
    }

    public ISchedule getSchedule()
    {
        // Returns null when the schedule was never created or has been reset; nothing is created
        // here.
        return m_schedulingService.findScheduleByName(INTERNAL_AD_SYNC_SCHEDULE_NAME);
    }

    /**
     * Set the active state for the schedule, creating it if necessary.
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void setActiveState(IAuthenticatedUser user, boolean isActive)
    {
        // Goes through create-if-missing, so enabling a schedule that does not exist yet creates
        // it inactive and then activates it in the same transaction.
        ISchedule schedule = createDefaultScheduleAndTaskIfNotExists(user);
        LOGGER.info(String.format("Setting AD Sync schedule active state to %b.", isActive));
        m_schedulingService.setScheduleActiveState(user, schedule.getId(), isActive);
    }

    public boolean isEnabled()
    {
        ISchedule schedule = m_schedulingService.findScheduleByName(INTERNAL_AD_SYNC_SCHEDULE_NAME);
        // A missing schedule counts as disabled.
        return (schedule != null) && schedule.isActive();
    }

    /**
     * Remove the AD sync schedule.
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void reset(IAuthenticatedUser user)
    {
        ISchedule schedule = m_schedulingService.findScheduleByName(INTERNAL_AD_SYNC_SCHEDULE_NAME);
        // When no schedule exists, reset does nothing.
        if (schedule != null)
        {
            LOGGER.info("Removing AD Sync schedule");
            m_schedulingService.deleteSchedule(user, schedule.getId());
        }
    }
}
