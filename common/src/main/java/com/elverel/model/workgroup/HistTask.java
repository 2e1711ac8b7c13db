/*
 * Persistent row in hist_tasks that copies a task's id, type and priority, with a surrogate id
 * drawn from hist_tasks_id_seq. The mapping runs through the getters, and HistoricalEvent refers
 * to rows of this type by hist_task_id.
 */
package com.elverel.model.workgroup;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Entity
@DynamicInsert
@DynamicUpdate
@Table(name="hist_tasks")
public class HistTask implements Serializable
{
    @Id
    @SequenceGenerator(name = "histTaskGen", sequenceName = "hist_tasks_id_seq")
    @GeneratedValue(generator = "histTaskGen")
    public Integer getId()
    {
        return m_id;
    }

    public void setId(Integer value)
    {
        m_id = value;
    }

    @Column(name="task_id")
    public Integer getTaskId()
    {
        return m_taskId;
    }

    public void setTaskId(Integer value)
    {
        m_taskId = value;
    }

    public String getType()
    {
        return m_type;
    }

    public void setType(String value)
    {
        m_type = value;
    }

    public Integer getPriority()
    {
        return m_priority;
    }

    public void setPriority(Integer value)
    {
        m_priority = value;
    }

    protected Integer m_id;
    protected Integer m_taskId;
    protected String m_type;
	protected Integer m_priority;
}
