/*
 * Persistent row in hist_schedules that holds one copy of a schedule's settings, with one column
 * per getter. The mapping annotations sit on the getters, so Hibernate reads and writes state
 * through these getter and setter pairs and not through the fields. The id is a surrogate drawn
 * from a sequence, and the schedule it copies is stored only as the plain integer schedule_id.
 * HistoricalEvent points at rows of this type through its hist_schedule_id column.
 */
package com.elverel.model.workgroup;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

/**
 * With DynamicInsert, an INSERT lists only the properties that are not null, so a column left null
 * here gets the database default. With DynamicUpdate, an UPDATE sets only the columns whose values
 * changed since the row was loaded.
 */
@Entity
@DynamicInsert
@DynamicUpdate
@Table(name="hist_schedules")
public class HistSchedule implements Serializable
{
    @Id
    @SequenceGenerator(name = "histScheduleGen", sequenceName = "hist_schedules_id_seq")
    @GeneratedValue(generator = "histScheduleGen")
    public Integer getId()
    {
        return m_id;
    }

    public void setId(Integer value)
    {
        m_id = value;
    }

    /**
     * Holds the copied schedule's id as a bare integer with no relationship annotation, so the
     * mapping neither loads nor checks the schedule it names.
     */
    @Column(name="schedule_id")
    public Integer getScheduleId()
    {
        return m_scheduleId;
    }

    public void setScheduleId(Integer value)
    {
        m_scheduleId = value;
    }

    @Column(name="name")
    public String getName()
    {
        return m_name;
    }

    public void setName(String value)
    {
        m_name = value;
    }

    @Column(name="schedule_type")
    public Integer getScheduleType()
    {
        return m_scheduleType;
    }

    public void setScheduleType(Integer value)
    {
        m_scheduleType = value;
    }

    @Column(name="priority")
    public Integer getPriority()
    {
        return m_priority;
    }

    public void setPriority(Integer value)
    {
        m_priority = value;
    }

    @Column(name="scheduled_action")
    public Integer getScheduledAction()
    {
        return m_scheduledAction;
    }

    public void setScheduledAction(Integer value)
    {
        m_scheduledAction = value;
    }

    @Column(name="is_serial")
    public Boolean getIsSerial()
    {
        return m_isSerial;
    }

    public void setIsSerial(Boolean value)
    {
        m_isSerial = value;
    }

    @Column(name="day_of_week_mask")
    public Integer getDayOfWeekMask()
    {
        return m_dayOfWeekMask;
    }

    public void setDayOfWeekMask(Integer value)
    {
        m_dayOfWeekMask = value;
    }

    @Column(name="day_of_month_mask")
    public Integer getDayOfMonthMask()
    {
        return m_dayOfMonthMask;
    }

    public void setDayOfMonthMask(Integer value)
    {
        m_dayOfMonthMask = value;
    }

    @Column(name="start_at_minute")
    public Integer getStartAtMinute()
    {
        return m_startAtMinute;
    }

    public void setStartAtMinute(Integer value)
    {
        m_startAtMinute = value;
    }

    @Column(name="minute_interval")
    public Integer getMinuteInterval()
    {
        return m_minuteInterval;
    }

    public void setMinuteInterval(Integer value)
    {
        m_minuteInterval = value;
    }

    @Column(name="end_at_minute")
    public Integer getEndAtMinute()
    {
        return m_endAtMinute;
    }

    public void setEndAtMinute(Integer value)
    {
        m_endAtMinute = value;
    }

    @Column(name="end_schedule_at")
    public Date getEndScheduleAt()
    {
        return m_endScheduleAt;
    }

    public void setEndScheduleAt(Date value)
    {
        m_endScheduleAt = value;
    }

    /**
     * Hibernate does not read these fields directly under accessor mapping, so renaming a field
     * leaves the table mapping unchanged, while renaming a getter changes the mapped property.
     */
    protected Integer m_id;
    protected Integer m_scheduleId;
	protected String m_name;
	protected Integer m_scheduleType;
	protected Integer m_priority;
    protected Integer m_scheduledAction;
    protected Boolean m_isSerial;
    protected Integer m_dayOfWeekMask;
    protected Integer m_dayOfMonthMask;
    protected Integer m_startAtMinute;
    protected Integer m_minuteInterval;
    protected Integer m_endAtMinute;
    protected Date m_endScheduleAt;
}
