package com.elverel.model.workgroup;

import com.elverel.core.entity.BaseEntity;
import com.elverel.domain.backgroundjobs.ISchedule;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.Version;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

/**
 * Schedule object model.
 */
@Table(name = "schedules")
@Entity
@DynamicInsert
@DynamicUpdate
public class Schedule extends BaseEntity implements Serializable {
  private Integer m_id;
  private String m_name;
  private Boolean m_active;
  private Integer m_priority;
  private Integer m_scheduleTypeId;
  private Integer m_dayOfWeekMask;
  private Integer m_dayOfMonthMask;
  private Integer m_startAtMinute;
  private Integer m_minuteInterval;
  private Integer m_endAtMinute;
  private Date m_endScheduleAt;
  private Date m_runNextAt;
  private Boolean m_hidden;
  private Integer m_serialCollectionId;
  private Integer m_lockVersion;
  private Integer m_scheduledActionId;

  private java.util.UUID m_luid;

  private Collection<Task> m_tasks;

  /**
   * @return the id
   */
  @Override
  @SequenceGenerator(name = "ScheduleIdGenerator", sequenceName="schedules_id_seq")
  @Id
  @GeneratedValue(generator = "ScheduleIdGenerator")
  public Integer getId() {
    return m_id;
  }

  /**
   * @param id the id to set
   */
  public void setId(Integer id) {
    m_id = id;
  }

  /**
   * @return the name
   */
  @Override
  @Column(name = "name")
  public String getName() {
    return m_name;
  }

  /**
   * @param name the name to set
   */
  public void setName(String name) {
    m_name = name;
  }

  /**
   * @return the active
   */
  @Column(name = "active")
  public Boolean getActive() {
    return m_active;
  }

  /**
   * @param active the active to set
   */
  public void setActive(Boolean active) {
    m_active = active;
  }

  /**
   * @return the priority
   */
  @Column(name = "priority")
  public Integer getPriority() {
    return m_priority;
  }

  /**
   * @param priority the priority to set
   */
  public void setPriority(Integer priority) {
    m_priority = priority;
  }

  /**
   * The data access ORM is telling us that we're mapping this field to the
   * table column "schedule_type", and that this "private" method is going to
   * expose the raw value of the enum.
   *
   * @return the integer representing the ScheduleType.
   */
  @Column(name = "schedule_type")
  private Integer getScheduleTypeRaw() {
    return m_scheduleTypeId;
  }

  /**
   * @param scheduleTypeId the integer representing the ScheduleType.
   */
  private void setScheduleTypeRaw(Integer scheduleTypeId) {
    m_scheduleTypeId = scheduleTypeId;
  }

  @Transient
  public ISchedule.ScheduleType getScheduleType()
  {
    // An integer with no entry in the map, or a null column, gives null here instead of throwing.
    return ISchedule.ScheduleType.INT_TO_SCHEDULE_TYPE.get(getScheduleTypeRaw());
  }

  @Transient
  public void setScheduleType(ISchedule.ScheduleType scheduleType)
  {
    // A null scheduleType throws NullPointerException, so this setter cannot clear the column.
    setScheduleTypeRaw(scheduleType.getValue());
  }

  /**
   * @return the dayOfWeekMask
   */
  @Column(name = "day_of_week_mask")
  public Integer getDayOfWeekMask() {
    return m_dayOfWeekMask;
  }

  /**
   * @param dayOfWeekMask the dayOfWeekMask to set
   */
  public void setDayOfWeekMask(Integer dayOfWeekMask) {
    m_dayOfWeekMask = dayOfWeekMask;
  }

  /**
   * @return the dayOfMonthMask
   */
  @Column(name = "day_of_month_mask")
  public Integer getDayOfMonthMask() {
    return m_dayOfMonthMask;
  }

  /**
   * @param dayOfMonthMask the dayOfMonthMask to set
   */
  public void setDayOfMonthMask(Integer dayOfMonthMask) {
    m_dayOfMonthMask = dayOfMonthMask;
  }

  /**
   * @return the startAtMinute
   */
  @Column(name = "start_at_minute")
  public Integer getStartAtMinute() {
    return m_startAtMinute;
  }

  /**
   * @param startAtMinute the startAtMinute to set
   */
  public void setStartAtMinute(Integer startAtMinute) {
    m_startAtMinute = startAtMinute;
  }

  /**
   * @return the minuteInterval
   */
  @Column(name = "minute_interval")
  public Integer getMinuteInterval() {
    return m_minuteInterval;
  }

  /**
   * @param minuteInterval the minuteInterval to set
   */
  public void setMinuteInterval(Integer minuteInterval) {
    m_minuteInterval = minuteInterval;
  }

  /**
   * @return the endAtMinute
   */
  @Column(name = "end_at_minute")
  public Integer getEndAtMinute() {
    return m_endAtMinute;
  }

  /**
   * @param endAtMinute the endAtMinute to set
   */
  public void setEndAtMinute(Integer endAtMinute) {
    m_endAtMinute = endAtMinute;
  }

  /**
   * @return the endScheduleAt
   */
  @Column(name = "end_schedule_at")
  public Date getEndScheduleAt() {
    return m_endScheduleAt;
  }

  /**
   * @param endScheduleAt the endScheduleAt to set
   */
  public void setEndScheduleAt(Date endScheduleAt) {
    m_endScheduleAt = endScheduleAt;
  }

  /**
   * @return the runNextAt
   */
  @Column(name = "run_next_at")
  public Date getRunNextAt() {
    return m_runNextAt;
  }

  /**
   * @param runNextAt the runNextAt to set
   */
  public void setRunNextAt(Date runNextAt) {
    m_runNextAt = runNextAt;
  }

  /**
   * @return the hidden
   */
  @Column(name = "hidden")
  public Boolean getHidden() {
    return m_hidden;
  }

  /**
   * @param hidden the hidden to set
   */
  public void setHidden(Boolean hidden) {
    m_hidden = hidden;
  }


  /**
   * @return the serialCollectionId
   */
  @Column(name = "serial_collection_id")
  public Integer getSerialCollectionId() {
    return m_serialCollectionId;
  }

  /**
   * @param serialCollectionId the serialCollectionId to set
   */
  public void setSerialCollectionId(Integer serialCollectionId) {
    m_serialCollectionId = serialCollectionId;
  }

  /**
   * @return current version of this entity for optimistic locking
   */
  @Version
  @Column(name = "lock_version")
  public Integer getLockVersion() {
    return m_lockVersion;
  }

  /**
   * @param lockVersion current version of this entity for optimistic locking
   */
  protected void setLockVersion(Integer lockVersion) {
    m_lockVersion = lockVersion;
  }

  /**
   * @return the Tasks associated with this Schedule
   */
  @OneToMany(mappedBy = "schedule")
  @OrderBy("id ASC")
  public Collection<Task> getTasks() {
    return m_tasks;
  }

  /**
   * @param tasks the tasks associated with this Schedule
   */
  public void setTasks(Collection<Task> tasks) {
    m_tasks = tasks;
  }

  /**
   * The data access ORM is telling us that we're mapping this field to the
   * table column "scheduled_action", and that this "private" method is going
   * to expose the raw value of the ScheduledAction enum.
   *
   * @return the integer representing the ScheduledAction enum.
   */
  @Column(name = "scheduled_action")
  private Integer getScheduledActionRaw() {
    return m_scheduledActionId;
  }

  /**
   * @param scheduledActionId the integer representing the ScheduledAction enum.
   */
  private void setScheduledActionRaw(Integer scheduledActionId) {
    m_scheduledActionId = scheduledActionId;
  }

  @Transient
  public ISchedule.ScheduledAction getScheduledAction()
  {
    // An unknown or null raw value gives null, the same as for the schedule type.
    return ISchedule.ScheduledAction.INT_TO_SCHEDULED_ACTION.get(getScheduledActionRaw());
  }

  @Transient
  public void setScheduledAction(ISchedule.ScheduledAction scheduledAction)
  {
    setScheduledActionRaw(scheduledAction.getValue());
  }

  /**
   * Return the LUID of this object as a string
   *
   * @return the luid
   */
  @Transient
  public String getLuid() {
    return getLuidUUID() == null ? null : getLuidUUID().toString();
  }

  @Transient
  public void setLuid(String luid) {
    // A string that is not a valid UUID throws IllegalArgumentException.
    setLuidUUID(UUID.fromString(luid));
  }


  /**
   * Stored with the Postgres uuid type; the string accessors above are transient views over it.
   */
  @org.hibernate.annotations.Type(type="pg-uuid")
  @Column(name = "luid")
  private UUID getLuidUUID() {
    return m_luid;
  }

  private void setLuidUUID(UUID luid) {
    m_luid = luid;
  }
}
