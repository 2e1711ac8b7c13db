/*
 * Adapts a workgroup Task entity to ITask, reading each value from the wrapped entity on every
 * call and mapping the entity's enums onto ITask's own.
 */
package com.elverel.domain.backgroundjobs;

import java.util.Date;

/**
 * Domain class for tasks
 */
public class Task implements ITask {
  private final com.elverel.model.workgroup.Task m_entity;
  
  public Task(com.elverel.model.workgroup.Task task) {
    m_entity = task;
  }
  
  @Override
  public ITask.TaskType getType() {
    // Any entity type other than RefreshExtractTask maps to INCREMENT_EXTRACT.
    if (m_entity.getType() == com.elverel.model.workgroup.Task.TaskType.RefreshExtractTask) {
      return ITask.TaskType.REFRESH_EXTRACT;
    } else {
      return ITask.TaskType.INCREMENT_EXTRACT;
    }
  }
  
  @Override
  public int getId() {
    return m_entity.getId();
  }
  
  @Override
  public int getSiteId() {
    return m_entity.getSite().getId();
  }
  
  @Override
  public int getScheduleId() {
    return m_entity.getSchedule().getId();
  }
  
  @Override
  public int getPriority() {
    return m_entity.getPriority();
  }
  
  @Override
  public ITask.TargetType getTargetType() {
    // Any object type other than Workbook maps to DATASOURCE.
    if (m_entity.getObjectType() == com.elverel.model.workgroup.Task.ObjectType.Workbook) {
      return ITask.TargetType.WORKBOOK;
    } else {
      return ITask.TargetType.DATASOURCE;
    }
  }
  
  @Override
  public int getTargetId() {
    return m_entity.getObjectId();
  }
  
  @Override
  public Date getRunNextAt() {
    // An inactive schedule yields null instead of its stored next run time, so callers must handle
    // a missing date.
    if (m_entity.getSchedule().getActive()) {
      return m_entity.getSchedule().getRunNextAt();
    } else {
      return null;
    }
  }

  @Override
  public String getLuid() {
    return m_entity.getLuid();
  }
}
