/*
 * Collects schedule settings through chained with-methods and turns them into a ScheduleAttributes
 * on build. Frequency settings are forwarded to an internal ScheduleFrequencyBuilder, which build
 * also finishes, so a new frequency is made on each call. One constructor starts from defaults;
 * the other copies an existing ISchedule, reading only the recurrence getters that schedule's type
 * supports. Later with-calls overwrite earlier ones, so a copied schedule can be edited before
 * build.
 */
package com.elverel.domain.backgroundjobs;

import java.util.EnumSet;

public class ScheduleAttributesBuilder {
    private String m_name = null;
    private int m_priority = 0;
    private boolean m_parallel = false;
    private ISchedule.ScheduledAction m_scheduledAction = null;
    private boolean m_isHidden = false;

    private ScheduleFrequencyBuilder m_frequencyBuilder = new ScheduleFrequencyBuilder();

    public ScheduleAttributesBuilder() { }

    public ScheduleAttributesBuilder(final ISchedule initSchedule) {
        withName(initSchedule.getName());
        withPriority(initSchedule.getPriority());
        withParallel(initSchedule.isParallel());
        withAction(initSchedule.getScheduledAction());
        withHidden(initSchedule.isHidden());

        withType(initSchedule.getScheduleType());
        withStartTime(initSchedule.getStartTime());

        ISchedule.ScheduleType type = initSchedule.getScheduleType();

        // The switch is required because ISchedule's recurrence getters throw
        // NotImplementedException for other types: for a WEEKLY schedule, calling getEndTime or
        // getRecurrenceMinuteInterval would throw. A null type makes the switch throw
        // NullPointerException, and a type missing from the cases copies nothing beyond the common
        // fields.
        switch(type) {
        case HOURLY:
            // Hourly frequency has its own end time and minute interval.
            withEndTime(initSchedule.getEndTime());
            withMinutes(initSchedule.getRecurrenceMinuteInterval());
            break;
        case WEEKLY:
            // Weekly frequency has unique days of the week and no end time.
            withDaysOfWeek(initSchedule.getRecurrenceDaysOfWeek());
            break;
        case MONTHLY:
            // Monthly frequency has unique day of the month and no end time.
            withDayOfMonth(initSchedule.getRecurrenceDayOfMonth());
            break;
        case DAILY:
            // Daily frequency has no unique attributes.
            break;
        }
    }

    public ScheduleAttributesBuilder withName(final String name) {
        m_name = name;
        return this;
    }

    public ScheduleAttributesBuilder withPriority(final int priority) {
        m_priority = priority;
        return this;
    }

    public ScheduleAttributesBuilder withParallel(final boolean parallel) {
        m_parallel = parallel;
        return this;
    }

    public ScheduleAttributesBuilder withAction(final ISchedule.ScheduledAction scheduledAction) {
        m_scheduledAction = scheduledAction;
        return this;
    }

    public ScheduleAttributesBuilder withType(final ISchedule.ScheduleType scheduleType) {
        m_frequencyBuilder.withScheduleType(scheduleType);
        return this;
    }

    public ScheduleAttributesBuilder withStartTime(final int startTime) {
        m_frequencyBuilder.withStartTime(startTime);
        return this;
    }

    public ScheduleAttributesBuilder withEndTime(final Integer endTime) {
        m_frequencyBuilder.withEndTime(endTime);
        return this;
    }

    public ScheduleAttributesBuilder withMinutes(final Integer minutes) {
        m_frequencyBuilder.withMinutes(minutes);
        return this;
    }

    public ScheduleAttributesBuilder withDaysOfWeek(final EnumSet<ISchedule.DayOfWeek> daysOfWeek) {
        m_frequencyBuilder.withDaysOfWeek(daysOfWeek);
        return this;
    }

    public ScheduleAttributesBuilder withDayOfMonth(final ISchedule.DayOfMonth dayOfMonth) {
        m_frequencyBuilder.withDayOfMonth(dayOfMonth);
        return this;
    }

    /**
     * Copies all six frequency values, including nulls, so fields the given frequency leaves empty
     * clear whatever was set before; for example, an hourly end time is reset to null when a
     * weekly frequency is applied.
     */
    public ScheduleAttributesBuilder withFrequency(final IScheduleFrequency frequency) {
        withType(frequency.getType());
        withStartTime(frequency.getStartTime());
        withEndTime(frequency.getEndTime());
        withMinutes(frequency.getMinutes());
        withDaysOfWeek(frequency.getDaysOfWeek());
        withDayOfMonth(frequency.getDayOfMonth());
        return this;
    }

    public ScheduleAttributesBuilder withHidden(final boolean isHidden) {
        m_isHidden = isHidden;
        return this;
    }

    /**
     * Each call creates a new ScheduleAttributes and a new frequency from the current state; no
     * field is validated, so a missing type or name passes through as null.
     */
    public ScheduleAttributes build() {
        return new ScheduleAttributes(m_name, m_priority, m_parallel, m_scheduledAction, m_isHidden, m_frequencyBuilder.build());
    }
}
