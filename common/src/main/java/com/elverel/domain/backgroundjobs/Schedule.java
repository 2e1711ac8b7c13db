/*
 * Adapts a persisted workgroup schedule entity to the ISchedule interface, forwarding most getters
 * straight to the entity. The task count and the weekly and monthly recurrence values are held
 * separately, supplied through the constructors rather than read from the entity by these getters.
 * Getters tied to one recurrence kind throw NotImplementedException unless getScheduleType
 * matches, so callers must branch on the type first, as ScheduleAttributesBuilder does when
 * copying a schedule.
 */
package com.elverel.domain.backgroundjobs;

import java.util.Date;
import java.util.EnumSet;

import org.apache.commons.lang.NotImplementedException;

public class Schedule implements ISchedule {
    private com.elverel.model.workgroup.Schedule m_entity;
    private final Integer m_taskCount;
    private final EnumSet<DayOfWeek> m_daysOfWeek;
    private final DayOfMonth m_dayOfMonth;

    public Schedule(com.elverel.model.workgroup.Schedule entity, EnumSet<DayOfWeek> daysOfWeek, DayOfMonth dayOfMonth) {
        m_entity = entity;
        // A null task collection gives a null count rather than 0; otherwise the count is the
        // collection's size, taken once here, so later changes to the entity's tasks do not change
        // it.
        m_taskCount = (entity.getTasks() == null) ? null : entity.getTasks().size();
        m_daysOfWeek = daysOfWeek;
        m_dayOfMonth = dayOfMonth;
    }

    /**
     * Uses the caller's count as given and never reads the entity's tasks.
     */
    public Schedule(com.elverel.model.workgroup.Schedule entity, Integer taskCount, EnumSet<DayOfWeek> daysOfWeek, DayOfMonth dayOfMonth) {
        m_entity = entity;
        m_taskCount = taskCount;
        m_daysOfWeek = daysOfWeek;
        m_dayOfMonth = dayOfMonth;
    }

    public String getName() {
        return m_entity.getName();
    }

    public int getId() {
        return m_entity.getId();
    }

    public int getPriority() {
        return m_entity.getPriority();
    }

    public boolean isActive() {
        return m_entity.getActive();
    }

    public Date getRunNextAt() {
        return m_entity.getRunNextAt();
    }

    public Date getUpdatedAt() {
        return m_entity.getUpdatedAt();
    }

    public Date getCreatedAt() {
        return m_entity.getCreatedAt();
    }

    public Date getEndScheduleAt() {
        return m_entity.getEndScheduleAt();
    }

    public ScheduleType getScheduleType() {
        return m_entity.getScheduleType();
    }

    public ScheduledAction getScheduledAction() {
        return m_entity.getScheduledAction();
    }

    public Integer getTaskCount() {
        return m_taskCount;
    }

    public boolean isParallel() {
        // Parallel means the entity has no serial collection id: a null id returns true, and any
        // id, such as 7, returns false.
        if (m_entity.getSerialCollectionId() == null) {
            return true;
        } else {
            return false;
        }
    }

    public EnumSet<DayOfWeek> getRecurrenceDaysOfWeek() {
        if (getScheduleType() != ScheduleType.WEEKLY) {
            throw new NotImplementedException("This method is only implemented for weekly schedules.");
        }
        return m_daysOfWeek;
    }

    public DayOfMonth getRecurrenceDayOfMonth() {
        if (getScheduleType() != ScheduleType.MONTHLY) {
            throw new NotImplementedException("This method is only implemented for monthly schedules.");
        }
        return m_dayOfMonth;
    }

    public int getRecurrenceMinuteInterval() {
        if (getScheduleType() != ScheduleType.HOURLY) {
            throw new NotImplementedException("This method is only implemented for hourly schedules.");
        }
        return m_entity.getMinuteInterval();
    }

    public int getStartTime() {
        return m_entity.getStartAtMinute();
    }

    /**
     * Unlike getStartTime, which answers for every type, the end time is only available for HOURLY
     * schedules.
     */
    public int getEndTime() {
        if (getScheduleType() != ScheduleType.HOURLY) {
            throw new NotImplementedException("This method is only implemented for hourly schedules.");
        }
        return m_entity.getEndAtMinute();
    }


    public boolean isHidden() {
        return m_entity.getHidden();
    }

    /**
     * Hands back the wrapped entity itself, typed as Object, so callers must cast it.
     */
    public Object getStructuralObject() {
        return m_entity;
    }

    public String getLuid() {
        return m_entity.getLuid();
    }
}
