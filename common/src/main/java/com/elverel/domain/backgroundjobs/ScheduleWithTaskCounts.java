/*
 * Pairs a workgroup schedule entity with a task count supplied by the caller; both are stored as
 * given and exposed through getters.
 */
package com.elverel.domain.backgroundjobs;

public class ScheduleWithTaskCounts {
    private com.elverel.model.workgroup.Schedule m_schedule;
    private Long m_taskCount;

    public ScheduleWithTaskCounts(com.elverel.model.workgroup.Schedule schedule, Long taskCount)
    {
        m_schedule = schedule;
        m_taskCount = taskCount;
    }

    public com.elverel.model.workgroup.Schedule getSchedule() {
        return m_schedule;
    }

    public Long getTaskCount() {
        return m_taskCount;
    }
}
