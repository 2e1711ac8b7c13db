/*
 * Persistent row in historical_events that records one event: a numeric event type, a worker
 * string, a duration in milliseconds, a failure flag, free-text details and a creation time. Each
 * object the event involves is a many-to-one link to a Hist* row, stored as that row's id in a
 * hist_*_id column. An event can therefore name an actor user and a target user, an actor site and
 * a target site, and any mix of the other objects. No link cascades, so each referenced row must
 * already be persistent when the event is flushed.
 */
package com.elverel.model.workgroup;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.PrePersist;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Entity
@DynamicInsert
@DynamicUpdate
@Table(name="historical_events")
public class HistoricalEvent implements Serializable
{
    /**
     * Runs just before the row is first persisted and overwrites created_at with the current time,
     * so any value passed to setCreatedAt before persist is lost. Later updates do not call this
     * method, so the stamp stays unless setCreatedAt changes it afterwards.
     */
    @PrePersist
    protected void onCreate()
    {
        m_createdAt = new Date();
    }

	/**
	 * The id is a surrogate key from historical_events_id_seq, assigned when the event is
	 * persisted; the creation stamp is set in the same step.
	 */
	@Id
	@SequenceGenerator(name = "historicalEventGen", sequenceName = "historical_events_id_seq")
	@GeneratedValue(generator = "historicalEventGen")
	public Integer getId()
	{
		return m_id;
	}

    public void setId(Integer id)
    {
        m_id = id;
    }

    /**
     * The event type is a bare integer with no relationship mapping, so its values are not checked
     * against any other table here.
     */
    @Column(name="historical_event_type_id")
	public Integer getHistoricalEventTypeId()
	{
		return m_historicalEventTypeId;
	}

	public void setHistoricalEventTypeId(Integer historicalEventTypeId)
	{
		this.m_historicalEventTypeId = historicalEventTypeId;
	}

	public String getWorker()
	{
		return m_worker;
	}

	public void setWorker(String worker)
	{
		this.m_worker = worker;
	}

    /**
     * Because this is held as an Integer, the longest duration it can store is 2,147,483,647 ms,
     * about 24.8 days.
     */
    @Column(name="duration_in_ms")
	public Integer getDurationInMs()
	{
		return m_durationInMs;
	}

	public void setDurationInMs(Integer durationInMs)
	{
		this.m_durationInMs = durationInMs;
	}

    @Column(name="is_failure")
	public Boolean getIsFailure()
	{
		return m_isFailure;
	}

	public void setIsFailure(Boolean isFailure)
	{
		this.m_isFailure = isFailure;
	}

	public String getDetails()
	{
		return m_details;
	}

	public void setDetails(String details)
	{
		this.m_details = details;
	}

    /**
     * TIMESTAMP keeps both the date and the time of day. The value is the one onCreate wrote at
     * persist time unless setCreatedAt changes it later.
     */
    @Column(name="created_at")
	@Temporal(TemporalType.TIMESTAMP)
	public Date getCreatedAt()
	{
        return m_createdAt;
	}

	public void setCreatedAt(Date createdAt)
	{
		m_createdAt = createdAt;
	}

    /**
     * Actor and target use two join columns into the same hist_users table, so one event can point
     * at two different user rows, or at the same row twice. Like every link here, this many-to-one
     * is eager by JPA default, so loading an event also loads the rows it references.
     */
    @ManyToOne
    @JoinColumn(name="hist_actor_user_id")
	public HistUser getHistActorUser()
	{
		return m_histActorUser;
	}

	public void setHistActorUser(HistUser toSet)
	{
		this.m_histActorUser = toSet;
	}

    @ManyToOne
    @JoinColumn(name="hist_target_user_id")
    public HistUser getHistTargetUser()
    {
        return m_histTargetUser;
    }

    public void setHistTargetUser(HistUser toSet)
    {
        this.m_histTargetUser = toSet;
    }

    @ManyToOne
    @JoinColumn(name="hist_actor_site_id")
    public HistSite getHistActorSite()
    {
        return m_histActorSite;
    }

    public void setHistActorSite(HistSite toSet)
    {
        this.m_histActorSite = toSet;
    }

    @ManyToOne
    @JoinColumn(name="hist_target_site_id")
    public HistSite getHistTargetSite()
    {
        return m_histTargetSite;
    }

    public void setHistTargetSite(HistSite toSet)
    {
        this.m_histTargetSite = toSet;
    }

    @ManyToOne
    @JoinColumn(name="hist_project_id")
    public HistProject getHistProject()
    {
        return m_histProject;
    }

    public void setHistProject(HistProject toSet)
    {
        this.m_histProject = toSet;
    }

    @ManyToOne
    @JoinColumn(name="hist_workbook_id")
	public HistWorkbook getHistWorkbook()
	{
		return m_histWorkbook;
	}

	public void setHistWorkbook(HistWorkbook toSet)
	{
		this.m_histWorkbook = toSet;
	}

    @ManyToOne
    @JoinColumn(name="hist_view_id")
	public HistView getHistView()
	{
		return m_histView;
	}

	public void setHistView(HistView toSet)
	{
		this.m_histView = toSet;
	}

    @ManyToOne
    @JoinColumn(name="hist_datasource_id")
	public HistDatasource getHistDatasource()
	{
		return m_histDatasource;
	}

	public void setHistDatasource(HistDatasource toSet)
	{
		this.m_histDatasource = toSet;
	}

    @ManyToOne
    @JoinColumn(name="hist_comment_id")
    public HistComment getHistComment()
    {
        return m_histComment;
    }

    public void setHistComment(HistComment toSet)
    {
        this.m_histComment = toSet;
    }

    @ManyToOne
    @JoinColumn(name="hist_tag_id")
    public HistTag getHistTag()
    {
        return m_histTag;
    }

    public void setHistTag(HistTag toSet)
    {
        this.m_histTag = toSet;
    }

    @ManyToOne
    @JoinColumn(name="hist_group_id")
    public HistGroup getHistGroup()
    {
        return m_histGroup;
    }

    public void setHistGroup(HistGroup toSet)
    {
        this.m_histGroup = toSet;
    }

    /**
     * This role link is separate from the role held by the linked HistUser rows, and the two may
     * name different rows.
     */
    @ManyToOne
    @JoinColumn(name="hist_licensing_role_id")
    public HistLicensingRole getHistLicensingRole()
    {
        return m_histLicensingRole;
    }

    public void setHistLicensingRole(HistLicensingRole toSet)
    {
        m_histLicensingRole = toSet;
    }

    @ManyToOne
    @JoinColumn(name="hist_schedule_id")
    public HistSchedule getHistSchedule()
    {
        return m_histSchedule;
    }

    public void setHistSchedule(HistSchedule toSet)
    {
        m_histSchedule = toSet;
    }

    @ManyToOne
    @JoinColumn(name="hist_task_id")
    public HistTask getHistTask()
    {
        return m_histTask;
    }

    public void setHistTask(HistTask toSet)
    {
        m_histTask = toSet;
    }

    @ManyToOne
    @JoinColumn(name="hist_data_connection_id")
    public HistDataConnection getHistDataConnection()
    {
        return m_histDataConnection;
    }

    public void setHistDataConnection(HistDataConnection toSet)
    {
        m_histDataConnection = toSet;
    }

    @ManyToOne
    @JoinColumn(name="hist_config_id")
    public HistConfig getHistConfig()
    {
        return m_histConfig;
    }

    public void setHistConfig(HistConfig toSet)
    {
        m_histConfig = toSet;
    }

    @ManyToOne
    @JoinColumn(name="hist_capability_id")
    public HistCapability getHistCapability()
    {
        return m_histCapability;
    }

    public void setHistCapability(HistCapability toSet)
    {
        m_histCapability = toSet;
    }

    /**
     * Under accessor mapping these fields are reached only through the getters and setters. A null
     * link field leaves its join column null, and with DynamicInsert that column is left out of
     * the INSERT.
     */
    protected Integer m_id;
    protected Integer m_historicalEventTypeId;
    protected String m_worker;
    protected Integer m_durationInMs;
    protected Boolean m_isFailure;
    protected String m_details;
    protected Date m_createdAt;
    protected HistUser m_histActorUser;
    protected HistUser m_histTargetUser;
    protected HistSite m_histActorSite;
    protected HistSite m_histTargetSite;
    protected HistProject m_histProject;
    protected HistWorkbook m_histWorkbook;
    protected HistView m_histView;
    protected HistDatasource m_histDatasource;
    protected HistComment m_histComment;
    protected HistTag m_histTag;
    protected HistGroup m_histGroup;
    protected HistLicensingRole m_histLicensingRole;
    protected HistSchedule m_histSchedule;
	protected HistTask m_histTask;
    protected HistDataConnection m_histDataConnection;
    protected HistConfig m_histConfig;
    protected HistCapability m_histCapability;
}
