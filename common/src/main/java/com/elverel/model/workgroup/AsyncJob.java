/*
 * Persistent record of one asynchronous job in async_jobs. It holds the job type identifier, the
 * user and site ids, the worker, a success flag, progress, notes, a detailed status, a completion
 * time and a UUID luid. The public constructor starts a job as unsuccessful at progress 0, and
 * later steps update it through the setters. With DynamicInsert and DynamicUpdate, Hibernate
 * inserts only non-null columns and updates only changed ones, so a column left null takes its
 * database default on insert. Mapping is on getters, so annotations belong there.
 */
package com.elverel.model.workgroup;

import com.elverel.core.entity.BaseEntity;
import com.elverel.domain.asyncjobs.IAsyncJob;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "async_jobs")
public class AsyncJob extends BaseEntity implements Serializable {
    @Override
    @Id
	@SequenceGenerator(name = "asyncJobsIdGen", sequenceName = "async_jobs_id_seq")
	@GeneratedValue(generator = "asyncJobsIdGen")
    public Integer getId() {
        return m_id;
    }

    public void setId(Integer id) {
        m_id = id;
    }

    /**
     * Stores type.getStrIdentifier() rather than the enum, so job_type holds that string; a null
     * type throws NullPointerException here.
     */
    public AsyncJob(IAsyncJob.Type type, int userId, int siteId, String worker)
    {
        m_jobType = type.getStrIdentifier();
        m_userId = userId;
        m_siteId = siteId;
        m_worker = worker;
        m_success = false;
        m_progress = 0;
    }

    /**
     * No-argument constructor for Hibernate to instantiate rows; it leaves every field null,
     * including success and progress.
     */
    protected AsyncJob()
    {
        // Empty
    }

    @Column(name = "success")
    public Boolean getSuccess() {
        return m_success;
    }

    public void setSuccess(Boolean success) {
        m_success = success;
    }

    @Column(name = "job_type")
    public String getJobType() {
        return m_jobType;
    }

    public void setJobType(String jobType) {
        m_jobType = jobType;
    }

    @Column(name = "progress")
    public Integer getProgress() {
        return m_progress;
    }

    public void setProgress(Integer progress) {
        m_progress = progress;
    }

    @Column(name = "detailed_status")
    public String getDetailedStatus() {
        return m_detailedStatus;
    }

    public void setDetailedStatus(String detailedStatus) {
        this.m_detailedStatus = detailedStatus;
    }

    @Column(name = "notes")
    public String getNotes() {
        return m_notes;
    }

    public void setNotes(String notes) {
        this.m_notes = notes;
    }

    /**
     * Appends the note and a newline, treating null notes as empty: from null, addNote("a") then
     * addNote("b") gives "a\nb\n". A null note is appended as the text "null". The setNotes call
     * stores the value already assigned.
     */
    public void addNote(String note) {
        if (this.m_notes == null)
            this.m_notes = "";
        this.m_notes = this.m_notes.concat(note + "\n");
        this.setNotes(this.m_notes);
    }

    @Column(name = "worker")
    public String getWorker() {
        return m_worker;
    }

    public void setWorker(String worker) {
        this.m_worker = worker;
    }

    @Column(name = "site_id")
    public Integer getSiteId() {
        return m_siteId;
    }

    public void setSiteId(Integer siteId) {
        this.m_siteId = siteId;
    }

    @Column(name = "user_id")
    public Integer getUserId() {
        return m_userId;
    }

    public void setUserId(Integer userId) {
        this.m_userId = userId;
    }

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "completed_at")
    public Date getCompletedAt() {
        return m_completedAt;
    }

    public void setCompletedAt(Date completedAt) {
        this.m_completedAt = completedAt;
    }

    /**
     * Not mapped. Returns null while the luid is unset.
     */
    @Transient
    public String getLuid() {
        // Returns the canonical string form of the UUID, or null when luid is unset; @Transient
        // keeps it from mapping to a second column.
        return getLuidUUID() == null ? null : getLuidUUID().toString();
    }

    /**
     * The pg-uuid Hibernate type maps the field to PostgreSQL's native uuid column rather than to
     * a string or binary column.
     */
    @org.hibernate.annotations.Type(type="pg-uuid")
    @Column(name = "luid")
    public UUID getLuidUUID() { return m_luid; }

    public void setLuidUUID( UUID luid ) { this.m_luid = luid; }

    /**
     * The fields are protected, so subclasses can read and write them directly without going
     * through the mapped getters and setters.
     */
    protected UUID m_luid;
    protected Integer m_id;
    protected String m_jobType;
    protected Boolean m_success;
    protected String m_worker;

    protected Integer m_userId;
    protected Integer m_siteId;

    protected String m_notes;
    protected Integer m_progress;
    protected String m_detailedStatus;

    protected Date m_completedAt;
}
