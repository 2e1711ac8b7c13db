package com.elverel.domain.backgroundjobs;

/**
 * The attributes a schedule is created or updated with.
 */
public interface IScheduleAttributes {
    String getName();

    int getPriority();

    boolean isParallel();

    ISchedule.ScheduledAction getAction();

    /**
     * SchedulingService validates this against its own type before storing anything; it must not
     * be null.
     */
    IScheduleFrequency getFrequency();

    boolean isHidden();
}
