/*
 * Value object with final fields holding the settings that describe a schedule apart from its
 * identity and timestamps: name, priority, parallelism, action, visibility and an
 * IScheduleFrequency. Its constructor is package-private and ScheduleAttributesBuilder.build calls
 * it, and its equals and hashCode let two attribute sets be compared field by field.
 */
package com.elverel.domain.backgroundjobs;

class ScheduleAttributes implements IScheduleAttributes {
    private final String m_name;
    private final int m_priority;
    private final boolean m_parallel;
    private final ISchedule.ScheduledAction m_scheduledAction;
    private final boolean m_isHidden;
    private final IScheduleFrequency m_scheduleFrequency;

    /**
     * Stores arguments unchecked; nulls are accepted for name, action and frequency, and the
     * frequency object is kept as given, not copied.
     */
    ScheduleAttributes(
            final String name,
            final int priority,
            final boolean parallel,
            final ISchedule.ScheduledAction action,
            final boolean isHidden,
            final IScheduleFrequency scheduleFrequency
            ) {

        m_name = name;
        m_priority = priority;
        m_parallel = parallel;
        m_scheduledAction = action;
        m_scheduleFrequency = scheduleFrequency;
        m_isHidden = isHidden;
    }

    @Override
    public String getName() {
        return m_name;
    }

    @Override
    public int getPriority() {
        return m_priority;
    }

    @Override
    public boolean isParallel() {
        return m_parallel;
    }

    @Override
    public ISchedule.ScheduledAction getAction() {
        return m_scheduledAction;
    }

    @Override
    public IScheduleFrequency getFrequency() {
        return m_scheduleFrequency;
    }

    @Override
    public boolean isHidden() {
        return m_isHidden;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ScheduleAttributes that = (ScheduleAttributes) o;

        if (m_priority != that.m_priority) return false;
        if (m_parallel != that.m_parallel) return false;
        if (m_isHidden != that.m_isHidden) return false;
        if (m_name != null ? !m_name.equals(that.m_name) : that.m_name != null) return false;
        if (m_scheduledAction != that.m_scheduledAction) return false;
        if (m_scheduleFrequency != null ? !m_scheduleFrequency.equals(that.m_scheduleFrequency) : that.m_scheduleFrequency != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash over the same six fields equals checks, nulls counting as 0,
        // so equal objects hash alike. Example: null name, priority 2, parallel true, null action,
        // not hidden, null frequency gives 2, 63, 1953, 60543, then 1876833.
        int result = m_name != null ? m_name.hashCode() : 0;
        result = 31 * result + m_priority;
        result = 31 * result + (m_parallel ? 1 : 0);
        result = 31 * result + (m_scheduledAction != null ? m_scheduledAction.hashCode() : 0);
        result = 31 * result + (m_isHidden ? 1 : 0);
        result = 31 * result + (m_scheduleFrequency != null ? m_scheduleFrequency.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ScheduleAttributes{" +
                "m_name='" + m_name + '\'' +
                ", m_priority=" + m_priority +
                ", m_parallel=" + m_parallel +
                ", m_scheduledAction=" + m_scheduledAction +
                ", m_isHidden=" + m_isHidden +
                ", m_scheduleFrequency=" + m_scheduleFrequency +
                '}';
    }
}
