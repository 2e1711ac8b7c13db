/*
 * Persists one scheduled unit of background work in tasks: the schedule that triggers it, its
 * kind, an optional target object, its priority and site, a count of consecutive failures, and a
 * UUID. The kind is stored as the enum constant's name in the type column and turned back into a
 * TaskType on each getType call; each TaskType names the BackgroundJobType it launches. The site
 * column is mapped twice, once writable through the Site relation and once read-only as a plain
 * id.
 */
package com.elverel.model.workgroup;

import com.elverel.core.entity.BaseEntity;
import com.elverel.model.workgroup.util.BackgroundJobType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Table(name = "tasks")
@Entity
@DynamicInsert
@DynamicUpdate
public class Task extends BaseEntity implements Serializable {
    private Integer m_id;
    private Schedule m_schedule;
    private String m_typeName;
    private TaskType m_taskType;
    private ObjectType m_objectType;
    private Integer m_objectId;
    private Integer m_priority;
    private Site m_site;
    private Integer m_siteId;
    private Integer m_consecutiveFailureCount;
    private UUID m_luid;
    
    /**
     * Stored by name in obj_type; together with obj_id, it identifies the datasource or workbook a
     * task acts on.
     */
    public enum ObjectType {
        Datasource, Workbook
    }

    /**
     * Persisted by constant name, so renaming a constant makes fromString reject rows that hold
     * the old name. Reordering or adding constants does not affect stored rows.
     */
    public enum TaskType {
    	ExtractReaperTask            (BackgroundJobType.ReapExtracts),
    	ListExtractsForTDFSReapingTask (BackgroundJobType.ListExtractsForTDFSReaping),
		ListExtractsForTDFSPropagationTask (BackgroundJobType.ListExtractsForTDFSPropagation),
    	IncrementExtractTask         (BackgroundJobType.IncrementExtracts),
    	RefreshExtractTask           (BackgroundJobType.RefreshExtracts),
    	SubscriptionTask             (BackgroundJobType.SendSubscriptions),
    	SingleSubscriptionTask       (BackgroundJobType.SendSingleSubscription),
    	ReencryptKeychainsTask       (BackgroundJobType.ReencryptKeychains),
    	RepositoryReaperTask         (BackgroundJobType.ReapRepository),
    	AuditHistoryReaperTask       (BackgroundJobType.ReapHistoricalEvents),
    	ReapSharedViewsTask          (BackgroundJobType.ReapSharedViews),
    	ReapAutoSavesTask            (BackgroundJobType.ReapAutoSaves),
        DeleteOldBackgroundJobsTask  (BackgroundJobType.DeleteOldBackgroundJobs),
        PurgeExpiredWgSessionsTask   (BackgroundJobType.PurgeExpiredWgSessions),
        DeleteExpiredTicketsTask     (BackgroundJobType.DeleteExpiredTickets),
        DataengineConfigurationReaperTask
                                     (BackgroundJobType.ReapDataengineConfiguration),
        CleanSheetImageCacheTask     (BackgroundJobType.CleanSheetImageCache),
        GenerateSheetImageForViewTask(BackgroundJobType.GenerateSheetImageForView),
        EnqueueActiveDirectoryGroupsSyncTask
            (BackgroundJobType.EnqueueActiveDirectoryGroupsSync),
        SyncActiveDirectoryGroupTask (BackgroundJobType.SyncActiveDirectoryGroup),
        AsyncAndBackgroundJobReaperTask(BackgroundJobType.CleanupJobs),
        SyncSearchIndexTask          (BackgroundJobType.SyncSearchIndex),
        DeleteExpiredRefreshTokensTask(BackgroundJobType.DeleteExpiredRefreshTokens),
        DeleteFailedPendingSearchItemsTask(BackgroundJobType.DeleteFailedPendingSearchItems),
    	CheckLicenseForGuestTask(BackgroundJobType.CheckLicenseForGuest),
		LowDiskSpaceMonitoringTask(BackgroundJobType.LowDiskSpaceMonitoring);
    	
    	private BackgroundJobType m_jobType;
    	
    	TaskType(BackgroundJobType jobType) {
    		m_jobType = jobType;
    	}
    	
    	public BackgroundJobType getBackgroundJobType() {
    		return m_jobType;
    	}
    	
    	/**
    	 * Filled in the static block rather than in the constructor, because an enum's constants
    	 * are built before its static fields are initialised.
    	 */
    	private static Map<String, TaskType> s_typeMap = new HashMap<String, TaskType>();
    	
    	static {
    		for(TaskType tt : values()) {
    			s_typeMap.put(tt.name(), tt);
    		}
    	}
    	
    	/**
    	 * Looks names up exactly as written, case included. An unknown name throws
    	 * IllegalArgumentException instead of returning null; so does null, since the map holds no
    	 * null key.
    	 */
    	public static TaskType fromString(String taskTypeName) {
    		if(!s_typeMap.containsKey(taskTypeName)) {
    			throw new IllegalArgumentException(String.format("No task type named %s", taskTypeName));
    		}
    		return s_typeMap.get(taskTypeName);
    	}
    }
    
    public Task() {
    }

    public Task(Schedule schedule, TaskType type) {
    	m_schedule = schedule;
    	// A task built for a schedule starts with zero failures, while the no-argument constructor
    	// leaves the count null.
    	m_consecutiveFailureCount = 0;
    	m_taskType = type;
    	m_typeName = type.name();
    }
    
	@SequenceGenerator(name = "TaskIdGenerator", sequenceName = "tasks_id_seq")
	@Id
	@GeneratedValue(generator = "TaskIdGenerator")
	@Override
	public Integer getId() {
		return m_id;
	}
	public void setId(Integer id) {
		m_id = id;
	}
	
	@ManyToOne
	@JoinColumn( name = "schedule_id" )
	public Schedule getSchedule() {
		return m_schedule;
	}
	public void setSchedule(Schedule schedule) {
		m_schedule = schedule;
	}
	
	@Transient
	public TaskType getType() {
	    // Derives the type from the stored name rather than from the cached enum. A row loaded by
	    // Hibernate sets only the name, because this getter is @Transient and setType is never
	    // called on load.
	    return TaskType.fromString(getTypeName());
	}
	public void setType(TaskType type) {
		// Keeps the enum and its stored name in step; a null type throws NullPointerException when
		// name() is called.
		m_taskType = type;
	    setTypeName(m_taskType.name());
	}
	@Column(name = "type")
	public String getTypeName() {
		return m_typeName;
	}
	/**
	 * Private so that callers change the name only through setType; Hibernate still uses it to
	 * load the column.
	 */
	private void setTypeName(String typeName) {
		this.m_typeName = typeName;
	}
	
	@Column(name = "priority")
	public Integer getPriority() {
		return m_priority;
	}
	public void setPriority(Integer priority) {
		m_priority = priority;
	}
	
	@Column(name = "obj_id")
	public Integer getObjectId() {
		return m_objectId;
	}
	public void setObjectId(Integer objectId) {
		m_objectId = objectId;
	}

	@Column(name = "obj_type")
	@Enumerated(EnumType.STRING)
	public ObjectType getObjectType() {
		return m_objectType;
	}
	public void setObjectType(ObjectType objectType) {
		m_objectType = objectType;
	}

	/**
	 * Read-only copy of site_id, written only through the Site relation. After setSite, this value
	 * stays as it was until the row is reloaded.
	 */
	@Column(name="site_id", updatable=false, insertable=false)
	public Integer getSiteId() {
		return m_siteId;
	}
	@Column(name="site_id", updatable=false, insertable=false)
	private void setSiteId(Integer siteId) {
		m_siteId = siteId;
	}

	@Override
	@ManyToOne
	@JoinColumn(name="site_id")
	public Site getSite() {
		return m_site;
	}
	public void setSite(Site site) {
		m_site = site;
	}

	@Column(name = "consecutive_failure_count")
	public Integer getConsecutiveFailureCount() {
		return m_consecutiveFailureCount;
	}

	public void setConsecutiveFailureCount(Integer consecutiveFailureCount) {
		m_consecutiveFailureCount = consecutiveFailureCount;
	}

	/**
	 * The unique identifier of this task as a string.
	 */
	@Transient
	public String getLuid() {
		// Returns null while no UUID is set; otherwise it returns the standard hyphenated form.
		return getLuidUUID() == null ? null : getLuidUUID().toString();
	}
	
	/**
	 * Sets the unique identifier of this task from its string form.
	 */
	@Transient
	public void setLuid(String luid) {
		// Parses strictly: a malformed string throws IllegalArgumentException, and null throws
		// NullPointerException.
		setLuidUUID(UUID.fromString(luid));
	}
	
	/**
	 * The unique identifier of this task.
	 * Used by Hibernate.
	 */
	@org.hibernate.annotations.Type(type="pg-uuid")
	@Column(name="luid")
	private UUID getLuidUUID() {
		return m_luid;
	}
	private void setLuidUUID(UUID luid) {
		m_luid = luid;
	}
}
